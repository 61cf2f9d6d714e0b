/*
 * Keeps the app's event names as public static final String constants, so that code which sends or
 * listens for an event can share one field instead of repeating a literal. Each value is a
 * compile-time constant, and Java copies such constants into the classes that use them, so a
 * changed value reaches those callers only after they are recompiled. Several fields hold the same
 * string, and any code that compares event names by value treats those fields as one event. The
 * class has no methods and no mutable state.
 */
package driver.cab.com.communication;

/**
 * app Events name
 * 
 */
public class Events {

	/**
	 * An event is known by its string, not by its field name: UPDATE_PROFILE and
	 * PROFILE_EDIT_RESPONSE further down both hold "updateProfile" and cannot be told apart by
	 * value.
	 */
	public final static String AUTHENTICATION = "authentication";
	public final static String UPDATE_PROFILE = "updateProfile";
	public final static String DASHBOARD_COUNTERS = "driverDashboard";
	public final static String DRIVER_DISPATCH_DASHBOARD = "driverDispatchDashboard";

	/**
	 * ASSIGN_DRIVER_LIST holds this same string, so changing one of the two values without the
	 * other would turn what is now one event into two.
	 */
	public final static String GET_ACTIVE_DRIVER_LIST="getDispachActiveDrivers";
	public final static String GET_READY_TRIPS="getDispachReadyTrips";
	public final static String GET_TRIPS_IN_PROGRESS="getDispachInProgressTrips";
	public final static String GET_ALL_TRIPS="getDispatchAllTrips";
	public final static String CREATE_DISPATCH_TRIP="createDispatchTrip";
	public final static String GET_DISPATCH_FLEET="getDispatchFleet";
	public final static String ASSIGN_TRIP_ETA = "assignTripEta";
	public final static String GET_APPROACHING_TRIPS = "getDispatchApproachingTrips";
	public final static String GET_ALL_ALERTS = "getAllAlerts";
	/**
	 * The field name and the value differ here: GET_EXPIRING_TRIPS holds "soonExpiringTrips".
	 */
	public final static String GET_EXPIRING_TRIPS = "soonExpiringTrips";
	public final static String NEW_ALERT_SENDER = "newAlertSender";
	/**
	 * NEW_ALERT holds "newAlertReceiver" and is paired with NEW_ALERT_SENDER's "newAlertSender"
	 * above, so the two are separate names.
	 */
	public final static String NEW_ALERT = "newAlertReceiver";
	/**
	 * The support-chat fields carry dispute names: GET_CHAT_SUPPORT_LIST is "getJobDisputes" and
	 * GET_SUPPORT_MESSAGE_LIST is "getDisputeMessages".
	 */
	public final static String GET_CHAT_SUPPORT_LIST = "getJobDisputes";
	public final static String GET_SUPPORT_MESSAGE_LIST = "getDisputeMessages";
	/**
	 * NEW_QUERY_SUPPORT and NEW_JOB_DISPUTE_RESPONSE on the next line both hold "newJobDispute",
	 * so they name one event.
	 */
	public final static String NEW_QUERY_SUPPORT = "newJobDispute";
	public final static String NEW_JOB_DISPUTE_RESPONSE = "newJobDispute";
	public final static String GET_QUERY_MESSAGE_LIST = "getQueryMessages";
	public final static String GET_CHAT_QUERY_LIST = "getAllQueries";
	public final static String GET_CURRENT_MONTH_FUTURE_TRIPS = "getCurrentMonthFutureTrips";
	public final static String GET_DRIVER_TRIPS_STATUS = "getDriverActiveTrips";

	public final static String HAIL_STATUS = "hailStatus";
	public final static String VEHICLES_LIST = "";
	public final static String JOB_HISTORY = "jobHistory";
	public final static String DAILY_DRIVER_EARNING = "driverDailyEarnings";
	public final static String DRIVER_EARNING = "driverEarnings";
	public final static String TRIP_CANCEL_BY_DISPATCHER = "jobCancelledByDispatcher";
	
	public final static String GET_ASSIGN_JOBS = "getAssignedJobs";
	public final static String GET_ASSIGN_OFFER_JOBS = "getAssignOfferedJobs";
	public final static String DRIVER_COUNTERS = "getDriverTripsCount";
	/**
	 * The value "dispatchInformation" is also held by JOB_INFORMATION further down.
	 */
	public final static String DISPATCH_JOB_INFORMATION = "dispatchInformation";

