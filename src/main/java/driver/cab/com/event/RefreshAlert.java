package driver.cab.com.event;

/**
 * The unread-alert flags changed; alert badges reload.
 */
public class RefreshAlert {
}
