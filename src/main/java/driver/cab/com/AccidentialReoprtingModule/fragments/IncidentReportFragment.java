/*
 * Runs every screen of accident reporting inside one fragment and picks the screen from the "step"
 * argument in onViewCreated. The draft report in SharedPrefers is the state the screens share:
 * createReport stores the server's new report there, showReport overwrites it with each server
 * reply, and generate resets it to an empty report at the end. Later saves need that draft to have
 * an _id, which goes into their path. Trip history arrives over the WebIO socket event
 * "jobHistory", and report calls go through RequestAccidentReport with the header from auth().
 * Each callback first checks getView(), so replies that arrive after the view is gone are dropped.
 */
package driver.cab.com.AccidentialReoprtingModule.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import driver.cab.com.AccidentialReoprtingModule.adapters.SelectTripAdapter;
import driver.cab.com.AccidentialReoprtingModule.dialogs.AddVehiclePassengerDialog;
import driver.cab.com.AccidentialReoprtingModule.models.AccidentalReport;
import driver.cab.com.AccidentialReoprtingModule.models.PhotoInfo;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.models.HistoryDataValues;
import driver.cab.com.communication.request.RequestAccidentReport;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Accident reporting. Without a "step" argument (drawer entry) it lists the driver's past trips
 * to report on (SelectTripAdapter) and the reports already sent. Step "basic_info" creates the
 * report on the server when the draft has no id yet, then shows the other-vehicle form
 * (OtherVehicleDamageInfoFragment), which leads to step "witness": passengers of the vehicle and
 * photos, then the report is submitted and generated.
 */
public class IncidentReportFragment extends Fragment implements AddVehiclePassengerDialog.AddVehiclePassengerDialogClickListener {

    /**
     * Main-thread handler that historyListener uses to move socket replies onto the UI thread
     * before it touches the list.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Backing list handed to SelectTripAdapter. It is refilled in place with clear then addAll, so
     * the adapter keeps the same instance and only needs notifyDataSetChanged.
     */
    private final List<HistoryDataValues> trips = new ArrayList<>();
    /**
     * Passengers the server last returned for this report. Each add sends this list plus the new
     * passenger, so it must match the server's copy before the next add.
     */
    private final List<AccidentalReport.Passenger> passengers = new ArrayList<>();
    private TextView message;
    private TextView reports;
    private Button action;
    private Button second;
    private RecyclerView list;
    /**
     * Created in onViewCreated, so no server call can be made before the view exists.
     */
    private RequestAccidentReport api;

    /** Reply of "jobHistory". */
    static class HistoryResponse {
        /**
         * Filled by Gson from the reply's "success" and "jobs" keys. jobs stays null when its key
         * is absent.
         */
        private boolean success;
        private List<HistoryDataValues> jobs;
    }

    /**
     * Registered in showTrips and removed in onDestroyView. Parsing and the list update are posted
     * to the main looper. The getView() check drops replies that arrive after the view is
     * destroyed, and a failed reply or one without jobs leaves the current list unchanged.
     */
    private final FixBugListener historyListener = json -> handler.post(() -> {
        HistoryResponse response = new Gson().fromJson(json, HistoryResponse.class);
        if (getView() == null || response == null || !response.success || response.jobs == null)
            return;
        trips.clear();
        trips.addAll(response.jobs);
        list.getAdapter().notifyDataSetChanged();
    });

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incident_report, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        api = MyApplication.getApplication().getRetrofit().create(RequestAccidentReport.class);
        message = view.findViewById(R.id.incident_message);
        reports = view.findViewById(R.id.incident_reports);
        action = view.findViewById(R.id.incident_action_btn);
        second = view.findViewById(R.id.incident_second_btn);
        list = view.findViewById(R.id.incident_trips);
        // With no arguments or no "step" key, step is null and the trip list is shown.
        String step = getArguments() != null ? getArguments().getString("step") : null;
        AccidentalReport draft = SharedPrefers.getAccidentalReport(requireContext());
        if ("basic_info".equals(step)) {
            action.setVisibility(View.GONE);
            // A draft that already has an id exists on the server, so the form is shown again and
            // no second report is created.
            if (draft != null && draft.get_id() != null) {
                showStep(new OtherVehicleDamageInfoFragment());
            } else if (savedInstanceState == null) {
                createReport(getArguments().getString("tag_job_id", ""));
            }
        } else if ("witness".equals(step)) {
            // fresh is true only on first creation, so the photo grid is added once and a restored
            // grid is kept.
            showWitnessStep(draft, savedInstanceState == null);
        } else {
            showTrips();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed on every view destruction, which pairs with the addEvent in showTrips on the
        // trip-list screen.
        WebIO.getInstance().remove("jobHistory", historyListener);
    }