	public final static String DELIVERY_HISTORY = "deliveryHistory";
	public final static String DELIVERY_INFORMATION = "deliveryInformation";
	public final static String DETAIL_DELIVERIES = "getDeliveryById";
	public final static String CHANGE_STATUS_DELIVERIES = "changeDeliveryStatus";
	/**
	 * CANCEL_STATUS_DELIVERIES holds "deliveryInformation", the same string as
	 * DELIVERY_INFORMATION two lines up, not a name of its own.
	 */
	public final static String CANCEL_STATUS_DELIVERIES = "deliveryInformation";
	
	/**
	 * The four sync names that follow, judged by their values, cover one offline job, all offline
	 * jobs, all offline active jobs, and ending a job.
	 */
	public final static String SYNC_OFFLINE_CALL = "syncOfflineJob";
	public final static String SYNC_ALL_OFFLINE_CALL = "syncAllOfflineJob";
	public final static String SYNC_ALL_ONGOING_OFFLINE_CALL = "syncAllOfflineActiveJobs";
	public final static String SYNC_JOB_END_CALL = "syncEndJob";


	public final static String RECEIVED_LOCATION = "updateLocation";
	public final static String NEAR_DELIVERY = "nearByDeliveries";
	public final static String UPDATE_PAYMENT_BANK_INFO="updateMerchantDriver";
	/**
	 * UPDATE_TRIP_TIME holds "updateAssignedTrip", which is not the "updateAssignedJob" used by
	 * UPDATE_ASSIGN_OFFER_DETAIL and EDIT_NOTES.
	 */
	public final static String UPDATE_TRIP_TIME = "updateAssignedTrip";
	/**
	 * This repeats the value of GET_ACTIVE_DRIVER_LIST, so both fields refer to the same event.
	 */
	public final static String ASSIGN_DRIVER_LIST="getDispachActiveDrivers";
	public final static String FWD_TRIP = "forwardTrip";
	public final static String DROP_TRIP = "dropTrip";
	public final static String GET_ACTIVE_TRIPS = "driverActiveTrips";
	public final static String UP_FRONT_FARE = "upFrontFare";
	public final static String UP_FRONT_PAYMENT = "upFrontPayment";
	public final static String UPDATE_SIGNATURE = "updateJobSignature";
	public final static String UPDATE_TRIP_ODOMETER = "updateTripOdometer";

	public final static String ADD_PAYMENT_METHOD="addDriverCreditCard";
	public final static String ADD_PAYMENT_BANK_INFO="createMerchantDriver";
	public final static String GET_PAYMENT_BANK_INFO="findMerchantDriver";
	public final static String CHECK_PAYMENT_METHOD="checkPaymentMethod";
	public final static String CHECK_ESTIMATED_FARE="checkDispatchEstimatedFare";
	public final static String ASSIGN_NOTIFICATION_JOB="assignJobNotifications";
	public final static String MARKED_READY_NOTIFICATION="assignJobMarkedReadyNotifications";
	public final static String GET_COMPANY_TIME_ZONE="getCompanyTimeZone";
	public final static String GET_COMPANY_ESTIMATIONFARE="getCompanyDriverEstimatedFare";

	public final static String DISPATCH_CALL = "newDispatchCall";
	/**
	 * The field name ends in "CAll" with a lowercase "ll", and code that uses it must spell it
	 * that way.
	 */
	public final static String DISPATCH_ACCEPT_CAll = "acceptDispatchInformation";
	public final static String DISPATCH_NOTIFICATION = "newFeedItem";
	public final static String GET_DISPATCH_NOTIFICATION = "completeNewsFeed";
	public final static String DISPATCHER_RECEIVED_LOCATION = "getDispatchNearByDrivers";
	public final static String GET_DISPATCH_JOB_INFORMATION = "getDispatchInformation";
	public final static String GET_DISPATCH_JOB_PAYMENT = "getDispatchPaymentInformation";
	public final static String JOB_INFORMATION = "dispatchInformation";
	/**
	 * GET_JOB_INFO holds the same string as GET_DISPATCH_JOB_INFORMATION,
	 * "getDispatchInformation".
	 */
	public final static String GET_JOB_INFO = "getDispatchInformation";
	public final static String GET_VIDEO_URLS = "getVideoUrls";
	public final static String START_ASSIGN_JOB = "startAssignedJob";
	public final static String GET_ASSIGN_OFFER_DETAIL = "getOfferedJobDetail";
	public final static String JOB_STATUS = "isDriverActiveJob";

