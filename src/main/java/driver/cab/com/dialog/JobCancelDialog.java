/*
 * Asks for one line of text and passes it to a listener when the save button is pressed, or
 * reports a press of the cancel button. The listener comes from newInstance or, if none was given,
 * from the host activity in onAttach. onCreateView inflates the layout, finds the views by id and
 * registers this class as their click handler. onClick checks noErrors before calling
 * onOkButtonClick. The dialog never dismisses itself; each callback receives the dialog so the
 * listener can close it.
 */
package driver.cab.com.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import driver.cab.com.R;

public class JobCancelDialog extends DialogFragment implements View.OnClickListener {
    private View fragmentView;
    private Button okBtn;
    private Button cancelButton;
    /**
     * onClick calls this without a null check, so either newInstance or a host activity that
     * implements the interface must supply it.
     */
    private JobCancelDialogClickListener newListener;
    private EditText displayName;
    private String n;
    private Activity myActivity;

    public interface JobCancelDialogClickListener {

        /**
         * displayName is the field's text exactly as typed, and it is never empty when this is
         * called.
         */
        void onOkButtonClick(DialogFragment dialog, View view, String displayName);

        void onCancelButtonClick(DialogFragment dialog, View view);
    }

    // static method to create the dialog and register its listener
    public static JobCancelDialog newInstance(JobCancelDialogClickListener listener) {
        JobCancelDialog frag = new JobCancelDialog();
        // Stored on this instance; after recreation the host activity is used if it is a listener.
        frag.newListener = listener;
        return frag;

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        myActivity = activity;
        // A listener given to newInstance takes precedence; the activity is used only when none
        // was set.
        if (newListener == null && activity instanceof JobCancelDialogClickListener) {
            newListener = (JobCancelDialogClickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.job_cancel_dialog, container, false);
        displayName = fragmentView.findViewById(R.id.displayName);
        okBtn = fragmentView.findViewById(R.id.save);
        okBtn.setOnClickListener(this);
        cancelButton = fragmentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        return fragmentView;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                newListener.onCancelButtonClick(this, v);
                break;
            case R.id.save:
                // With an empty field, an error appears on the EditText, no callback runs and the
                // dialog stays open. With a field of two spaces the length is 2, so the text
                // passes unchanged.
                if (noErrors()) {
                    n = displayName.getText().toString();
                    newListener.onOkButtonClick(this, v, n);
                    break;
                }
        }

    }


    private boolean noErrors() {
        // Returning false leaves the inline error visible until the user edits the field.
        if (displayName.length() == 0 || displayName.getText().toString().equalsIgnoreCase("")) {
            displayName.setError("This field must be filled!");
            return false;
        }

        return true;
    }
}
