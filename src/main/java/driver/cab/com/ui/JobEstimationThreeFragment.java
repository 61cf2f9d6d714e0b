/*
 * Fills in and sends a trip estimate form, and optionally prefills it from a fare passed in the
 * arguments. Places come back from the map picker through onActivityResult into setPlace, and
 * times come from pickDateTime. A button click checks the name, pickup place and pickup time, then
 * builds the request with toJson and sends it over the socket through emit, which disables the
 * save button. Socket replies arrive on listeners that are registered in onCreateView and removed
 * in onDestroyView. They are posted to the main thread and end in onReply. An accepted estimate is
 * also stored on the device before the screen closes.
 */
package driver.cab.com.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;

import driver.cab.com.CompaniesNameList;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.models.ServerFareCalculation;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form of a new (or edited) fare estimate: passenger name and contact, pickup and drop-off places
 * (picked on the map), pickup and appointment time, notes, vehicle type and state. save_job sends
 * it as "driverFareEstimation"; start_job and make_trip turn it into a trip at once
 * ("createUrgentTrip", startNow true for start_job).
 * Arguments may carry "fareCalculation" (JSON) to prefill the form.
 */
public class JobEstimationThreeFragment extends Fragment {

    /**
     * The spinner shows these in this order, and the chosen text is sent unchanged as
     * "vehicleType".
     */
    static final String[] VEHICLE_TYPES = {"Ambulatory", "Wheelchair", "Stretcher"};

    @BindView(R.id.main)
    RelativeLayout main;
    @BindView(R.id.name_et)
    EditText name_et;
    @BindView(R.id.contact_et)
    EditText contact_et;
    @BindView(R.id.pickup_time)
    TextView pickup_time;
    @BindView(R.id.appt_time)
    TextView appt_time;
    @BindView(R.id.notes_et)
    EditText notes_et;
    @BindView(R.id.vehicle_type)
    Spinner vehicleType;
    @BindView(R.id.save_job)
    Button saveJobBtn;
    @BindView(R.id.state)
    Spinner stateSpinner;

