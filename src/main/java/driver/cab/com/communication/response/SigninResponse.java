/*
 * Holds a success flag, a message and the full User that several profile-related replies return.
 * The caller reads the user only after checking success. Every field stays null, or false, when
 * the reply omits it.
 */
package driver.cab.com.communication.response;

import driver.cab.com.communication.models.User;

/**
 * Reply carrying the user: sign-in, "updateProfile", "userInfo", "driverVehicleUpdate", photo upload.
 */
public class SigninResponse {
    private boolean success;
    private String message;
    private User user;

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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
