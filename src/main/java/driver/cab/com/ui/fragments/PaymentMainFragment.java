/*
 * Shows whether the driver has a card on file, lets them add one, and nests the bank account form
 * below. The DriverPaymentHandler built in onCreate gets this fragment as its listener. It is
 * forwarded this fragment's onCreate, onActivityResult and onDestroy, so its lifecycle follows the
 * fragment's. Outcomes come back through onCheckPayment, which updates the cardStatus label set up
 * in onCreateView.
 */
package driver.cab.com.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.communication.models.User;
import driver.cab.com.ui.misc.DriverPaymentHandler;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

/**
 * Drawer "Payments": the driver's card (checked and added through DriverPaymentHandler and the
 * Braintree drop-in) and, below it, the bank account form (paymentThreeFragment).
 */
public class PaymentMainFragment extends Fragment implements DriverPaymentHandler.OnCheckPayment {

    /**
     * Created per fragment instance in onCreate and released in onDestroy; it reports back through
     * onCheckPayment.
     */
    private DriverPaymentHandler paymentHandler;
    private TextView cardStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentHandler = new DriverPaymentHandler(this);
        paymentHandler.setPaymentListener(this);
        paymentHandler.onCreate();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_main, container, false);
        cardStatus = view.findViewById(R.id.card_status);
        User user = UserData.getProfileInfo(getContext());
        // The first label comes from the stored profile; a missing profile reads as no card.
        cardStatus.setText(user != null && user.isCard() ? "A card is on file" : "No card on file");
        view.findViewById(R.id.add_card).setOnClickListener(v -> {
            // A false return from checkPayment is shown as a connectivity error; a true return
            // leaves the outcome to onCheckPayment.
            if (!paymentHandler.checkPayment()) {
                Utils.showError(getView(), getString(R.string.error_internet));
            }
        });
        // Only on first creation: after a restore the child manager already holds the bank
        // fragment, and replacing it would swap in a fresh, empty form.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.bank_container, new paymentThreeFragment()).commit();
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the handler sees the activity results delivered to this fragment.
        paymentHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckPayment(boolean success, String message, String cardNumber) {
        if (getActivity() == null) return;
        // Switched to the UI thread before touching views; cardStatus stays null until
        // onCreateView has run.
        getActivity().runOnUiThread(() -> {
            if (cardStatus == null) return;
            if (success) {
                // Example: cardNumber "1111" gives "Card: 1111", while null or empty falls back to
                // the generic text. A failure with a null message shows nothing.
                cardStatus.setText(cardNumber != null && !cardNumber.isEmpty() ? "Card: " + cardNumber : "A card is on file");
            } else if (message != null) {
                Utils.showError(getView(), message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the handler's onCreate call made in this fragment's onCreate.
        paymentHandler.onDestroy();
    }
}
