/*
 * Pairs a delivery's id with a message text; both are fixed at construction and exposed read-only
 * through the two getters.
 */
package driver.cab.com.event;

/**
 * A delivery changed status.
 */
public class RefreshDelivery {

    private final String deliveryId;
    private final String message;

    public RefreshDelivery(String deliveryId, String message) {
        this.deliveryId = deliveryId;
        this.message = message;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public String getMessage() {
        return message;
    }
}
