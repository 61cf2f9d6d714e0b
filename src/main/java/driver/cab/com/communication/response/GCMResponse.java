/*
 * Two-string push payload that Gson fills by field name; type and message hold the values as sent
 * and are null when absent.
 */
package driver.cab.com.communication.response;

/**
 * Payload of a push message.
 */
public class GCMResponse {
    private String type;
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
