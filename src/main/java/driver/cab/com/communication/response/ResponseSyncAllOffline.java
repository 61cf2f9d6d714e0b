/*
 * Carries the server's answer to an offline-sync request: a success flag, a message and the ids of
 * the trips it stored. The list is never initialised here, so it stays null rather than empty when
 * the reply omits it, and callers should check before iterating.
 */
package driver.cab.com.communication.response;

import java.util.List;

/**
 * Reply to "syncAllOfflineJob" and "syncAllOfflineActiveJobs".
 */
public class ResponseSyncAllOffline {
    private boolean success;
    private String message;
    /**
     * Jobs the server has stored.
     */
    private List<String> tripIds;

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

    public List<String> getTripIds() {
        return tripIds;
    }

    public void setTripIds(List<String> tripIds) {
        this.tripIds = tripIds;
    }
}
