package driver.cab.com.AccidentialReoprtingModule.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import driver.cab.com.AccidentialReoprtingModule.models.AccidentalReport;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.request.RequestAccidentReport;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Accident reporting. Without a "step" argument (main screen menu) it starts a new report from an
 * empty draft. Step "basic_info" creates the report on the server when the draft has no id yet,
 * then shows the other-vehicle form (OtherVehicleDamageInfoFragment), which leads to step
 * "witness", where the report is done.
 */
public class IncidentReportFragment extends Fragment {

    private TextView message;
    private Button action;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incident_report, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        message = view.findViewById(R.id.incident_message);
        action = view.findViewById(R.id.incident_action_btn);
        String step = getArguments() != null ? getArguments().getString("step") : null;
        if ("basic_info".equals(step)) {
            action.setVisibility(View.GONE);
            AccidentalReport draft = SharedPrefers.getAccidentalReport(requireContext());
            if (draft != null && draft.get_id() != null) {
                showOtherVehicleForm();
            } else if (savedInstanceState == null) {
                createReport(getArguments().getString("tag_job_id", ""));
            }
        } else if ("witness".equals(step)) {
            message.setText("The other vehicle information is saved with your report.");
            action.setText("Done");
            action.setOnClickListener(v -> requireActivity().finish());
        } else {
            message.setText("Report an accident or incident with your vehicle.");
            action.setText("Start a new report");
            action.setOnClickListener(v -> {
                SharedPrefers.saveAccidentalReport(requireContext(), new AccidentalReport());
                ActivityUtils.startBasicInfoActivity(getContext(), "tag_report_new", "", true);
            });
        }
    }

    private void showOtherVehicleForm() {
        message.setVisibility(View.GONE);
        if (getChildFragmentManager().findFragmentById(R.id.incident_step_container) == null)
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.incident_step_container, new OtherVehicleDamageInfoFragment()).commit();
    }

    /**
     * POSTs a new report for the trip (empty id: no trip) and keeps the reply as the draft, so the
     * next steps save to its id.
     */
    private void createReport(String jobId) {
        message.setText(getString(R.string.please_wait));
        JSONObject body = new JSONObject();
        try {
            body.put("step", 1);
            body.put("jobId", jobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.getApplication().getRetrofit().create(RequestAccidentReport.class)
                .submitAccidentalReport("JWT " + UserData.getToken(getContext()), body.toString())
                .enqueue(new Callback<AccidentalReport>() {
                    @Override
                    public void onResponse(Call<AccidentalReport> call, Response<AccidentalReport> response) {
                        if (getView() == null)
                            return;
                        if (response.isSuccessful() && response.body() != null) {
                            SharedPrefers.saveAccidentalReport(requireContext(), response.body());
                            showOtherVehicleForm();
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
