package driver.cab.com.event;

/**
 * Trips stored in the local database changed; lists of them reload.
 */
public class RefreshDBTrips {
}
