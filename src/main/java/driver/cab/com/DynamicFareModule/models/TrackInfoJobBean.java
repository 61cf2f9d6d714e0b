package driver.cab.com.DynamicFareModule.models;

/**
 * Time, position and measurements stamped at each step of a trip. Accessor names differ from
 * field names; only the field names are JSON keys. A step not reached yet is null.
 */
public class TrackInfoJobBean {
    private JobParamsBean jobAccepted;
    private JobParamsBean jobArrived;
    private JobParamsBean jobStarted;
    private JobParamsBean jobCompleted;
    private JobParamsBean jobFinished;
    private JobParamsBean jobCancelled;

    public TrackInfoJobBean() {
    }

    public JobParamsBean getJobAcceptedBean() {
        return jobAccepted;
    }

    public void setJobAcceptedBean(JobParamsBean jobAccepted) {
        this.jobAccepted = jobAccepted;
    }

    public JobParamsBean getJobArrivedBean() {
        return jobArrived;
    }

    public void setJobArrivedBean(JobParamsBean jobArrived) {
        this.jobArrived = jobArrived;
    }

    public JobParamsBean getJobStartedBean() {
        return jobStarted;
    }

    public void setJobStartedBean(JobParamsBean jobStarted) {
        this.jobStarted = jobStarted;
    }

    public JobParamsBean getJobCompletedBean() {
        return jobCompleted;
    }

    public void setJobCompletedBean(JobParamsBean jobCompleted) {
        this.jobCompleted = jobCompleted;
    }

    public JobParamsBean getJobFinishedBean() {
        return jobFinished;
    }

    public void setJobFinishedBean(JobParamsBean jobFinished) {
        this.jobFinished = jobFinished;
    }

    public JobParamsBean getJobCancelledBean() {
        return jobCancelled;
    }

    public void setJobCancelledBean(JobParamsBean jobCancelled) {
        this.jobCancelled = jobCancelled;
    }
}
