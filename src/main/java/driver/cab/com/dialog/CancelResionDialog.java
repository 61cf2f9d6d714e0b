/*
 * Offers the driver preset cancellation reasons plus typed text, and hands the chosen text to one
 * static listener callback. The started flag travels in the arguments under KEY_DATA and is read
 * back in onCreate, while isFromTrip is set directly on the new instance. The fifth reason opens
 * CancelOtherResionDialog with this dialog as its listener. onButtonClick closes that dialog and
 * relays its text, passing this dialog so the listener can close it.
 */
package driver.cab.com.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import driver.cab.com.R;

public class CancelResionDialog extends DialogFragment implements View.OnClickListener, CancelOtherResionDialog.CancelOtherResionDialogClickListener {

    private View fragmentView;
    private Button reason0, reason1, reason2, reason3, reason6, reason5, submit;
    private LinearLayout othersLayout;
    private EditText othersET;
    /**
     * Static and overwritten by each newInstance call. Every branch of onClick calls it directly,
     * so it must be set before any click arrives.
     */
    static CancelResionDialogClickListener newListener;
    /**
     * Set only by the three-argument factory and kept outside the arguments, so a recreated
     * fragment sees false.
     */
    private boolean isFromTrip = false;
    private ImageView backBtn;

    public static final String KEY_DATA = "k1";
    private boolean isStarted;
    private String msg;
    private Activity myActivity;

    public static CancelResionDialog newInstance( CancelResionDialogClickListener listener, boolean isStarted) {
        CancelResionDialog dialog = new CancelResionDialog();
        newListener = listener;
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_DATA, isStarted);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Same as the two-argument factory, but it also stores isFromTrip on the instance.
     */
    public static CancelResionDialog newInstance( CancelResionDialogClickListener listener, boolean isStarted, boolean isFromTrip) {
        CancelResionDialog dialog = new CancelResionDialog();
        dialog.isFromTrip = isFromTrip;
        newListener = listener;
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_DATA, isStarted);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.myActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        Bundle bundle = getArguments();
        // Arguments exist only when the dialog is built through newInstance, and a missing key
        // yields false.
        isStarted = bundle.getBoolean(KEY_DATA, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.trip_calcelation_dialog, container, false);
        reason0 = (Button) fragmentView.findViewById(R.id.reason0);
        reason1 = (Button) fragmentView.findViewById(R.id.reason1);
        reason2 = (Button) fragmentView.findViewById(R.id.reason2);
        reason3 = (Button) fragmentView.findViewById(R.id.reason3);
        reason5 = (Button) fragmentView.findViewById(R.id.reason5);
        reason6 = (Button) fragmentView.findViewById(R.id.reason6);
        submit = (Button) fragmentView.findViewById(R.id.submit);
        othersLayout = (LinearLayout) fragmentView.findViewById(R.id.others_layout);
        backBtn = (ImageView) fragmentView.findViewById(R.id.back_btn);
        othersET = fragmentView.findViewById(R.id.others_et);
        // Forces the first reason to be fully visible and clickable, whatever the layout sets.
        reason0.setAlpha(1);
        reason0.setClickable(true);

        backBtn.setOnClickListener(this);
        reason0.setOnClickListener(this);
        reason1.setOnClickListener(this);
        reason2.setOnClickListener(this);
        reason3.setOnClickListener(this);
        reason5.setOnClickListener(this);
        reason6.setOnClickListener(this);
        submit.setOnClickListener(this);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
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
    public void onClick(View view) {
        switch (view.getId()) {
            // Unlike the preset buttons, submit dismisses this dialog itself before reporting the
            // typed text. The empty check does not trim, so text made only of spaces passes.
            case R.id.submit:
                if (TextUtils.isEmpty(othersET.getText().toString()))
                    othersET.setError("This field must be filled!");
                else {
                    dismiss();
                    newListener.onButtonClick(this,view,othersET.getText().toString());
                }
                break;
            case R.id.reason0:
                newListener.onButtonClick(this, view, reason0.getText().toString());
                break;
            case R.id.reason1:
                newListener.onButtonClick(this, view, reason1.getText().toString());
                break;
            case R.id.reason2:
                newListener.onButtonClick(this, view, reason2.getText().toString());
                break;
            case R.id.reason3:
                newListener.onButtonClick(this, view, reason3.getText().toString());
                break;
            case R.id.reason5:
                CancelOtherResionDialog cancelDialog = CancelOtherResionDialog.newInstance(this);
                cancelDialog.show(getActivity().getSupportFragmentManager(), null);
                break;
            case R.id.reason6:
                newListener.onButtonClick(this, view, reason6.getText().toString());
                break;
            // Back reports reason6's label, the same text as that button. Only the id of v, the
            // back button, tells the two apart.
            case R.id.back_btn:
                newListener.onButtonClick(this, view, reason6.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonClick(DialogFragment cancelResionDialog, View v, String message) {
        // The nested dialog closes first. This dialog is passed on so the listener decides whether
        // to close it too.
        cancelResionDialog.dismiss();
        newListener.onButtonClick(this, v, message);
    }

    /**
     * A single callback for every outcome, back included. The message is either a button label or
     * the typed reason.
     */
    public interface CancelResionDialogClickListener {
        void onButtonClick(DialogFragment cancelResionDialog, View v, String message);
    }
}
