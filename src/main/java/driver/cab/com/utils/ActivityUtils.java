/*
 * Builds the intents that open the app's screens, fills in the exact extra keys each target screen
 * reads, and starts them either from a plain context or through the caller's Activity or Fragment
 * so that a result comes back. Most plain starts go through start(), which adds a new-task flag
 * only when the caller has no Activity. Methods that expect a result build their intents in shared
 * private builders (marketplaceIntent, assignDriverIntent, mapIntent, dropInIntent, reportIntent),
 * so the Activity and Fragment variants send identical extras. The request codes declared at the
 * top are the values the receiving onActivityResult has to match. The class keeps no state between
 * calls.
 */
package driver.cab.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.braintreepayments.api.dropin.DropInRequest;
import com.google.gson.Gson;

import java.util.ArrayList;

import driver.cab.com.AccidentialReoprtingModule.IncidentReportActivity;
import driver.cab.com.DispatcherModule.ui.activities.ActiveDriverTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.ActiveDriversListActivity;
import driver.cab.com.DispatcherModule.ui.activities.AllTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.ApproachingTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.DispatcherDashboardActivity;
import driver.cab.com.DispatcherModule.ui.activities.FleetActivity;
import driver.cab.com.DispatcherModule.ui.activities.ForwardedTripsListActivity;
import driver.cab.com.DispatcherModule.ui.activities.FutureTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.MarkedReadyTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.PastTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.PrivatePayTripsActivity;
import driver.cab.com.DispatcherModule.ui.activities.TripsInProgressActivity;
import driver.cab.com.DispatcherModule.ui.fragments.TodayTripsFragment;
import driver.cab.com.DynamicFareModule.ui.CompanyDynamicFareSignatureActivity;
import driver.cab.com.DynamicFareModule.ui.TripDynamicFareDetailActivity;
import driver.cab.com.DynamicFareModule.ui.UpdateSignatureActivity;
import driver.cab.com.DynamicFareModule.ui.UpfrontDynamicFareActivity;
import driver.cab.com.MapClasses.MapActivity;
import driver.cab.com.communication.models.Fleet;
import driver.cab.com.communication.models.ServerFareCalculation;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.ui.ActiveTripsActivity;
import driver.cab.com.ui.AddTollActivity;
import driver.cab.com.ui.AssignDriverListActivity;
import driver.cab.com.ui.AssignTripDetailActivity;
import driver.cab.com.ui.ChatActivity;
import driver.cab.com.ui.CompanyDriverOnWayActivity;
import driver.cab.com.ui.DriverFareCalculaterActivity;
import driver.cab.com.ui.DriverOnWayActivity;
import driver.cab.com.ui.DriverQrCodeActivity;
import driver.cab.com.ui.DriverSignatureActivity;
import driver.cab.com.ui.FeedBackActivity;
import driver.cab.com.ui.GoToStoreActivity;
import driver.cab.com.ui.MainScreenActivity;
import driver.cab.com.ui.MarketplaceDetailsActivity;
import driver.cab.com.ui.OffRecordTripDetailActivity;
import driver.cab.com.ui.misc.DriverPaymentHandler;
import driver.cab.com.vehicle_maintenance.ui.AddServiceActivity;

/**
 * Starts the app's screens with the extras and request codes their callers expect. A screen
 * started from a context that is not an Activity (service, application) gets a new task.
 */
public class ActivityUtils {

    /** Result of the driver picker; extras "driver_id" and "reason". */
    public static final int REQUEST_ASSIGN_DRIVER = 4447;
    /** Result of the pick-location map; extra "kAddress" (TargetLocation), "ddes" echoed. */
    public static final int REQUEST_PICK_LOCATION = 3452;
    /** Result of the stop picker used by AddTollActivity; extra "kAddress". */
    public static final int REQUEST_STOP_LOCATION = 3992;
    /** Result of the signature screen when a trip is cancelled. */
    public static final int REQUEST_CANCEL_SIGNATURE = 33100;
    /** TripDynamicFareDetailActivity.REQUEST_CODE: the invoice reloads when the signature changed. */
    public static final int REQUEST_UPDATE_SIGNATURE = 126;

