package driver.cab.com;

/**
 * EventBus event: the driver's status changed to "online", "offline" or "busy".
 */
public class onStatusChangeEvent {

    private final String status;

    public onStatusChangeEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
