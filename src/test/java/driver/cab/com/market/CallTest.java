package driver.cab.com.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import driver.cab.com.R;
import driver.cab.com.communication.models.JobInfo;
import driver.cab.com.communication.response.OnDriverResponse;
import driver.cab.com.testing.TestBackend;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.ui.CompanyJobCallActivity;
import driver.cab.com.ui.JobCallActivity;
import driver.cab.com.utils.GPSService;

/** Incoming calls, opened with the extras GPSService gives them on newDispatchCall / callDriver. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signIn() throws Exception {
        Market.driver();
        GPSService.LATITUDE = 40.7505;
        GPSService.LONGITUDE = -73.9934;
    }

    @After
    public void noFix() {
        GPSService.LATITUDE = 0;
        GPSService.LONGITUDE = 0;
    }

    private CompanyJobCallActivity dispatchCall() {
        JobInfo job = new JobInfo();
        job.setId("t2");
        job.setJobType("assigned");
        job.setJobOriginLatitude(40.79);
        job.setJobOriginLongitude(-73.9526);
        job.setJobPassengerNumber(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyJobCallActivity.class).putExtra("data1", job);
        return Market.open(intent, CompanyJobCallActivity.class);
    }

    @Test
    public void acceptedDispatchCallStartsTheTrip() {
        CompanyJobCallActivity call = dispatchCall();
        assertEquals("2", Market.text(call, R.id.numbers));
        Market.click(call, R.id.accept_btn);
        TestBackend.waitFor(call::isFinishing);
        Intent onWay = Market.next(call, CompanyDriverOnWayActivity.class);
        assertEquals("t2", onWay.getStringExtra("jobId"));
    }

    @Test
    public void callClosesItselfUnansweredOrWithoutLocation() {
        CompanyJobCallActivity call = dispatchCall();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(call.isFinishing());

        noFix();
        call = dispatchCall();
        Market.click(call, R.id.accept_btn);
        assertEquals(call.getString(R.string.device_location_problem_message), ShadowToast.getTextOfLatestToast());
        assertFalse(call.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(call.isFinishing());

        call = dispatchCall();
        Market.click(call, R.id.reject_btn);
        assertTrue(call.isFinishing());
    }

    @Test
    public void clientCallShowsTheClient() {
        OnDriverResponse.Client client = new OnDriverResponse.Client();
        client.set_id("p9");
        client.setDisplayName("Walk-in caller");
        client.setContactNumber("+12125550299");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobCallActivity.class).putExtra("client", client);
        JobCallActivity call = Market.open(intent, JobCallActivity.class);
        assertEquals("Walk-in caller", Market.text(call, R.id.name));
        assertEquals("+12125550299", Market.text(call, R.id.phone));
        Market.click(call, R.id.reject_btn);
        assertTrue(call.isFinishing());
    }
}
