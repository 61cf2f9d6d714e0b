package driver.cab.com.DynamicFareModule.models;

/**
 * Reply carrying one job: "getDispatchInformation", "startAssignedJob" and "clientCallResponse".
 * Also posted on EventBus as it is.
 */
public class TripResponse {
    private boolean success;
    private String message;
    private TripInfo dispatch;
    /**
     * Reply to a client call: true when the client accepted the driver.
     */
    private boolean isAccept;
    /**
     * Odometer of the driver's vehicle when the job was started.
     */
    private int realOdometer;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TripInfo getDispatch() {
        return dispatch;
    }

    public void setDispatch(TripInfo dispatch) {
        this.dispatch = dispatch;
    }

    public boolean isIsAccept() {
        return isAccept;
    }

    public void setIsAccept(boolean isAccept) {
        this.isAccept = isAccept;
    }

    public int getRealOdometer() {
        return realOdometer;
    }

    public void setRealOdometer(int realOdometer) {
        this.realOdometer = realOdometer;
    }
}