    private void showTrips() {
        message.setText("Choose the trip the incident happened on, or report one without a trip.");
        action.setText("Report without a trip");
        // Saves a blank draft with no id, so the basic-info screen finds no id and creates a new
        // report instead of reusing an earlier draft's id.
        action.setOnClickListener(v -> {
            SharedPrefers.saveAccidentalReport(requireContext(), new AccidentalReport());
            ActivityUtils.startBasicInfoActivity(getContext(), "tag_report_new", "", true);
        });
        list.setVisibility(View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new SelectTripAdapter(getContext(), trips) {
            @Override
            public void onClickItem(HistoryDataValues dataValues, int position) {
            }
        });
        // The listener is registered before the emit, so the reply cannot arrive while nothing is
        // listening.
        WebIO.getInstance().addEvent("jobHistory", historyListener);
        WebIO.getInstance().emit("jobHistory", new JSONObject());
        // Runs alongside the trip history request. A failed call leaves the reports text
        // unchanged.
        api.getAccidentalReports(auth()).enqueue(new Callback<List<AccidentalReport>>() {
            @Override
            public void onResponse(Call<List<AccidentalReport>> call, Response<List<AccidentalReport>> response) {
                if (getView() == null || !response.isSuccessful() || response.body() == null)
                    return;
                // Builds a header plus one describe() line per report. For example, two reports
                // give "Reports sent: 2" followed by two lines.
                StringBuilder text = new StringBuilder("Reports sent: " + response.body().size());
                for (AccidentalReport report : response.body())
                    text.append("\n").append(describe(report));
                reports.setText(text);
            }

            @Override
            public void onFailure(Call<List<AccidentalReport>> call, Throwable t) {
            }
        });
    }

    private void showStep(Fragment step) {
        message.setVisibility(View.GONE);
        // After recreation the child manager restores the previous step fragment, so a new one is
        // added only when the container is empty.
        if (getChildFragmentManager().findFragmentById(R.id.incident_step_container) == null)
            getChildFragmentManager().beginTransaction().replace(R.id.incident_step_container, step).commit();
    }

    /**
     * The last step: reads the saved report back, lets the driver add the passengers of the
     * vehicle and photos, then submits the photos and has the server generate the report.
     */
    private void showWitnessStep(AccidentalReport draft, boolean fresh) {
        // Without a saved id there is nothing to load or submit to, so the screen shows an error
        // and hides the submit button.
        if (draft == null || draft.get_id() == null) {
            message.setText(getString(R.string.error_occured));
            action.setVisibility(View.GONE);
            return;
        }
        // Shows the locally saved passengers at once. showReport replaces them when the server
        // copy arrives.
        if (draft.getPassengers() != null)
            passengers.addAll(draft.getPassengers());
        // Reloads the report so the message and passenger list show what the server holds. On
        // failure the local draft stays in use.
        api.getAccidentalReport(auth(), draft.get_id()).enqueue(new Callback<AccidentalReport>() {
            @Override
            public void onResponse(Call<AccidentalReport> call, Response<AccidentalReport> response) {
                if (getView() != null && response.isSuccessful() && response.body() != null)
                    showReport(response.body());
            }

            @Override
            public void onFailure(Call<AccidentalReport> call, Throwable t) {
            }
        });
        second.setVisibility(View.VISIBLE);
        second.setText("Add passenger");
        // Uses the activity's framework fragment manager because the dialog is an
        // android.app.DialogFragment, as the callback signatures show. Its buttons call back into
        // this fragment.
        second.setOnClickListener(v -> AddVehiclePassengerDialog.newInstance(this, requireActivity())
                .show(requireActivity().getFragmentManager(), "add_passenger"));
        action.setText("Submit report");
        // draft is captured here, so submit uses the id that was read when the screen was built.
        action.setOnClickListener(v -> submit(draft.get_id()));
        if (fresh)
            getChildFragmentManager().beginTransaction().replace(R.id.incident_step_container, new PhotosGridFragment()).commit();
    }

