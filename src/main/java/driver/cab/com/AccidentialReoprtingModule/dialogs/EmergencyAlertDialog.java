/*
 * Dialog offering five emergency actions: report, call 911, call the company, force cancel and
 * dismiss. Each tap is passed to a listener and the dialog does nothing else on its own. The 911,
 * company and force-cancel buttons share onEmergencyAlertDialogCallClick and are told apart by the
 * strings "911", "company" and "force_cancel", so a listener must match those exact values. Views
 * are found and wired in onCreateView, and the callback sits in a static field set by newInstance.
 */
package driver.cab.com.AccidentialReoprtingModule.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import driver.cab.com.R;

public class EmergencyAlertDialog extends DialogFragment implements View.OnClickListener {
    private Activity myActivity;

    private View fragmentView;

    /**
     * Static, so it is shared by every instance of this dialog and replaced by each newInstance
     * call.
     */
    static EmergencyAlertDialogClickListener myListener;
    private TextView reportBtn;
    private TextView call911Btn;
    private TextView callCompanyBtn;
    private TextView forceCancelBtn;
    private TextView dismissBtn;



    public static EmergencyAlertDialog newInstance(EmergencyAlertDialogClickListener callback) {

        EmergencyAlertDialog dialog = new EmergencyAlertDialog();
        myListener = callback;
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
        // Drops the title area and applies the PauseDialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PauseDialog);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        fragmentView = inflater
                .inflate(R.layout.dialog_emergency_alert, container, false);
        reportBtn = (TextView)fragmentView.findViewById(R.id.report);
        call911Btn = (TextView)fragmentView.findViewById(R.id.call_911);
        callCompanyBtn = (TextView)fragmentView.findViewById(R.id.call_company);
        forceCancelBtn= (TextView)fragmentView.findViewById(R.id.force_cancel);
        // The dismiss button uses the cancel_btn id, which onClick routes to the cancel callback.
        dismissBtn = (TextView)fragmentView.findViewById(R.id.cancel_btn);

        // getDialog is non-null only when the fragment is shown as a dialog; the window background
        // is set to the transparent color.
        this.getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        reportBtn.setOnClickListener(this);
        call911Btn.setOnClickListener(this);
        callCompanyBtn.setOnClickListener(this);
        forceCancelBtn.setOnClickListener(this);
        dismissBtn.setOnClickListener(this);

        return fragmentView;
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
        // Every case hands this dialog to the listener, which decides whether to dismiss it.
        switch (v.getId()){
            case R.id.cancel_btn:
                myListener.onEmergencyAlertDialogCancelButtonClick(this);
                break;
           case R.id.call_911:
                myListener.onEmergencyAlertDialogCallClick(this,"911");
                break;
            case R.id.call_company:
                myListener.onEmergencyAlertDialogCallClick(this,"company");
                break;
            case R.id.force_cancel:
                // Force cancel goes through the call callback too, marked only by its string.
                myListener.onEmergencyAlertDialogCallClick(this,"force_cancel");
                break;
            case R.id.report:
                myListener.onEmergencyAlertDialogReportClick(this);
                break;
            default:
                break;

        }
    }

    /**
     * Implemented by the host; callTo is one of "911", "company" or "force_cancel".
     */
    public interface EmergencyAlertDialogClickListener {
        void onEmergencyAlertDialogCallClick(DialogFragment dialog, String callTo);
        void onEmergencyAlertDialogCancelButtonClick(DialogFragment dialog);
        void onEmergencyAlertDialogReportClick(DialogFragment dialog);

    }
}
