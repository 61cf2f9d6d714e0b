/*
 * Reads the vehicle from the "data" argument in onCreate and shows its colour, model and name on
 * one line, with the plate number below it. Start hands that same Fleet to the listener, while
 * change and skip pass only the dialog and its activity. newInstance does not set arguments, so
 * the caller must call setArguments with the Fleet under "data" before the dialog is shown;
 * otherwise the dialog shows as having no vehicle.
 */
package driver.cab.com.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import driver.cab.com.R;
import driver.cab.com.communication.models.Fleet;

/**
 * Asked before the first trip of the day when a vehicle is on record (argument "data", a Fleet):
 * start with it, change it by scanning another, or skip.
 */
public class TodaysVehicleDialogTwo extends DialogFragment implements View.OnClickListener {

    /**
     * Static, so every instance reports to the listener of the latest newInstance call.
     */
    static TodaysVehicleDialogClickListenerTwo myListener;
    private Activity myActivity;
    private Fleet fleet;

    /**
     * Sets only the listener and the activity; the Fleet has to be supplied separately through the
     * arguments Bundle.
     */
    public static TodaysVehicleDialogTwo newInstance(TodaysVehicleDialogClickListenerTwo listener, Activity activity) {
        TodaysVehicleDialogTwo dialog = new TodaysVehicleDialogTwo();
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
        // Reading the Fleet from the arguments, and not from a field set by the factory, lets it
        // come back after the fragment is recreated, because the framework restores the arguments
        // Bundle.
        if (getArguments() != null)
            fleet = getArguments().getParcelable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_todays_vehicle_two, container, false);
        TextView vehicle = view.findViewById(R.id.vehicle);
        TextView vehicleNumber = view.findViewById(R.id.vehicle_number);
        View startBtn = view.findViewById(R.id.start_btn);
        // Fills the labels only when a Fleet was found; the else branch covers a missing or null
        // "data" argument.
        if (fleet != null) {
            vehicle.setText(join(fleet.getDriverCarColor(), fleet.getDriverCarModel(), fleet.getDriverCar()));
            vehicleNumber.setText(fleet.getDriverCarNumber());
        } else {
            // Without a vehicle there is nothing to start with; change or skip remain.
            vehicle.setText("No vehicle on record");
            // A disabled button delivers no clicks, so onStartButtonClick is reached only with a
            // non-null fleet.
            startBtn.setEnabled(false);
        }
        startBtn.setOnClickListener(this);
        view.findViewById(R.id.change_btn).setOnClickListener(this);
        view.findViewById(R.id.skip_btn).setOnClickListener(this);
        return view;
    }

    /**
     * Skips null and empty parts and puts single spaces between the rest. For example, ("White",
     * null, "Sedan") gives "White Sedan", and all-null input gives "".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0)
                sb.append(sb.length() > 0 ? " " : "").append(part);
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn:
                // Passes the fleet read from the arguments, so the listener needs no other lookup
                // to start with this vehicle.
                myListener.onStartButtonClick(this, myActivity, v, fleet);
                break;
            case R.id.change_btn:
                myListener.onChangeButtonClick(this, myActivity, v);
                break;
            case R.id.skip_btn:
                myListener.onSkipButtonClick(this, myActivity, v);
                break;
            default:
                break;
        }
    }

    public interface TodaysVehicleDialogClickListenerTwo {
        void onStartButtonClick(DialogFragment dialog, Activity activity, View view, Fleet fleet);

        void onChangeButtonClick(DialogFragment dialog, Activity activity, View view);

        void onSkipButtonClick(DialogFragment dialog, Activity activity, View view);
    }
}