    private void showReport(AccidentalReport report) {
        // Stores the server reply as the new draft, so later reads, such as the next passenger
        // add, use the server's latest state.
        SharedPrefers.saveAccidentalReport(requireContext(), report);
        passengers.clear();
        if (report.getPassengers() != null)
            passengers.addAll(report.getPassengers());
        message.setText(describe(report));
    }

    /**
     * Builds one line per report, treating null lists as 0 and leaving out the vehicle part when
     * there is no other-vehicle information. For example, id r1 with other vehicle M, plate P1,
     * two passengers and no images gives "Report r1 · other vehicle M (P1) · passengers: 2 ·
     * photos: 0".
     */
    private String describe(AccidentalReport report) {
        StringBuilder text = new StringBuilder("Report " + report.get_id());
        if (report.getOtherVehicleInformation() != null)
            text.append(" · other vehicle ").append(report.getOtherVehicleInformation().getMakeModel())
                    .append(" (").append(report.getOtherVehicleInformation().getLicensePlateNumber()).append(")");
        text.append(" · passengers: ").append(report.getPassengers() == null ? 0 : report.getPassengers().size());
        text.append(" · photos: ").append(report.getImages() == null ? 0 : report.getImages().size());
        return text.toString();
    }

    @Override
    public void onAddVehiclePassengerDialogAddButtonClick(DialogFragment dialog, View view, String passengerName,
                                                          String tripId, boolean isPassengerInjured, boolean needsHelp) {
        dialog.dismiss();
        AccidentalReport draft = SharedPrefers.getAccidentalReport(requireContext());
        // Works on a copy, so the shown list changes only when the server confirms through
        // reportCallback and showReport.
        List<AccidentalReport.Passenger> all = new ArrayList<>(passengers);
        all.add(new AccidentalReport.Passenger(passengerName, tripId, isPassengerInjured, needsHelp));
        JSONObject body = new JSONObject();
        try {
            // Sends the whole passenger list with step 6, not just the new passenger. For example,
            // one saved passenger plus this one sends an array of two.
            body.put("step", 6);
            // Gson writes each Passenger's fields to JSON text, and JSONArray parses it back so
            // the list nests as an array and not as a string.
            body.put("passengers", new JSONArray(new Gson().toJson(all)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id comes from the draft as read at the start of this method, which reflects the
        // latest showReport.
        api.saveAccidentalReport(auth(), draft.get_id(), body.toString()).enqueue(reportCallback());
    }

    @Override
    public void onAddVehiclePassengerDialogCancelButtonClick(DialogFragment dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Sends the photos as parts "photos" of a multipart POST to the report, then asks the server
     * to generate the report document.
     */
    private void submit(String id) {
        Map<String, RequestBody> parts = new HashMap<>();
        // The step goes as a text part "7" beside the photo parts.
        parts.put("step", RequestBody.create(MediaType.parse("text/plain"), "7"));
        // The grid is the child in the step container only on this step. If it is absent, only the
        // step part is sent.
        PhotosGridFragment grid = (PhotosGridFragment) getChildFragmentManager().findFragmentById(R.id.incident_step_container);
        List<PhotoInfo> photos = grid != null ? grid.getPhotos() : new ArrayList<>();
        // Each key closes the part name with a quote and appends a filename, which gives parts all
        // named photos with filenames photo0.jpg, photo1.jpg and so on. The index keeps the map
        // keys distinct.
        for (int i = 0; i < photos.size(); i++)
            parts.put("photos\"; filename=\"photo" + i + ".jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), photos.get(i).getPhotoFile()));
        // Disabled until the call ends so a second tap cannot send the photos twice. Every failure
        // path turns it back on.
        action.setEnabled(false);
        api.submitImagesAndGenerateReport(auth(), id, parts).enqueue(new Callback<AccidentalReport>() {
            @Override
            public void onResponse(Call<AccidentalReport> call, Response<AccidentalReport> response) {
                if (getView() == null)
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    showReport(response.body());
                    // Generation is requested only after the server has stored the photos.
                    generate(id);
                } else {
                    action.setEnabled(true);
                    Utils.showError(getView(), getString(R.string.error_occured));
                }
            }

            @Override
            public void onFailure(Call<AccidentalReport> call, Throwable t) {
                if (getView() != null) {
                    action.setEnabled(true);
                    Utils.showError(getView(), getString(R.string.error_internet));
                }
            }
        });
    }

    /**
     * Asks the server to generate the report as "pdf". On success it resets the draft to an empty
     * report, so the next report starts without an id, and turns the button into Done, which
     * finishes the activity.
     */
    private void generate(String id) {
        api.generateAccidentalReport(auth(), id, "pdf").enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (getView() == null)
                    return;
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    SharedPrefers.saveAccidentalReport(requireContext(), new AccidentalReport());
                    message.setText(response.body().getMessage());
                    second.setVisibility(View.GONE);
                    action.setText("Done");
                    action.setEnabled(true);
                    action.setOnClickListener(v -> requireActivity().finish());
                } else {
                    action.setEnabled(true);
                    // For an unsuccessful HTTP status, Retrofit leaves body() null, so the generic
                    // error is shown. A successful reply with success false shows the server's own
                    // message.
                    Utils.showError(getView(), response.body() != null ? response.body().getMessage() : getString(R.string.error_occured));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if (getView() != null) {
                    action.setEnabled(true);
                    Utils.showError(getView(), getString(R.string.error_internet));
                }
            }
        });
    }

    /**
     * Shared handler for passenger saves. A good reply goes through showReport, and anything else
     * shows an error and leaves the local list unchanged.
     */
    private Callback<AccidentalReport> reportCallback() {
        return new Callback<AccidentalReport>() {
            @Override
            public void onResponse(Call<AccidentalReport> call, Response<AccidentalReport> response) {
                if (getView() == null)
                    return;
                if (response.isSuccessful() && response.body() != null)
                    showReport(response.body());
                else
                    Utils.showError(getView(), getString(R.string.error_occured));
            }

            @Override
            public void onFailure(Call<AccidentalReport> call, Throwable t) {
                if (getView() != null)
                    Utils.showError(getView(), getString(R.string.error_internet));
            }
        };
    }

    private String auth() {
        // The header value is "JWT " followed by the stored token.
        return "JWT " + UserData.getToken(getContext());
    }

    /**
     * POSTs a new report for the trip (empty id: no trip) and keeps the reply as the draft, so the
     * next steps save to its id.
     */
    private void createReport(String jobId) {
        message.setText(getString(R.string.please_wait));
        JSONObject body = new JSONObject();
        try {
            // The new report is created with step 1 and the chosen trip's job id.
            body.put("step", 1);
            body.put("jobId", jobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.submitAccidentalReport(auth(), body.toString()).enqueue(new Callback<AccidentalReport>() {
            @Override
            public void onResponse(Call<AccidentalReport> call, Response<AccidentalReport> response) {
                if (getView() == null)
                    return;
                // A reply without _id counts as a failure, because every later save puts that id
                // in its path.
                if (response.isSuccessful() && response.body() != null && response.body().get_id() != null) {
                    SharedPrefers.saveAccidentalReport(requireContext(), response.body());
                    // showStep keeps any step fragment that is already in the container.
                    showStep(new OtherVehicleDamageInfoFragment());
                } else {
                    message.setText(getString(R.string.error_occured));
                }
            }

            @Override
            public void onFailure(Call<AccidentalReport> call, Throwable t) {
                if (getView() != null)
                    message.setText(getString(R.string.error_internet));
            }
        });
    }
}
