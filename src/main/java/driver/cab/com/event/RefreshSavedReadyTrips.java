package driver.cab.com.event;

/**
 * The saved marked-ready trips (pref "assigned_trips") changed.
 */
public class RefreshSavedReadyTrips {
}
