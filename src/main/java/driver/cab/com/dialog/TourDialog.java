/*
 * Shows one of two fixed prompts, a demo-trip offer or a welcome tour, chosen by the isDemo flag
 * that newInstance stores. Yes and skip are passed to a listener set by newInstance. The dialog
 * never closes itself; the listener receives it and decides.
 */
package driver.cab.com.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import driver.cab.com.R;

/**
 * Offers the app tour, or with isDemo the demo trip walkthrough. Yes and skip go to the listener.
 */
public class TourDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Static, so every instance reports to the listener of the latest newInstance call.
     */
    static TourDialogClickListener myListener;
    private Activity myActivity;
    private boolean isDemo;

    public static TourDialog newInstance(TourDialogClickListener listener, Activity activity, boolean isDemo) {
        TourDialog dialog = new TourDialog();
        myListener = listener;
        dialog.myActivity = activity;
        // Kept in a field and not in the arguments, so only newInstance sets it; an instance made
        // another way defaults to the tour text.
        dialog.isDemo = isDemo;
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
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PauseDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tour, container, false);
        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        // Sets both texts here in code, which replaces whatever the layout holds.
        if (isDemo) {
            title.setText("Demo Trip");
            message.setText("Would you like to run a demo trip to see how a trip works from start to finish?");
        } else {
            title.setText("Welcome");
            message.setText("Would you like a quick tour of the app?");
        }
        view.findViewById(R.id.yes_btn).setOnClickListener(this);
        view.findViewById(R.id.skip_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yes_btn) {
            // Passes isDemo back so that one handler can tell a demo-trip acceptance from a tour
            // acceptance.
            myListener.onYesButtonClick(this, myActivity, v, isDemo);
        } else if (v.getId() == R.id.skip_btn) {
            // Skip gets no flag; the listener cannot tell from this call which of the two prompts
            // was skipped.
            myListener.onSkipButtonClick(this, myActivity, v);
        }
    }

    public interface TourDialogClickListener {
        void onSkipButtonClick(DialogFragment dialog, Activity activity, View view);

        void onYesButtonClick(DialogFragment dialog, Activity activity, View view, boolean isDemo);
    }
}