    /**
     * Android throws when startActivity is called from a Service or the application context
     * without FLAG_ACTIVITY_NEW_TASK. An Activity context already belongs to a task, so the flag
     * is added only for other contexts, and screens started from an Activity stay on the caller's
     * back stack.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * This bypasses start() because NEW_TASK plus CLEAR_TASK are wanted even from an Activity. The
     * task is emptied, so nothing stays beneath the main screen. fromLogin is passed through
     * unchanged under "fromLogin".
     */
    public static void startMainScreen(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, MainScreenActivity.class);
        intent.putExtra("fromLogin", fromLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startActiveTripsScreen(Context context) {
        start(context, new Intent(context, ActiveTripsActivity.class));
    }

    /**
     * force goes as a boolean extra under "force". This is the only input the store screen gets
     * from here.
     */
    public static void startGoToStore(Context context, boolean force) {
        start(context, new Intent(context, GoToStoreActivity.class).putExtra("force", force));
    }

    public static void startDriverQrCode(Context context) {
        start(context, new Intent(context, DriverQrCodeActivity.class));
    }

    public static void startDriverSignatureActivity(Context context) {
        start(context, new Intent(context, DriverSignatureActivity.class));
    }

    /**
     * The subject is always the fixed text "Message". getSupport below opens the same screen with
     * a caller-chosen subject and the ssxr flag.
     */
    public static void startChatActivity(Context context, String id) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("subject", "Message");
        start(context, intent);
    }

    /** Opens the messenger for a trip; title is the screen's subject. */
    public static void getSupport(Activity activity, String jobId, String title, boolean ssxr) {
        // This calls activity.startActivity directly rather than start(), so no new-task flag is
        // ever added and the chat opens on top of the caller.
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("id", jobId);
        intent.putExtra("subject", title);
        intent.putExtra("ssxr", ssxr);
        activity.startActivity(intent);
    }

    // ---- trips of the driver ----

    public static void startAssignJobDetail(Context context, String id, boolean forcedAcceptTrips) {
        // Both keys begin with an underscore ("_id", "_forced_accept_trips"). The screen receives
        // the values only under these exact strings, and marketplaceIntent uses the same "_id"
        // key.
        Intent intent = new Intent(context, AssignTripDetailActivity.class);
        intent.putExtra("_id", id);
        intent.putExtra("_forced_accept_trips", forcedAcceptTrips);
        start(context, intent);
    }

    public static void startOffRecordTripDetailActivity(Context context, String trackId) {
        start(context, new Intent(context, OffRecordTripDetailActivity.class).putExtra("trackId", trackId));
    }

    /**
     * Shows an urgent trip as a fare estimate. The calculation travels as Gson JSON under
     * "fareCalculation".
     */
    public static void startUrgentTripDetailActivity(Context context, ServerFareCalculation fareCalculation,
                                                     boolean isAccepted, boolean isOffered, boolean isMarketplace) {
        // The calculation is turned into a JSON string with a fresh Gson instance instead of being
        // put as an object, so the receiver has to parse "fareCalculation" back with Gson.
        // "showDetails" is always true from this method, and the three flags go as separate
        // booleans.
        Intent intent = new Intent(context, DriverFareCalculaterActivity.class);
        intent.putExtra("showDetails", true);
        intent.putExtra("fareCalculation", new Gson().toJson(fareCalculation));
        intent.putExtra("isAccepted", isAccepted);
        intent.putExtra("isOffered", isOffered);
        intent.putExtra("isMarketplace", isMarketplace);
        start(context, intent);
    }

    /**
     * The trip id goes under "jobId" and the type under "jobType". The two company variants below
     * use the same two keys.
     */
    public static void startDriverOnWayScreen(Context context, String id, String jobType) {
        Intent intent = new Intent(context, DriverOnWayActivity.class);
        intent.putExtra("jobId", id);
        intent.putExtra("jobType", jobType);
        start(context, intent);
    }

