package driver.cab.com.event;

/**
 * Asks the home map to zoom to its markers again.
 */
public class RefreshMapZoom {
}
