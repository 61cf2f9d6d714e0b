package driver.cab.com;

/**
 * Told when the driver's status changes ("online", "offline", "busy").
 */
public interface EventChangeStatus {
    void onChange(String status);
}
