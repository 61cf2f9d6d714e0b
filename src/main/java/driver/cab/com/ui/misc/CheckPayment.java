package driver.cab.com.ui.misc;

/**
 * Reply of "checkPaymentMethod": whether the driver has a payment method on file, the Braintree
 * client token for the drop-in, and the stored card's description.
 */
public class CheckPayment {

    private boolean success;
    private boolean paymentMethod;
    private String clientToken;
    private String creditCard;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(boolean paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public String getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }
}
