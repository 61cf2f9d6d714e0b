/*
 * Inflates the operating-as sign-up layout and adds no behaviour of its own. TAG holds the class
 * name, which the host uses as the key to find or replace this fragment.
 */
package driver.cab.com.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import driver.cab.com.R;

/**
 * Sign-up: how the driver operates. MainActivity shows it by TAG.
 */
public class SignupOperatingAsFragment extends Fragment {

    public static final String TAG = SignupOperatingAsFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup_operating_as, container, false);
    }
}
