package driver.cab.com.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import driver.cab.com.R;
import driver.cab.com.utils.SharedPrefers;

/**
 * Drawer "Settings": whether the app tours are shown again on the home screen (prefs prefTour and
 * prefDemoTrip, read by MainFragment), followed by the location and server settings of
 * DevModeFragment.
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        SwitchCompat tour = view.findViewById(R.id.tour_switch);
        tour.setChecked(SharedPrefers.getBoolean(getContext(), "prefTour", true));
        tour.setOnCheckedChangeListener((button, checked) -> {
            SharedPrefers.saveBoolean(getContext(), "prefTour", checked);
            SharedPrefers.saveBoolean(getContext(), "prefDemoTrip", checked);
        });
        if (getChildFragmentManager().findFragmentByTag(DevModeFragment.TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new DevModeFragment(), DevModeFragment.TAG).commit();
        }
        return view;
    }
}
