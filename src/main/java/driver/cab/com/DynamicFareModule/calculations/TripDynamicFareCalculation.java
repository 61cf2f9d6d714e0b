package driver.cab.com.DynamicFareModule.calculations;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;

import driver.cab.com.DynamicFareModule.models.JobFareFormulaBean;
import driver.cab.com.DynamicFareModule.models.JobParamsBean;
import driver.cab.com.DynamicFareModule.models.TrackInfoJobBean;
import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.communication.database.DataBaseJobPoints;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.TargetLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Computes a trip's fare on the device from its JobFareFormulaBean, the GPS trail stored in SQLite
 * and the start/end track points, so a trip can be priced and synced while offline.
 * <p>
 * fare = max(minimumFare, base + distance part + perMin x minutes + wait charge + pickup surcharge)
 * + additionalPassengerCharges x escorts + toll. The distance part is perMile for each mile past
 * baseFare.for, or the flat fare of the zone whose [from, to) range holds the trip miles. The formula
 * has no per-stop rate: stops are priced by the miles of the detour through them. Cancelled trips
 * cost cancelCharges.
 */
public class TripDynamicFareCalculation {

    private static final double METERS_PER_MILE = 1609.344;

    private TripDynamicFareCalculation() {
    }

    /**
     * Running fare of a started trip: its trail so far (or, with no trail, the line through the
     * first {@code stops} stop places) and the minutes since the start point.
     */
    public static String getTripCurrentFare(Context context, TripInfo trip, double toll, int stops, int waitMins) {
        if (trip == null)
            return format(0);
        if (trip.isUpFront() && trip.getJobFareDetailBean() != null)
            return format(trip.getJobFareDetailBean().getJobFee());
        JobParamsBean start = trip.getTrackInfoJobBean() != null ? trip.getTrackInfoJobBean().getJobStartedBean() : null;
        double miles = tripMiles(context, trip, start, null, stops);
        double minutes = minutesBetween(start, DateTime.now());
        return format(calculate(trip.getJobFareFormulaBean(), miles, minutes, waitMins,
                pickupMiles(context, trip.getId()), trip.getNoOfEscorts(), toll));
    }

    /**
     * Upfront quote before the trip: the straight line from pickup through the stop places to
     * drop-off, no time.
     */
    public static String getUpfrontFare(TripInfo trip, double toll, int waitMins) {
        List<double[]> path = new ArrayList<>();
        path.add(new double[]{trip.getJobOriginLatitude(), trip.getJobOriginLongitude()});
        addStops(path, trip, Integer.MAX_VALUE);
        if (trip.getJobDestinationLatitude() != 0)
            path.add(new double[]{trip.getJobDestinationLatitude(), trip.getJobDestinationLongitude()});
        return format(calculate(trip.getJobFareFormulaBean(), length(path), 0, waitMins, 0, trip.getNoOfEscorts(), toll));
    }

    /**
     * Final fare of a completed (or finished) trip. The fare goes into jobFareDetail.jobFee, the
     * miles and minutes into the end track point, jobId is set to the trip id, and the trip is
     * saved, so getSyncJobs sends the priced record. Upfront trips keep their fixed fee.
     */
    public static void getOfflineFare(Context context, TripInfo trip) {
        if (trip == null)
            return;
        trip.setJobId(trip.getId());
        TrackInfoJobBean track = trip.getTrackInfoJobBean();
        if (!trip.isUpFront()) {
            if (trip.getJobFareDetailBean() == null)
                trip.setJobFareDetailBean(new TripInfo.JobFareDetailBean());
            JobParamsBean start = track != null ? track.getJobStartedBean() : null;
            JobParamsBean end = track == null ? null
                    : track.getJobCompletedBean() != null ? track.getJobCompletedBean() : track.getJobFinishedBean();
            JobFareFormulaBean formula = trip.getJobFareFormulaBean();
            double fare;
            if ("cancelled".equalsIgnoreCase(trip.getJobStatus())) {
                fare = formula != null ? formula.getCancelCharges() : 0;
            } else {
                double miles = tripMiles(context, trip, start, end, Integer.MAX_VALUE);
                double minutes = minutesBetween(start, end != null && end.getTime() != null ? new DateTime(end.getTime()) : DateTime.now());
                TripInfo.AdditionalInfoJobBean extra = trip.getAdditionalInfoJobBean();
                fare = calculate(formula, miles, minutes, extra != null ? extra.getAdditionalWaitTime() : 0,
                        pickupMiles(context, trip.getId()), trip.getNoOfEscorts(), extra != null ? extra.getJobTollFee() : 0);
                if (end != null) {
                    end.setDistance(round(miles));
                    end.setDuration(round(minutes));
                    if (formula != null && formula.getBaseFareBean() != null)
                        end.setBaseDistance((int) formula.getBaseFareBean().getForX());
                }
            }
            trip.getJobFareDetailBean().setJobFee(round(fare));
        }
        SQLiteDatabaseHandler.updateTripToDB(context, trip.getId(), new Gson().toJson(trip, TripInfo.class));
    }

