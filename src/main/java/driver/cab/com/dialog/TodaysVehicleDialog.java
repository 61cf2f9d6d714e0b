/*
 * Shows two choices, choose or skip, and passes each tap to a listener along with the dialog and
 * its activity. The dialog holds no data of its own and never dismisses itself, so closing it is
 * the listener's job. newInstance must be the factory, because it alone sets the listener.
 */
package driver.cab.com.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import driver.cab.com.R;

/**
 * Asked before the first trip of the day when no vehicle is on record: choose a vehicle by
 * scanning its code, or skip.
 */
public class TodaysVehicleDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Static, so every instance reports to the listener of the latest newInstance call.
     */
    static TodaysVehicleDialogClickListener myListener;
    private Activity myActivity;

    /**
     * Replaces the shared static listener, so any instance still on screen reports to this new
     * listener from now on.
     */
    public static TodaysVehicleDialog newInstance(TodaysVehicleDialogClickListener listener, Activity activity) {
        TodaysVehicleDialog dialog = new TodaysVehicleDialog();
        myListener = listener;
        dialog.myActivity = activity;
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Refreshes the activity on every attach, so the reference stays current after the
        // framework recreates the fragment.
        this.myActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PauseDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_todays_vehicle, container, false);
        view.findViewById(R.id.choose_btn).setOnClickListener(this);
        view.findViewById(R.id.skip_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored; only the two buttons wired in onCreateView reach the
        // listener.
        if (v.getId() == R.id.choose_btn) {
            myListener.onChooseClick(this, myActivity, v);
        } else if (v.getId() == R.id.skip_btn) {
            myListener.onSkipButtonClick(this, myActivity, v);
        }
    }

    public interface TodaysVehicleDialogClickListener {
        void onChooseClick(DialogFragment dialog, Activity activity, View view);

        void onSkipButtonClick(DialogFragment dialog, Activity activity, View view);
    }
}
