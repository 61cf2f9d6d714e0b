/*
 * Dialog that collects a passenger's name and trip id plus two yes/no choices: whether the
 * passenger is injured and whether an ambulance is needed. Each choice is a pair of TextViews
 * where the chosen one is marked with setSelected and white text and the other gets text_color;
 * both pairs start on yes. Add checks that the name, then the trip id, is non-empty and shows an
 * error notifier for the first missing one; otherwise it sends all values to the listener. Cancel
 * only forwards to the listener, and the dialog never dismisses itself, so the listener receives
 * the dialog to close it.
 */
package driver.cab.com.AccidentialReoprtingModule.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import driver.cab.com.R;
import driver.cab.com.utils.Utils;

public class AddVehiclePassengerDialog extends DialogFragment implements View.OnClickListener {
    private Activity myActivity;

    private View fragmentView;

    /**
     * Static, so it is shared by every instance of this dialog and replaced by each newInstance
     * call.
     */
    static AddVehiclePassengerDialogClickListener myListener;
    @BindView(R.id.add_btn)
    TextView addBtn;
    @BindView(R.id.cancel_btn)
    TextView cancelBtn;
    @BindView(R.id.ambulance_no)
    TextView ambulanceNO;
    @BindView(R.id.ambulance_yes)
    TextView ambulanceYES;
    @BindView(R.id.injured_no)
    TextView isInjuredNO;
    @BindView(R.id.injured_yes)
    TextView isInjuredYES;
    @BindView(R.id.name_et)
    EditText nameET;
    @BindView(R.id.trip_id_et)
    EditText tripIdET;




    /**
     * Create the dialog through this method; it sets the shared callback before the dialog is
     * shown.
     */
    public static AddVehiclePassengerDialog newInstance(AddVehiclePassengerDialogClickListener callback, Activity activity) {

        AddVehiclePassengerDialog dialog = new AddVehiclePassengerDialog();
        myListener = callback;
        dialog.myActivity = activity;
        return dialog;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myActivity = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title area and applies the customDialogUpDown theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.customDialogUpDown);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        fragmentView = inflater
                .inflate(R.layout.dialog_add_passenger_vehicle, container, false);
        // Binding must happen here, after inflation, because onViewCreated uses the bound views
        // right away.
        ButterKnife.bind(this, fragmentView);

        // getDialog is non-null only when the fragment is shown as a dialog; the window's default
        // background is replaced with the transparent color.
        this.getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both choices start on yes, so pressing Add without touching them reports injured and
        // needs help as true.
        ambulanceYES.setSelected(true);
        ambulanceNO.setSelected(false);
        ambulanceYES.setTextColor(getActivity().getResources().getColor(R.color.white));
        ambulanceNO.setTextColor(getActivity().getResources().getColor(R.color.text_color));
        isInjuredYES.setSelected(true);
        isInjuredNO.setSelected(false);
        isInjuredYES.setTextColor(getActivity().getResources().getColor(R.color.white));
        isInjuredNO.setTextColor(getActivity().getResources().getColor(R.color.text_color));
        isInjuredYES.setOnClickListener(this);
        isInjuredNO.setOnClickListener(this);
        ambulanceYES.setOnClickListener(this);
        ambulanceNO.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }



    @Override
    public void onClick(View v) {
        // Each toggle case selects one view of its pair and clears the other, and swaps the two
        // text colors to match.
        switch (v.getId()){
            case R.id.ambulance_no:
                ambulanceYES.setSelected(false);
                ambulanceNO.setSelected(true);
                ambulanceYES.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                ambulanceNO.setTextColor(getActivity().getResources().getColor(R.color.white));

                break;
            case R.id.ambulance_yes:
                ambulanceYES.setSelected(true);
                ambulanceNO.setSelected(false);
                ambulanceYES.setTextColor(getActivity().getResources().getColor(R.color.white));
                ambulanceNO.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                break;
            case R.id.cancel_btn:
                myListener.onAddVehiclePassengerDialogCancelButtonClick(this, v);
                break;
            case R.id.injured_no:
                isInjuredYES.setSelected(false);
                isInjuredNO.setSelected(true);
                isInjuredYES.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                isInjuredNO.setTextColor(getActivity().getResources().getColor(R.color.white));
                break;
            case R.id.add_btn:
                // Name is checked before trip id, so when both are empty only the name message
                // appears.
                if(nameET.getText().toString().isEmpty()){
                    Utils.showNotifier(getActivity(),"Passenger name is missing!","ERROR");
                }else if(tripIdET.getText().toString().isEmpty()){
                    Utils.showNotifier(getActivity(),"Trip id is missing!","ERROR");
                }else {
                    // The selected state of the yes views is the only record of each choice:
                    // isInjuredYES gives isPassengerInjured and ambulanceYES gives needsHelp.
                    myListener.onAddVehiclePassengerDialogAddButtonClick(this, v, nameET.getText().toString(), tripIdET.getText().toString(), isInjuredYES.isSelected(), ambulanceYES.isSelected());
                }
                break;
            case R.id.injured_yes:
                isInjuredYES.setSelected(true);
                isInjuredNO.setSelected(false);
                isInjuredYES.setTextColor(getActivity().getResources().getColor(R.color.white));
                isInjuredNO.setTextColor(getActivity().getResources().getColor(R.color.text_color));
            // injured_yes runs on into default, which only breaks.
            default:
                break;

        }
    }

    /**
     * Implemented by the host. The add callback receives values only after both text fields are
     * non-empty.
     */
    public interface AddVehiclePassengerDialogClickListener {
        void onAddVehiclePassengerDialogAddButtonClick(DialogFragment dialog,
                                                       View view, String passengerName, String tripId, boolean isPassengerInjured, boolean needsHelp);

        void onAddVehiclePassengerDialogCancelButtonClick(DialogFragment dialog, View view);

    }
}
