/*
 * Shows one fare estimate parsed from the "fareCalculation" argument and lets the driver act on
 * it. onCreateView binds the views with ButterKnife, fills them from the JSON (missing fields show
 * as empty text) and registers the "createUrgentTrip" listener. Replies to that listener are
 * posted to the main thread and handed to JobEstimationThreeFragment.onReply. onDestroyView
 * removes the listener and unbinds the views. onViewClicked routes each click: addresses go to the
 * clipboard, the phone views start a call, edit opens the form with the same arguments, and the
 * two trip buttons emit a copy of the estimate with a startNow flag.
 */
package driver.cab.com.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import driver.cab.com.R;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;

import org.json.JSONObject;

/**
 * One fare estimate or urgent trip, given as Gson JSON of a ServerFareCalculation under the
 * argument "fareCalculation" (as ActivityUtils.startUrgentTripDetailActivity sends it). Addresses
 * copy to the clipboard, the phone calls the passenger, edit_job opens the form, start_job and
 * make_trip turn the estimate into a trip ("createUrgentTrip").
 */
public class JobEstimationDetailsFragment extends Fragment {

    @BindView(R.id.main)
    RelativeLayout main;
    @BindView(R.id.date)
    TextView pickupTime;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.pick_from)
    TextView pickupAddress;
    @BindView(R.id.drop_to)
    TextView dropOffAddress;
    @BindView(R.id.time)
    TextView appointmentTime;
    @BindView(R.id.phone)
    TextView contactNo;
    @BindView(R.id.note)
    TextView notes;
    /**
     * The view with id "distance" shows the trip type, not a distance.
     */
    @BindView(R.id.distance)
    TextView type;
    @BindView(R.id.smart_container)
    LinearLayout smartPhoneContainer;
    @BindView(R.id.phone_container)
    LinearLayout phone_container;

    private Unbinder unbinder;
    /**
     * The whole estimate is kept as JSON, so a trip request can be built from it in onViewClicked.
     */
    private JSONObject fare;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replies go through the same routine the form uses, with this fragment passed in.
     */
    private final FixBugListener tripListener = json -> handler.post(() -> JobEstimationThreeFragment.onReply(this, json));

    /**
     * The estimate in the arguments, or an empty object.
     */
    static JSONObject readFare(Bundle args) {
        // Malformed JSON is logged and also falls back to the empty object, so callers never get
        // null, and every opt lookup on the result returns its default.
        try {
            if (args != null && args.getString("fareCalculation") != null) {
                return new JSONObject(args.getString("fareCalculation"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_estimation_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Without arguments, every text below ends up empty and the type shows "Estimate", because
        // optString gives "" and optBoolean gives false.
        fare = readFare(getArguments());
        name.setText(Utils.everyFirstLetterOfWordCap(fare.optString("name")));
        JSONObject pickup = fare.optJSONObject("pickUpBean");
        pickupAddress.setText(pickup != null ? pickup.optString("address") : "");
        JSONObject drop = fare.optJSONObject("dropOffBean");
        dropOffAddress.setText(drop != null ? drop.optString("address") : "");
        contactNo.setText(fare.optString("contactNo"));
        notes.setText(fare.optString("notes"));
        // Only an explicit true for urgentTrip shows "Urgent trip".
        type.setText(fare.optBoolean("urgentTrip") ? "Urgent trip" : "Estimate");
        pickupTime.setText(format(fare.optString("pickUpTime")));
        appointmentTime.setText(format(fare.optString("appointmentTime")));
        // The smart-phone container is always hidden on this screen.
        smartPhoneContainer.setVisibility(View.GONE);
        // The listener is registered with the view and removed in onDestroyView, so replies only
        // reach a fragment that has views.
        WebIO.getInstance().addEvent("createUrgentTrip", tripListener);
        return view;
    }

    private static String format(String iso) {
        try {
            // An empty string stays empty instead of going to DateUtils, and any formatting
            // failure shows the raw string.
            return iso.isEmpty() ? "" : DateUtils.standardFormat(iso);
        } catch (Exception e) {
            return iso;
        }
    }

    /**
     * A single handler for every bound click, told apart by view id; the final else covers
     * start_job and make_trip, the only listed ids not matched before it.
     */
    @OnClick({R.id.pick_from, R.id.drop_to, R.id.phone, R.id.phone_container, R.id.smart_phone, R.id.edit_job, R.id.start_job, R.id.make_trip})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.pick_from || id == R.id.drop_to) {
            // Copies the address text exactly as it is shown on screen.
            Utils.setClipboard(getContext(), ((TextView) view).getText().toString());
        } else if (id == R.id.phone || id == R.id.phone_container || id == R.id.smart_phone) {
            // Dials the number shown in contactNo rather than reading the JSON again.
            Utils.call(getContext(), contactNo.getText().toString());
        } else if (id == R.id.edit_job) {
            // The form receives the same arguments, fareCalculation included, and replaces this
            // fragment in its own container; back returns here.
            Fragment form = new JobEstimationThreeFragment();
            form.setArguments(getArguments());
            getParentFragmentManager().beginTransaction().replace(getId(), form)
                    .addToBackStack(null).commit();
        } else {
            try {
                // The copy made via toString keeps startNow out of the stored estimate: start_job
                // sends startNow true and make_trip sends false.
                JSONObject trip = new JSONObject(fare.toString());
                trip.put("startNow", id == R.id.start_job);
                // A false return means nothing was sent and no reply will come, so the internet
                // error is shown on the main layout.
                if (!WebIO.getInstance().emit("createUrgentTrip", trip)) {
                    Utils.showError(main, getString(R.string.error_internet));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before unbinding, so a late reply is not handed on after the
        // views are released.
        WebIO.getInstance().remove("createUrgentTrip", tripListener);
        unbinder.unbind();
    }
}
