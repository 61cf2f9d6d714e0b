/*
 * Carries the dispatcher's cancellation notice: a success flag, title and message text, the id of
 * the affected job or assigned trip, the priority client and the pickup address. It moves between
 * components as a Parcel. The constructor reads seven values in the order writeToParcel writes
 * them.
 */
package driver.cab.com.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

import driver.cab.com.DynamicFareModule.models.PriorityClientBean;

/**
 * Payload of "jobCancelledByDispatcher". Parcelable, as it is passed to the main screen under the
 * "cancel_trip" extra. jobId is set for a started job, assignId for an assigned trip.
 */
public class CancelTripObject implements Parcelable {
    private boolean success;
    private String title;
    private String message;
    private String jobId;
    private String assignId;
    /**
     * A nested Parcelable, written with writeParcelable, so the value stored in the Parcel
     * includes its class name.
     */
    private PriorityClientBean priorityClient;
    private String jobOriginAddress;

    public CancelTripObject() {
    }

    /**
     * Rebuilds the notice in writeToParcel's order. priorityClient is read with the
     * PriorityClientBean class loader so the nested Parcelable class can be found.
     */
    protected CancelTripObject(Parcel in) {
        success = in.readByte() != 0;
        title = in.readString();
        message = in.readString();
        jobId = in.readString();
        assignId = in.readString();
        priorityClient = in.readParcelable(PriorityClientBean.class.getClassLoader());
        jobOriginAddress = in.readString();
    }

    /**
     * Android's required static factory for unparcelling; the field name CREATOR cannot change.
     */
    public static final Creator<CancelTripObject> CREATOR = new Creator<CancelTripObject>() {
        @Override
        public CancelTripObject createFromParcel(Parcel in) {
            return new CancelTripObject(in);
        }

        @Override
        public CancelTripObject[] newArray(int size) {
            return new CancelTripObject[size];
        }
    };

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getAssignId() {
        return assignId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    public PriorityClientBean getPriorityClient() {
        return priorityClient;
    }

    public void setPriorityClient(PriorityClientBean priorityClient) {
        this.priorityClient = priorityClient;
    }

    public String getJobOriginAddress() {
        return jobOriginAddress;
    }

    public void setJobOriginAddress(String jobOriginAddress) {
        this.jobOriginAddress = jobOriginAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go as one byte (1 or 0). The sequence of writes here must stay aligned with the
     * reads in the Parcel constructor, or every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(jobId);
        dest.writeString(assignId);
        dest.writeParcelable(priorityClient, flags);
        dest.writeString(jobOriginAddress);
    }
}
