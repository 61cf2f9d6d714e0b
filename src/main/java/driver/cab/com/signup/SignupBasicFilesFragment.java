/*
 * Inflates its own layout and adds no behaviour to it. Because TAG is the fully qualified class
 * name, it can serve both as the fragment-manager tag and as the class name for
 * Fragment.instantiate.
 */
package driver.cab.com.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;

/**
 * Sign-up: licence and other files. MainActivity shows it by TAG.
 */
public class SignupBasicFilesFragment extends Fragment {

    public static final String TAG = SignupBasicFilesFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_signup_basic_files, container, false);
    }
}
