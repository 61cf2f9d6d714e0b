/*
 * Only inflates the second sign-up step's layout. TAG, set to the class name, is the key the host
 * uses when adding or looking up this fragment.
 */
package driver.cab.com.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;

/**
 * Sign-up step two. MainActivity shows it by TAG.
 */
public class SignupTwoFragment extends Fragment {

    public static final String TAG = SignupTwoFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup_two, container, false);
    }
}
