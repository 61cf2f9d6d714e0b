/*
 * Shows assigned trips in an offered tab and an accepted tab, both filled from socket replies.
 * loadLists asks for both lists on start, after every update reply and on each RefreshAssignList
 * event. Taps and swipe buttons from the adapters become "updateAssignedJob" requests, and a
 * reject goes through the cancel-reason dialog first. All listeners and the event-bus subscription
 * live from onStart to onStop, and replies run on the main thread through the handler.
 * progressIndex and tab decide which row receives an ETA reply.
 */
package driver.cab.com.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import driver.cab.com.R;
import driver.cab.com.adapter.AcceptedAssignJobAdapter;
import driver.cab.com.adapter.OfferJobAdapter;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.AssignListItems;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.dialog.CancelDropResionDialog;
import driver.cab.com.event.RefreshAlert;
import driver.cab.com.event.RefreshAssignList;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Assigned trips in two tabs: offered (tab 0, "getAssignOfferedJobs") and accepted/upcoming
 * (tab 1, "getAssignedJobs"). Argument "tab" picks the first tab shown; -1 means offered.
 * Accept, reject, the dispatcher's READY/CONFIRMED/VIP swipe buttons and the ETA request all go
 * through "updateAssignedJob" / "assignTripEta", and the lists reload after each reply.
 */
