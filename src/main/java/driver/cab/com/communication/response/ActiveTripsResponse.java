/*
 * Gson target for the active-trips reply: a success flag, a message and the list of TripInfo jobs.
 */
package driver.cab.com.communication.response;

import driver.cab.com.DynamicFareModule.models.TripInfo;

import java.util.List;

/**
 * Reply to "driverActiveTrips": the driver's jobs in progress.
 */
public class ActiveTripsResponse {
    private boolean success;
    private String message;
    private List<TripInfo> jobs;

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
     * Null when the reply has no jobs key; otherwise the list itself is returned, not a copy.
     */
    public List<TripInfo> getJobs() {
        return jobs;
    }

    public void setJobs(List<TripInfo> jobs) {
        this.jobs = jobs;
    }
}
