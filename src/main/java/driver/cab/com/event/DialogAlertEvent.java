package driver.cab.com.event;

/**
 * A message to show in an alert dialog on the visible screen.
 */
public class DialogAlertEvent {

    private final String message;

    public DialogAlertEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
