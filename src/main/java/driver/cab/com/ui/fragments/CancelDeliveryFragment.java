package driver.cab.com.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import driver.cab.com.R;

/**
 * Tells the driver that a delivery was cancelled (host CancelDelvery, started with the delivery
 * under "acdd33"). OK closes the screen.
 */
public class CancelDeliveryFragment extends Fragment {

    public static final String TAG = CancelDeliveryFragment.class.getName();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancel_delivery, container, false);
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> requireActivity().finish());
        return view;
    }
}
