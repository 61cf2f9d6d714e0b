package driver.cab.com.event;

/**
 * A new notification arrived; notification lists reload.
 */
public class RefreshNotification {
}
