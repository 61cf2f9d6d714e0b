/*
 * Gson target for the vehicle list: success, message and each company vehicle as a Fleet.
 */
package driver.cab.com.communication.response;

import driver.cab.com.communication.models.Fleet;

import java.util.List;

/**
 * Reply of POST /api/fleets/all without a body: the company vehicles.
 */
public class FleetsResponse {
    private boolean success;
    private String message;
    private List<Fleet> fleets;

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

    /**
     * Null when the reply has no fleets key; otherwise the list itself is returned, not a copy.
     */
    public List<Fleet> getFleets() {
        return fleets;
    }

    public void setFleets(List<Fleet> fleets) {
        this.fleets = fleets;
    }
}
