/*
 * Inflates its layout with no logic of its own. Because TAG is the fully qualified class name, the
 * same string finds the fragment by tag and can instantiate it by name.
 */
package driver.cab.com.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;

/**
 * Sign-up: the company code. MainActivity shows it by TAG.
 */
public class SignupCompanyCodeFragment extends Fragment {

    public static final String TAG = SignupCompanyCodeFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches this view to the container
        // after it is returned.
        return inflater.inflate(R.layout.fragment_signup_company_code, container, false);
    }
}