public class AssignJobListFragment extends Fragment implements OfferJobAdapter.OnAssignJobClickListener,
        CancelDropResionDialog.CancelDropResionDialogClickListener {

    public static final String TAG = AssignJobListFragment.class.getName();

    /** Row whose ETA is being fetched (spinner shown by the adapters), -1 for none. */
    public int progressIndex = -1;

    /**
     * Socket replies are posted here so the lists and adapters change only on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The adapters are built over these same list objects, so the list instances are kept and only
     * refilled.
     */
    private final List<AssignListItems.AssignsJob> offered = new ArrayList<>();
    private final List<AssignListItems.AssignsJob> accepted = new ArrayList<>();
    private OfferJobAdapter offerAdapter;
    private AcceptedAssignJobAdapter acceptedAdapter;
    private RecyclerView list;
    private TextView offeredTab, acceptedTab;
    private ProgressBar progress;
    private int tab;
    /**
     * Comes from the accepted-jobs reply and is passed to the accepted adapter and to the detail
     * screen.
     */
    private boolean forcedAcceptTrips;
    /**
     * Holds the trip being rejected while the reason dialog is open.
     */
    private String rejectId;

    /**
     * A reply that is unparsable, unsuccessful or has no assigns leaves the current rows in place.
     */
    private final FixBugListener offeredListener = json -> handler.post(() -> {
        AssignListItems items = parse(json);
        if (items != null && items.isSuccess() && items.getAssigns() != null) {
            offered.clear();
            offered.addAll(items.getAssigns());
            offerAdapter.setFilter(offered);
        }
    });

    private final FixBugListener acceptedListener = json -> handler.post(() -> {
        AssignListItems items = parse(json);
        if (items != null && items.isSuccess() && items.getAssigns() != null) {
            accepted.clear();
            accepted.addAll(items.getAssigns());
            forcedAcceptTrips = items.isForcedAcceptTrips();
            acceptedAdapter.setForcedAcceptTrips(forcedAcceptTrips);
        }
    });

    /**
     * The lists reload after every update reply, whether it succeeded or failed.
     */
    private final FixBugListener updateListener = json -> handler.post(() -> {
        CommonResponse response = new Gson().fromJson(json, CommonResponse.class);
        if (!isAdded() || response == null) return;
        if (response.isSuccess()) {
            Utils.playStatusChangeTone(getContext());
        } else if (response.getMessage() != null) {
            Utils.showError(getView(), response.getMessage());
        }
        loadLists();
    });

    /**
     * progressIndex is a position in the visible tab's list. showTab resets it to -1, so a reply
     * that lands after a tab switch fills no row. The server's message is the drive-time text.
     */
    private final FixBugListener etaListener = json -> handler.post(() -> {
        CommonResponse response = new Gson().fromJson(json, CommonResponse.class);
        List<AssignListItems.AssignsJob> data = tab == 0 ? offered : accepted;
        if (response != null && progressIndex >= 0 && progressIndex < data.size()) {
            data.get(progressIndex).setDriveTime(response.getMessage());
        }
        progressIndex = -1;
        notifyLists();
    });

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assign_job_list, container, false);
        list = view.findViewById(R.id.list);
        offeredTab = view.findViewById(R.id.offered_tab);
        acceptedTab = view.findViewById(R.id.accepted_tab);
        progress = view.findViewById(R.id.progress);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        User user = UserData.getProfileInfo(getContext());
        String role = user == null ? null : user.getProfileRole();
        offerAdapter = new OfferJobAdapter(this, offered, role);
        offerAdapter.setListener(this);
        offerAdapter.setEmpty(view.findViewById(R.id.empty));
        acceptedAdapter = new AcceptedAssignJobAdapter(this, accepted, role, forcedAcceptTrips);
        acceptedAdapter.setListener(this);
        acceptedAdapter.setEmpty(view.findViewById(R.id.empty));

        offeredTab.setOnClickListener(v -> showTab(0));
        acceptedTab.setOnClickListener(v -> showTab(1));
        // Without arguments tab is -1, and any value other than 1 opens the offered tab.
        tab = getArguments() != null ? getArguments().getInt("tab", -1) : -1;
        showTab(tab == 1 ? 1 : 0);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        WebIO.getInstance().addEvent("getAssignOfferedJobs", offeredListener);
        WebIO.getInstance().addEvent("getAssignedJobs", acceptedListener);
        WebIO.getInstance().addEvent("updateAssignedJob", updateListener);
        WebIO.getInstance().addEvent("assignTripEta", etaListener);
        // Both lists are requested each time the fragment becomes visible.
        loadLists();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove("getAssignOfferedJobs", offeredListener);
        WebIO.getInstance().remove("getAssignedJobs", acceptedListener);
        WebIO.getInstance().remove("updateAssignedJob", updateListener);
        WebIO.getInstance().remove("assignTripEta", etaListener);
    }

    @Subscribe
    public void onRefresh(RefreshAssignList event) {
        // The reload is posted because event delivery may happen off the main thread.
        handler.post(this::loadLists);
    }

    /**
     * Shows one tab and clears its unread-alert flag (set by assigned-job notifications).
     */
    private void showTab(int index) {
        tab = index;
        progressIndex = -1;
        list.setAdapter(index == 0 ? offerAdapter : acceptedAdapter);
        int on = ContextCompat.getColor(requireContext(), R.color.colorPrimary);
        int off = ContextCompat.getColor(requireContext(), R.color.gray);
        offeredTab.setTextColor(index == 0 ? on : off);
        acceptedTab.setTextColor(index == 1 ? on : off);
        // Clears the unread flag of the tab just shown. The posted RefreshAlert lets other screens
        // update their badge.
        SharedPrefers.saveBoolean(requireContext(), index == 0 ? "msg_offered" : "msg_accepted", false);
        EventBus.getDefault().post(new RefreshAlert());
    }

    private void loadLists() {
        // &= does not short-circuit, so both requests are always tried; the error shows if either
        // one was not sent.
        boolean sent = WebIO.getInstance().emit("getAssignOfferedJobs", new JSONObject());
        sent &= WebIO.getInstance().emit("getAssignedJobs", new JSONObject());
        if (!sent && getView() != null) {
            Utils.showError(getView(), getString(R.string.error_internet));
        }
    }

    private AssignListItems parse(String json) {
        // The spinner is hidden on every list reply, even one that fails to parse.
        if (progress != null) progress.setVisibility(View.GONE);
        try {
            return new Gson().fromJson(json, AssignListItems.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void notifyLists() {
        offerAdapter.notifyDataSetChanged();
        acceptedAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server for the drive time to the trip's pickup; the row shows a spinner meanwhile.
     */
    public void emitTripETA(String id, int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("assignId", id);
            if (WebIO.getInstance().emit("assignTripEta", object)) {
                // The spinner row is set only when the request went out, and etaListener clears it
                // again.
                progressIndex = position;
                notifyLists();
            } else {
                Utils.showError(getView(), getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(int pos, int id) {
        // Negative positions are ignored.
        if (pos < 0) return;
        AssignListItems.AssignsJob job = tab == 0 ? offerAdapter.getItem(pos) : acceptedAdapter.getItem(pos);
        if (id == R.id.accept) {
            emitUpdate(job.getId(), "jobStatus", "accepted", null);
        } else if (id == R.id.reject) {
            rejectId = job.getId();
            CancelDropResionDialog.newInstance(this).show(getChildFragmentManager(), "drop_fwd_dialog");
        } else {
            // Any other tap opens the trip detail; the forced-accept flag applies only on the
            // accepted tab.
            ActivityUtils.startAssignJobDetail(getActivity(), job.getId(), tab == 1 && forcedAcceptTrips);
        }
    }

    @Override
    public void onSwipeRight(int pos) {
    }

    @Override
    public void onSwipeLeft(int pos) {
    }

    /**
     * type is "READY", "CONFIRMED" or "VIP"; status is the requested new flag.
     */
    @Override
    public void onSwipeButtonsClick(int pos, String type, boolean status) {
        AssignListItems.AssignsJob job = tab == 0 ? offerAdapter.getItem(pos) : acceptedAdapter.getItem(pos);
        // READY maps to "isReadyForPickup" and VIP maps to "isVipTrip". Any other type, CONFIRMED
        // included, maps to "isConfirmedTrip".
        String key = type.equals("READY") ? "isReadyForPickup" : type.equals("VIP") ? "isVipTrip" : "isConfirmedTrip";
        emitUpdate(job.getId(), key, status, null);
    }

    @Override
    public void onDropOkButtonClick(@NonNull DialogFragment dialog, @NonNull View v, String message) {
        dialog.dismiss();
        // A reject is sent as a cancel of the remembered trip, with the dialog's text as the
        // reason.
        emitUpdate(rejectId, "jobStatus", "cancelled", message);
    }

    @Override
    public void onDropCancelButtonClick(@NonNull DialogFragment dialog, @NonNull View v) {
        dialog.dismiss();
    }

    /**
     * Sends one field change for an assignment. value goes in as a String or a Boolean, and a null
     * or empty reason leaves "changeReason" out.
     */
    private void emitUpdate(String assignId, String key, Object value, String reason) {
        try {
            JSONObject object = new JSONObject();
            object.put("assignId", assignId);
            object.put(key, value);
            if (reason != null && !reason.isEmpty()) {
                object.put("changeReason", reason);
            }
            if (!WebIO.getInstance().emit("updateAssignedJob", object)) {
                Utils.showError(getView(), getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
