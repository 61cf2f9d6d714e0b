package driver.cab.com.ui;

import driver.cab.com.models.OffRecordAssignedTrip;

/**
 * Payload of "assignJobMarkedReadyNotifications" (a member is ready for pickup); also built on the
 * device to show any in-app alert.
 */
public class MarkedReadyResponse {
    private boolean success;
    private String title;
    private String message;
    private OffRecordAssignedTrip.AssignsJob assign;
    /**
     * Client-side: play a tone when the alert shows.
     */
    private boolean playTone;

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

    public OffRecordAssignedTrip.AssignsJob getAssign() {
        return assign;
    }

    public void setAssign(OffRecordAssignedTrip.AssignsJob assign) {
        this.assign = assign;
    }

    public boolean isPlayTone() {
        return playTone;
    }

    public void setPlayTone(boolean playTone) {
        this.playTone = playTone;
    }
}
