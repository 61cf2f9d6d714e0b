/*
 * Holds either form of the news-feed payload: the full list in notifications, or a single new item
 * in notification. Which one is filled depends on the event, and the other stays null unless the
 * payload also carries it.
 */
package driver.cab.com.communication.response;

import driver.cab.com.communication.models.DispatchNoti;

import java.util.List;

/**
 * News feed: "completeNewsFeed" fills notifications, "newFeedItem" brings one notification.
 */
public class DispatchNotificationResponse {
    private boolean success;
    private List<DispatchNoti> notifications;
    private DispatchNoti notification;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<DispatchNoti> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<DispatchNoti> notifications) {
        this.notifications = notifications;
    }

    public DispatchNoti getNotification() {
        return notification;
    }

    public void setNotification(DispatchNoti notification) {
        this.notification = notification;
    }
}
