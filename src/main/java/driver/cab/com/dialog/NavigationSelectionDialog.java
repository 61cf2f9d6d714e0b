/*
 * Offers a choice of navigation apps for one destination and forwards the chosen button, with the
 * destination's latitude and longitude, to a listener fragment. newInstance stores the listener as
 * the target fragment and the coordinates in both fields and arguments, and onCreate reads them
 * back, so they survive recreation. onCreateView shows the maps row, hides the other two rows,
 * then checkAppsAvailability scans the installed packages and reveals each row whose app is found.
 * onClick dispatches by view id to the listener, which decides what to do with the dialog.
 */
package driver.cab.com.dialog;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import driver.cab.com.R;

import java.util.List;

public class NavigationSelectionDialog extends DialogFragment implements View.OnClickListener {

    //----------Main declaration part starts-----------//

    NavigationSelectionDialogClickListener myListener;

    private TextView mapsBtn;
    private TextView sygicBtn;
    private TextView wazeBtn;
    private TextView cancelBtn;
    private Activity myActivity;
    private View fragmentView;

    private View mapsLine;
    private View sygicLine;
    private View wazeLine;

    /**
     * Remain 0.0 when no arguments exist; onCreate overwrites them from the arguments.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    //----------Main declaration part ends-----------//


    //----------User methods part starts-----------//

    // ---Main Constructor---- //
    public NavigationSelectionDialog() {
    }

    /**
     * The listener, always a fragment of the same FragmentManager, is kept as the target fragment,
     * so a dialog restored after recreation reports to the recreated screen. Coordinates stay 0.0
     * unless set here.
     */
    public static NavigationSelectionDialog newInstance(NavigationSelectionDialogClickListener mListener,
                                                        double latitude,double longitude) {
        NavigationSelectionDialog dialog = new NavigationSelectionDialog();
        // The cast throws ClassCastException if the listener is not a Fragment, for example an
        // Activity that implements the interface.
        dialog.setTargetFragment((Fragment) mListener, 0);
        dialog.latitude = latitude;
        dialog.longitude = longitude;
        Bundle args = new Bundle();
        // Kept in arguments because plain fields are lost when the system recreates the fragment
        // through its empty constructor.
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        dialog.setArguments(args);
        return dialog;
    }

    // ---Sets Activity of Fragment on Attaching---- //
    @Override
    public void onAttach(Activity myActivity) {
        super.onAttach(myActivity);
        this.myActivity = myActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PauseDialog);
        myListener = (NavigationSelectionDialogClickListener) getTargetFragment();
        if (getArguments() != null) {
            // The current field value is the fallback, so after recreation a missing key yields
            // 0.0.
            latitude = getArguments().getDouble("latitude", latitude);
            longitude = getArguments().getDouble("longitude", longitude);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.dialog_navigation_selector, container, false);

        mapsBtn = fragmentView.findViewById(R.id.googlemaps_btn);
        sygicBtn =  fragmentView.findViewById(R.id.sygic_btn);
        wazeBtn =  fragmentView.findViewById(R.id.waze_btn);
        cancelBtn = fragmentView.findViewById(R.id.cancel_btn);

        mapsLine =  fragmentView.findViewById(R.id.gmap_line);
        sygicLine =  fragmentView.findViewById(R.id.sygic_line);
        wazeLine =  fragmentView.findViewById(R.id.waze_line);

        // The maps row starts visible and nothing hides it again, so it shows even when no
        // matching package is found; the other two rows appear only if checkAppsAvailability
        // matches their packages.
        mapsBtn.setVisibility(View.VISIBLE);
        mapsLine.setVisibility(View.VISIBLE);
        sygicBtn.setVisibility(View.GONE);
        sygicLine.setVisibility(View.GONE);
        wazeBtn.setVisibility(View.GONE);
        wazeLine.setVisibility(View.GONE);

        // Must run after the views above are bound, because it changes their visibility.
        checkAppsAvailability();

        // A transparent window background lets the inflated layout's own background define the
        // dialog's shape.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        //set View Listeners and other important parameters
        mapsBtn.setOnClickListener(this);
        sygicBtn.setOnClickListener(this);
        wazeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);



        return fragmentView;

    }

    private void checkAppsAvailability() {
        // Each installed package is tested against all three patterns with contains, so any name
        // that holds a pattern as a substring also matches.
        List<ApplicationInfo> packages = getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            // Prints every installed package name to standard output each time the view is
            // created.
            System.out.println("===packageName===" + packageInfo.packageName);

            // Either of the two packages counts; the row is already visible, so this only sets it
            // visible again.
            if (packageInfo.packageName.contains("com.google.android.gms") || packageInfo.packageName.contains("com.google.android.apps.maps")) {
                mapsBtn.setVisibility(View.VISIBLE);
                mapsLine.setVisibility(View.VISIBLE);
            }

            if (packageInfo.packageName.contains("com.sygic.aura")) {
                sygicBtn.setVisibility(View.VISIBLE);
                sygicLine.setVisibility(View.VISIBLE);
            }

            if (packageInfo.packageName.contains("com.waze")) {
                wazeBtn.setVisibility(View.VISIBLE);
                wazeLine.setVisibility(View.VISIBLE);
            }
        }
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
        // Every button, cancel included, only forwards to the listener, and the dialog does not
        // dismiss itself. myListener is the target fragment given to newInstance.
        switch (v.getId()){
            case R.id.googlemaps_btn:
                myListener.onGMapClick(this, v, latitude, longitude);
                break;
            case R.id.sygic_btn:
                myListener.onSygicClick(this, v, latitude, longitude);
                break;
            case R.id.waze_btn:
                myListener.onWazeClick(this, v, latitude, longitude );
                break;
            case R.id.cancel_btn:
                myListener.onCancelButtonClick(this, v);
                break;
        }
    }




    //----------User methods part ends-----------//

    //----------User Listener part starts-----------//

    public interface NavigationSelectionDialogClickListener {
        /**
         * The dialog itself is passed to each callback so the implementer can dismiss it; the
         * three app callbacks also receive the stored coordinates.
         */
        void onCancelButtonClick(DialogFragment dialog, View v);
        void onGMapClick(DialogFragment dialog, View v, double lat, double lng);
        void onSygicClick(DialogFragment dialog, View v, double lat, double lng);
        void onWazeClick(DialogFragment dialog, View v, double lat, double lng);
    }

    //----------User Listener part ends-----------//

}
