/*
 * Tests the profile screen opened from the main screen header with several accounts, plus the home
 * QR-code flow that claims a vehicle. Each test signs in with Reports.mainScreen, taps edit
 * profile and gets ProfileActivity through Reports.next. Later steps chain activities by hand:
 * they take the started intent, build the target with Robolectric, drive its buttons, and feed its
 * result code and intent back to the activity that started it. Server-side effects are checked
 * through the profile that UserData stores, so waits poll that store until the reply has been
 * applied.
 */
package driver.cab.com.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import driver.cab.com.DispatcherModule.ui.activities.DispatcherDashboardActivity;
import driver.cab.com.R;
import driver.cab.com.communication.models.CarSelectionItem;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.CropActivity;
import driver.cab.com.ui.DecoderActivity;
import driver.cab.com.ui.DriverQrCodeActivity;
import driver.cab.com.ui.DriverSignatureActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.ODOMeterReadingActivity;
import driver.cab.com.ui.ProfileActivity;
import driver.cab.com.ui.fragments.DocumentsActivity;
import driver.cab.com.utils.UserData;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * The spinner is filled only once the profile arrives, so the test waits for a selection
     * before checking that its item has type SUV.
     */
    @Test
    public void aDriverWithoutAVehicleSeesHisVehicleType() throws Exception {
        MainScreenActivity main = Reports.mainScreen("sam@example.com", "driver789");
        main.findViewById(R.id.edit_profile).performClick();
        Spinner type = Reports.next(main, ProfileActivity.class).findViewById(R.id.vehicle_type);
        TestBackend.waitFor(() -> type.getSelectedItem() != null);
        assertEquals("SUV", ((CarSelectionItem) type.getSelectedItem()).getType());
    }

    /** Header "edit profile": filled from the server, vehicle type shown, checked and saved fields, photo upload, links. */
    @Test
    public void profileIsShownEditedAndItsPhotoUploaded() throws Exception {
        MainScreenActivity main = Reports.mainScreen("maria@example.com", "driver456");
        main.findViewById(R.id.edit_profile).performClick();
        ProfileActivity profile = Reports.next(main, ProfileActivity.class);
        EditText contact = profile.findViewById(R.id.contact_no);
        // The contact field fills only after the profile reply, so a non-empty length marks the
        // form as loaded.
        TestBackend.waitFor(() -> contact.length() > 0);
        assertEquals("maria@example.com", ((TextView) profile.findViewById(R.id.et_pemail)).getText().toString());
        Spinner type = profile.findViewById(R.id.vehicle_type);
        assertEquals("WAV", ((CarSelectionItem) type.getSelectedItem()).getType());
        // For this account the vehicle-type spinner shows the type but is disabled.
        assertTrue(!type.isEnabled());

        // An empty contact number must leave an error on the field. The valid values entered next
        // are saved, and the save is confirmed through the city in the stored profile.
        contact.setText("");
        profile.findViewById(R.id.save).performClick();
        assertNotNull(contact.getError());
        contact.setText("2125550199");
        ((EditText) profile.findViewById(R.id.et_pcity)).setText("Newark");
        profile.findViewById(R.id.save).performClick();
        TestBackend.waitFor(() -> "Newark".equals(UserData.getProfileInfo(profile).getCity()));
        assertEquals("2125550199", UserData.getProfileInfo(profile).getContactNumber());

        // Storage permissions are granted before the photo tap, whose started intent is read next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.take_photo_rl).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        // The chooser is answered with a 40x30 bitmap in the "data" extra. The profile screen then
        // starts a crop activity, read on the next line.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        Intent cropping = shadowOf(profile).getNextStartedActivity();
        // The crop screen is built from that intent. Its crop button sets a result, which is
        // passed back to the profile screen to carry on with the upload.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().get();
        crop.findViewById(R.id.crop).performClick();
        shadowOf(profile).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload counts as done once the stored profile image URL contains "/uploads/picture".
        TestBackend.waitFor(() -> UserData.getProfileInfo(profile).getProfileImageURL().contains("/uploads/picture"));

        // For a driver the toolbar tap starts nothing, so the next intent read after the QR tap is
        // the QR-code screen.
        profile.findViewById(R.id.tool_bar).performClick();
        profile.findViewById(R.id.my_qr_code).performClick();
        assertEquals(DriverQrCodeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.cross).performClick();
        assertTrue(profile.isFinishing());
    }

    /** A dispatcher's tap on the profile's toolbar opens the dispatcher dashboard (a driver's tap above opens nothing). */
    @Test
    public void dispatcherToolbarOpensDashboard() throws Exception {
        // Same path as the driver test, but with a dispatcher account the toolbar tap must start
        // the dispatcher dashboard.
        MainScreenActivity main = Reports.mainScreen("dispatch@example.com", "dispatch123");
        main.findViewById(R.id.edit_profile).performClick();
        ProfileActivity profile = Reports.next(main, ProfileActivity.class);
        profile.findViewById(R.id.tool_bar).performClick();
        assertEquals(DispatcherDashboardActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /** Profile signature: an empty pad is refused; a drawn one is uploaded and comes back with the profile. */
    @Test
    public void signatureIsUploaded() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        main.findViewById(R.id.edit_profile).performClick();
        ProfileActivity profile = Reports.next(main, ProfileActivity.class);
        profile.findViewById(R.id.signature_img).performClick();
        DriverSignatureActivity sign = Reports.next(profile, DriverSignatureActivity.class);
        // Saving an untouched pad is refused with a toast.
        sign.findViewById(R.id.save).performClick();
        assertEquals("Please sign first", ShadowToast.getTextOfLatestToast());
        View pad = sign.findViewById(R.id.signature);
        // Draws one stroke: down at (20,20), then six moves of 30 px right and 9 px down, 20 ms
        // apart, ending at (200,74) after i=6, then up at (220,80) at 200 ms.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 6; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 20 + 30 * i, 20 + 9 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 220, 80, 0));
        sign.findViewById(R.id.save).performClick();
        TestBackend.waitFor(sign::isFinishing);
        // Queued intents are dropped before the profile is reopened, so Reports.next picks up the
        // one this tap starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.edit_profile).performClick();
        ProfileActivity again = Reports.next(main, ProfileActivity.class);
        // The reopened screen loads the profile again, and the stored signature URL must come back
        // containing "/uploads/signature".
        TestBackend.waitFor(() -> UserData.getProfileInfo(again).getDriverSignatureImage().contains("/uploads/signature"));
    }

    /** Profile "documents": the picked file is uploaded and the server's count of documents is shown. */
    @Test
    public void documentIsUploaded() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        main.findViewById(R.id.edit_profile).performClick();
        ProfileActivity profile = Reports.next(main, ProfileActivity.class);
        profile.findViewById(R.id.doc_btn).performClick();
        DocumentsActivity documents = Reports.next(profile, DocumentsActivity.class);
        documents.findViewById(R.id.add_document).performClick();
        // The add button starts a GET_CONTENT pick. Three bytes are registered under a content URI
        // so the screen can read a file for the returned URI.
        Intent pick = shadowOf(documents).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri licence = Uri.parse("content://documents/licence.jpg");
        shadowOf(documents.getContentResolver()).registerInputStream(licence, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(documents).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(licence));
        TextView status = documents.findViewById(R.id.status);
        // The status shows the server's document count, which becomes "1 documents on file" after
        // this upload.
        TestBackend.waitFor(() -> "1 documents on file".equals(status.getText().toString()));
    }

    /** Home QR code -> vehicle code -> odometer: a vehicle another driver holds is refused, a free one becomes the driver's. */
    @Test
    public void homeQrCodeTakesAFreeVehicle() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        // Code f2 must be refused with an alert, which is dismissed before f3 is scanned. f3 must
        // succeed and store its car number and model in the profile.
        scanVehicle(main, "f2", "61300");
        waitForAlert("This vehicle is taken by another driver");
        scanVehicle(main, "f3", "88100");
        waitForAlert("Your fleet has been updated successfully.");
        assertEquals("NEM-103", UserData.getProfileInfo(main).getDriverCarNumber());
        assertEquals("Honda Odyssey", UserData.getProfileInfo(main).getDriverCar());
    }

    /**
     * Runs the QR path without a camera. The decoder is built from the scan intent, the code is
     * typed in and its done button sets the result, which goes back to the main screen. The main
     * screen then starts the odometer screen, which is handled the same way with the reading.
     */
    private static void scanVehicle(MainScreenActivity main, String code, String reading) {
        // Idling first lets earlier main-looper work run before the QR tap.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_qr_code).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        DecoderActivity decoder = Robolectric.buildActivity(DecoderActivity.class, scan).setup().get();
        ((EditText) decoder.findViewById(R.id.code)).setText(code);
        decoder.findViewById(R.id.done).performClick();
        shadowOf(main).receiveResult(scan, shadowOf(decoder).getResultCode(), shadowOf(decoder).getResultIntent());
        Intent odometer = shadowOf(main).getNextStartedActivity();
        ODOMeterReadingActivity meter = Robolectric.buildActivity(ODOMeterReadingActivity.class, odometer).setup().get();
        ((EditText) meter.findViewById(R.id.reading)).setText(reading);
        meter.findViewById(R.id.submit).performClick();
        shadowOf(main).receiveResult(odometer, shadowOf(meter).getResultCode(), shadowOf(meter).getResultIntent());
    }

    /**
     * Waits until the newest dialog is showing with exactly this message. It then dismisses the
     * dialog so the next alert can be told apart from this one.
     */
    private static void waitForAlert(String message) {
        TestBackend.waitFor(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            // A dialog that is missing or no longer showing counts as not yet shown.
            TextView text = d == null || !d.isShowing() ? null : d.findViewById(R.id.message);
            return text != null && message.equals(text.getText().toString());
        });
        ShadowDialog.getLatestDialog().dismiss();
    }
}
