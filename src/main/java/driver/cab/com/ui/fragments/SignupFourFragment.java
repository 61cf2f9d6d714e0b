/*
 * Inflates the documents step layout and nothing more. TAG is the fully qualified class name, used
 * as the key when the host adds or looks up this fragment.
 */
package driver.cab.com.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;

/**
 * Sign-up step four: documents. MainActivity shows it by TAG.
 */
public class SignupFourFragment extends Fragment {

    public static final String TAG = SignupFourFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup_four, container, false);
    }
}
