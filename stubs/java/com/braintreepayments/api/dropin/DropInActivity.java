package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Braintree drop-in's DropInActivity (billing is not available here): it closes at
 * once with RESULT_CANCELED, so the caller hears that no payment method was added.
 */
public class DropInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
