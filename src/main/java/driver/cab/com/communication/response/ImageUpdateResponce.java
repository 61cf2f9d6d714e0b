/*
 * Upload reply holding only success and message; success reads false when the JSON omits it, since
 * the primitive keeps its default.
 */
package driver.cab.com.communication.response;

/**
 * Reply of the signature and document uploads.
 */
public class ImageUpdateResponce {
    private boolean success;
    private String message;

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
}
