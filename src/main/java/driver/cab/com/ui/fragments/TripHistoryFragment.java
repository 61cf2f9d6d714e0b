/*
 * Requests the trip history over the WebIO socket on each start and renders every trip as a
 * multi-line text row. historyListener parses the reply with Gson into HistoryResponse and
 * replaces the trips list and the adapter rows together, keeping positions aligned. It also marks
 * the row whose id matches the trip_id argument. Row clicks then look the trip up by position in
 * trips.
 */
package driver.cab.com.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import driver.cab.com.R;
import driver.cab.com.communication.models.HistoryDataValues;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Drawer "Trip History": the driver's past trips from "jobHistory", newest first as the server
 * sends them. A finished trip opens its receipt. Built with a trip id, the list scrolls to and
 * checks that trip.
 */
public class TripHistoryFragment extends Fragment {

    /**
     * Argument key for the trip to highlight; it is absent when the no-argument constructor is
     * used.
     */
    private static final String KEY_TRIP_ID = "trip_id";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept index-aligned with the adapter rows, because clicks read trips.get(position).
     */
    private final List<HistoryDataValues> trips = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;

    /** Reply of "jobHistory". */
    static class HistoryResponse {
        private boolean success;
        private String message;
        private List<HistoryDataValues> jobs;
    }

    /**
     * The framework re-creates fragments with this constructor; the trip id still survives in the
     * arguments bundle.
     */
    public TripHistoryFragment() {
    }

    public TripHistoryFragment(String trip_id) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TRIP_ID, trip_id);
        setArguments(bundle);
    }

    private final FixBugListener historyListener = json -> handler.post(() -> {
        if (getView() == null) return;
        getView().findViewById(R.id.progress).setVisibility(View.GONE);
        HistoryResponse response = new Gson().fromJson(json, HistoryResponse.class);
        // A null reply, a false success flag or a missing jobs list each show the server message
        // or a generic error, and the previous rows stay untouched.
        if (response == null || !response.success || response.jobs == null) {
            Utils.showError(getView(), response != null && response.message != null ? response.message : getString(R.string.error_occured));
            return;
        }
        trips.clear();
        trips.addAll(response.jobs);
        adapter.clear();
        String selected = getArguments() != null ? getArguments().getString(KEY_TRIP_ID) : null;
        // Example: with trip_id "b" and jobs a, b, c, row 1 is checked and scrolled to. With no
        // match or no argument, no row is checked.
        for (int i = 0; i < trips.size(); i++) {
            adapter.add(describe(trips.get(i)));
            if (trips.get(i).get_id() != null && trips.get(i).get_id().equals(selected)) {
                list.setItemChecked(i, true);
                list.setSelection(i);
            }
        }
    });

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_history, container, false);
        list = view.findViewById(R.id.list);
        list.setEmptyView(view.findViewById(R.id.empty));
        // Single choice mode together with the activated row layout is what makes setItemChecked
        // visibly highlight the trip.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_activated_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) -> {
            HistoryDataValues trip = trips.get(position);
            // Only finished trips open a receipt; rows with any other status do nothing on click.
            if ("finished".equalsIgnoreCase(trip.getJobStatus())) {
                ActivityUtils.startCompanyReceiptActivity(getActivity(), trip.get_id(), trip.getJobType());
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered before emitting, so a fast reply is not missed.
        WebIO.getInstance().addEvent("jobHistory", historyListener);
        if (!WebIO.getInstance().emit("jobHistory", new JSONObject())) {
            Utils.showError(getView(), getString(R.string.error_internet));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        WebIO.getInstance().remove("jobHistory", historyListener);
    }

    private String describe(HistoryDataValues trip) {
        // A missing priority client gives an empty name, so the row then starts with " · " and the
        // status.
        String name = trip.getPriorityClient() != null ? trip.getPriorityClient().getDisplayName() : "";
        String date = trip.getCreated();
        // If formatting fails, the raw created value is kept as the date text.
        try {
            date = DateUtils.standardFormat(trip.getCreated());
        } catch (Exception ignored) {
        }
        String text = Utils.everyFirstLetterOfWordCap(name == null ? "" : name) + " · " + trip.getJobStatus()
                + "\n" + trip.getJobOriginAddress() + "\n→ " + trip.getJobDestinationAddress() + "\n" + date;
        // The cancel reason line is added only when the reason is non-empty.
        if (trip.getJobCancelReason() != null && !trip.getJobCancelReason().isEmpty()) {
            text += "\nReason: " + trip.getJobCancelReason();
        }
        return text;
    }
}