	public final static String EXCHANGE_TRIP = "memberExchangeTrip";

	public final static String GET_JOB_INVOICE = "getJobInvoice";
	public final static String GET_PAYMENT_INFO = "getJobPaymentInformation";
	public final static String GET_EMAIL_INVOICE = "requestInvoiceEmail";

	public final static String GET_ACTIVE_BOOKINGS="getActiveBookings";
	public final static String NEW_CHAT_QUERY="newQuery";
	public final static String UPDATE_ASSIGN_OFFER_DETAIL="updateAssignedJob";
	/**
	 * EDIT_NOTES and UPDATE_ASSIGN_OFFER_DETAIL share "updateAssignedJob", so they are one event.
	 */
	public final static String EDIT_NOTES="updateAssignedJob";
	/**
	 * This holds the same value as UPDATE_PROFILE.
	 */
	public final static String PROFILE_EDIT_RESPONSE="updateProfile";
	public final static String CALL_DRIVER= "callDriver";
	public final static String DRIVER_CALL_RESPONSE = "driverCallResponse";
	public final static String CLIENT_CALL_RESPONSE = "clientCallResponse";
	public final static String DRIVER_LAST_LOCATION = "driverLastLocation";

	public final static String DRIVER_ASSIGN_JOB = "driverAssignedJob";
	public final static String NEW_QUERY_MESSAGE= "newQueryMessage";
	public final static String TRIP_FORWARD_TO_MARKET_PLACE = "tripForwardToMarketPlace";
	public final static String GET_MARKED_TRIPS = "getMarkedTrips";
	public final static String GET_DISPATCH_LEGB_TRIPS = "getDispatchLegBTrips";
	/**
	 * PICK_MARKET_PLACE_TRIP holds "selfAssignedTrip", not a name that contains "market place".
	 */
	public final static String PICK_MARKET_PLACE_TRIP= "selfAssignedTrip";
	public final static String DELIVERY_FARE = "deliveryFareReceipt";
	public final static String SEND_SMS_MANUALLY = "sendSmsManually";
	public final static String MARK_ACTIVE_TRIP= "markActiveJob";
	public final static String DRIVER_FARE_ESTIMATION= "driverFareEstimation";
	/**
	 * GET_GOOGLE_MILES holds "assignTripManualFormETA", which differs from ASSIGN_TRIP_ETA's
	 * "assignTripEta".
	 */
	public final static String GET_GOOGLE_MILES= "assignTripManualFormETA";
	public final static String DRIVER_NOTIFICATION= "driverNotification";

	public final static String RESETBACKGROUND_ACTION ="resetBackgroundActions";
	public final static String REMIND_FARE_ESTIMATION ="remindFareEstimation";

	/**
	 * GET_DRIVER_INFO holds the general name "userInfo" rather than a driver-specific one.
	 */
	public final static String GET_DRIVER_INFO ="userInfo";

	/**
	 * The name UPDATE_DRIVER stands for the value "driverVehicleUpdate".
	 */
	public final static String  UPDATE_DRIVER="driverVehicleUpdate";
	public final static String GET_DISPATCH_FORWARDED_TRIPS="getDispatchForwardTrips";
	public final static String MARKET_PLACE_LIST="getMarketPlaceTrips";
	public final static String RECEIVED_PAYMENT="jobPaymentReceivedByDriver";

	public final static String DELIVERY_SUPPORT="newDeliveryDispute";
	public final static String NEW_DELIVERY_AVAILABLE="newDeliveryAvailable";

	public final static String GET_ACTIVE_DELIVERIES="getActiveDeliveires";

	/**
	 * CREATE_URGENT_TRIP ("createUrgentTrip") is a separate name from CREATE_DISPATCH_TRIP
	 * ("createDispatchTrip").
	 */
	public final static String CREATE_URGENT_TRIP="createUrgentTrip";

}
