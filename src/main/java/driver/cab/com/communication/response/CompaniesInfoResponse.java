package driver.cab.com.communication.response;

/**
 * Reply of the company-info REST call.
 */
public class CompaniesInfoResponse {
    private boolean success;
    /**
     * True when the driver must first pick a company (server URL).
     */
    private boolean show;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
