/*
 * Asks for a typed cancellation reason and passes it, with this dialog, to a static listener.
 * CancelDropResionDialog and CancelResionDialog both register themselves as that listener and
 * dismiss this dialog when they are called. The back arrow and a touch outside close it without
 * reporting anything.
 */
package driver.cab.com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import driver.cab.com.R;
import driver.cab.com.utils.Utils;

public class CancelOtherResionDialog extends DialogFragment {

    Button submit;
    EditText message;
    Dialog dialog;
    /**
     * Static, so it is shared by all instances and replaced by each newInstance call. The most
     * recent opener receives the reason, and newInstance must have set it before submit is
     * pressed.
     */
    static CancelOtherResionDialogClickListener newListener;
    private ImageView backBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_job_cancel_resion, container, false);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        message = (EditText) view.findViewById(R.id.support_message);
        submit = (Button) view.findViewById(R.id.support_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so it also closes when the field turns
                // out to be empty.
                Utils.hideKeyboard(getView());
                String reason = message.getText().toString();
                // Only a truly empty field is rejected. A reason made only of spaces passes
                // through untrimmed.
                if (TextUtils.isEmpty(reason)) {
                    message.setError("This field must be filled!");
                } else {
                    newListener.onButtonClick(CancelOtherResionDialog.this, v, reason);
                }
            }
        });
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature is requested on the new dialog before any content is set, which the
        // window requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static CancelOtherResionDialog newInstance(CancelOtherResionDialogClickListener listener) {
        CancelOtherResionDialog dialog = new CancelOtherResionDialog();
        newListener = listener;
        return dialog;
    }

    public interface CancelOtherResionDialogClickListener {
        void onButtonClick(DialogFragment dialog, View v, String message);
    }
}
