package driver.cab.com.event;

import driver.cab.com.communication.response.NewAlertResponse;

/**
 * A new chat message from the dispatcher; the open chat adds it.
 */
public class RefreshMessageList {

    private final NewAlertResponse.DriverAlert driverAlert;

    public RefreshMessageList(NewAlertResponse.DriverAlert driverAlert) {
        this.driverAlert = driverAlert;
    }

    public NewAlertResponse.DriverAlert getDriverAlert() {
        return driverAlert;
    }
}
