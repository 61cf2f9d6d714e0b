/*
 * Lets the user choose which of four marker kinds to show on a map and stores each choice as a
 * boolean through SharedPrefers. setViews runs from onCreateView after binding; it loads the four
 * checkboxes from preferences, checked by default, and registers this class as the click handler
 * for four rows and two buttons. Tapping a row flips its checkbox on screen only. Done writes all
 * four values and then calls the listener. Close calls the listener without saving, so unsaved
 * toggles are lost. The listener and activity come from newInstance, and onAttach refreshes the
 * activity.
 */
package driver.cab.com.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import driver.cab.com.R;
import driver.cab.com.utils.SharedPrefers;

public class MapFilterDialog extends DialogFragment implements View.OnClickListener {

    private View fragmentView;

    /**
     * Set by newInstance, and again through setListener by the screen built anew when the activity
     * is recreated with this dialog shown.
     */
    MapFilterDialogClickListener myListener;
    /**
     * Used as the Context for SharedPrefers and passed to the listener; onAttach replaces it, so
     * it follows the activity currently hosting the dialog.
     */
    private Activity myActivity;
    @BindView(R.id.expired_trips)
    RelativeLayout expiredTripsBtn;
    @BindView(R.id.ready_trips)
    RelativeLayout readyTripsBtn;
    @BindView(R.id.approaching_trips)
    RelativeLayout approachingTripsBtn;
    @BindView(R.id.offline_drivers)
    RelativeLayout offlineDriversBtn;
    @BindView(R.id.check_expired)
    AppCompatCheckBox expiredTripsCheck;
    @BindView(R.id.check_ready)
    AppCompatCheckBox readyTripsCheck;
    @BindView(R.id.check_approaching)
    AppCompatCheckBox approachingTripsCheck;
    @BindView(R.id.check_offline_drivers)
    AppCompatCheckBox offlineDriversCheck;
    @BindView(R.id.close_btn)
    TextView closeBtn;
    @BindView(R.id.done_btn)
    TextView doneBtn;

    public static MapFilterDialog newInstance(MapFilterDialogClickListener listener, Activity
            activity) {
        MapFilterDialog fragment = new MapFilterDialog();
        fragment.myListener = listener;
        fragment.myActivity = activity;
        return fragment;
    }

    public void setListener(MapFilterDialogClickListener listener) {
        myListener = listener;
    }

    public interface MapFilterDialogClickListener {
        void onFilterActionsButtonClick(DialogFragment dialog, Activity activity, View view);

        void onFilterCloseButtonClick(DialogFragment dialog, Activity activity, View view);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.myActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.customDialogUpDown);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.dialog_map_filters, container, false);
        ButterKnife.bind(this, fragmentView);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        setViews();
        return fragmentView;

    }

    private void setViews() {
        // A key that has never been saved reads as true. For example, a first-time user sees all
        // four boxes checked, and after unchecking ready and pressing done, "pref_ready_markers"
        // is false and the box opens unchecked next time.
        expiredTripsCheck.setChecked(SharedPrefers.getBoolean(myActivity, "pref_expired_markers", true));
        readyTripsCheck.setChecked(SharedPrefers.getBoolean(myActivity, "pref_ready_markers", true));
        approachingTripsCheck.setChecked(SharedPrefers.getBoolean(myActivity, "pref_approaching_markers", true));
        offlineDriversCheck.setChecked(SharedPrefers.getBoolean(myActivity, "pref_offline_drivers_markers", true));
        // The whole row takes the click, and onClick toggles the matching checkbox itself, so the
        // row and its checkbox ids must stay paired in the switch.
        expiredTripsBtn.setOnClickListener(this);
        readyTripsBtn.setOnClickListener(this);
        approachingTripsBtn.setOnClickListener(this);
        offlineDriversBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expired_trips:
                // The toggle changes only the view's state; nothing reaches preferences until done
                // is pressed.
                expiredTripsCheck.toggle();
                break;
            case R.id.ready_trips:
                readyTripsCheck.toggle();
                break;
            case R.id.approaching_trips:
                approachingTripsCheck.toggle();
                break;
            case R.id.offline_drivers:
                offlineDriversCheck.toggle();
                break;
            case R.id.close_btn:
                // Close writes no preferences, so the stored filters keep their previous values.
                myListener.onFilterCloseButtonClick(this, myActivity, v);
                break;
            case R.id.done_btn:
                // All four values are saved before the listener runs, so a listener that reads the
                // preferences to redraw the map sees the new choices.
                SharedPrefers.saveBoolean(myActivity, "pref_expired_markers", expiredTripsCheck
                        .isChecked());
                SharedPrefers.saveBoolean(myActivity, "pref_ready_markers", readyTripsCheck
                        .isChecked());
                SharedPrefers.saveBoolean(myActivity, "pref_approaching_markers",
                        approachingTripsCheck.isChecked());
                SharedPrefers.saveBoolean(myActivity, "pref_offline_drivers_markers",
                        offlineDriversCheck.isChecked());
                myListener.onFilterActionsButtonClick(this, myActivity, v);
                break;
        }

    }
}
