package driver.cab.com.communication.response;

/**
 * Reply to "updateLocation".
 */
public class UpdateLocationResponce {
    private boolean success;
    private String message;
    /**
     * Token of the session the server knows; another one means this device was signed out.
     */
    private String authToken;
    /**
     * Pending action: "fleetOvertaken", "driverInactive", "logout", "forceLogout", "memberexchange".
     */
    private String backgroundAction;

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

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getBackgroundAction() {
        return backgroundAction;
    }

    public void setBackgroundAction(String backgroundAction) {
        this.backgroundAction = backgroundAction;
    }
}
