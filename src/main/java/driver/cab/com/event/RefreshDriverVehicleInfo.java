package driver.cab.com.event;

/**
 * The server changed the driver's profile or vehicle.
 */
public class RefreshDriverVehicleInfo {
}