    /**
     * The odometer reading is added as an int under "real_odometer". The WithFlag variant below
     * sends no such extra.
     */
    public static void startCompanyDriverOnWayScreen(Context context, String id, String jobType, int realOdometer) {
        Intent intent = new Intent(context, CompanyDriverOnWayActivity.class);
        intent.putExtra("jobId", id);
        intent.putExtra("jobType", jobType);
        intent.putExtra("real_odometer", realOdometer);
        start(context, intent);
    }

    /** Same screen, started from the application context (always in a new task). */
    public static void startCompanyDriverOnWayScreenWithFlag(Context context, String id, String jobType) {
        // NEW_TASK is added unconditionally instead of going through start(), so even an Activity
        // caller launches the screen with that flag.
        Intent intent = new Intent(context, CompanyDriverOnWayActivity.class);
        intent.putExtra("jobId", id);
        intent.putExtra("jobType", jobType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startMarketplaceDetail(Context context, String id, boolean showBtn, String changeReason) {
        // This is the plain start. No result is awaited, so it works from any context through
        // start().
        start(context, marketplaceIntent(context, id, showBtn, changeReason));
    }

    /** The list fragment reloads when the details screen ends with RESULT_OK (archive). */
    public static void startMarketplaceDetailWithCallback(Context context, TodayTripsFragment fragment, String id,
                                                          boolean showBtn, String changeReason) {
        // The context is used only to build the intent; the start goes through the fragment, so
        // the reply reaches the fragment's onActivityResult. It reuses REQUEST_ASSIGN_DRIVER
        // (4447), the same code as the driver picker, so a fragment that handles both sees one
        // code.
        fragment.startActivityForResult(marketplaceIntent(context, id, showBtn, changeReason), REQUEST_ASSIGN_DRIVER);
    }

    private static Intent marketplaceIntent(Context context, String id, boolean showBtn, String changeReason) {
        // Both marketplace starts share this builder, so the plain and the result variants send
        // the same three extras. changeReason travels under "cancel_text".
        Intent intent = new Intent(context, MarketplaceDetailsActivity.class);
        intent.putExtra("_id", id);
        intent.putExtra("key_show_btn", showBtn);
        intent.putExtra("cancel_text", changeReason);
        return intent;
    }

    // ---- results ----

    public static void startAssignDriverListActivityResult(Fragment fragment, String id, String jobType,
                                                           boolean isAssigned, boolean isFromTrip, boolean isExchange,
                                                           double lat, double lng, String preSpecialRate, String specialRate) {
        // In the Fragment variant the caller chooses isExchange, and the result returns to the
        // fragment under REQUEST_ASSIGN_DRIVER. getContext() is null while the fragment is
        // detached, so call this only while it is attached.
        fragment.startActivityForResult(assignDriverIntent(fragment.getContext(), id, jobType, isAssigned, isFromTrip,
                isExchange, lat, lng, preSpecialRate, specialRate), REQUEST_ASSIGN_DRIVER);
    }

    public static void startAssignDriverListActivityResult(Activity activity, String id, String jobType,
                                                           boolean isAssigned, boolean isFromTrip,
                                                           double lat, double lng, String preSpecialRate, String specialRate) {
        // In the Activity variant isExchange is always false, and the result returns to the
        // activity's onActivityResult under the same code.
        activity.startActivityForResult(assignDriverIntent(activity, id, jobType, isAssigned, isFromTrip,
                false, lat, lng, preSpecialRate, specialRate), REQUEST_ASSIGN_DRIVER);
    }

    private static Intent assignDriverIntent(Context context, String id, String jobType, boolean isAssigned,
                                             boolean isFromTrip, boolean isExchange, double lat, double lng,
                                             String preSpecialRate, String specialRate) {
        // lat and lng go as double extras. Both rates go as strings, and a null rate is stored as
        // a null extra.
        Intent intent = new Intent(context, AssignDriverListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("jobType", jobType);
        intent.putExtra("isAssigned", isAssigned);
        intent.putExtra("isFromTrip", isFromTrip);
        intent.putExtra("isExchange", isExchange);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("preSpecialRate", preSpecialRate);
        intent.putExtra("specialRate", specialRate);
        return intent;
    }

    public static void startPickLocation(Fragment fragment, String title, TargetLocation location, boolean isDrop) {
        // The result goes to the fragment under REQUEST_PICK_LOCATION (3452). The title is sent
        // under "traddv".
        fragment.startActivityForResult(mapIntent(fragment.getContext(), title, location, isDrop), REQUEST_PICK_LOCATION);
    }

    public static void startStopLocation(Activity activity, TargetLocation location, boolean isDrop) {
        // No title is passed, so "traddv" holds null. The separate code REQUEST_STOP_LOCATION
        // (3992) lets the activity's onActivityResult tell a stop pick apart from a pick started
        // by startPickLocation.
        activity.startActivityForResult(mapIntent(activity, null, location, isDrop), REQUEST_STOP_LOCATION);
    }

    private static Intent mapIntent(Context context, String title, TargetLocation location, boolean isDrop) {
        // Both map starts share this builder. The starting location goes under "24ssw" and isDrop
        // under "ddes".
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("traddv", title);
        intent.putExtra("24ssw", location);
        intent.putExtra("ddes", isDrop);
        return intent;
    }

    public static void startTollActivityResult(Fragment fragment, String jobType, String jobId) {
        // The keys and the request code come from AddTollActivity's own constants, so they change
        // together with that screen.
        Intent intent = new Intent(fragment.getContext(), AddTollActivity.class);
        intent.putExtra(AddTollActivity.JOB_TYPE, jobType);
        intent.putExtra(AddTollActivity.JOB_ID, jobId);
        fragment.startActivityForResult(intent, AddTollActivity.REQUEST_RESULT);
    }

    public static void startUpDynamicFareResult(Fragment fragment, String jobType, double toll, double waitTime,
                                                int stops, boolean isEdit, String jobId, String addName,
                                                String addRelation, ArrayList<TargetLocation> addLoc) {
        // toll and waitTime go as doubles and stops as an int. addLoc goes through
        // putParcelableArrayListExtra, which compiles only because TargetLocation is Parcelable.
        // The result code is UpfrontDynamicFareActivity.REQUEST_RESULT.
        Intent intent = new Intent(fragment.getContext(), UpfrontDynamicFareActivity.class);
        intent.putExtra("jobType", jobType);
        intent.putExtra("toll", toll);
        intent.putExtra("waitTime", waitTime);
        intent.putExtra("stops", stops);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("jobId", jobId);
        intent.putExtra("addName", addName);
        intent.putExtra("addRelation", addRelation);
        intent.putParcelableArrayListExtra("addLoc", addLoc);
        fragment.startActivityForResult(intent, UpfrontDynamicFareActivity.REQUEST_RESULT);
    }

    public static void startUpdateSignatureActivity(Activity activity, String jobId) {
        Intent intent = new Intent(activity, UpdateSignatureActivity.class);
        // The job id goes under "data1", the key that the signature and receipt starts in this
        // class also use for the trip id. The result comes back to the activity under
        // REQUEST_UPDATE_SIGNATURE (126).
        intent.putExtra("data1", jobId);
        activity.startActivityForResult(intent, REQUEST_UPDATE_SIGNATURE);
    }

    /** Braintree drop-in; the result comes back to DriverPaymentHandler.REQUEST_CODE. */
    public static void startBrainTree(Activity activity, String clientToken, String amount, String submitText) {
        // Both overloads build the same drop-in intent. The result returns to whichever activity
        // or fragment started it, under DriverPaymentHandler.REQUEST_CODE.
        activity.startActivityForResult(dropInIntent(activity, clientToken, amount, submitText),
                DriverPaymentHandler.REQUEST_CODE);
    }

    public static void startBrainTree(Fragment fragment, String clientToken, String amount, String submitText) {
        // getContext() must be non-null here, so the fragment has to be attached when this is
        // called.
        fragment.startActivityForResult(dropInIntent(fragment.getContext(), clientToken, amount, submitText),
                DriverPaymentHandler.REQUEST_CODE);
    }

    /**
     * DropInRequest builds the intent from the client token, and submitText is then added under
     * "submitText" on the returned intent.
     */
    private static Intent dropInIntent(Context context, String clientToken, String amount, String submitText) {
        // No amount is charged here (callers pass null): the drop-in only adds a payment method.
        return new DropInRequest().clientToken(clientToken).getIntent(context)
                .putExtra("submitText", submitText);
    }

    // ---- signatures, receipts, feedback ----

    public static void startCompanySignatureActivityNew(Context context, String id, String jobType, double copay,
                                                        boolean isOdometer) {
        // The trip id goes under "data1" and the job type under "TYE". copay is a double, and the
        // odometer flag goes under "is_odo".
        Intent intent = new Intent(context, CompanyDynamicFareSignatureActivity.class);
        intent.putExtra("data1", id);
        intent.putExtra("TYE", jobType);
        intent.putExtra("copay", copay);
        intent.putExtra("is_odo", isOdometer);
        start(context, intent);
    }

    public static void startCompanySignatureActivityForCancel(Context context, String jobId, String reason) {
        // "TYE" is an empty string and the reason goes under "key_reason". None of the copay or
        // odometer extras of the method above are set.
        Intent intent = new Intent(context, CompanyDynamicFareSignatureActivity.class);
        intent.putExtra("data1", jobId);
        intent.putExtra("TYE", "");
        intent.putExtra("key_reason", reason);
        start(context, intent);
    }

    /** Signature for cancelling an assigned (not started) trip; the fragment gets 33100 back. */
    public static void startCompanySignActivityForAssignCancel(Context context, Fragment fragment, String assignId,
                                                               String reason, boolean isDispatcherCancel) {
        // The context only builds the intent; the fragment starts it, so the reply lands in the
        // fragment's onActivityResult. Compared with the trip-cancel start above, this adds
        // "key_is_assign" (always true) and "is_dispatcher_cancel".
        Intent intent = new Intent(context, CompanyDynamicFareSignatureActivity.class);
        intent.putExtra("data1", assignId);
        intent.putExtra("TYE", "");
        intent.putExtra("key_reason", reason);
        intent.putExtra("key_is_assign", true);
        intent.putExtra("is_dispatcher_cancel", isDispatcherCancel);
        fragment.startActivityForResult(intent, REQUEST_CANCEL_SIGNATURE);
    }

    public static void startCompanyReceiptActivity(Context context, String id, String jobType) {
        // The id goes under "data1", the key startReceiptActivity also uses. Only this variant
        // adds "jobType".
        Intent intent = new Intent(context, TripDynamicFareDetailActivity.class);
        intent.putExtra("data1", id);
        intent.putExtra("jobType", jobType);
        start(context, intent);
    }

    public static void startReceiptActivity(Context context, String id) {
        // No "jobType" extra is sent from here.
        start(context, new Intent(context, TripDynamicFareDetailActivity.class).putExtra("data1", id));
    }

    public static void startFeedBackActivityNew(Context context, String jobId, String paymentType, String fare,
                                                String contactNumber, String jobType, String trackId, String created,
                                                String companyType) {
        // All eight values go as String extras under their parameter names, so fare and created
        // reach the feedback screen as text rather than numbers.
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra("jobId", jobId);
        intent.putExtra("paymentType", paymentType);
        intent.putExtra("fare", fare);
        intent.putExtra("contactNumber", contactNumber);
        intent.putExtra("jobType", jobType);
        intent.putExtra("trackId", trackId);
        intent.putExtra("created", created);
        intent.putExtra("companyType", companyType);
        start(context, intent);
    }

    // ---- accident report and maintenance ----

    public static void startBasicInfoActivity(Context context, String tag, String jobId, boolean isNewReport) {
        // isNewReport is the one extra beyond the three that reportIntent sets. The witness start
        // omits it.
        Intent intent = reportIntent(context, tag, jobId, "basic_info");
        intent.putExtra("isNewReport", isNewReport);
        start(context, intent);
    }

    public static void startWitnessActivity(Context context, String tag, String jobId) {
        start(context, reportIntent(context, tag, jobId, "witness"));
    }

    private static Intent reportIntent(Context context, String tag, String jobId, String step) {
        // Both report starts open the same IncidentReportActivity. Only the "step" value
        // ("basic_info" or "witness") differs between them, with the report tag and job id
        // alongside it.
        Intent intent = new Intent(context, IncidentReportActivity.class);
        intent.putExtra("tag_report", tag);
        intent.putExtra("tag_job_id", jobId);
        intent.putExtra("step", step);
        return intent;
    }

    public static void startAddServiceActivity(Activity activity) {
        // The three maintenance starts open AddServiceActivity with "type" set to "service",
        // "gasoline" or "expense". They call activity.startActivity directly, so no new-task flag
        // is involved.
        activity.startActivity(new Intent(activity, AddServiceActivity.class).putExtra("type", "service"));
    }

    public static void startAddGasolineActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AddServiceActivity.class).putExtra("type", "gasoline"));
    }