    private Unbinder unbinder;
    /**
     * pickupTime stays null until it is prefilled or picked, and a null value blocks every send
     * button. appointmentTime is optional and is left out of the request when null.
     */
    private DateTime pickupTime, appointmentTime;
    /**
     * pickup is required before sending; drop is optional and its "dropOffBean" is sent only when
     * one was picked.
     */
    private TargetLocation pickup, drop;
    private TextView pickFrom, dropTo;
    /**
     * Socket callbacks do their view work by posting to this main-thread handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FixBugListener replyListener = json -> handler.post(() -> onReply(this, json));
    /**
     * saveCard rebuilds the request from the form's views, so it runs only while the view exists
     * and before onReply may close the screen.
     */
    private final FixBugListener estimateListener = json -> handler.post(() -> {
        if (getView() != null && new Gson().fromJson(json, CommonResponse.class).isSuccess()) saveCard();
        onReply(this, json);
    });

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_estimation_three, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The spinner starts on the first entry, "Ambulatory".
        vehicleType.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, VEHICLE_TYPES));
        List<String> states = new ArrayList<>();
        // With no loaded state list the spinner stays empty, and toJson then sends the state as
        // the text "null".
        if (MyApplication.getStatesList() != null) {
            for (CompaniesNameList state : MyApplication.getStatesList()) states.add(state.getTitle());
        }
        stateSpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, states));
        JSONObject fare = JobEstimationDetailsFragment.readFare(getArguments());
        pickFrom = view.findViewById(R.id.pick_from);
        dropTo = view.findViewById(R.id.drop_to);
        // The boolean marks drop-off. The picked place comes back in onActivityResult, where the
        // "ddes" extra decides which field it fills.
        pickFrom.setOnClickListener(v -> ActivityUtils.startPickLocation(this, "Pickup", pickup, false));
        dropTo.setOnClickListener(v -> ActivityUtils.startPickLocation(this, "Drop-off", drop, true));
        JSONObject bean = fare.optJSONObject("pickUpBean");
        // Only the pickup place is restored from the fare. Its "coords" are read as [latitude,
        // longitude], the same order bean() writes, and the drop-off starts empty.
        if (bean != null && bean.optJSONArray("coords") != null) {
            setPlace(new TargetLocation(bean.optJSONArray("coords").optDouble(0), bean.optJSONArray("coords").optDouble(1),
                    bean.optString("address")), false);
        }
        name_et.setText(fare.optString("name"));
        contact_et.setText(fare.optString("contactNo"));
        // optString gives "" for a missing key, so the parse is skipped. If parsing fails,
        // pickupTime stays null and the form asks for a pickup time again.
        if (!fare.optString("pickUpTime").isEmpty()) {
            try {
                pickupTime = DateUtils.parseIso(fare.optString("pickUpTime"));
                pickup_time.setText(pickupTime.toString(DateUtils.DATE_TIME_FORMAT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each view creation adds the listeners once, and onDestroyView removes the same
        // instances.
        WebIO.getInstance().addEvent("driverFareEstimation", estimateListener);
        WebIO.getInstance().addEvent("createUrgentTrip", replyListener);
        return view;
    }

    /**
     * The two time fields open their pickers without any checks. Every other button must pass the
     * name, pickup place and pickup time checks in that order, and only the first failure is
     * shown.
     */
    @OnClick({R.id.pickup_time, R.id.appt_time, R.id.save_job, R.id.start_job, R.id.make_trip})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.pickup_time) {
            pickDateTime(true);
        } else if (id == R.id.appt_time) {
            pickDateTime(false);
        } else if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
            name_et.setError("Name required!");
        } else if (pickup == null) {
            Utils.showError(main, "Pickup address required!");
        } else if (pickupTime == null) {
            Utils.showError(main, "Pickup time required!");
        } else if (id == R.id.save_job) {
            emit("driverFareEstimation", toJson());
        } else {
            // make_trip and start_job send the same form; only "startNow" differs, and it is true
            // only for start_job.
            JSONObject trip = toJson();
            try {
                trip.put("startNow", id == R.id.start_job);
            } catch (Exception ignored) {
            }
            emit("createUrgentTrip", trip);
        }
    }

    /**
     * Callers reach this only after the checks, so pickup and pickupTime are set. A failing put is
     * logged and the fields already added are still returned.
     */
    private JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name_et.getText().toString().trim());
            object.put("contactNo", contact_et.getText().toString().trim());
            // Joda's DateTime.toString() writes ISO 8601 text with the zone offset.
            object.put("pickUpTime", pickupTime.toString());
            if (appointmentTime != null) object.put("appointmentTime", appointmentTime.toString());
            object.put("notes", notes_et.getText().toString().trim());
            // String.valueOf turns a missing selection into the text "null" instead of failing.
            object.put("vehicleType", String.valueOf(vehicleType.getSelectedItem()));
            object.put("state", String.valueOf(stateSpinner.getSelectedItem()));
            object.put("pickUpBean", bean(pickup));
            if (drop != null) object.put("dropOffBean", bean(drop));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Keeps the estimate the server accepted on the device, where JobEstimationMainFragment lists
     * the saved ones by day.
     */
    private void saveCard() {
        // Gson maps the request's keys onto ServerFareCalculation fields, so a key with no
        // matching field is dropped.
        ServerFareCalculation card = new Gson().fromJson(toJson().toString(), ServerFareCalculation.class);
        // The card is stored under the id of the driver's company.
        SQLiteDatabaseHandler.addCalculationCard(getContext(), UserData.getUser(getContext()).getDriverCompany().getId(), card);
    }

    /** A place as FareParameters.JobPickUpBean carries it: address and [latitude, longitude]. */
    private static JSONObject bean(TargetLocation place) throws Exception {
        // coords go in as [latitude, longitude], for example [40.71, -74.0].
        return new JSONObject().put("address", place.getAddress())
                .put("coords", new JSONArray().put(place.getLatitude()).put(place.getLongitude()));
    }

    private void setPlace(TargetLocation place, boolean isDrop) {
        if (isDrop) {
            drop = place;
            dropTo.setText(place.getAddress());
        } else {
            pickup = place;
            pickFrom.setText(place.getAddress());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, an OK result and a non-null "kAddress" place are all required; a
        // cancelled pick leaves both places unchanged.
        if (requestCode == ActivityUtils.REQUEST_PICK_LOCATION && resultCode == Activity.RESULT_OK && data != null
                && data.getParcelableExtra("kAddress") != null) {
            setPlace(data.getParcelableExtra("kAddress"), data.getBooleanExtra("ddes", false));
        }
    }

    /**
     * A false return from emit means nothing was sent, so the button stays enabled. Only the save
     * button is disabled while a reply is pending.
     */
    private void emit(String event, JSONObject object) {
        if (WebIO.getInstance().emit(event, object)) {
            saveJobBtn.setEnabled(false);
        } else {
            Utils.showError(main, getString(R.string.error_internet));
        }
    }

    /**
     * Shared reply handling of both estimate fragments: success closes the screen (a started trip
     * opens its trip screen), failure shows the server's message.
     */
    static void onReply(Fragment fragment, String json) {
        // A reply that arrives after the view is destroyed is dropped.
        if (fragment.getView() == null) return;
        try {
            JSONObject reply = new JSONObject(json);
            if (reply.optBoolean("success")) {
                Toast.makeText(fragment.getContext(), reply.optString("message", "Saved"), Toast.LENGTH_SHORT).show();
                // start_job: the trip is under way at once, so its trip screen opens
                JSONObject trip = reply.optJSONObject("dispatch");
                if (trip != null && "onway".equals(trip.optString("jobStatus"))) {
                    // realOdometer falls back to 0 when the reply has none.
                    ActivityUtils.startCompanyDriverOnWayScreen(fragment.requireActivity(), trip.optString("_id"),
                            trip.optString("jobType"), reply.optInt("realOdometer"));
                }
                fragment.requireActivity().onBackPressed();
            } else {
                // The server's message is preferred over the generic error text.
                Utils.showError(fragment.getView(), reply.optString("message", fragment.getString(R.string.error_occured)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // after a success the screen is gone (back), so there is no button left to enable
        View save = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.save_job);
        if (save != null) save.setEnabled(true);
    }

    /**
     * Opens a date picker and then a time picker, both starting at now. The pickers use zero-based
     * months and Joda uses one-based months, so March comes back as month 2 and becomes 3 here.
     * The time picker uses the 12-hour form, and the result has zero seconds in the default zone.
     * Cancelling either dialog keeps the earlier value.
     */
    private void pickDateTime(boolean isPickup) {
        DateTime now = DateTime.now();
        new DatePickerDialog(requireContext(), (picker, year, month, day) ->
                new TimePickerDialog(requireContext(), (timePicker, hour, minute) -> {
                    DateTime chosen = new DateTime(year, month + 1, day, hour, minute);
                    if (isPickup) {
                        pickupTime = chosen;
                        pickup_time.setText(chosen.toString(DateUtils.DATE_TIME_FORMAT));
                    } else {
                        appointmentTime = chosen;
                        appt_time.setText(chosen.toString(DateUtils.DATE_TIME_FORMAT));
                    }
                }, now.getHourOfDay(), now.getMinuteOfHour(), false).show(),
                now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth()).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners are removed before unbind so a late reply cannot reach cleared view
        // fields.
        WebIO.getInstance().remove("driverFareEstimation", estimateListener);
        WebIO.getInstance().remove("createUrgentTrip", replyListener);
        unbinder.unbind();
    }
}
