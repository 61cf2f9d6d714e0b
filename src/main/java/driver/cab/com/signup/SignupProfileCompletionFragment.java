package driver.cab.com.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;

/**
 * Shown to a signed-in driver whose account is still pending. MainActivity shows it by TAG.
 */
public class SignupProfileCompletionFragment extends Fragment {

    public static final String TAG = SignupProfileCompletionFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup_profile_completion, container, false);
    }
}
