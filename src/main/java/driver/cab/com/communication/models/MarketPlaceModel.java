/*
 * Holds one marketplace trip offer: ids, job, company and file types, both addresses, pickup
 * coordinates, schedule and appointment times, mileage, requirement text, copay, three flags and
 * the priority client. It is a plain holder with no Parcel support and no logic in its accessors.
 */
package driver.cab.com.communication.models;

import driver.cab.com.DynamicFareModule.models.PriorityClientBean;

/**
 * A trip offered on the marketplace. JSON keys are the field names ("isUrgentTrip",
 * "isConfirmedTrip", "isVipTrip").
 */
public class MarketPlaceModel {
    /**
     * _id and tripId are separate fields: get_id returns the first and getTripId the second, and
     * nothing here links them.
     */
    private String _id;
    private String tripId;
    private String jobType;
    private String companyType;
    private String fileType;
    private String jobOriginAddress;
    private String jobDestinationAddress;
    private double jobOriginLatitude;
    private double jobOriginLongitude;
    /**
     * scheduleTime and appointmentTime stay raw strings; this class neither parses nor compares
     * them.
     */
    private String scheduleTime;
    private String appointmentTime;
    /**
     * The setter for this flag is setUrgentTrip while the getter keeps the full field name.
     * Renaming the field would leave the accessors unchanged but change its JSON key.
     */
    private boolean isUrgentTrip;
    /**
     * milage and copay are plain doubles; no unit conversion or rounding happens here.
     */
    private double milage;
    private String tripRequirement;
    private double copay;
    private boolean isConfirmedTrip;
    private boolean isVipTrip;
    /**
     * Held by reference; the getter returns the same PriorityClientBean instance that was set.
     */
    private PriorityClientBean priorityClient;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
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

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public boolean isUrgentTrip() {
        return isUrgentTrip;
    }

    public void setUrgentTrip(boolean isUrgentTrip) {
        this.isUrgentTrip = isUrgentTrip;
    }

    public double getMilage() {
        return milage;
    }

    public void setMilage(double milage) {
        this.milage = milage;
    }

    public String getTripRequirement() {
        return tripRequirement;
    }

    public void setTripRequirement(String tripRequirement) {
        this.tripRequirement = tripRequirement;
    }

    public double getCopay() {
        return copay;
    }

    public void setCopay(double copay) {
        this.copay = copay;
    }

    /**
     * isConfirmed reads the field isConfirmedTrip. The accessor name and the field name differ, so
     * searching for one will not find the other.
     */
    public boolean isConfirmed() {
        return isConfirmedTrip;
    }

    public void setConfirmed(boolean isConfirmedTrip) {
        this.isConfirmedTrip = isConfirmedTrip;
    }

    /**
     * isVIP and setVIP read and write isVipTrip, with the same name mismatch as isConfirmed.
     */
    public boolean isVIP() {
        return isVipTrip;
    }

    public void setVIP(boolean isVipTrip) {
        this.isVipTrip = isVipTrip;
    }

    public PriorityClientBean getPriorityClient() {
        return priorityClient;
    }

    public void setPriorityClient(PriorityClientBean priorityClient) {
        this.priorityClient = priorityClient;
    }
}
