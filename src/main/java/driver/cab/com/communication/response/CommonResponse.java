/*
 * Shared Gson reply shape. Events using it fill success and message, and each fills only the extra
 * fields it needs, leaving the rest null or 0.0. dispatch carries a TripInfo for job events.
 * timeZone, address, latitude, longitude and companyTimezoneOffset describe the company's place
 * for the time-zone query.
 */
package driver.cab.com.communication.response;

import driver.cab.com.DynamicFareModule.models.TripInfo;

/**
 * The plain reply of most events: success and message. Some events add the job (dispatch) or
 * the company place and time zone.
 */
public class CommonResponse {
    private boolean success;
    private String message;
    /**
     * Null unless the event sends a job.
     */
    private TripInfo dispatch;
    /**
     * Company time zone id; the fields below answer "getCompanyTimeZone".
     */
    private String timeZone;
    private String address;
    /**
     * These default to 0.0 when absent, which is also a valid coordinate, so a missing place and
     * the point 0,0 look alike.
     */
    private double latitude;
    private double longitude;
    /**
     * Stays null when the reply has no such key.
     */
    private String companyTimezoneOffset;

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

    /**
     * Null for every reply except the time-zone one; check it before building a zone from it.
     */
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCompanyTimezoneOffset() {
        return companyTimezoneOffset;
    }

    public void setCompanyTimezoneOffset(String companyTimezoneOffset) {
        this.companyTimezoneOffset = companyTimezoneOffset;
    }
}
