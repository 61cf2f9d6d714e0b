/*
 * Checks TripDynamicFareCalculation against one formula. The formula charges a base of 4 that
 * covers the first mile, 2 per further mile, 0.5 per minute, a minimum of 12, a cancel charge of 7
 * and 3 per escort. It also charges 2 per started 5 minutes of wait past 5, and 1.5 per started
 * pickup mile past 1. Each trip is parsed from JSON and also saved raw in SQLite under its id, and
 * its trail points are added by status before getOfflineFare fills in the fee. Expected fares are
 * written as sums so each charge can be traced.
 */
package driver.cab.com.fares;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import driver.cab.com.DynamicFareModule.calculations.TripDynamicFareCalculation;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.communication.database.DataBaseJobPoints;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;

/**
 * The fare rules of TripDynamicFareCalculation: base fare with its included miles, per mile, per
 * minute, minimum, wait time and pickup surcharge steps, zones, escorts, tolls, stops, cancel
 * charges, upfront fees and the running fare.
 */
@RunWith(RobolectricTestRunner.class)
public class TripFareRulesTest {

    private static final String FORMULA = "{\"baseFare\":{\"fare\":4,\"for\":1},\"perMile\":2,\"perMin\":0.5,"
            + "\"minimumFare\":12,\"cancelCharges\":7,\"additionalPassengerCharges\":3,"
            + "\"waitTime\":{\"after\":5,\"per\":5,\"fare\":2},\"pickupSurcharge\":{\"after\":1,\"per\":1,\"fare\":1.5}%s}";
    private static final String T0 = "2024-03-01T10:00:00.000Z";
    private static final String T20 = "2024-03-01T10:20:00.000Z";

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Fares.reset();
    }

    /** Miles along the equator's meridian from latitude a to b. */
    private static double miles(double a, double b) {
        float[] r = new float[1];
        Location.distanceBetween(a, 0, b, 0, r);
        // distanceBetween writes metres into r[0], and dividing by 1609.344 metres per mile gives
        // miles: about 6.9 for 0.1 degree of latitude.
        return r[0] / 1609.344;
    }

    /** A trip started at (0,0) at T0 and ended at (endLat,0) at endTime, saved in SQLite. */
    private TripInfo trip(String id, String status, String extraFormula, double endLat, String endTime, String more) {
        // coords hold longitude then latitude, so [0, endLat] is the point (endLat, 0); the more
        // text must begin with a comma because it is spliced in before the closing brace.
        String json = "{\"_id\":\"" + id + "\",\"jobStatus\":\"" + status + "\",\"jobFareFormula\":"
                + String.format(FORMULA, extraFormula) + ",\"trackInfoJob\":{\"jobStarted\":{\"coords\":[0,0.0000001],\"time\":\""
                + T0 + "\"},\"jobCompleted\":{\"coords\":[0," + endLat + "],\"time\":\"" + endTime + "\"}}" + more + "}";
        TripInfo trip = new Gson().fromJson(json, TripInfo.class);
        SQLiteDatabaseHandler.addTripToDB(ctx, id, json);
        return trip;
    }

    /**
     * Every point gets time T0 and the given status; the tests add onway points for the pickup leg
     * and started points for the ride.
     */
    private void trail(String id, String status, double... lats) {
        for (double lat : lats)
            SQLiteDatabaseHandler.addLocationPoints(ctx, new DataBaseJobPoints(id, lat, 0, T0, status));
    }

    private static double fee(TripInfo trip) {
        return trip.getJobFareDetailBean().getJobFee();
    }

    @Test
    public void meteredFareAddsDistanceTimeWaitPickupEscortsAndToll() throws Exception {
        TripInfo trip = trip("m1", "completed", "", 0.1, T20, ",\"noOfEscorts\":2,"
                + "\"additionalInfoJob\":{\"jobTollFee\":3.5,\"additionalWaitTime\":12}");
        trail("m1", "onway", -0.03, -0.015, 0);
        trail("m1", "started", 0.05);
        // The started point at 0.05 lies on the straight line to 0.1, so the ride is still m long;
        // the onway points run from -0.03 to 0, a pickup of about 2.07 miles.
        double m = miles(0, 0.1), pickup = miles(-0.03, 0);
        // Rounding 2.07 - 1 up gives 2 pickup steps, which is the 3 in the expected sum.
        assertEquals(2, Math.ceil(pickup - 1), 0);

        TripDynamicFareCalculation.getOfflineFare(ctx, trip);

        // base 4 + 2/mi past 1 mi + 0.5/min x 20 + wait 2 steps x 2 + pickup 2 steps x 1.5, then escorts 2 x 3 + toll
        assertEquals(4 + 2 * (m - 1) + 10 + 4 + 3 + 6 + 3.5, fee(trip), 0.01);
        assertEquals(m, trip.getTrackInfoJobBean().getJobCompletedBean().getDistance(), 0.01);
        assertEquals(20, trip.getTrackInfoJobBean().getJobCompletedBean().getDuration(), 0.001);
        // getSyncJobs, given only the context and the id, must carry the same fee, so the computed
        // fare has to reach what it reads as well as the object.
        JSONObject synced = TripDynamicFareCalculation.getSyncJobs(ctx, "m1");
        assertEquals("m1", synced.getString("jobId"));
        assertEquals(fee(trip), synced.getJSONObject("jobFareDetail").getDouble("jobFee"), 0.001);
    }

    @Test
    public void minimumZonesCancelAndUpfront() {
        // 2 minutes on the spot: 4 + 1 is under the minimum 12; the toll comes on top of it
        TripInfo shortTrip = trip("s1", "completed", "", 0.0000001, "2024-03-01T10:02:00.000Z",
                ",\"additionalInfoJob\":{\"jobTollFee\":2,\"additionalWaitTime\":5}");
        TripDynamicFareCalculation.getOfflineFare(ctx, shortTrip);
        // A wait of 5 minutes is not past the 5 free ones, so the minimum 12 plus the toll 2 gives
        // 14.
        assertEquals(14, fee(shortTrip), 0.01);

        // a zone holding the trip miles replaces base and per-mile charges
        TripInfo zoned = trip("z1", "completed", ",\"zones\":[{\"from\":20,\"to\":30,\"fare\":99},{\"from\":0,\"to\":10,\"fare\":15}]",
                0.1, T20, "");
        // The trip's 6.9 miles fall in the 0 to 10 zone, listed second, so the zone fare 15 plus
        // 10 for 20 minutes gives 25.
        TripDynamicFareCalculation.getOfflineFare(ctx, zoned);
        assertEquals(15 + 10, fee(zoned), 0.01);

        TripInfo cancelled = trip("c1", "cancelled", "", 0.1, T20, "");
        // A cancelled trip costs the cancel charge of 7, whatever its distance and time.
        TripDynamicFareCalculation.getOfflineFare(ctx, cancelled);
        assertEquals(7, fee(cancelled), 0.001);

        TripInfo upfront = trip("u1", "completed", "", 0.1, T20, ",\"isUpFront\":true,\"jobFareDetail\":{\"jobFee\":42}");
        TripDynamicFareCalculation.getOfflineFare(ctx, upfront);
        assertEquals(42, fee(upfront), 0.001);
        // The upfront 42 stays as given, and the running fare returns it as text with two
        // decimals.
        assertEquals("42.00", TripDynamicFareCalculation.getTripCurrentFare(ctx, upfront, 0, 0, 0));
    }

    @Test
    public void withoutTrailTheDistanceRunsThroughTheStops() {
        String stops = ",\"additionalInfoJob\":{\"stops\":1,\"stopDetails\":[{\"latitude\":0.05,\"longitude\":0}]}";
        // With the end at nearly the start and no trail, the distance runs from the start to the
        // stop at 0.05 and back, twice miles(0, 0.05).
        TripInfo trip = trip("p1", "completed", "", 0.0000001, T20, stops);
        TripDynamicFareCalculation.getOfflineFare(ctx, trip);
        double m = 2 * miles(0, 0.05);
        assertEquals(m, trip.getTrackInfoJobBean().getJobCompletedBean().getDistance(), 0.01);
        assertEquals(4 + 2 * (m - 1) + 10, fee(trip), 0.01);

        // the upfront quote: pickup (0,0) through the stop to the drop-off (0.1,0), no time
        TripInfo quote = new Gson().fromJson("{\"jobOriginLatitude\":0.0000001,\"jobDestinationLatitude\":0.1,\"jobFareFormula\":"
                + String.format(FORMULA, "") + stops + "}", TripInfo.class);
        // The stop lies on the line to 0.1, so the quote is the base and per-mile charges over
        // miles(0, 0.1) plus the 1.5 passed in, with no time charge.
        assertEquals(4 + 2 * (miles(0, 0.1) - 1) + 1.5, Double.parseDouble(TripDynamicFareCalculation.getUpfrontFare(quote, 1.5, 0)), 0.01);
    }

    @Test
    public void runningFareCountsTheMinutesSinceTheStart() {
        TripInfo trip = trip("r1", "started", "", 0, T20, "");
        // Dropping the completed point and setting the start 30 minutes back makes the fare run up
        // to now, giving 30 x 0.5 = 15 for time.
        trip.getTrackInfoJobBean().setJobCompletedBean(null);
        trip.getTrackInfoJobBean().getJobStartedBean().setTime(DateTime.now().minusMinutes(30).toString());
        trail("r1", "started", 0.1);
        double m = miles(0, 0.1);
        // 30 minutes so far, 12 wait minutes (2 steps), toll 1
        double fare = Double.parseDouble(TripDynamicFareCalculation.getTripCurrentFare(ctx, trip, 1, 0, 12));
        // The 1 and 12 passed in come back as toll 1 and two wait steps of 2; the 0.1 tolerance
        // leaves room for the seconds between setting the start and the call.
        assertEquals(4 + 2 * (m - 1) + 15 + 4 + 1, fare, 0.1);
    }
}
