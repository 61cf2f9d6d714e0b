/*
 * Maps the new-delivery payload: success, message and the delivery itself, held as the Delivery
 * type nested in NotificationResponse.
 */
package driver.cab.com.communication.response;

/**
 * Payload of "newDeliveryAvailable".
 */
public class DeliveryAvailableResponse {
    private boolean success;
    private String message;
    private NotificationResponse.Delivery delivery;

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
     * Null when the payload lacks a delivery key.
     */
    public NotificationResponse.Delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(NotificationResponse.Delivery delivery) {
        this.delivery = delivery;
    }
}
