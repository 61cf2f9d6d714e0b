/*
 * Carries per-job trip values as a Parcelable bean with getters and setters: base minutes and
 * distance, cost, cancel details, duration, distance, time and a coordinate list. The no-argument
 * constructor lets callers build it field by field. The Parcel constructor reads the same sequence
 * that writeToParcel writes.
 */
package driver.cab.com.DynamicFareModule.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class JobParamsBean implements Parcelable {
    private int baseMins;
    private int baseDistance;
    private double cost;
    private String jobCancelBy;
    private String jobCancelReason;
    private List<Double> coords;
    private double duration;
    private double distance;
    private String time;

    public JobParamsBean() {
    }

    /**
     * Reads the two ints first, then cost, the cancel strings, duration, distance and time,
     * exactly as writeToParcel writes them. Changing one side alone would misalign every later
     * field.
     */
    protected JobParamsBean(Parcel in) {
        baseMins = in.readInt();
        baseDistance = in.readInt();
        cost = in.readDouble();
        jobCancelBy = in.readString();
        jobCancelReason = in.readString();
        duration = in.readDouble();
        distance = in.readDouble();
        time = in.readString();
    }

    public static final Creator<JobParamsBean> CREATOR = new Creator<JobParamsBean>() {
        @Override
        public JobParamsBean createFromParcel(Parcel in) {
            return new JobParamsBean(in);
        }

        @Override
        public JobParamsBean[] newArray(int size) {
            return new JobParamsBean[size];
        }
    };

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored list reference, not a copy, so changes the caller makes are visible
     * through this bean.
     */
    public List<Double> getCoords() {
        return coords;
    }

    public void setCoords(List<Double> coords) {
        this.coords = coords;
    }

    public int getBaseMins() {
        return baseMins;
    }

    public void setBaseMins(int baseMins) {
        this.baseMins = baseMins;
    }

    public int getBaseDistance() {
        return baseDistance;
    }

    public void setBaseDistance(int baseDistance) {
        this.baseDistance = baseDistance;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public String getJobCancelBy() {
        return jobCancelBy;
    }

    public void setJobCancelBy(String jobCancelBy) {
        this.jobCancelBy = jobCancelBy;
    }

    /**
     * Returns the same jobCancelReason field as getJobCancelReason.
     */
    public String getJobCancelReason2() {
        return jobCancelReason;
    }

    public String getJobCancelReason() {
        return jobCancelReason;
    }

    public void setJobCancelReason(String jobCancelReason) {
        this.jobCancelReason = jobCancelReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the parcel layout: baseMins, baseDistance, cost, jobCancelBy,
     * jobCancelReason, duration, distance, time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(baseMins);
        dest.writeInt(baseDistance);
        dest.writeDouble(cost);
        dest.writeString(jobCancelBy);
        dest.writeString(jobCancelReason);
        dest.writeDouble(duration);
        dest.writeDouble(distance);
        dest.writeString(time);
    }
}
