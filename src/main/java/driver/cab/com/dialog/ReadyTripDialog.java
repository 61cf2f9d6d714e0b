/*
 * Builds a dialog from one assignment handed in by newInstance, filling in the client name, trip
 * id, pickup time and the two addresses. Each button forwards the dialog, its activity and, for
 * forward and cancel, the job to the listener. The dialog never dismisses itself; the listener
 * decides. newInstance must be called before the dialog is shown, because only it sets the
 * listener and the job.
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
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.utils.DateUtils;

/**
 * Details of a ready or expiring trip tapped on the dispatcher's map, with close, forward and
 * cancel actions handed to the listener.
 */
public class ReadyTripDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Static, so every instance reports to the listener of the latest newInstance call.
     */
    static ReadyTripDialogClickListener myListener;
    /**
     * Set by newInstance and set again in onAttach, so after the framework re-attaches the
     * fragment the field points at the current activity.
     */
    private Activity myActivity;
    private AssignListItems.AssignsJob assignsJob;

    public static ReadyTripDialog newInstance(ReadyTripDialogClickListener listener, Activity activity,
                                              AssignListItems.AssignsJob assignsJob) {
        ReadyTripDialog dialog = new ReadyTripDialog();
        myListener = listener;
        dialog.myActivity = activity;
        dialog.assignsJob = assignsJob;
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
        // Applies the style before the view exists; on a DialogFragment setStyle affects only
        // dialogs created after the call.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PauseDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ready_trip, container, false);
        TextView name = view.findViewById(R.id.name);
        TextView tripId = view.findViewById(R.id.trip_id);
        TextView time = view.findViewById(R.id.time);
        TextView pickFrom = view.findViewById(R.id.pick_from);
        TextView dropTo = view.findViewById(R.id.drop_to);
        // Without a job the text views keep their layout defaults, but all three buttons are still
        // wired.
        if (assignsJob != null) {
            // The priority client may be absent; the name then shows blank instead of throwing.
            name.setText(assignsJob.getPriorityClient() != null ? assignsJob.getPriorityClient().getDisplayName() : "");
            tripId.setText(assignsJob.getTripId());
            pickFrom.setText(assignsJob.getJobOriginAddress());
            dropTo.setText(assignsJob.getJobDestinationAddress());
            // Any exception from formatting the schedule time falls back to "Pickup: N/A", so the
            // rest of the dialog still builds.
            try {
                time.setText("Pickup: " + DateUtils.standardFormat(assignsJob.getScheduleTime()));
            } catch (Exception e) {
                e.printStackTrace();
                time.setText("Pickup: N/A");
            }
        }
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        view.findViewById(R.id.fwd_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Forward and cancel also pass the job, so the listener can act on it without keeping its
        // own copy.
        switch (v.getId()) {
            case R.id.close_btn:
                myListener.onReadyCloseButtonClick(this, myActivity, v);
                break;
            case R.id.fwd_btn:
                myListener.onReadyFwdButtonClick(this, myActivity, v, assignsJob);
                break;
            case R.id.cancel_btn:
                myListener.onReadyCancelButtonClick(this, myActivity, v, assignsJob);
                break;
            default:
                break;
        }
    }

    public interface ReadyTripDialogClickListener {
        void onReadyCloseButtonClick(DialogFragment dialog, Activity activity, View view);

        void onReadyFwdButtonClick(DialogFragment dialog, Activity activity, View view, AssignListItems.AssignsJob assignsJob);

        void onReadyCancelButtonClick(DialogFragment dialog, Activity activity, View view, AssignListItems.AssignsJob assignsJob);
    }
}
