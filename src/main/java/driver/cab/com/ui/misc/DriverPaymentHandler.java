/*
 * Runs the driver's card setup over the socket. checkPayment emits checkPaymentMethod, and the
 * reply opens the Braintree drop-in with the server's client token from the activity or fragment
 * given to the constructor. The host must forward onActivityResult, which sends the drop-in's
 * nonce as addDriverCreditCard; that reply marks the profile as having a card and reports to the
 * listener. isFromHere gates both socket listeners so that replies to requests not started here
 * are ignored, and each failing or final path clears it. onCreate and onDestroy add and remove the
 * two listeners.
 */
package driver.cab.com.ui.misc;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.braintreepayments.api.dropin.DropInResult;
import com.google.gson.Gson;

import driver.cab.com.MyApplication;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import org.json.JSONObject;

public class DriverPaymentHandler {
    /**
     * Set from checkPayment until the flow ends; both socket listeners ignore replies while it is
     * false.
     */
    private boolean isFromHere = false;
    private boolean isFromReceipt = false;
    /** The card picked in the drop-in, reported once the server has added it. */
    private String cardDescription = "";
    private Activity mActivity;
    private Fragment mFragment;

    /**
     * onActivityResult reacts only to results that carry this request code.
     */
    public static final int REQUEST_CODE = 3256;

    public DriverPaymentHandler(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Only one of mActivity and mFragment is set; the drop-in launch checks mActivity first.
     */
    public DriverPaymentHandler(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    private User u;

    public void onCreate() {
        WebIO.getInstance().addEvent("checkPaymentMethod", checkMethod);
        WebIO.getInstance().addEvent("addDriverCreditCard", addPayment);
    }

    public void onDestroy() {
        WebIO.getInstance().remove("checkPaymentMethod", checkMethod);
        WebIO.getInstance().remove("addDriverCreditCard", addPayment);
    }

    public void setFromReceipt(boolean isFromReceipt) {
        this.isFromReceipt = isFromReceipt;
    }

    public OnCheckPayment getPaymentListener() {
        return paymentListener;
    }

    public void setPaymentListener(OnCheckPayment paymentListener) {
        this.paymentListener = paymentListener;
    }

    public interface OnCheckPayment {
        public void onCheckPayment(boolean success, String message,String cardNumber);
    }

    private OnCheckPayment paymentListener;

    /**
     * Returns whether the emit succeeded. On failure the flag is cleared at once, since no reply
     * will follow.
     */
    public boolean checkPayment() {
        isFromHere = true;
        boolean b = WebIO.getInstance().emit("checkPaymentMethod", new JSONObject());
        if (!b) {
            isFromHere = false;
        }
        return b;
    }

    private FixBugListener checkMethod = new FixBugListener() {
        @Override
        public void call(String args) {
            if (!isFromHere) return;
            Utils.print("checkPaymentMethod:" + args);
            try {
                CheckPayment checkPayment = new Gson().fromJson(args, CheckPayment.class);
                // success is true only when the server answered and a payment method is already on
                // file.
                boolean success = (checkPayment.isSuccess() && checkPayment.isPaymentMethod());
                // With no method on file, the drop-in opens and the listener hears nothing until
                // the card has been added.
                if (checkPayment.isSuccess() && !checkPayment.isPaymentMethod()) {
                    if (mActivity != null) {
                        ActivityUtils.startBrainTree(mActivity, checkPayment.getClientToken(),
                                null, getSubmitText(isFromReceipt));
                    } else {
                        ActivityUtils.startBrainTree(mFragment, checkPayment.getClientToken(),
                                null, getSubmitText(isFromReceipt));
                    }
                } else if (checkPayment.isSuccess() && checkPayment.isPaymentMethod()) {
                    // With a method on file, the listener gets the card first and the drop-in
                    // still opens, so a new card can replace it; isFromHere stays set for the
                    // later addDriverCreditCard reply.
                    if (paymentListener != null)
                        paymentListener.onCheckPayment(success, "account is exist", checkPayment.getCreditCard());
                    if (mActivity != null) {
                        ActivityUtils.startBrainTree(mActivity, checkPayment.getClientToken(),
                                null, getSubmitText(isFromReceipt));
                    } else {
                        ActivityUtils.startBrainTree(mFragment, checkPayment.getClientToken(),
                                null, getSubmitText(isFromReceipt));
                    }
                } else {
                    // The server reported failure, so the flow ends here.
                    isFromHere = false;
                    if (paymentListener != null)
                        paymentListener.onCheckPayment(false, "Check payment error!", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON or any other error also ends the flow and reports failure.
                isFromHere = false;
                if (paymentListener != null)
                    paymentListener.onCheckPayment(false, "Error occurred", "");
            }
        }
    };

    /**
     * A receipt flow passes null as the submit text and any other flow passes OK; for example,
     * getSubmitText(false) returns OK.
     */
    public static String getSubmitText(boolean isFromReceipt) {
        if (isFromReceipt)
            return null;
        else
            return "OK";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read without a null check, so a RESULT_OK must come with the drop-in
                // extra.
                DropInResult dropInResult = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
                String nonce = dropInResult.getPaymentMethodNonce().getNonce();
                String creditCardno = dropInResult.getPaymentMethodNonce().getDescription();
                        // Drops the first 10 characters of the description. A shorter description
                        // is kept whole.
                        if (creditCardno != null && creditCardno.length() > 10)
                            creditCardno=creditCardno.substring(10);
                // Kept so that the addDriverCreditCard reply can report the card.
                cardDescription = creditCardno;
                // If the emit fails no reply will come, so the flag is cleared and the trimmed
                // description goes to the listener with the error.
                if (!emitAddPayment(dropInResult.getPaymentMethodNonce().getNonce())) {
                    isFromHere = false;
                    if (paymentListener != null) {
                        paymentListener.onCheckPayment(false, "Add emit error!",creditCardno);
                    }
                }
            } else {
                // Any result code other than RESULT_OK counts as a cancel and ends the flow.
                isFromHere = false;
                if (paymentListener != null) {
                    paymentListener.onCheckPayment(false, "Cancelled by user!","");
                }
            }
        }
    }

    /**
     * Sends an object holding paymentMethodNonce; a JSON error returns false, just like a failed
     * emit.
     */
    private boolean emitAddPayment(String method) {
        try {
            JSONObject j = new JSONObject();
            j.put("paymentMethodNonce", method);
            return WebIO.getInstance().emit("addDriverCreditCard", j);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private FixBugListener addPayment = new FixBugListener() {
        @Override
        public void call(String args) {
            // Logging runs before the gate, so every reply is printed even when it is ignored.
            Utils.print("addDriverCreditCard:" + args);
            if (!isFromHere) return;
            try {
                CommonResponse common = new Gson().fromJson(args, CommonResponse.class);
                // Reloads the stored profile so the card flag is checked against the saved copy.
                u = UserData.getProfileInfo(MyApplication.getApplication());

                // The card flag is set and persisted only when the server added the card.
                if (common.isSuccess() && !u.isCard()) {
                    u.setCard(true);
                    UserData.persistProfileUpdate(MyApplication.getApplication(), u);
                }

                // cardDescription is passed only on success; failures send an empty string.
                if (paymentListener != null)
                    paymentListener.onCheckPayment(common.isSuccess(), common.getMessage(), common.isSuccess() ? cardDescription : "");

            } catch (Exception e) {
                e.printStackTrace();
                if (paymentListener != null)
                    paymentListener.onCheckPayment(false, "Error occurred","");
            }
            // Reached after every reply that passed the gate, including errors, so each flow ends
            // here.
            isFromHere = false;
        }
    };
}
