/*
 * Collects details of the other vehicle in an accident report, keeps them in local storage and
 * sends them to the server as step 5. When the view is created, the form is filled from the report
 * held by SharedPrefers. Tapping proceed runs isValid; then saveReportAndProceed writes the form
 * into that stored report, and submitReportViaAPI posts the same values as JSON. The drivable
 * answer lives only in the selected state of two text views, and the location lives in
 * targetLocation. A successful response replaces the stored report and opens the witness screen
 * with the job id and tag read from the launching intent.
 */
package driver.cab.com.AccidentialReoprtingModule.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;

import driver.cab.com.AccidentialReoprtingModule.models.AccidentalReport;
import driver.cab.com.AccidentialReoprtingModule.models.OtherVehicleInformation;
import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.communication.request.RequestAccidentReport;
import driver.cab.com.dialog.Progress;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose bound views are the single source of the form values. Both the local save and the
 * network request read the views directly rather than a separate model, so the two always send
 * what is on screen at the moment proceed is tapped.
 */
public class OtherVehicleDamageInfoFragment extends Fragment {

    /**
     * Canonical class name, available to callers that need a fixed string for this fragment, such
     * as a fragment transaction tag.
     */
    public static final String TAG = OtherVehicleDamageInfoFragment.class.getCanonicalName();
    /**
     * Handle returned by ButterKnife.bind; onDestroyView calls unbind on it so the bound view
     * fields stop pointing at a destroyed layout.
     */
    Unbinder unbinder;
    @BindView(R.id.vehicle_drivable_yes)
    TextView vehicleDrivableYES;
    @BindView(R.id.vehicle_drivable_no)
    TextView vehicleDrivableNO;
    @BindView(R.id.loc_tv)
    TextView locationTV;
    @BindView(R.id.speed_et)
    EditText speedET;
    @BindView(R.id.model_year_et)
    EditText makeModelYearET;
    @BindView(R.id.vin_et)
    EditText vinET;
    @BindView(R.id.lic_et)
    EditText licenseET;
    @BindView(R.id.state_et)
    EditText stateET;
    @BindView(R.id.passenger_et)
    EditText passengerET;
    @BindView(R.id.policy_no_et)
    EditText policyNoET;
    @BindView(R.id.insurance_company_et)
    EditText insuranceCompanyET;
    @BindView(R.id.damage_details_et)
    EditText damageDetailsET;
    @BindView(R.id.owner_et)
    EditText ownerET;
    @BindView(R.id.owner_ph_et)
    EditText ownerPhET;
    @BindView(R.id.driver_et)
    EditText driverET;
    @BindView(R.id.driver_ph_et)
    EditText driverPhET;
    @BindView(R.id.reg_no_et)
    EditText regET;
    @BindView(R.id.color_et)
    EditText colorET;


    /**
     * The five top and five bottom checkboxes map to right-side and left-side panels; the roof,
     * bumper and boot boxes further down complete the thirteen damage flags that isValid, the save
     * and the JSON request each read.
     */
    @BindView(R.id.top1_checkbox)
    AppCompatCheckBox isFrontRightDamageCheckbox;
    @BindView(R.id.top2_checkbox)
    AppCompatCheckBox isRightMirrorDamageCheckbox;
    @BindView(R.id.top3_checkbox)
    AppCompatCheckBox isRightCenterDamageCheckbox;
    @BindView(R.id.top4_checkbox)
    AppCompatCheckBox isRightRearDamageCheckbox;
    @BindView(R.id.top5_checkbox)
    AppCompatCheckBox isBackRightDamageCheckbox;


    @BindView(R.id.bottom1_checkbox)
    AppCompatCheckBox isFrontLeftDamageCheckbox;
    @BindView(R.id.bottom2_checkbox)
    AppCompatCheckBox isLeftMirrorDamageCheckbox;
    @BindView(R.id.bottom3_checkbox)
    AppCompatCheckBox isLeftCenterDamageCheckbox;
    @BindView(R.id.bottom4_checkbox)
    AppCompatCheckBox isLeftRearDamageCheckbox;
    @BindView(R.id.bottom5_checkbox)
    AppCompatCheckBox isBackLeftDamageCheckbox;

    @BindView(R.id.roof_top_checkbox)
    AppCompatCheckBox isTopDamageCheckbox;
    @BindView(R.id.bumper_checkbox)
    AppCompatCheckBox isFrontDamageCheckbox;
    @BindView(R.id.diggi_checkbox)
    AppCompatCheckBox isBackDamageCheckbox;

