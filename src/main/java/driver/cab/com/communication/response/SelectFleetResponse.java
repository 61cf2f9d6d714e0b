package driver.cab.com.communication.response;

import driver.cab.com.communication.models.Fleet;

/**
 * Reply of the fleet selection REST calls: the vehicle now assigned to the driver.
 */
public class SelectFleetResponse {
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
