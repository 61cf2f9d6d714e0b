package driver.cab.com.event;

/**
 * A plain server notification for the visible screen.
 */
public class SendMessage {

    private final String message;
    private final String jobTag;

    public SendMessage(String message, String jobTag) {
        this.message = message;
        this.jobTag = jobTag;
    }

    public String getMessage() {
        return message;
    }

    public String getJobTag() {
        return jobTag;
    }
}
