/*
 * Gson target for an assigned-job notification: success, title and message, then two strings that
 * tell what happened, the assign id, the trip as OffRecordAssignedTrip.AssignsJob and an alert
 * block that reuses NotificationResponse.Alert. The type and assignStatus values are plain
 * strings, matched only by exact text.
 */
package driver.cab.com.communication.response;

import driver.cab.com.models.OffRecordAssignedTrip;

/**
 * Payload of "assignJobNotifications": news about a trip assigned to the driver.
 */
public class AssignedJobNotificationResponse {
    private boolean success;
    private String title;
    private String message;
    /**
     * "tripReverseNotification" for a trip taken back; else null.
     */
    private String type;
    /**
     * "offered", "assignFirstMessage", "assignSecondMessage", "assignThirdMessage"...
     */
    private String assignStatus;
    /**
     * Sent apart from the assign object, so the id can still be read when that object is absent.
     */
    private String assignId;
    /**
     * Null when the payload has no assign object.
     */
    private OffRecordAssignedTrip.AssignsJob assign;
    /**
     * Null when the payload carries no alert.
     */
    private NotificationResponse.Alert alert;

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

    /**
     * Usually null, so compare with "tripReverseNotification".equals(type) rather than calling
     * equals on the value.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAssignStatus() {
        return assignStatus;
    }

    public void setAssignStatus(String assignStatus) {
        this.assignStatus = assignStatus;
    }

    public String getAssignId() {
        return assignId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    public OffRecordAssignedTrip.AssignsJob getAssign() {
        return assign;
    }

    public void setAssign(OffRecordAssignedTrip.AssignsJob assign) {
        this.assign = assign;
    }

    public NotificationResponse.Alert getAlert() {
        return alert;
    }

    public void setAlert(NotificationResponse.Alert alert) {
        this.alert = alert;
    }
}
