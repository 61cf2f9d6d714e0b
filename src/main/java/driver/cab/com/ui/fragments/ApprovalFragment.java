package driver.cab.com.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import driver.cab.com.MainActivity;
import driver.cab.com.R;

/**
 * Shown by MainActivity after signup: the account waits for the company's approval. The button
 * goes back to sign-in.
 */
public class ApprovalFragment extends Fragment {

    public static final String TAG = ApprovalFragment.class.getName();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approval, container, false);
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> ((MainActivity) requireActivity()).LoadSignInFragment());
        return view;
    }
}
