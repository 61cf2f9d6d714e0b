package driver.cab.com.communication.models;

/**
 * EventBus event: the active trips stored on the device changed.
 */
public class RefreshActiveTrips {
}
