/*
 * Shows ready trips fetched over the WebIO socket and lets a trip be cancelled with a reason.
 * onCreate registers readyTripsListener for GET_READY_TRIPS and onDestroy removes it. Each
 * onResume emits the request, and the reply, posted through handler, refills trips, the same list
 * the adapter was built over. Cancelling runs showTripDropFwdDialog, then CancelResionDialog, then
 * onButtonClick, then the signature activity, whose OK result shows a confirmation.
 */
package driver.cab.com.DispatcherModule.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import driver.cab.com.DispatcherModule.adapters.MarkedReadyTripsListAdapter;
import driver.cab.com.R;
import driver.cab.com.communication.Events;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.dialog.CancelResionDialog;
import driver.cab.com.dialog.Progress;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Trips marked ready for pickup. A card can be forwarded to a driver or cancelled. The list is
 * reloaded from the server whenever the screen comes back to the front.
 */
public class ReadyTripsListFragment extends Fragment implements CancelResionDialog.CancelResionDialogClickListener {
    public static final String TAG = ReadyTripsListFragment.class.getName();
    /**
     * Shared with the adapter by reference, so the reply handler changes it in place and then
     * calls notifyDataSetChanged.
     */
    private final List<AssignListItems.AssignsJob> trips = new ArrayList<>();
    /**
     * Created with the looper of the thread that builds the fragment. It is used to run socket
     * replies there.
     */
    private final Handler handler = new Handler();
    private MarkedReadyTripsListAdapter adapter;
    private Progress mProgress;
    private View main;
    /**
     * Trip id waiting for a cancel reason; it is empty when no cancel is in progress.
     */
    private String assignId = "";

    /**
     * Reply to the ready-trips request: {success, message, assigns[]}.
     */
    private final FixBugListener readyTripsListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print(Events.GET_READY_TRIPS + ": " + args);
            // Posting keeps the dismiss, parsing and view updates on the handler's thread,
            // whatever thread the socket calls from.
            handler.post(() -> {
                mProgress.dismiss();
                // A reply that arrives after the view is gone is dropped, though the progress
                // dialog is still dismissed first.
                if (getView() == null) {
                    return;
                }
                AssignListItems response = new Gson().fromJson(args, AssignListItems.class);
                if (response.isSuccess()) {
                    // The list is replaced rather than appended to. A null assigns array leaves it
                    // empty, which lets the adapter show its empty view.
                    trips.clear();
                    if (response.getAssigns() != null) {
                        trips.addAll(response.getAssigns());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showError(main, response.getMessage());
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before any view exists, because both getReadyTrips and the reply
        // handler use it.
        mProgress = new Progress();
        mProgress.make(getContext());
        WebIO.getInstance().addEvent(Events.GET_READY_TRIPS, readyTripsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dispatcher_list, container, false);
        main = view.findViewById(R.id.main);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The forward result goes to the activity; the list reloads in onResume either way.
        adapter = new MarkedReadyTripsListAdapter(getActivity(), this, trips) {
            @Override
            public void onClickListener(AssignListItems.AssignsJob assignJob) {
            }
        };
        adapter.setEmpty(view.findViewById(R.id.empty_view));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every resume, including the return from the cancel signature screen, so the
        // list reflects the server after a cancel.
        getReadyTrips();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove(Events.GET_READY_TRIPS, readyTripsListener);
        mProgress.dismiss();
    }

    public void getReadyTrips() {
        mProgress.show();
        // When emit returns false the spinner is closed at once and an error is shown, since no
        // reply is awaited.
        if (!WebIO.getInstance().emit(Events.GET_READY_TRIPS, new JSONObject())) {
            mProgress.dismiss();
            Utils.showError(main, getString(R.string.error_occured));
        }
    }

    /**
     * Asks for a cancel reason for the trip. The id is kept until the dialog answers.
     */
    public void showTripDropFwdDialog(String id) {
        assignId = id;
        CancelResionDialog.newInstance(this, true).show(getActivity().getSupportFragmentManager(), "cancel_Job_dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the cancel signature request reports success; any other result
        // shows nothing.
        if (requestCode == ActivityUtils.REQUEST_CANCEL_SIGNATURE && resultCode == Activity.RESULT_OK) {
            Utils.showError(main, "Trip has been cancelled successfully.");
        }
    }

    @Override
    public void onButtonClick(DialogFragment fragment, View button, String str) {
        fragment.dismiss();
        // str is the choice returned by the dialog. The don't-cancel label clears the pending id,
        // and any other string is passed on as the cancel reason together with assignId.
        if (str.equalsIgnoreCase(getString(R.string.don_t_cancel_job))) {
            assignId = "";
        } else {
            ActivityUtils.startCompanySignActivityForAssignCancel(getContext(), this, assignId, str, true);
        }
    }
}
