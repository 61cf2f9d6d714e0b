package driver.cab.com.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import driver.cab.com.R;
import driver.cab.com.communication.models.CarSelectionItem;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.CropActivity;
import driver.cab.com.ui.DriverQrCodeActivity;
import driver.cab.com.ui.DriverSignatureActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.ProfileActivity;
import driver.cab.com.ui.fragments.DocumentsActivity;
import driver.cab.com.utils.UserData;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Header "edit profile": filled from the server, vehicle type shown, checked and saved fields, photo upload, links. */
    @Test
    public void profileIsShownEditedAndItsPhotoUploaded() throws Exception {
        MainScreenActivity main = Reports.mainScreen("maria@example.com", "driver456");
        main.findViewById(R.id.edit_profile).performClick();
        ProfileActivity profile = Reports.next(main, ProfileActivity.class);
        EditText contact = profile.findViewById(R.id.contact_no);
        TestBackend.waitFor(() -> contact.length() > 0);
        assertEquals("maria@example.com", ((TextView) profile.findViewById(R.id.et_pemail)).getText().toString());
        Spinner type = profile.findViewById(R.id.vehicle_type);
        assertEquals("WAV", ((CarSelectionItem) type.getSelectedItem()).getType());
        assertTrue(!type.isEnabled());

        contact.setText("");
        profile.findViewById(R.id.save).performClick();
        assertNotNull(contact.getError());
        contact.setText("2125550199");
        ((EditText) profile.findViewById(R.id.et_pcity)).setText("Newark");
        profile.findViewById(R.id.save).performClick();
        TestBackend.waitFor(() -> "Newark".equals(UserData.getProfileInfo(profile).getCity()));
        assertEquals("2125550199", UserData.getProfileInfo(profile).getContactNumber());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.take_photo_rl).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        Intent cropping = shadowOf(profile).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().get();
        crop.findViewById(R.id.crop).performClick();
        shadowOf(profile).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        TestBackend.waitFor(() -> UserData.getProfileInfo(profile).getProfileImageURL().contains("/uploads/picture"));

        profile.findViewById(R.id.my_qr_code).performClick();
        assertEquals(DriverQrCodeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.signature_img).performClick();
        assertEquals(DriverSignatureActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.doc_btn).performClick();
        assertEquals(DocumentsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.cross).performClick();
        assertTrue(profile.isFinishing());
    }
}
