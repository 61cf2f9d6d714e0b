/*
 * Sets up process-wide services when the Android app starts and tracks which activity is in front.
 * onCreate starts crash and analytics reporting and sets up the image loader. It then fills the
 * static company and region lists, initialises Realm, builds two Retrofit clients on OkHttp
 * clients from defaultOkHttpClient, and opens the socket when a token is stored. As its own
 * ActivityLifecycleCallbacks, the class keeps isActive and activityOnTop current from each resume
 * to the matching pause, and starts the floating overlay service when the app leaves the
 * foreground. The static alert methods read that state and draw dialogs only over the activity in
 * front, while Realm opens lazily through getRealm.
 */
package driver.cab.com;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.communication.LoggingInterceptor;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.response.NewAlertResponse;
import driver.cab.com.communication.response.OnDriverResponse;
import driver.cab.com.realmDB.Migration;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.GoToStoreActivity;
import driver.cab.com.utils.APIUtils;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.FloatingViewService;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * mRetrofit targets APIUtils.SERVER_URL and mRetrofitTemp targets APIUtils.BASE_URL; both stay
     * null until onCreate has run.
     */
    private Retrofit mRetrofit, mRetrofitTemp;
    /**
     * Set in onActivityResumed and cleared in onActivityPaused, so it is null whenever no activity
     * sits between resume and pause; the alert methods use it as their dialog context.
     */
    public static Activity activityOnTop;
    public static TextToSpeech t1;
    private SimpleDateFormat formatter;
    private String serverDate = "";
    private String myDate = "";
    /**
     * Plain static holders written through their setters; there is no locking, so readers see
     * whatever the last caller on any thread stored.
     */
    private static OnDriverResponse.Client client;
    private static MyApplication myApp = null;
    private static String jobId;

    /**
     * Appended once in onCreate and handed out as the same mutable list by getCompanyNameList, so
     * a change by any caller is seen by all.
     */
    static List<CompaniesNameList> companyNameList = new ArrayList<>();
    private static String eta;

    /**
     * True from an activity's resume to its pause. Android pauses the old activity before resuming
     * the new one, so moving between screens ends with it true again.
     */
    private static boolean isActive;
    /**
     * Set when GoToStoreActivity resumes and cleared only when it stops, so it stays true while
     * that screen is paused but still not stopped.
     */
    private static boolean isGoToStoreActivityVisible;

    static List<CompaniesNameList> statesList = new ArrayList<>();
    private FixBugListener rListener = new FixBugListener() {
        @Override
        public void call(String event) {
        }
    };

    /**
     * Changed only through setCurrentActivity; the lifecycle callbacks never touch it, so it can
     * differ from activityOnTop.
     */
    public static Activity mCurrentActivity = null;

    /**
     * Builds a new client on each call, so the two Retrofit instances in onCreate get separate
     * clients. Connect, read and write timeouts are each ten minutes, and every request passes
     * through LoggingInterceptor.
     */
    public static OkHttpClient defaultOkHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(10, TimeUnit.MINUTES);
        httpClient.readTimeout(10, TimeUnit.MINUTES);
        httpClient.writeTimeout(10, TimeUnit.MINUTES);
        httpClient.interceptors().add(new LoggingInterceptor());


        // The TLS rule depends on the prefix of SERVER_IP alone. With an https prefix, only TLS
        // 1.2 and the eight listed suites are offered; otherwise OkHttp keeps its default
        // connection specs.
        if (APIUtils.SERVER_IP.startsWith("https")) {
            ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                            CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA)
                    .build();

            // connectionSpecs replaces the whole default list, so this client then offers only the
            // TLS spec above and no cleartext spec.
            httpClient.connectionSpecs(Collections.singletonList(spec));
        }

        return httpClient.build();
    }

    /**
     * Asks Google Play services to install or update the platform security provider. Repairable or
     * missing Play services errors are printed and ignored, so the caller goes on with the
     * provider the device already has.
     */
    public static void initializeSSLContext(final Context context) {
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            ProviderInstaller.installIfNeeded(context.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the process-wide default socket factory used by HttpsURLConnection. The OkHttp
     * clients built here set up their own TLS and do not read it. Any exception is swallowed,
     * which leaves the previous default in place.
     */
    public static void handleSSLHandshake() {
        try {
            // Default trust managers: server certificates are still verified
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key managers and null trust managers make the context use the platform defaults
            // for both.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static MyApplication getApplication() {
        return myApp;
    }

    public static OnDriverResponse.Client getClient() {
        return client;
    }

    public static void setClient(OnDriverResponse.Client client) {
        MyApplication.client = client;
    }

    public static String getEta() {
        return eta;
    }

    public static void setEta(String eta) {
        MyApplication.eta = eta;

    }

    public static String getJobId() {
        return jobId;
    }

    public static void setJobId(String jobId) {
        MyApplication.jobId = jobId;
    }

    /**
     * Reports whether some activity is between resume and pause right now.
     */
    public static boolean isActivityVisible() {
        return isActive;

    }

    @Override
    public void onCreate() {
        // The steps below run once per process, before any activity is created.
        super.onCreate();
        MultiDex.install(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");
        // myApp is stored before the later steps, so code they reach through getApplication sees a
        // non-null instance.
        myApp = this;
        registerActivityLifecycleCallbacks(this);
        try {
            // Picasso.get() needs its provider; set the instance here where no provider runs.
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // The provider or an earlier start already made it.
        }


        // Both builders append rather than replace. They stay free of duplicates only because
        // onCreate runs once per process.
        buildCompanyNameList();
        buildStatesList();
        formatter = new SimpleDateFormat("dd/MM/yyyy");
        DateUtils.setTimeFormate();
        // Realm.init must come before getRealm or initRealm opens a Realm.
        Realm.init(this);
        System.out.println(APIUtils.BASE_URL + "======Urls=====" + APIUtils.SERVER_URL);
        // Retrofit tries converter factories in the order added. Scalars therefore handles String
        // and primitive bodies, and Gson takes every other type; with Gson first, it would also
        // claim String bodies.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(APIUtils.SERVER_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(defaultOkHttpClient())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();


        // Only Gson is registered here, so a String body on this client is parsed as JSON rather
        // than passed through as raw text.
        mRetrofitTemp = new Retrofit.Builder()
                .baseUrl(APIUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(defaultOkHttpClient())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();


        // Opens the socket only when a token is stored and no connection is already up, so a
        // signed-out start makes no socket connection.
        if (UserData.getToken(this) != null &&
                !WebIO.getInstance().connected()) {
            WebIO.getInstance().connect();
        }

    }

    /**
     * Adds 21 pairs of a short code and a display label; callers depend on this insertion order.
     */
    private void buildCompanyNameList() {

        companyNameList.add(new CompaniesNameList("logisticscare", "Logisticare"));
        companyNameList.add(new CompaniesNameList("first", "MTM"));
        companyNameList.add(new CompaniesNameList("americanLogistics", "American Logistics"));
        companyNameList.add(new CompaniesNameList("vapremier", "VA Premier"));
        companyNameList.add(new CompaniesNameList("medtrans", "NMN"));
        companyNameList.add(new CompaniesNameList("access2care", "Access2Care"));
        companyNameList.add(new CompaniesNameList("mas", "MAS"));
        companyNameList.add(new CompaniesNameList("united", "SouthEastrans"));
        companyNameList.add(new CompaniesNameList("privatepay", "Private Pay"));
        companyNameList.add(new CompaniesNameList("medicaid", "Medicaid"));
        companyNameList.add(new CompaniesNameList("epic", "EPIC"));
        companyNameList.add(new CompaniesNameList("amera", "Amera"));
        companyNameList.add(new CompaniesNameList("onecall", "OneCall"));
        companyNameList.add(new CompaniesNameList("veyo", "Veyo"));
        companyNameList.add(new CompaniesNameList("lcp", "LCP"));
        companyNameList.add(new CompaniesNameList("medex", "Medex"));
        companyNameList.add(new CompaniesNameList("arn", "ARN"));
        companyNameList.add(new CompaniesNameList("callthecar", "CallTheCar"));

        companyNameList.add(new CompaniesNameList("abcinsurance", "Abc Insurance"));


        companyNameList.add(new CompaniesNameList("modivcare", "Modivcare"));

        companyNameList.add(new CompaniesNameList("welltrans", "WellTrans"));


    }


    /**
     * Adds 70 pairs of a code and a display label. Index 0 is the "unknown" entry, followed by 50
     * states, DC, 5 territories and 13 Canadian provinces and territories, in that order.
     */
    private void buildStatesList() {


        statesList.add(new CompaniesNameList("unknown", "Unknown"));
        statesList.add(new CompaniesNameList("AL", "Alabama (AL)"));
        statesList.add(new CompaniesNameList("AK", "Alaska (AK)"));
        statesList.add(new CompaniesNameList("AZ", "Arizona (AZ)"));
        statesList.add(new CompaniesNameList("AR", "Arkansas (AR)"));
        statesList.add(new CompaniesNameList("CA", "California (CA)"));
        statesList.add(new CompaniesNameList("CO", "Colorado (CO)"));
        statesList.add(new CompaniesNameList("CT", "Connecticut (CT)"));
        statesList.add(new CompaniesNameList("DE", "Delaware (DE)"));
        statesList.add(new CompaniesNameList("FL", "Florida (FL)"));
        statesList.add(new CompaniesNameList("GA", "Georgia (GA)"));
        statesList.add(new CompaniesNameList("HI", "Hawaii (HI)"));
        statesList.add(new CompaniesNameList("ID", "Idaho (ID)"));
        statesList.add(new CompaniesNameList("IL", "Illinois (IL)"));
        statesList.add(new CompaniesNameList("IN", "Indiana (IN)"));
        statesList.add(new CompaniesNameList("IA", "Iowa (IA)"));
        statesList.add(new CompaniesNameList("KS", "Kansas (KS)"));
        statesList.add(new CompaniesNameList("KY", "Kentucky (KY)"));
        statesList.add(new CompaniesNameList("LA", "Louisiana (LA)"));
        statesList.add(new CompaniesNameList("ME", "Maine (ME)"));
        statesList.add(new CompaniesNameList("MD", "Maryland (MD)"));
        statesList.add(new CompaniesNameList("MA", "Massachusetts (MA)"));
        statesList.add(new CompaniesNameList("MI", "Michigan (MI)"));
        statesList.add(new CompaniesNameList("MN", "Minnesota (MN)"));
        statesList.add(new CompaniesNameList("MS", "Mississippi (MS)"));
        statesList.add(new CompaniesNameList("MO", "Missouri (MO)"));
        statesList.add(new CompaniesNameList("MT", "Montana (MT)"));
        statesList.add(new CompaniesNameList("NE", "Nebraska (NE)"));
        statesList.add(new CompaniesNameList("NV", "Nevada (NV)"));
        statesList.add(new CompaniesNameList("NH", "New Hampshire (NH)"));
        statesList.add(new CompaniesNameList("NJ", "New Jersey (NJ)"));
        statesList.add(new CompaniesNameList("NM", "New Mexico (NM)"));
        statesList.add(new CompaniesNameList("NY", "New York (NY)"));
        statesList.add(new CompaniesNameList("NC", "North Carolina (NC)"));
        statesList.add(new CompaniesNameList("ND", "North Dakota (ND)"));
        statesList.add(new CompaniesNameList("OH", "Ohio (OH)"));
        statesList.add(new CompaniesNameList("OK", "Oklahoma (OK)"));
        statesList.add(new CompaniesNameList("OR", "Oregon (OR)"));
        statesList.add(new CompaniesNameList("PA", "Pennsylvania (PA)"));
        statesList.add(new CompaniesNameList("RI", "Rhode Island (RI)"));
        statesList.add(new CompaniesNameList("SC", "South Carolina (SC)"));
        statesList.add(new CompaniesNameList("SD", "South Dakota (SD)"));
        statesList.add(new CompaniesNameList("TN", "Tennessee (TN)"));
        statesList.add(new CompaniesNameList("TX", "Texas (TX)"));
        statesList.add(new CompaniesNameList("UT", "Utah (UT)"));
        statesList.add(new CompaniesNameList("VT", "Vermont (VT)"));
        statesList.add(new CompaniesNameList("VA", "Virginia (VA)"));
        statesList.add(new CompaniesNameList("WA", "Washington (WA)"));
        statesList.add(new CompaniesNameList("WV", "West Virginia (WV)"));
        statesList.add(new CompaniesNameList("WI", "Wisconsin (WI)"));
        statesList.add(new CompaniesNameList("WY", "Wyoming (WY)"));
        statesList.add(new CompaniesNameList("DC", "District of Columbia (DC)"));
        statesList.add(new CompaniesNameList("AS", "American Samoa (AS)"));
        statesList.add(new CompaniesNameList("GU", "Guam (GU)"));
        statesList.add(new CompaniesNameList("MP", "Northern Mariana Islands (MP)"));
        statesList.add(new CompaniesNameList("PR", "Puerto Rico (PR)"));
        statesList.add(new CompaniesNameList("VI", "Virgin Islands (VI)"));
        statesList.add(new CompaniesNameList("AB", "Alberta (AB)"));
        statesList.add(new CompaniesNameList("BC", "British Columbia (BC)"));
        statesList.add(new CompaniesNameList("MB", "Manitoba (MB)"));
        statesList.add(new CompaniesNameList("NB", "New Brunswick (NB)"));
        statesList.add(new CompaniesNameList("NL", "Newfoundland (NL)"));
        statesList.add(new CompaniesNameList("NS", "Nova Scotia (NS)"));
        statesList.add(new CompaniesNameList("NT", "Northwest Territories (NT)"));
        statesList.add(new CompaniesNameList("NU", "Nunavut (NU)"));
        statesList.add(new CompaniesNameList("ON", "Ontario (ON)"));
        statesList.add(new CompaniesNameList("PE", "Prince Edward Island (PE)"));
        statesList.add(new CompaniesNameList("QC", "Quebec (QC)"));
        statesList.add(new CompaniesNameList("SK", "Saskatchewan (SK)"));
        statesList.add(new CompaniesNameList("YT", "Yukon (YT)"));

    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public static List<CompaniesNameList> getCompanyNameList() {
        return companyNameList;
    }

    public static List<CompaniesNameList> getStatesList() {
        return statesList;
    }

    /**
     * Null before onCreate; use through getApplication().getRetrofit().
     */
    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public Retrofit getTempRetrofit() {
        return mRetrofitTemp;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Walks the running services and returns true on the first one whose class name equals
     * serviceClass's name; false when none match.
     */
    private boolean isFloatingViewServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {

                return true;
            }
        }
        return false;
    }


    @Override
    public void onActivityResumed(Activity activity) {


        // Messages the overlay service only when it is already running. An explicit start of a
        // running service delivers a new start command to it rather than creating a second
        // instance. The value 5432 is passed as the extra for the service to act on.
        if (isFloatingViewServiceRunning(FloatingViewService.class)) {
            Intent intent = new Intent(getApplicationContext(), FloatingViewService.class);
            intent.putExtra("floating_actions", 5432);
            // Android O and later require startForegroundService for this start; older versions
            // use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        // Visibility is set on resume but cleared in onActivityStopped, not in onActivityPaused.
        if (activity instanceof GoToStoreActivity) {
            isGoToStoreActivityVisible = true;
        }
        isActive = true;
        activityOnTop = activity;


    }

    @Override
    public void onActivityPaused(Activity activity) {

        // Clearing both here makes every alert method a no-op until the next activity resumes.
        isActive = false;
        activityOnTop = null;

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Clears the flag before the overlay check so it is already false even if the service
        // start fails.
        if (activity instanceof GoToStoreActivity) {
            isGoToStoreActivityVisible = false;
        }
        // The overlay starts only when all of these hold: no process of this package has
        // foreground importance, API 23 or later, overlay permission granted, and a stored user
        // with a non-null id.
        if (!isAppOnForeground(this) && Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(MyApplication.this)
                && (UserData.getUser(getApplicationContext()) != null && UserData.getUser(getApplicationContext()).getId() != null)) {
            // The preference defaults to true, so the overlay shows unless the key was saved as
            // false. The extra 9876 is what the service receives.
            if (SharedPrefers.getBoolean(MyApplication.getApplication(), "show_app_overlay", true)) {
                Intent intent = new Intent(getApplicationContext(), FloatingViewService.class);
                intent.putExtra("floating_actions", 9876);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        }
    }

    /**
     * True only when a running process named after this package has IMPORTANCE_FOREGROUND. A null
     * process list gives false, the same as finding no match.
     */
    public static boolean isAppOnForeground(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = mContext.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Builds a configuration at schema version 3 with Migration and stores the opened instance in
     * realm; getRealm calls it on first use.
     */
    public void initRealm() {
        RealmConfiguration mConfig = new RealmConfiguration.Builder()
                .schemaVersion(3L)
                .migration(new Migration())

                .deleteRealmIfMigrationNeeded()
                .build();
        System.out.println("==SchemaVersion==" + mConfig.getSchemaVersion());

        try {
            // Realm.getInstance needs Realm.init from onCreate to have run first.
            realm = Realm.getInstance(mConfig);
        } catch (RealmMigrationNeededException e) {
            realm = Realm.getInstance(mConfig);


        }
    }

    private Realm realm;

    /**
     * Lazily opens the Realm on the first call and returns the cached instance after that. A Realm
     * instance can only be used on the thread that opened it, so every later caller gets the
     * instance tied to the first caller's thread. There is no locking.
     */
    public Realm getRealm() {
        if (realm == null) {
            initRealm();
        }
        return realm;
    }


    public static boolean isGoToStoreActivityVisible() {
        return isGoToStoreActivityVisible;
    }

    /**
     * attachBaseContext runs before onCreate, so MultiDex is installed before onCreate loads
     * classes from other dex files.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity mCurrentActivity) {
        MyApplication.mCurrentActivity = mCurrentActivity;
    }

    /**
     * Does nothing when no activity is between resume and pause. Otherwise it optionally plays the
     * ready-trip tone, then shows a dialog that only its OK button can close.
     */
    public static void showApplicationLevelAlert(String title, String message, boolean isSound) {

        if (isActive && activityOnTop != null) {

            if (isSound) {
                Utils.playReadyTripTone(MyApplication.getApplication());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activityOnTop);
            LayoutInflater inflater = activityOnTop.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.dialog_layout, null);
            builder.setView(dialogView);
            Button okBtn = dialogView.findViewById(R.id.ok_btn);
            // The view bound to R.id.title receives the title, whatever its variable is called.
            TextView copyBtn = dialogView.findViewById(R.id.title);
            TextView messageTV = dialogView.findViewById(R.id.message);
            copyBtn.setText(title);

            messageTV.setText(message);
            // Long messages scroll inside the text view instead of growing the dialog past the
            // screen.
            messageTV.setMovementMethod(new ScrollingMovementMethod());
            final AlertDialog alertDialog = builder.create();
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            // Not cancelable, so the back key and taps outside leave it open; the button is the
            // only way out.
            alertDialog.setCancelable(false);
            // The window background is made transparent so the layout's own background is what
            // shows.
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
        }
    }

    /**
     * Same visibility check as showApplicationLevelAlert, but asks the driver whether to start the
     * trip described by mTripData now or later.
     */
    public static void showApplicationLevelAlertForTripStart(String title, String message, boolean isSound, TripInfo mTripData) {

        if (isActive && activityOnTop != null) {
            if (isSound) {
                Utils.playReadyTripTone(MyApplication.getApplication());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activityOnTop);
            LayoutInflater inflater = activityOnTop.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.end_trip_dialog_layout, null);
            builder.setView(dialogView);
            Button cancelBtn = dialogView.findViewById(R.id.cancel_btn);
            Button okBtn = dialogView.findViewById(R.id.ok_btn);
            TextView titleText = dialogView.findViewById(R.id.title);
            TextView copyBtn = dialogView.findViewById(R.id.copy_btn);
            // INVISIBLE hides the copy control but keeps its space in the layout.
            copyBtn.setVisibility(View.INVISIBLE);
            TextView messageTV = dialogView.findViewById(R.id.message);
            titleText.setText(title);
            messageTV.setText(message);
            messageTV.setMovementMethod(new ScrollingMovementMethod());

            messageTV.setGravity(Gravity.LEFT);
            // The layout's ok_btn is labelled "Start Later" and only dismisses. The cancel_btn is
            // labelled "Start Now" and opens the on-way screen.
            okBtn.setText("Start Later");
            okBtn.setBackground(activityOnTop.getResources().getDrawable(R.drawable.button_pressed_black));

            cancelBtn.setText("Start Now");
            cancelBtn.setBackground(activityOnTop.getResources().getDrawable(R.drawable.button_pressed));
            final AlertDialog alertDialog = builder.create();
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    // The on-way screen gets the trip's id, job type and real odometer from
                    // mTripData and is started from activityOnTop as it stands at click time.
                    ActivityUtils.startCompanyDriverOnWayScreen(activityOnTop, mTripData.getId(), mTripData.getJobType(), mTripData.getRealOdometer());
                }
            });
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            alertDialog.setCancelable(false);
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
        }
    }

    /**
     * Shows a driver alert from NewAlertResponse with copy, Reply and Cancel actions.
     * getDriverAlert() and its message must be non-null, or building the dialog throws.
     */
    public static void showApplicationLevelAlert2(String title, NewAlertResponse message, boolean isSound) {

        if (isActive && activityOnTop != null) {

            if (isSound) {
                Utils.playReadyTripTone(MyApplication.getApplication());
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(activityOnTop);
            LayoutInflater inflater = activityOnTop.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.end_trip_dialog_layout, null);
            builder.setView(dialogView);
            Button cancelBtn = dialogView.findViewById(R.id.cancel_btn);
            Button okBtn = dialogView.findViewById(R.id.ok_btn);
            TextView titleText = dialogView.findViewById(R.id.title);
            TextView copyBtn = dialogView.findViewById(R.id.copy_btn);
            // Unlike the trip-start dialog, the copy control is shown here.
            copyBtn.setVisibility(View.VISIBLE);
            TextView messageTV = dialogView.findViewById(R.id.message);
            titleText.setText(title);

            messageTV.setText(message.getDriverAlert().getMessage());
            messageTV.setMovementMethod(new ScrollingMovementMethod());
            messageTV.setGravity(Gravity.LEFT);
            copyBtn.setOnClickListener(view -> {
                // Copy only the tracking number when the alert carries one
                String latestMessage = message.getDriverAlert().getMessage();
                String label = "Vehicle Tracking Number: ";
                if (latestMessage.contains(label)) {
                    // The text after the label is cut at the first colon and its spaces are
                    // removed. For example, "Note Vehicle Tracking Number: AB 12:done" gives " AB
                    // 12:done", then " AB 12", then "AB12". Without the label, the whole message
                    // is copied.
                    latestMessage = latestMessage.substring(latestMessage.indexOf(label) + label.length()).split(":")[0].replace(" ", "");
                }

                Utils.copyToClipboard(activityOnTop, latestMessage);
            });
            // ok_btn is labelled "Cancel" and only dismisses; cancel_btn is labelled "Reply" and
            // opens chat.
            okBtn.setText("Cancel");
            okBtn.setBackground(activityOnTop.getResources().getDrawable(R.drawable.button_pressed_black));

            cancelBtn.setText("Reply");
            cancelBtn.setBackground(activityOnTop.getResources().getDrawable(R.drawable.button_pressed));

            final AlertDialog alertDialog = builder.create();
            cancelBtn.setOnClickListener(view -> {
                alertDialog.dismiss();
                User info = UserData.getProfileInfo(activityOnTop);


                // A dispatcher profile chats with the alert's sender; any other role opens chat
                // with its own profile id. With no stored profile or no role, Reply only dismisses
                // the dialog.
                if (info != null && info.getProfileRole() != null) {
                    if (info.getProfileRole().equalsIgnoreCase("dispatcher")) {
                        ActivityUtils.startChatActivity(activityOnTop, message.getDriverAlert().getSender().get_id());
                    } else {
                        ActivityUtils.startChatActivity(activityOnTop, info.getId());
                    }
                }


            });
            okBtn.setOnClickListener(view -> {
                alertDialog.dismiss();
            });
            alertDialog.show();
            alertDialog.setCancelable(false);
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
        }
    }


}