    @BindView(R.id.owner_add_et)
    EditText ownerAddressET;
    @BindView(R.id.owner_city_et)
    EditText ownerCityET;
    @BindView(R.id.owner_state_et)
    EditText ownerStateET;

    @BindView(R.id.driver_add_et)
    EditText driverAddressET;
    @BindView(R.id.driver_city_et)
    EditText driverCityET;
    @BindView(R.id.driver_state_et)
    EditText driverStateET;
    @BindView(R.id.driver_license_no_et)
    EditText driverLicenseNoET;
    @BindView(R.id.driver_license_state_et)
    EditText driverLicenseStateET;
    /**
     * Picked or restored vehicle location with address and coordinates. It stays null until
     * restoreLastSavedInfo finds stored coords or the picker returns, and isValid refuses to
     * proceed while it is null.
     */
    private TargetLocation targetLocation;
    /**
     * Report loaded from SharedPrefers. It is read again before saving, and its id is what
     * submitReportViaAPI sends to the server.
     */
    private AccidentalReport lastSavedReport = null;
    /**
     * Progress dialog created in onViewCreated; shown while the save request runs and dismissed on
     * every response or failure path.
     */
    private Progress dialog;

    /**
     * Values read from the launching intent's extras in restoreLastSavedInfo and handed unchanged
     * to the witness screen after a successful save. Empty strings are the fallback when the
     * extras lack them.
     */
    private String jobId="",tag="";
    public OtherVehicleDamageInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_other_vehicle_damage_info, container, false);
        // Binds every @BindView field and @OnClick handler to this inflated layout; the fields are
        // unusable before this line runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is built before setInitialViews so it exists by the time a proceed tap can
        // reach submitReportViaAPI.
        dialog = new Progress();
        dialog.make(getContext());
        dialog.setMessage(getString(R.string.please_wait));
        setInitialViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields, so code that runs after this, such as a late network
        // callback, must not touch the views.
        unbinder.unbind();
    }

    /**
     * Sets the default answer of "not drivable" (NO selected, highlighted white) before restoring.
     * Saved data then overrides that default, and restoreLastSavedInfo recomputes both colours at
     * its end.
     */
    private void setInitialViews() {
        vehicleDrivableYES.setSelected(false);
        vehicleDrivableNO.setSelected(true);
        vehicleDrivableYES.setTextColor(getActivity().getResources().getColor(R.color.text_color));
        vehicleDrivableNO.setTextColor(getActivity().getResources().getColor(R.color.white));
        restoreLastSavedInfo();
    }

    /**
     * Reads the intent extras and the stored report, then copies each saved other-vehicle value
     * into its view. Most text fields are set only when non-null, so a null saved value leaves the
     * field as the layout left it. The location is restored only when an address exists and the
     * coords list has at least two entries. When there is no stored report or no other-vehicle
     * section, only the extras are read and the default selection stays.
     */
    private void restoreLastSavedInfo() {
        jobId = getActivity().getIntent().getExtras().getString("tag_job_id", "");
        tag = getActivity().getIntent().getExtras().getString("tag_report", "");
        lastSavedReport = SharedPrefers.getAccidentalReport(Objects.requireNonNull(getContext()));
        if (lastSavedReport != null && lastSavedReport.getOtherVehicleInformation() != null) {
            // Drivable state is stored as one boolean and shown as two mutually exclusive
            // selections; YES gets the value and NO its negation.
            vehicleDrivableYES.setSelected(lastSavedReport.getOtherVehicleInformation().isDriveable());
            vehicleDrivableNO.setSelected(!lastSavedReport.getOtherVehicleInformation().isDriveable());
            // coords are stored longitude first, latitude second
            if (lastSavedReport.getOtherVehicleInformation().getVehicleCurrentLocation() != null &&
                    lastSavedReport.getOtherVehicleInformation().getCoords() != null &&
                    lastSavedReport.getOtherVehicleInformation().getCoords().size() > 1) {
                // Passes element 1 then element 0, the reverse of the stored order. For coords
                // [77.59, 12.97], the TargetLocation is built with 12.97 first and 77.59 second,
                // plus the saved address.
                targetLocation = new TargetLocation(lastSavedReport.getOtherVehicleInformation().getCoords().get(1),
                        lastSavedReport.getOtherVehicleInformation().getCoords().get(0),
                        lastSavedReport.getOtherVehicleInformation().getVehicleCurrentLocation());
                // The label shows the same address held in targetLocation, which keeps the
                // two-part location check in isValid passing after a restore.
                locationTV.setText(lastSavedReport.getOtherVehicleInformation().getVehicleCurrentLocation());
            }
            if (lastSavedReport.getOtherVehicleInformation().getSpeed() != null) {
                speedET.setText(lastSavedReport.getOtherVehicleInformation().getSpeed());
            }
            // VIN, registration number and colour are set without a null check, unlike the other
            // text fields.
            vinET.setText(lastSavedReport.getOtherVehicleInformation().getVin());
            regET.setText(lastSavedReport.getOtherVehicleInformation().getRegistrationNumber());
            colorET.setText(lastSavedReport.getOtherVehicleInformation().getColor());
            // A passenger count of "0" is treated like no value and the field is left blank. The
            // user must then type a count, because isValid rejects an empty passenger field.
            if (lastSavedReport.getOtherVehicleInformation().getPassengers() != null &&
                    !lastSavedReport.getOtherVehicleInformation().getPassengers().equals("0")) {
                passengerET.setText(lastSavedReport.getOtherVehicleInformation().getPassengers());
            }
            if (lastSavedReport.getOtherVehicleInformation().getLicensePlateNumber() != null) {
                licenseET.setText(lastSavedReport.getOtherVehicleInformation().getLicensePlateNumber());
            }
            if (lastSavedReport.getOtherVehicleInformation().getLicensePlateState() != null) {
                stateET.setText((lastSavedReport.getOtherVehicleInformation().getLicensePlateState()));
            }
            if (lastSavedReport.getOtherVehicleInformation().getPolicyNo() != null) {
                policyNoET.setText(lastSavedReport.getOtherVehicleInformation().getPolicyNo());
            }
            if (lastSavedReport.getOtherVehicleInformation().getInsuranceCompany() != null) {
                insuranceCompanyET.setText(lastSavedReport.getOtherVehicleInformation().getInsuranceCompany());

            }
            if (lastSavedReport.getOtherVehicleInformation().getDamageDetails() != null) {
                damageDetailsET.setText(lastSavedReport.getOtherVehicleInformation().getDamageDetails());

            }

            if (lastSavedReport.getOtherVehicleInformation().getOwnerCity() != null) {
                ownerCityET.setText(lastSavedReport.getOtherVehicleInformation().getOwnerCity());

            }
            if (lastSavedReport.getOtherVehicleInformation().getOwnerState() != null) {
                ownerStateET.setText(lastSavedReport.getOtherVehicleInformation().getOwnerState());

            }

            if (lastSavedReport.getOtherVehicleInformation().getDriverCity() != null) {
                driverCityET.setText(lastSavedReport.getOtherVehicleInformation().getDriverCity());

            }
            if (lastSavedReport.getOtherVehicleInformation().getDriverState() != null) {
                driverStateET.setText(lastSavedReport.getOtherVehicleInformation().getDriverState());

            }

            if (lastSavedReport.getOtherVehicleInformation().getDriverLicenseNumber() != null) {
                driverLicenseNoET.setText(lastSavedReport.getOtherVehicleInformation().getDriverLicenseNumber());

            }

            if (lastSavedReport.getOtherVehicleInformation().getDriverLicenseState() != null) {
                driverLicenseStateET.setText(lastSavedReport.getOtherVehicleInformation().getDriverLicenseState());

            }



            if (lastSavedReport.getOtherVehicleInformation().getMakeModel() != null) {
                makeModelYearET.setText(lastSavedReport.getOtherVehicleInformation().getMakeModel());
            }
            if (lastSavedReport.getOtherVehicleInformation().getOwnerName() != null) {
                ownerET.setText(lastSavedReport.getOtherVehicleInformation().getOwnerName());
            }
            if (lastSavedReport.getOtherVehicleInformation().getOwnerAddress() != null) {
                ownerAddressET.setText(lastSavedReport.getOtherVehicleInformation().getOwnerAddress());
            }
            if (lastSavedReport.getOtherVehicleInformation().getOwnerPhone() != null) {
                ownerPhET.setText(lastSavedReport.getOtherVehicleInformation().getOwnerPhone());
            }
            if (lastSavedReport.getOtherVehicleInformation().getDriverName() != null) {
                driverET.setText(lastSavedReport.getOtherVehicleInformation().getDriverName());
            }
            if (lastSavedReport.getOtherVehicleInformation().getDriverAddress() != null) {
                driverAddressET.setText(lastSavedReport.getOtherVehicleInformation().getDriverAddress());
            }
            if (lastSavedReport.getOtherVehicleInformation().getDriverPhone() != null) {
                driverPhET.setText(lastSavedReport.getOtherVehicleInformation().getDriverPhone());
            }


            // All thirteen damage flags are restored, whatever their values, so every box reflects
            // the saved report.
            isFrontDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isFrontDamage());
            isBackDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isBackDamage());
            isTopDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isTopDamage());
            isFrontRightDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isFrontRightDamage());
            isRightMirrorDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isRightMirrorDamage());
            isRightCenterDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isRightCenterDamage());
            isRightRearDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isRightRearDamage());
            isBackRightDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isBackRightDamage());
            isFrontLeftDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isFrontLeftDamage());
            isLeftMirrorDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isLeftMirrorDamage());
            isLeftCenterDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isLeftCenterDamage());
            isLeftRearDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isLeftRearDamage());
            isBackLeftDamageCheckbox.setChecked(lastSavedReport.getOtherVehicleInformation().isBackLeftDamage());
        }
        // Recomputes both colours from the final selection: both start white, then the unselected
        // one gets text_color. With YES selected, YES stays white and NO becomes text_color;
        // otherwise YES becomes text_color.
        vehicleDrivableYES.setTextColor(getActivity().getResources().getColor(R.color.white));
        vehicleDrivableNO.setTextColor(getActivity().getResources().getColor(R.color.white));
        if (vehicleDrivableYES.isSelected()) {
            vehicleDrivableNO.setTextColor(getActivity().getResources().getColor(R.color.text_color));
        } else vehicleDrivableYES.setTextColor(getActivity().getResources().getColor(R.color.text_color));
    }

    /**
     * One handler for the two drivable buttons, the location label and the proceed button,
     * dispatched on the clicked view's id.
     */
    @OnClick({R.id.vehicle_drivable_yes, R.id.vehicle_drivable_no, R.id.loc_tv, R.id.proceed_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vehicle_drivable_yes:
                // Selecting YES deselects NO and swaps the colours. The selected state set here is
                // what the save and the request later read as isDriveable.
                vehicleDrivableYES.setSelected(true);
                vehicleDrivableNO.setSelected(false);
                vehicleDrivableYES.setTextColor(getActivity().getResources().getColor(R.color.white));
                vehicleDrivableNO.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                break;
            case R.id.vehicle_drivable_no:
                vehicleDrivableYES.setSelected(false);
                vehicleDrivableNO.setSelected(true);
                vehicleDrivableYES.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                vehicleDrivableNO.setTextColor(getActivity().getResources().getColor(R.color.white));
                break;
            case R.id.loc_tv:
                // Opens the location picker seeded with the current targetLocation, which is null
                // on a first pick. The result comes back through onActivityResult.
                ActivityUtils.startPickLocation(this, getString(R.string.set_location), targetLocation, false);
                break;
            case R.id.proceed_btn:
                // Nothing is saved or sent unless every check in isValid passes.
                if (isValid()) {
                    saveReportAndProceed();
                }
                break;
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first problem, showing only that one
     * message. Passenger count, make/model/year, plate number and state, owner and driver details,
     * location, speed, insurance company, policy number and damage details must all be non-empty.
     * At least one of the thirteen damage boxes must be ticked. VIN, registration number and
     * colour are not checked and may be empty. A value of only spaces counts as filled, since the
     * text is not trimmed.
     */
    private boolean isValid() {

        if(passengerET.getText().toString().isEmpty()){
            Utils.showNotifier(getActivity(),"Passenger number missing!","ERROR");
            return false;
        }
        if (makeModelYearET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Vehicle make/model/year is missing!", "ERROR");
            return false;
        }
        if (licenseET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "License plate number is missing!", "ERROR");
            return false;
        }
        if (stateET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "License State is missing!", "ERROR");
            return false;
        }

        if (ownerET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Owner name is missing!", "ERROR");
            return false;
        }
        if (ownerAddressET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Owner address is missing!", "ERROR");
            return false;
        }
        if (ownerCityET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Owner city is missing!", "ERROR");
            return false;
        }
        if (ownerStateET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Owner state is missing!", "ERROR");
            return false;
        }
        if (ownerPhET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Owner phone number is missing!", "ERROR");
            return false;
        }
        if (driverET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Driver name is missing!", "ERROR");
            return false;
        }
        if (driverAddressET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Driver address is missing!", "ERROR");
            return false;
        }
        if (driverCityET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Driver city is missing!", "ERROR");
            return false;
        }
        if (driverStateET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Driver state is missing!", "ERROR");
            return false;
        }


        if (driverLicenseNoET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Driver license no is missing!", "ERROR");
            return false;
        }


        if (driverLicenseStateET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Driver license state is missing!", "ERROR");
            return false;
        }

        if (driverPhET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Driver phone number is missing!", "ERROR");
            return false;
        }
        // Both parts are required: a picked or restored targetLocation and non-empty label text.
        if (targetLocation == null || locationTV.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Please mention vehicle current location!", "ERROR");
            return false;
        }
        if (speedET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Speed at collision is missing!", "ERROR");
            return false;
        }

        if (insuranceCompanyET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Insurance company is missing!", "ERROR");
            return false;
        }

        if (policyNoET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Policy no is missing!", "ERROR");
            return false;
        }



        if (damageDetailsET.getText().toString().isEmpty()) {
            Utils.showNotifier(getActivity(), "Damage details are missing!", "ERROR");
            return false;
        }


        // Fails only when every one of the thirteen damage boxes is unchecked; ticking any single
        // box passes.
        if (!isFrontDamageCheckbox.isChecked() && !isBackDamageCheckbox.isChecked() &&
                !isTopDamageCheckbox.isChecked() && !isFrontRightDamageCheckbox.isChecked() &&
                !isRightMirrorDamageCheckbox.isChecked() && !isRightCenterDamageCheckbox.isChecked() &&
                !isRightRearDamageCheckbox.isChecked() && !isBackRightDamageCheckbox.isChecked() &&
                !isFrontLeftDamageCheckbox.isChecked() && !isLeftMirrorDamageCheckbox.isChecked() &&
                !isLeftCenterDamageCheckbox.isChecked() && !isLeftRearDamageCheckbox.isChecked() &&
                !isBackLeftDamageCheckbox.isChecked()) {
            Utils.showNotifier(getActivity(), "Please indicate damage area on car!", "ERROR");
            return false;
        }

        // Reaching this line means every required field is filled and a damage area is marked.
        return true;
    }

    /**
     * Reloads the stored report rather than reusing the copy from restore, so the saved object
     * holds whatever is currently stored, with only its other-vehicle section updated. A new
     * report and a new section are created when none is stored. After writing every field and
     * flag, it saves locally first and only then calls the API.
     */
    private void saveReportAndProceed() {
        lastSavedReport = SharedPrefers.getAccidentalReport(Objects.requireNonNull(getContext()));
        if (lastSavedReport == null) {
            lastSavedReport = new AccidentalReport();
        }
        if (lastSavedReport.getOtherVehicleInformation() == null) {
            lastSavedReport.setOtherVehicleInformation(new OtherVehicleInformation());
        }

        lastSavedReport.getOtherVehicleInformation().setDriveable(vehicleDrivableYES.isSelected());
        // targetLocation is non-null here only because isValid checked it before this method could
        // run.
        lastSavedReport.getOtherVehicleInformation().setVehicleCurrentLocation(targetLocation.getAddress());
        // Coordinates are written as a two-element list, longitude then latitude, the order
        // restoreLastSavedInfo expects when it reads them back.
        List<Double> list = new ArrayList<>();
        list.add(targetLocation.getLongitude());
        list.add(targetLocation.getLatitude());
        lastSavedReport.getOtherVehicleInformation().setCoords(list);

        // Every text field is stored as the raw string from its view, including the optional VIN,
        // registration number and colour. The passenger count is kept as text and not parsed.
        lastSavedReport.getOtherVehicleInformation().setSpeed(speedET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setVin(vinET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setRegistrationNumber(regET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setColor(colorET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setMakeModel(makeModelYearET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setPassengers(passengerET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setLicensePlateNumber(licenseET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setLicensePlateState(stateET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setPolicyNo(policyNoET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setInsuranceCompany(insuranceCompanyET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setDamageDetails(damageDetailsET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setOwnerName(ownerET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setOwnerAddress(ownerAddressET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setOwnerCity(ownerCityET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setOwnerState(ownerStateET.getText().toString());

        lastSavedReport.getOtherVehicleInformation().setOwnerPhone(ownerPhET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setDriverName(driverET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setDriverAddress(driverAddressET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setDriverCity(driverCityET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setDriverState(driverStateET.getText().toString());

        lastSavedReport.getOtherVehicleInformation().setDriverPhone(driverPhET.getText().toString());

        lastSavedReport.getOtherVehicleInformation().setDriverLicenseNumber(driverLicenseNoET.getText().toString());
        lastSavedReport.getOtherVehicleInformation().setDriverLicenseState(driverLicenseStateET.getText().toString());


        lastSavedReport.getOtherVehicleInformation().setFrontDamage(isFrontDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setBackDamage(isBackDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setTopDamage(isTopDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setFrontRightDamage(isFrontRightDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setRightMirrorDamage(isRightMirrorDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setRightCenterDamage(isRightCenterDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setRightRearDamage(isRightRearDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setBackRightDamage(isBackRightDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setFrontLeftDamage(isFrontLeftDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setLeftMirrorDamage(isLeftMirrorDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setLeftCenterDamage(isLeftCenterDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setLeftRearDamage(isLeftRearDamageCheckbox.isChecked());
        lastSavedReport.getOtherVehicleInformation().setBackLeftDamage(isBackLeftDamageCheckbox.isChecked());

        // The local copy is written before the request, so the entered values stay stored even if
        // the network call fails.
        SharedPrefers.saveAccidentalReport(Objects.requireNonNull(getContext()), lastSavedReport);
        submitReportViaAPI();
    }

    /**
     * Handles only a successful result from the location request code; a cancelled pick leaves the
     * previous targetLocation and label unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the location picker started from the location field
        if (requestCode == ActivityUtils.REQUEST_PICK_LOCATION && resultCode == Activity.RESULT_OK) {
            // The "kAddress" extra is read as the parcelable TargetLocation, and its address
            // replaces the label text.
            targetLocation = data.getParcelableExtra("kAddress");
            locationTV.setText(targetLocation.getAddress());
        }
    }

    /**
     * Hides the keyboard, shows the progress dialog, then builds a body with "step" set to 5 and
     * an "otherVehicleInformation" object. That object repeats the values just saved, under the
     * server's key names. It sends the body with a "JWT "-prefixed token and the stored report's
     * id, and handles the reply on the callback. On success it stores the server's report and
     * opens the witness screen; otherwise it shows an error message.
     */
    private void submitReportViaAPI() {
        Utils.hideKeyboard(getView());
        dialog.show();
        RequestAccidentReport api = MyApplication.getApplication().getRetrofit().create(RequestAccidentReport.class);
        JSONObject jsonObject = new JSONObject();
        JSONObject otherVehicleInfoObj = new JSONObject();
        // Coordinates go into a JSON array in the same longitude-then-latitude order as the local
        // coords list.
        JSONArray coords = new JSONArray();
        try {
            jsonObject.put("step", 5);

            otherVehicleInfoObj.put("isDriveable", vehicleDrivableYES.isSelected());
            otherVehicleInfoObj.put("vehicleCurrentLocation", targetLocation.getAddress());
            coords.put(targetLocation.getLongitude());
            coords.put(targetLocation.getLatitude());
            otherVehicleInfoObj.put("coords", coords);
            otherVehicleInfoObj.put("speed", speedET.getText().toString());
            otherVehicleInfoObj.put("vin", vinET.getText().toString());
            otherVehicleInfoObj.put("registrationNumber", regET.getText().toString());
            otherVehicleInfoObj.put("color", colorET.getText().toString());
            otherVehicleInfoObj.put("makeModel", makeModelYearET.getText().toString());
            otherVehicleInfoObj.put("licensePlateNumber", licenseET.getText().toString());
            otherVehicleInfoObj.put("licensePlateState", stateET.getText().toString());
            otherVehicleInfoObj.put("passengers", passengerET.getText().toString());
            otherVehicleInfoObj.put("policyNo", policyNoET.getText().toString());
            otherVehicleInfoObj.put("insuranceCompany", insuranceCompanyET.getText().toString());
            otherVehicleInfoObj.put("damageDetails", damageDetailsET.getText().toString());
            otherVehicleInfoObj.put("ownerName", ownerET.getText().toString());
            otherVehicleInfoObj.put("ownerAddress", ownerAddressET.getText().toString());
            otherVehicleInfoObj.put("ownerCity", ownerCityET.getText().toString());
            otherVehicleInfoObj.put("ownerState", ownerStateET.getText().toString());
            otherVehicleInfoObj.put("ownerPhone", ownerPhET.getText().toString());

            otherVehicleInfoObj.put("driverName", driverET.getText().toString());
            otherVehicleInfoObj.put("driverAddress", driverAddressET.getText().toString());
            otherVehicleInfoObj.put("driverCity", driverCityET.getText().toString());
            otherVehicleInfoObj.put("driverState", driverStateET.getText().toString());
            otherVehicleInfoObj.put("driverPhone", driverPhET.getText().toString());
            otherVehicleInfoObj.put("driverLicenseNumber", driverLicenseNoET.getText().toString());
            otherVehicleInfoObj.put("driverLicenseState", driverLicenseStateET.getText().toString());


            otherVehicleInfoObj.put("isFrontDamage", isFrontDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isBackDamage", isBackDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isTopDamage", isTopDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isFrontRightDamage", isFrontRightDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isRightMirrorDamage", isRightMirrorDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isRightCenterDamage", isRightCenterDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isRightRearDamage", isRightRearDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isBackRightDamage", isBackRightDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isFrontLeftDamage", isFrontLeftDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isLeftMirrorDamage", isLeftMirrorDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isLeftCenterDamage", isLeftCenterDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isLeftRearDamage", isLeftRearDamageCheckbox.isChecked());
            otherVehicleInfoObj.put("isBackLeftDamage", isBackLeftDamageCheckbox.isChecked());

            jsonObject.put("otherVehicleInformation", otherVehicleInfoObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The application context is captured now because the fragment may be detached when the
        // callback runs. The stored-report save in the callback uses this context instead of
        // getContext.
        final Context appContext = Objects.requireNonNull(getContext()).getApplicationContext();
        // The report id comes from lastSavedReport as loaded in saveReportAndProceed, so the
        // server updates that stored report with the step 5 data.
        api.saveAccidentalReport("JWT " + UserData.getToken(getContext()), lastSavedReport.get_id(), jsonObject.toString()).enqueue(new Callback<AccidentalReport>() {
            @Override
            public void onResponse(Call<AccidentalReport> call, Response<AccidentalReport> response) {
                if (response.isSuccessful()) {
                    AccidentalReport accidentalReport = response.body();
                    // A successful status with an empty body is reported using the HTTP reason
                    // phrase, and the screen does not advance.
                    if (accidentalReport != null) {
                        // The server's version of the report replaces the local one, so later
                        // steps read the server's data, including its id.
                        SharedPrefers.saveAccidentalReport(appContext, accidentalReport);
                        String out = new Gson().toJson(accidentalReport.getOtherVehicleInformation(), OtherVehicleInformation.class);
                        // Prints the returned other-vehicle section, serialised with Gson, to
                        // standard output.
                        System.out.println("=====obj======" + out);
                        // Navigation happens only while the fragment still has a context, so a
                        // reply that arrives after detaching saves the report but opens nothing.
                        if (getContext() != null) {
                            ActivityUtils.startWitnessActivity(getContext(),tag,jobId);
                        }
                    } else {
                        Utils.showNotifier(getActivity(), response.message(), "ERROR");
                    }
                } else {
                    try {
                        // On an error status, the body is parsed as JSON and its "message" field
                        // is shown. Any failure to read or parse it falls back to the HTTP reason
                        // phrase.
                        JSONObject object = new JSONObject(response.errorBody().string());
                        Utils.showNotifier(getActivity(), object.getString("message"), "ERROR");
                    } catch (Exception e) {
                        Utils.showNotifier(getActivity(), response.message(), "ERROR");
                    }
                }
                // Runs after every onResponse branch, so the dialog is dismissed whether the save
                // succeeded or failed.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<AccidentalReport> call, Throwable t) {
                // Network or conversion failures land here; the dialog is dismissed and the
                // throwable's message is shown, and nothing is stored or opened.
                t.printStackTrace();
                dialog.dismiss();
                Utils.showNotifier(getActivity(), t.getMessage(), "ERROR");
            }
        });

    }
}
