/*
 * Displays a card about one driver, built from a CustomLocation passed in the arguments under
 * KEY_DATA, with actions for chat, phone call and the driver's active trips. onCreate reads the
 * parcel, onCreateView inflates and binds the views, and onViewCreated fills in the name, vehicle
 * type, vehicle number, last update time and profile image from that object. onViewClicked passes
 * the driver's id, number or name to ActivityUtils or Utils. This class extends the platform
 * android.app.DialogFragment, not the AndroidX one.
 */
package driver.cab.com.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.R;
import driver.cab.com.communication.models.CustomLocation;
import driver.cab.com.models.CounterObject;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontTextView;

import java.util.List;

public class DriverInfoDialog extends DialogFragment {

    private List<CounterObject> counterObjectList;
    private Handler uiHandler = new Handler();
    CustomLocation customLocation;
    @BindView(R.id.driver_image)
    CircleImageView driverImage;
    @BindView(R.id.name)
    FontTextView name;
    @BindView(R.id.vehicle_type)
    FontTextView vehicleType;
    @BindView(R.id.vehicle_number)
    FontTextView vehicleNumber;
    @BindView(R.id.time)
    FontTextView time;
    public static final String KEY_DATA = "driverdata";
    @BindView(R.id.message_btn)
    FontTextView messageLable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.customDialog);

        // Callers must supply arguments containing KEY_DATA, because getArguments() is
        // dereferenced here and onViewCreated uses customLocation without a null check.
        customLocation = getArguments().getParcelable(KEY_DATA);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_driver_info_new2, container, false);
        ButterKnife.bind(this, view);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        name.setText(customLocation.getDisplayName());
        vehicleType.setText(customLocation.getType());
        vehicleNumber.setText(customLocation.getDriverCarNumber());
        // If formatting the last update time throws for any reason, the label falls back to "Last
        // Location: N/A" instead of aborting the view setup.
        try {
            time.setText("Last Location: " + DateUtils.standardFormat(customLocation.getLastUpdateTime()));
        } catch (Exception e) {
            e.printStackTrace();
            time.setText("Last Location: N/A");
        }


        // Picasso loads the image asynchronously and shows profile_pic until the download
        // completes.
        Picasso.get().load(customLocation.getProfileImageURL()).placeholder(R.drawable.profile_pic).into(driverImage);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClick({R.id.message_btn, R.id.call_btn, R.id.info, R.id.close})
    public void onViewClicked(View view) {
        // Only close dismisses the dialog; message, call and info start another screen or a call
        // and leave the dialog open behind it. For example, info passes both the driver id and the
        // display name to the trips screen.
        switch (view.getId()) {
            case R.id.message_btn:
                ActivityUtils.startChatActivity(getActivity(), customLocation.getId());
                break;
            case R.id.call_btn:
                Utils.call(getActivity(), customLocation.getContactNumber());
                break;
            case R.id.info:
                ActivityUtils.startActiveDriverTripsActivity(getActivity(), customLocation.getId(), customLocation.getDisplayName());
                break;
            case R.id.close:
                getDialog().dismiss();
                break;
        }
    }
}
