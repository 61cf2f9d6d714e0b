/*
 * Holds one past trip as string fields plus the priority client: ids, job type and status, cancel
 * reason, both addresses and creation time. It has only getters and setters and no Parcel or
 * Serializable support.
 */
package driver.cab.com.communication.models;

import driver.cab.com.DynamicFareModule.models.PriorityClientBean;

/**
 * One past trip of the driver, as listed when picking the trip of an accident report.
 */
public class HistoryDataValues {
    private String _id;
    private String trackId;
    private String jobType;
    private String jobStatus;
    /**
     * Nothing here gives the cancel reason a default, so it is null unless set.
     */
    private String jobCancelReason;
    private String jobOriginAddress;
    private String jobDestinationAddress;
    /**
     * created is kept as the raw string; this class does no date parsing.
     */
    private String created;
    /**
     * Held by reference: setPriorityClient stores the given instance and the getter returns that
     * same one.
     */
    private PriorityClientBean priorityClient;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getJobCancelReason() {
        return jobCancelReason;
    }

    public void setJobCancelReason(String jobCancelReason) {
        this.jobCancelReason = jobCancelReason;
    }

    public String getJobOriginAddress() {
        return jobOriginAddress;
    }

    public void setJobOriginAddress(String jobOriginAddress) {
        this.jobOriginAddress = jobOriginAddress;
    }

    public String getJobDestinationAddress() {
        return jobDestinationAddress;
    }

    public void setJobDestinationAddress(String jobDestinationAddress) {
        this.jobDestinationAddress = jobDestinationAddress;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public PriorityClientBean getPriorityClient() {
        return priorityClient;
    }

    public void setPriorityClient(PriorityClientBean priorityClient) {
        this.priorityClient = priorityClient;
    }
}
