/*
 * Holds a job offer's id, type, pickup coordinates, pickup address and passenger count, and
 * carries them across a Parcel. SerializedName maps the JSON key "_id" onto id. The Parcel
 * constructor reads six values in the order writeToParcel writes them.
 */
package driver.cab.com.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A dispatched job offered to the driver by a call. Parcelable, as it is the "data1" extra of the
 * job call screen.
 */
public class JobInfo implements Parcelable {
    @SerializedName("_id")
    private String id;
    private String jobType;
    private double jobOriginLatitude;
    private double jobOriginLongitude;
    private String jobOriginAddress;
    /**
     * Passenger count as an int; it is 0 when never set.
     */
    private int jobPassengerNumber;

    public JobInfo() {
    }

    /**
     * Reads in writeToParcel order: two strings, two doubles, a string and an int. The coordinates
     * are adjacent doubles, so swapping their reads would raise no error at run time but would
     * move the pickup.
     */
    protected JobInfo(Parcel in) {
        id = in.readString();
        jobType = in.readString();
        jobOriginLatitude = in.readDouble();
        jobOriginLongitude = in.readDouble();
        jobOriginAddress = in.readString();
        jobPassengerNumber = in.readInt();
    }

    /**
     * Android finds this factory by the name CREATOR when rebuilding a JobInfo from the call
     * screen's extra.
     */
    public static final Creator<JobInfo> CREATOR = new Creator<JobInfo>() {
        @Override
        public JobInfo createFromParcel(Parcel in) {
            return new JobInfo(in);
        }

        @Override
        public JobInfo[] newArray(int size) {
            return new JobInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public double getJobOriginLatitude() {
        return jobOriginLatitude;
    }

    public void setJobOriginLatitude(double jobOriginLatitude) {
        this.jobOriginLatitude = jobOriginLatitude;
    }

    public double getJobOriginLongitude() {
        return jobOriginLongitude;
    }

    public void setJobOriginLongitude(double jobOriginLongitude) {
        this.jobOriginLongitude = jobOriginLongitude;
    }

    public String getJobOriginAddress() {
        return jobOriginAddress;
    }

    public void setJobOriginAddress(String jobOriginAddress) {
        this.jobOriginAddress = jobOriginAddress;
    }

    public int getJobPassengerNumber() {
        return jobPassengerNumber;
    }

    public void setJobPassengerNumber(int jobPassengerNumber) {
        this.jobPassengerNumber = jobPassengerNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this write order in step with the Parcel constructor when adding or removing a field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(jobType);
        dest.writeDouble(jobOriginLatitude);
        dest.writeDouble(jobOriginLongitude);
        dest.writeString(jobOriginAddress);
        dest.writeInt(jobPassengerNumber);
    }
}
