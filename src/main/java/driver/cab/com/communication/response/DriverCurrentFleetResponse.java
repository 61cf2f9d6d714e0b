package driver.cab.com.communication.response;

import driver.cab.com.communication.models.Fleet;

/**
 * Reply of the current-fleet REST call: the vehicle the driver used last, if any.
 */
public class DriverCurrentFleetResponse {
    private boolean success;
    private String message;
    private Fleet fleet;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Fleet getFleet() {
        return fleet;
    }

    public void setFleet(Fleet fleet) {
        this.fleet = fleet;
    }
}
