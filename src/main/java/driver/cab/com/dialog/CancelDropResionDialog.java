/*
 * Lets the driver pick a reason for cancelling at drop-off, either from preset buttons or as typed
 * text, and reports it through a static listener set in newInstance. Preset and typed choices go
 * to onDropOkButtonClick, while the fifth reason and the back arrow go to onDropCancelButtonClick.
 * The fourth reason opens CancelOtherResionDialog with this dialog as its listener. The text typed
 * there comes back through onButtonClick, which relays it as an OK choice.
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

/**
 * Full-screen cancel dialog for the drop-off step. It dismisses itself only when no listener is
 * set; otherwise the listener receives the dialog and decides when to close it.
 */
public class CancelDropResionDialog extends DialogFragment implements View.OnClickListener, CancelOtherResionDialog.CancelOtherResionDialogClickListener {

    private View fragmentView;
    private Button reason1, reason2, reason3, reason4, reason5, submit;
    private LinearLayout othersLayout;
    private EditText othersET;
    /**
     * Static, so every instance shares it and each newInstance call replaces it. It is not saved
     * in the arguments and is not restored when the fragment is recreated.
     */
    static CancelDropResionDialogClickListener newListener;
    private ImageView backBtn;

    public static final String KEY_DATA = "k1";
    private String msg;
    private Activity myActivity;

    /**
     * The arguments bundle stays empty; only the static listener carries state into the dialog.
     */
    public static CancelDropResionDialog newInstance(CancelDropResionDialogClickListener listener) {
        CancelDropResionDialog dialog = new CancelDropResionDialog();
        newListener = listener;
        Bundle bundle = new Bundle();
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
        // Runs in onCreate, before the dialog window exists, so that the no-title style and the
        // app theme take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.trip_drop_fwd_cancel_dialog, container, false);
        backBtn = fragmentView.findViewById(R.id.back_btn);
        othersET = fragmentView.findViewById(R.id.others_et);
        reason1 = (Button) fragmentView.findViewById(R.id.reason1);
        reason2 = (Button) fragmentView.findViewById(R.id.reason2);
        reason3 = (Button) fragmentView.findViewById(R.id.reason3);
        reason4 = (Button) fragmentView.findViewById(R.id.reason4);
        reason5 = (Button) fragmentView.findViewById(R.id.reason5);
        submit = (Button) fragmentView.findViewById(R.id.submit);
        othersLayout = (LinearLayout) fragmentView.findViewById(R.id.others_layout);

        backBtn.setOnClickListener(this);
        reason1.setOnClickListener(this);
        reason2.setOnClickListener(this);
        reason3.setOnClickListener(this);
        reason4.setOnClickListener(this);
        reason5.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Pans the window when the keyboard opens so the typed-reason field stays visible.
        // getDialog() is non-null here only while the fragment is shown as a dialog.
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
        // Without a listener (e.g. after the process was restarted) the dialog can only close.
        if (newListener == null) {
            dismiss();
            return;
        }
        // No branch here dismisses the dialog. The listener receives the dialog and closes it when
        // it is done.
        switch (view.getId()) {
            case R.id.submit:
                // Text made only of spaces counts as empty.
                if (TextUtils.isEmpty(othersET.getText().toString().trim()))
                    othersET.setError("This field must be filled!");
                else
                    newListener.onDropOkButtonClick(this, view, othersET.getText().toString());
                break;
            case R.id.reason1:
                // Clears any error left by an empty submit before reporting the preset label.
                othersET.setError(null);
                newListener.onDropOkButtonClick(this, view, reason1.getText().toString());
                break;
            case R.id.reason2:
                othersET.setError(null);
                newListener.onDropOkButtonClick(this, view, reason2.getText().toString());
                break;
            case R.id.reason3:
                othersET.setError(null);
                newListener.onDropOkButtonClick(this, view, reason3.getText().toString());
                break;
            case R.id.reason4:
                // Opens the free-text dialog on top of this one through the host activity's
                // fragment manager. This dialog stays open while the typed answer is relayed to
                // the listener.
                CancelOtherResionDialog cancelDialog = CancelOtherResionDialog.newInstance(this);
                cancelDialog.show(getActivity().getSupportFragmentManager(), null);
                break;
            case R.id.reason5:
                newListener.onDropCancelButtonClick(this, view);
                break;
            case R.id.back_btn:
                newListener.onDropCancelButtonClick(this, view);
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonClick(DialogFragment dialog, View view, String message) {
        if (newListener != null)
            newListener.onDropOkButtonClick(this, view, message);
        dialog.dismiss();
    }

    public interface CancelDropResionDialogClickListener {
        void onDropOkButtonClick(DialogFragment dialog, View v, String message);

        void onDropCancelButtonClick(DialogFragment callRequestDialogFragment, View v);
    }
}