    public static void startAddExpensesActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AddServiceActivity.class).putExtra("type", "expense"));
    }

    // ---- dispatcher ----

    public static void startDispatcherDashboardActivity(Context context) {
        start(context, new Intent(context, DispatcherDashboardActivity.class));
    }

    public static void startActiveDriverTripsActivity(Context context, String driverId, String name) {
        Intent intent = new Intent(context, ActiveDriverTripsActivity.class);
        // For active trips "ieuv" is an empty string and "name" is added. The done-trips start
        // below reuses this screen with a status in "ieuv" and no name.
        intent.putExtra("adadee", driverId);
        intent.putExtra("ieuv", "");
        intent.putExtra("name", name);
        start(context, intent);
    }

    /** One driver's trips of today with the given status ("Finished" or "Cancelled"). */
    public static void startMyTodaysDoneTripsActivity(Context context, String driverId, String status) {
        // The same screen and the same "adadee" key are used, but "ieuv" holds the status passed
        // in.
        Intent intent = new Intent(context, ActiveDriverTripsActivity.class);
        intent.putExtra("adadee", driverId);
        intent.putExtra("ieuv", status);
        start(context, intent);
    }

    public static void startActiveDriversListActivity(Context context) {
        // Three overloads open the driver list: with no extra, with the boolean "adadfr", or with
        // a Fleet under "fleet".
        start(context, new Intent(context, ActiveDriversListActivity.class));
    }

    public static void startActiveDriversListActivity(Context context, boolean adadfr) {
        start(context, new Intent(context, ActiveDriversListActivity.class).putExtra("adadfr", adadfr));
    }

    public static void startActiveDriversListActivity(Context context, Fleet fleet) {
        start(context, new Intent(context, ActiveDriversListActivity.class).putExtra("fleet", fleet));
    }

    public static void startAllTripsActivity(Context context, boolean adadfr) {
        // The same "adadfr" key is passed to the trips list, the fleet list and the driver list.
        start(context, new Intent(context, AllTripsActivity.class).putExtra("adadfr", adadfr));
    }

    public static void startFleetListActivity(Context context, boolean adadfr) {
        start(context, new Intent(context, FleetActivity.class).putExtra("adadfr", adadfr));
    }

    public static void startTripsInProgressActivity(Context context, String status) {
        // The status string is passed through under "status".
        start(context, new Intent(context, TripsInProgressActivity.class).putExtra("status", status));
    }

    public static void startApproachingTripsActivity(Context context) {
        // These dispatcher lists from here to the end of the class are all started with no extras.
        start(context, new Intent(context, ApproachingTripsActivity.class));
    }

    public static void startForwardedTripsListActivity(Context context) {
        start(context, new Intent(context, ForwardedTripsListActivity.class));
    }

    public static void startFutureTripsActivity(Context context) {
        start(context, new Intent(context, FutureTripsActivity.class));
    }

    public static void startPastTripsActivity(Context context) {
        start(context, new Intent(context, PastTripsActivity.class));
    }

    public static void startPrivatePayTripsActivity(Context context) {
        start(context, new Intent(context, PrivatePayTripsActivity.class));
    }

    public static void startMarkedReadyTripsActivity(Context context) {
        start(context, new Intent(context, MarkedReadyTripsActivity.class));
    }
}
