/*
 * Gson target for the accepted-job reply: success, message and the job, held as JobInfo in
 * dispatch.
 */
package driver.cab.com.communication.response;

import driver.cab.com.communication.models.JobInfo;

/**
 * Reply to "acceptDispatchInformation": the accepted job.
 */
public class CompanyJobResponse {
    private boolean success;
    private String message;
    private JobInfo dispatch;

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

    /**
     * Null when the reply has no dispatch key, so test success and this value before use.
     */
    public JobInfo getDispatch() {
        return dispatch;
    }

    public void setDispatch(JobInfo dispatch) {
        this.dispatch = dispatch;
    }
}
