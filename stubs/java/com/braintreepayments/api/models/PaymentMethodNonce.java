package com.braintreepayments.api.models;

/**
 * Stand-in for Braintree's PaymentMethodNonce: a one-time token for a payment method and its
 * description (e.g. "ending in ••11"). The billing stand-in never makes one: nothing is paid.
 */
public abstract class PaymentMethodNonce {
    private final String nonce;
    private final String description;

    protected PaymentMethodNonce(String nonce, String description) {
        this.nonce = nonce;
        this.description = description;
    }

    public String getNonce() {
        return nonce;
    }

    public String getDescription() {
        return description;
    }
}