    /**
     * The stored trip found by its job id as a JSON object, with "jobId" set; an object holding
     * only "jobId" when nothing is stored.
     */
    public static JSONObject getSyncJobs(Context context, String jobId) {
        JSONObject object = new JSONObject();
        try {
            TripObject stored = SQLiteDatabaseHandler.getTripFromDB(context, jobId);
            if (stored != null && stored.getJobInfo() != null)
                object = new JSONObject(stored.getJobInfo());
            object.put("jobId", jobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    static double calculate(JobFareFormulaBean formula, double miles, double minutes, double waitMins,
                            double pickupMiles, int passengers, double toll) {
        if (formula == null)
            return toll;
        double base = formula.getBaseFareBean() != null ? formula.getBaseFareBean().getFare() : 0;
        double baseMiles = formula.getBaseFareBean() != null ? formula.getBaseFareBean().getForX() : 0;
        double distancePart = base + formula.getPerMile() * Math.max(0, miles - baseMiles);
        if (formula.getZonesBean() != null) {
            for (JobFareFormulaBean.ZonesBean zone : formula.getZonesBean()) {
                if (miles >= zone.getFrom() && miles < zone.getTo()) {
                    distancePart = zone.getFare();
                    break;
                }
            }
        }
        double fare = distancePart + formula.getPerMin() * minutes;
        if (formula.getWaitTimeBean() != null)
            fare += steps(waitMins, formula.getWaitTimeBean().getAfter(), formula.getWaitTimeBean().getPer())
                    * formula.getWaitTimeBean().getFare();
        if (formula.getPickupSurchargeBean() != null)
            fare += steps(pickupMiles, formula.getPickupSurchargeBean().getAfter(), formula.getPickupSurchargeBean().getPer())
                    * formula.getPickupSurchargeBean().getFare();
        return Math.max(formula.getMinimumFare(), fare) + formula.getAdditionalPassengerRate() * Math.max(0, passengers) + toll;
    }

    /**
     * Number of started "per" units past "after", e.g. 12 wait minutes, after 5, per 5 gives 2.
     */
    private static double steps(double value, double after, double per) {
        double over = value - after;
        return over <= 0 ? 0 : Math.ceil(over / (per > 0 ? per : 1));
    }

    /**
     * Miles along the stored trail while the trip ran (statuses started/charged), from the start
     * point to the end point when they are known. With no trail point, the straight line from the
     * start point through the first {@code stops} stop places to the end point.
     */
    private static double tripMiles(Context context, TripInfo trip, JobParamsBean start, JobParamsBean end, int stops) {
        List<double[]> path = new ArrayList<>();
        addPoint(path, start);
        int before = path.size();
        for (DataBaseJobPoints point : trail(context, trip.getId())) {
            if ("started".equalsIgnoreCase(point.getJobStatus()) || "charged".equalsIgnoreCase(point.getJobStatus()))
                path.add(new double[]{point.getLatitude(), point.getLongitude()});
        }
        if (path.size() == before)
            addStops(path, trip, stops);
        addPoint(path, end);
        return length(path);
    }

    private static void addStops(List<double[]> path, TripInfo trip, int stops) {
        List<TargetLocation> places = trip.getAdditionalInfoJobBean() != null ? trip.getAdditionalInfoJobBean().getStopDetails() : null;
        for (int i = 0; places != null && i < places.size() && i < stops; i++)
            path.add(new double[]{places.get(i).getLatitude(), places.get(i).getLongitude()});
    }

    /**
     * Miles driven to the pickup (trail points stored while the status was "onway").
     */
    private static double pickupMiles(Context context, String jobId) {
        List<double[]> path = new ArrayList<>();
        for (DataBaseJobPoints point : trail(context, jobId)) {
            if ("onway".equalsIgnoreCase(point.getJobStatus()))
                path.add(new double[]{point.getLatitude(), point.getLongitude()});
        }
        return length(path);
    }

    private static List<DataBaseJobPoints> trail(Context context, String jobId) {
        List<DataBaseJobPoints> points = SQLiteDatabaseHandler.getLocationPoints(context, jobId);
        return points != null ? points : new ArrayList<>();
    }

    /**
     * Track points keep their coords as [longitude, latitude]; a 0 latitude counts as unset.
     */
    private static void addPoint(List<double[]> path, JobParamsBean bean) {
        if (bean != null && bean.getCoords() != null && bean.getCoords().size() > 1 && bean.getCoords().get(1) != 0)
            path.add(new double[]{bean.getCoords().get(1), bean.getCoords().get(0)});
    }

    private static double length(List<double[]> path) {
        double meters = 0;
        float[] result = new float[1];
        for (int i = 1; i < path.size(); i++) {
            Location.distanceBetween(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1], result);
            meters += result[0];
        }
        return meters / METERS_PER_MILE;
    }

    private static double minutesBetween(JobParamsBean start, DateTime end) {
        if (start == null || start.getTime() == null)
            return 0;
        return Math.max(0, (end.getMillis() - new DateTime(start.getTime()).getMillis()) / 60000.0);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
