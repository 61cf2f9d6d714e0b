/*
 * Inflates its layout and adds nothing to it. TAG is the fully qualified class name, so one
 * constant serves both as the manager tag and for instantiation by class name.
 */
package driver.cab.com.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;

/**
 * Sign-up: personal details. MainActivity shows it by TAG.
 */
public class SignupPersonalInfoFragment extends Fragment {

    public static final String TAG = SignupPersonalInfoFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; adding the view to the container is left to the fragment manager
        // once the view is returned.
        return inflater.inflate(R.layout.fragment_signup_personal_info, container, false);
    }
}
