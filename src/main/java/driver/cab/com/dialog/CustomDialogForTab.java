/*
 * Shows a small untitled dialog with three buttons and reports the chosen action to the fragment
 * set as its target. onCreate reads an optional job type from the arguments and sets the style.
 * onCreateDialog removes the title and lets a tap outside cancel. onCreateView inflates the layout
 * and binds the buttons through ButterKnife, keeping the Unbinder so onDestroyView can release
 * them. Either action button sends RESULT_OK to the target's onActivityResult, with the button's
 * visible text in the ACTION_TYPE extra, and then dismisses; the third button only dismisses.
 */
package driver.cab.com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import driver.cab.com.R;
import driver.cab.com.widgets.FontButton;

public class CustomDialogForTab extends DialogFragment {
    public static final int TARGET_CODE = 7947;
    public static final String TAG = CustomDialogForTab.class.getName();
    /**
     * JOB_TYPE is the argument key read in onCreate; ACTION_TYPE is the extra key that carries the
     * pressed button's label in the result Intent.
     */
    public static final String JOB_TYPE = "jobtypedd";
    public static final String ACTION_TYPE = "auisou";

    Dialog dialog;
    /**
     * Stays the empty string when the fragment has no arguments; if arguments exist but lack
     * JOB_TYPE, getString returns null.
     */
    String jobType = "";
    @BindView(R.id.hold_for_ater)
    FontButton holdForAter;
    @BindView(R.id.forward_trip)
    FontButton forwardTrip;
    @BindView(R.id.dissmiss)
    FontButton dissmiss;
    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            jobType = getArguments().getString(JOB_TYPE);
        }
        // setStyle only takes effect if it is called before the dialog is built, so it belongs in
        // onCreate rather than in a later callback.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PauseDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.custom_tab_dialog, container, false);
        // getDialog() is non-null here because the fragment is shown as a dialog, and the drawable
        // replaces the window's default frame.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_style_bg);
        // The Unbinder is kept so onDestroyView can detach the listeners and null the button
        // fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before any content is set on the window, which is why it happens
        // here, before onCreateView supplies the view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.dissmiss, R.id.forward_trip, R.id.hold_for_ater})
    public void onViewClicked(View view) {
        // The receiver tells the two actions apart only by label text: if the hold button reads
        // "Hold", the Intent carries ACTION_TYPE="Hold" with the request code given to
        // setTargetFragment, so editing a button's text changes the value the target receives.
        switch (view.getId()) {
            case R.id.hold_for_ater:
                // With no target fragment, nothing is reported, but the dialog is still dismissed.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                            new Intent().putExtra(ACTION_TYPE, holdForAter.getText().toString()));
                }
                dismiss();
                break;
            case R.id.forward_trip:
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                            new Intent().putExtra(ACTION_TYPE, forwardTrip.getText().toString()));
                }
                dismiss();
                break;
            case R.id.dissmiss:
                dismiss();
                break;
        }
    }
}
