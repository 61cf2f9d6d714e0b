/*
 * Lets the user send a biller note for one assigned job over the WebIO socket, and closes the host
 * activity when the server accepts it. onCreate reads the job id and any existing notes from the
 * arguments and registers updateListener for the updateAssignedJob event; onViewCreated prefills
 * the text box and wires three buttons that all lead to newMessage. newMessage shows a progress
 * dialog and emits the note. The reply, run through the handler, dismisses the dialog and then
 * either finishes the activity with RESULT_OK or shows the server's message. onDestroy unregisters
 * the listener and clears queued callbacks.
 */
package driver.cab.com.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import driver.cab.com.R;
import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import org.json.JSONObject;

public class BillerNotesFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = BillerNotesFragment.class.getName();
    public static int REQUEST_CODE = 786;
    public static String KEY_ASSIGNED_ID = "assigned_id", KEY_NOTES = "biller_notes";
    EditText etQueryMessage;
    /**
     * Created with the constructing thread's looper; socket replies are posted through it so the
     * dialog and view work in updateListener run on that thread.
     */
    private Handler handler=new Handler();
    String assignedId="",notes="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registered here and removed in onDestroy; both calls must use the same listener
        // instance, or replies keep reaching a destroyed fragment.
        WebIO.getInstance().addEvent("updateAssignedJob", updateListener);
        // Arguments must be set before onCreate; a missing notes key yields null, which
        // onViewCreated tolerates.
        assignedId=getArguments().getString(KEY_ASSIGNED_ID);
        notes=getArguments().getString(KEY_NOTES);
    }
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_biller_notes, container, false);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etQueryMessage = view.findViewById(R.id.query_message);
        view.findViewById(R.id.do_not_bill).setOnClickListener(this);
        view.findViewById(R.id.hold_for_later).setOnClickListener(this);
        view.findViewById(R.id.bt_send).setOnClickListener(this);
        // Null or empty notes leave the box unchanged; otherwise the old notes are appended to its
        // current text.
        if (notes!=null&&notes.length()>0) etQueryMessage.append(notes);
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_not_bill:
                newMessage("Do Not Bill");
                break;
            case R.id.hold_for_later:
                newMessage("Hold For Later");
                break;
            case R.id.bt_send:
                // Only the free-text button is validated; the two preset buttons send their fixed
                // text directly.
                if (isValid())
                    newMessage(etQueryMessage.getText().toString());
                break;
        }
    }

    private boolean isValid() {
        // Checks the raw length, so text made only of spaces passes.
        if (etQueryMessage.getText().toString().length() == 0) {
            etQueryMessage.setError("Write some text to proceed!");
            return false;
        }
        return true;
    }

    public void newMessage(String message) {
        Utils.hideKeyboard(getView());
        Utils.showDialogs2(getContext());
        JSONObject obj = new JSONObject();
        try {
            obj.put("assignId", assignedId);
            // Prefixes the note with the user's display name: if that name is Driver and Do Not
            // Bill is pressed, billerNote becomes "Driver: Do Not Bill".
            String messageLine=UserData.getUser(getContext()).getDisplayName()+": "+message;
            System.out.println("=====billerNotes===="+messageLine);
            obj.put("billerNote", messageLine);
            // When emit returns false nothing was sent, so the dialog is closed here; when it
            // returns true, the dialog stays up until updateListener gets a reply.
            if (!WebIO.getInstance().emit("updateAssignedJob", obj)) {
                Utils.dissmissdialog();
                Utils.showError(getView(), getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private FixBugListener updateListener = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("updateAssignedJob: " + result);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.dissmissdialog();
                    CommonResponse response = new Gson().fromJson(result, CommonResponse.class);
                    if (response.isSuccess()) {
                        Utils.hideKeyboard(getView());
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        Utils.showError(getView(), response.getMessage());
                    }
                }
            });
        }
    };
    /**
     * Also drops any reply still queued on the handler, so it cannot touch the activity after
     * destroy.
     */
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove("updateAssignedJob",updateListener);
        handler.removeCallbacksAndMessages(null);
    }
}
