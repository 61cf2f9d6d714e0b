/*
 * Shows a help screen of cards that open the app manual, a dispatch manual, a videos screen or a
 * walkthrough. ButterKnife binds three cards in onCreateView, and the generated binding routes
 * their clicks to onViewClicked. onViewCreated then sets each card's visibility from the stored
 * user's profile role and a constant flag, and wires the walkthrough card by hand. The unbinder
 * taken at bind time must be released in onDestroyView. A helper also asks for storage
 * permissions, first showing an explanatory dialog when needed.
 */
package driver.cab.com.ui.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import driver.cab.com.R;
import driver.cab.com.communication.models.User;
import driver.cab.com.ui.VideosActivity;
import driver.cab.com.utils.Application_Constants;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import driver.cab.com.walkthrough.WalkthroughSectionsActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpingMaterialFragment extends Fragment{
	public static final String TAG = "driver.cab.com.ui.fragments.HelpingMaterialFragment";
	public static final int REQUEST_CODE = 1566;

	@BindView(R.id.app_manual)
	CardView appManual;
	@BindView(R.id.dispatch_manual)
	CardView vdcManual;
	@BindView(R.id.videos_tutorial)
	CardView videosTutorial;
	/**
	 * Not annotated, so it is looked up in onViewCreated and is not cleared by unbind.
	 */
	CardView walkThrough;

	Unbinder unbinder;
	private User user;
	private AlertDialog messageDialog;
	/**
	 * Request code passed with the storage permission request, so the result callback can be
	 * matched to it.
	 */
	private int PERMISSIONS_REQUEST_STORAGE = 127;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_helping_material, container, false);
		// Binding has to happen here, before onViewCreated reads vdcManual and videosTutorial, or
		// those fields are still null.
		unbinder = ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		user = UserData.getProfileInfo(getContext());
		// The dispatch manual shows only when the role equals "dispatcher", ignoring case; a null
		// user or null role hides it.
		if (user != null && user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
			vdcManual.setVisibility(View.VISIBLE);
		} else {
			vdcManual.setVisibility(View.GONE);
		}
		// Always hidden whatever the role, though its click routing stays bound.
		videosTutorial.setVisibility(View.GONE);
		walkThrough = view.findViewById(R.id.tuts_id);
        if (Application_Constants.SHOW_TOUR) {
            walkThrough.setVisibility(View.VISIBLE);
        } else {
            walkThrough.setVisibility(View.GONE);
        }
        walkThrough.setOnClickListener(view1 -> {
            startActivity(new Intent(getContext(), WalkthroughSectionsActivity.class));
        });
	}

	@Override
	public void onResume() {
		super.onResume();

	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound card fields and their click listeners; a second unbind on the same
		// binding throws IllegalStateException.
		unbinder.unbind();
	}

	@OnClick({R.id.app_manual, R.id.dispatch_manual, R.id.videos_tutorial})
	public void onViewClicked(View view) {
		// Only the three ids listed in @OnClick reach here, so other ids fall through with no
		// action.
		switch (view.getId()) {
			case R.id.app_manual:
				Intent iApp = new Intent(Intent.ACTION_VIEW);
				// ACTION_VIEW with a web URI lets whichever installed app handles it open the
				// manual; startActivity throws ActivityNotFoundException if none can.
				iApp.setData(Uri.parse("https://manuals.example/documents/app_manual.html"));
				startActivity(iApp);
				break;
			case R.id.dispatch_manual:
				Intent iDis = new Intent(Intent.ACTION_VIEW);
				iDis.setData(Uri.parse("https://manuals.example/user-manuals/dispatch-manual.pdf"));
				startActivity(iDis);
				break;
			case R.id.videos_tutorial:
				startActivity(new Intent(getContext(), VideosActivity.class));
				break;
		}
	}

	/**
	 * Collects each storage permission not yet granted, then either asks for them at once or first
	 * shows a dialog naming them and asks only when OK is pressed.
	 */
	private void requestStoragePermissions() {
		List<String> listPermissionsNeeded = new ArrayList<>();
		List<String> messageNeeded = new ArrayList<>();

		if (!addPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			messageNeeded.add("Write Data");

		if (!addPermission(listPermissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE))
			messageNeeded.add("Read Data");

		if (listPermissionsNeeded.size() > 0) {
			if (messageNeeded.size() > 0) {
				// If both permissions are missing and addPermission returns false for both, the
				// message becomes "You need to grant access to Write Data, Read Data".
				String message = "You need to grant access to " + messageNeeded.get(0);
				for (int i = 1; i < messageNeeded.size(); i++)
					message = message + ", " + messageNeeded.get(i);
				messageDialog = Utils.showCommonDialog(getActivity(), getString(R.string.alert), message, getString(R.string.ok), getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// messageDialog is assigned from showCommonDialog's return value, so it is
						// set by the time this click runs.
						messageDialog.dismiss();
						ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSIONS_REQUEST_STORAGE);
					}
				});
				return;
			}
			ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSIONS_REQUEST_STORAGE);
		}
	}

	/**
	 * Adds the permission to the list when it is not granted, and returns false only in that case
	 * when no rationale is to be shown; a granted permission returns true and adds nothing.
	 */
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
				return false;
		}
		return true;
	}


	/**
	 * The Cancel button has no listener, so pressing it only closes the dialog.
	 */
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null)
				.create()
				.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
