/*
 * Collects a bank routing number and account number, checks them locally, and sends them over the
 * WebIO socket as "createMerchantDriver". ButterKnife binds the views in onCreateView, which also
 * registers the reply listener. onDestroyView removes the listener and unbinds, so both last
 * exactly as long as the view. Next is disabled while a request is out and re-enabled when a
 * parsed reply arrives.
 */
package driver.cab.com.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;

import driver.cab.com.R;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontEditText;

import org.json.JSONObject;

/**
 * Bank account step of the payment setup: routing number, account number and its confirmation.
 * "Next" sends them as "createMerchantDriver".
 */
public class paymentThreeFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and cleared by unbind in onDestroyView.
     */
    @BindView(R.id.routing_number)
    FontEditText routingNumber;
    @BindView(R.id.account_number)
    FontEditText accountNumber;
    @BindView(R.id.cm_account_number)
    FontEditText cmAccountNumber;
    @BindView(R.id.btn_next)
    FontButton btnNext;

    private Unbinder unbinder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main thread via handler. A reply that arrives after the view is gone, or that
     * Gson parses to null, returns before the button is re-enabled.
     */
    private final FixBugListener merchantListener = json -> handler.post(() -> {
        CommonResponse response = new Gson().fromJson(json, CommonResponse.class);
        if (getView() == null || response == null) return;
        btnNext.setEnabled(true);
        if (response.isSuccess()) {
            // Falls back to a fixed confirmation when the server sends no message.
            Toast.makeText(getContext(), response.getMessage() != null ? response.getMessage() : "Bank account saved", Toast.LENGTH_SHORT).show();
        } else {
            Utils.showError(getView(), response.getMessage());
        }
    });

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_three, container, false);
        unbinder = ButterKnife.bind(this, view);
        WebIO.getInstance().addEvent("createMerchantDriver", merchantListener);
        return view;
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        // Checks stop at the first failure. The routing number must be exactly nine digits, so
        // "12345678" or "12345678a" fails. Then the account must be non-empty and equal the
        // trimmed confirmation.
        String routing = routingNumber.getText().toString().trim();
        String account = accountNumber.getText().toString().trim();
        // US ABA routing numbers have nine digits.
        if (!routing.matches("\\d{9}")) {
            routingNumber.setError("Enter the 9-digit routing number");
        } else if (TextUtils.isEmpty(account)) {
            accountNumber.setError("Account number required!");
        } else if (!account.equals(cmAccountNumber.getText().toString().trim())) {
            cmAccountNumber.setError("Account numbers do not match");
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("routingNumber", routing);
                object.put("accountNumber", account);
                // The button is disabled only after emit reports success, so a failed send leaves
                // it clickable for a retry.
                if (WebIO.getInstance().emit("createMerchantDriver", object)) {
                    btnNext.setEnabled(false);
                } else {
                    Utils.showError(getView(), getString(R.string.error_internet));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed here to match its registration in onCreateView, so a recreated view does not add
        // a second listener.
        WebIO.getInstance().remove("createMerchantDriver", merchantListener);
        unbinder.unbind();
    }
}
