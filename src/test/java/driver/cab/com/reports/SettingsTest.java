/*
 * Covers the settings fragment reached from the drawer. One test pins Joda's default zone to UTC
 * and waits for the company's time zone to replace it. It does this twice: when the fragment is
 * first shown, and after the fragment is detached and re-attached. The other test walks the
 * location options in order: the places-search toggle, the fixed-location dialog first with no
 * company and then with one, a location picked on the map, and last the server switch. The server
 * switch signs out and finishes the main screen, so it must come last.
 */
package driver.cab.com.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.joda.time.DateTimeZone;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.MainActivity;
import driver.cab.com.MapClasses.MapActivity;
import driver.cab.com.R;
import driver.cab.com.communication.models.User;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.fragments.SettingFragment;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Drawer "Settings": the company time zone is synced on every resume, also after a pause. */
    @Test
    public void companyTimeZoneIsSyncedOnEachResume() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        // Pinned to UTC after sign-in and before the fragment is shown, so the wait below sees the
        // change to the company zone.
        DateTimeZone.setDefault(DateTimeZone.UTC);
        Fragment settings = Reports.drawer(main, R.string.settings);
        assertTrue(settings instanceof SettingFragment);
        waitForZone(main);

        // Detaching and attaching takes the fragment through pause and resume again without
        // leaving the screen, which gives the second sync.
        main.getSupportFragmentManager().beginTransaction().detach(settings).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(settings).commitNow();
        waitForZone(main);
    }

    /** Waits for the server's reply to bring the zone into Joda and the profile, then forgets it again. */
    private static void waitForZone(Context context) {
        // The zone must appear first in Joda's default and then in the stored profile's company.
        TestBackend.waitFor(() -> DateTimeZone.getDefault().getID().equals("America/New_York"));
        User.DriverCompany company = UserData.getProfileInfo(context).getDriverCompany();
        assertEquals("America/New_York", company.getTimeZone());
        // Resetting to UTC lets the next wait notice a fresh sync instead of the zone left over
        // from this one.
        DateTimeZone.setDefault(DateTimeZone.UTC);
    }

    /** A ButterKnife click: its debouncer takes one click per main-looper turn. */
    private static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /**
     * Idles so a dialog opened by the last click is shown. Returns the decor view of the first
     * showing dialog that has an option1 button, and fails if there is none.
     */
    private static android.view.View selector() {
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.option1) != null) return d.getWindow().getDecorView();
        throw new AssertionError("no location dialog");
    }

    /** Places search toggle, fixed location from the company address or the map, and the server switch that signs out. */
    @Test
    public void locationSettingsAndServerSwitch() throws Exception {
        MainScreenActivity main = Reports.mainScreen();
        Reports.drawer(main, R.string.settings);
        main.findViewById(R.id.loc_search).performClick();
        assertEquals("Unlocked to worldwide", ((TextView) main.findViewById(R.id.search_loc_tv)).getText().toString());
        assertTrue(SharedPrefers.getBoolean(main, "pref_places_enabler", false));

        // The company is removed from the stored profile, so choosing option one finds no address.
        // The company is stored again afterwards for the next step.
        User profile = UserData.getProfileInfo(main);
        User.DriverCompany company = profile.getDriverCompany();
        profile.setDriverCompany(null);
        UserData.persistProfileInfo(main, profile);
        click(main, R.id.virginia_location);
        selector().findViewById(R.id.option1).performClick(); // no company: nothing is set
        assertFalse(SharedPrefers.getBoolean(main, "fake_location", false));
        profile.setDriverCompany(company);
        UserData.persistProfileInfo(main, profile);

        click(main, R.id.virginia_location);
        selector().findViewById(R.id.option1).performClick();
        // With the company back, option one stores the company address as the fixed location and
        // shows it in the settings text.
        assertEquals("350 5th Ave, New York, NY", SharedPrefers.getString(main, "fake_location_address", ""));
        assertEquals("350 5th Ave, New York, NY", ((TextView) main.findViewById(R.id.fake_loc_tv)).getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // A fine-location permission and a fresh last-known GPS fix are set up before option two
        // is chosen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7);
        here.setLongitude(-74.0);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(main, R.id.virginia_location);
        selector().findViewById(R.id.option2).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
        ((EditText) map.findViewById(R.id.address)).setText("Union Station, DC");
        ((EditText) map.findViewById(R.id.latitude)).setText("38.8977");
        ((EditText) map.findViewById(R.id.longitude)).setText("-77.0065");
        map.findViewById(R.id.done).performClick();
        // The map's result code and intent go back to the main screen as the result of the pick
        // intent. The looper is idled so the stored values are written before they are read.
        shadowOf(main).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Union Station, DC", SharedPrefers.getString(main, "fake_location_address", ""));
        assertEquals("38.8977", SharedPrefers.getString(main, "fake_location_lat", ""));

        // Tapping the server switch must restart MainActivity with the "shutdown" tag, clear the
        // token and the dev flag, and finish the main screen.
        click(main, R.id.dev_mood);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("shutdown", restart.getStringExtra("tag"));
        assertNull(UserData.getToken(main));
        assertFalse(SharedPrefers.getBoolean(main, "is_dev", true));
        assertTrue(main.isFinishing());
    }
}
