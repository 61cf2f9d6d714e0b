package driver.cab.com.DynamicFareModule.models;

/**
 * Holds a response's success flag, message text and dispatch object, and exposes them only through
 * getters, with no setters.
 */
public class TripDetailsResponse {
    private boolean success;
    private String message;
    private TripInfo dispatch;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public TripInfo getDispatch() {
        return dispatch;
    }
}
