/*
 * Asks for a wait time as text and refuses an empty entry by showing an error on the field.
 * Otherwise it passes the trimmed text to the listener. Unlike the other dialogs here it extends
 * the androidx DialogFragment, so the listener methods receive that type. Neither button dismisses
 * the dialog; the listener must close it.
 */
package driver.cab.com.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import driver.cab.com.R;

/**
 * Entry of the additional wait time of a finished trip, in minutes. OK with a value and close go
 * to the listener.
 */
public class WaitTimeDialog extends DialogFragment {

    /**
     * Static, so every instance reports to the listener of the latest newInstance call.
     */
    static WaitTimeDialogClickListener myListener;
    private Activity myActivity;

    public static WaitTimeDialog newInstance(WaitTimeDialogClickListener listener, Activity activity) {
        WaitTimeDialog dialog = new WaitTimeDialog();
        myListener = listener;
        dialog.myActivity = activity;
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.myActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PauseDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_wait_time, container, false);
        EditText waitTime = view.findViewById(R.id.wait_time_et);
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            // Trimming first means an entry of only spaces counts as empty below.
            String minutes = waitTime.getText().toString().trim();
            // An empty entry shows an error on the field and returns without calling the listener,
            // so the dialog stays open.
            if (TextUtils.isEmpty(minutes)) {
                waitTime.setError("This field must be filled!");
            } else {
                // Passes the text unparsed; turning it into a number, and handling a bad number,
                // is left to the listener.
                myListener.onWaitTimeOkButtonClick(this, myActivity, minutes);
            }
        });
        // Close ignores the field, so any text typed so far is dropped.
        view.findViewById(R.id.close_btn).setOnClickListener(v -> myListener.onWaitTimeCloseButtonClick(this, myActivity));
        return view;
    }

    public interface WaitTimeDialogClickListener {
        void onWaitTimeCloseButtonClick(DialogFragment dialog, Activity activity);

        void onWaitTimeOkButtonClick(DialogFragment dialog, Activity activity, String additionalTripWaitTime);
    }
}
