/*
 * Hosts driver sign-in and a multi-step sign-up in one container, swapping fragments into
 * R.id.container and keeping what each step collects in five maps that later steps read back
 * through the getters. On create it shows profile completion for a saved user whose status is
 * pending. It loads no fragment for other saved users unless launched with isInComplete true.
 * Without a saved user it shows sign-in. Each time the activity starts while online, it asks the
 * server whether a company must be chosen and may hand off to SelectCompanyActivity. Each loader
 * reuses a fragment already registered under the step's TAG, or instantiates one using that TAG as
 * the class name, with the launch intent's extras as arguments.
 */
package driver.cab.com;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.communication.request.RequestCompanyInfo;
import driver.cab.com.communication.response.CompaniesInfoResponse;
import driver.cab.com.signup.SignupBasicFilesFragment;
import driver.cab.com.signup.SignupBasicInfoFragment;
import driver.cab.com.signup.SignupCompanyCodeFragment;
import driver.cab.com.signup.SignupPersonalInfoFragment;
import driver.cab.com.signup.SignupProfileCompletionFragment;
import driver.cab.com.signup.SignupVehicleInfoFragment;
import driver.cab.com.ui.SelectCompanyActivity;
import driver.cab.com.ui.fragments.ApprovalFragment;
import driver.cab.com.ui.fragments.SigninFragment;
import driver.cab.com.ui.fragments.SignupCompanyVehicle;
import driver.cab.com.ui.fragments.SignupExtraFragment;
import driver.cab.com.ui.fragments.SignupFourFragment;
import driver.cab.com.ui.fragments.SignupOneFragment;
import driver.cab.com.ui.fragments.SignupOperatingAsFragment;
import driver.cab.com.ui.fragments.SignupThreeFragment;
import driver.cab.com.ui.fragments.SignupTwoFragment;
import driver.cab.com.utils.APIUtils;
import driver.cab.com.utils.SharedPrefers;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Keys shared by the sign-up maps below; code reading the maps through the getters must use
     * the same strings, so changing a value changes what is read back.
     */
    public static final String KEY_NAME = "fn";
    public static final String KEY_LAST_NAME = "ln";
    public static final String KEY_MAIL = "mail";
    public static final String KEY_PASSWORD = "pass";
    public static final String KEY_COMPANY_CODE = "company_code";

    public static final String KEY_PHONE = "phone";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_ZIP_CODE = "zipCode";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_CITY = "city";
    public static final String KEY_STATE = "state";
    public static final String KEY_LIC_NO = "lic_no";
    public static final String KEY_LIC_EXPIRY = "lic_expiry";
    public static final String KEY_PROFILE_PIC = "ProfilePic";
    public static final String KEY_LINCE_PIC = "LicPic";

    public static final String KEY_MODEL = "model";
    public static final String KEY_COLOR = "color";
    public static final String KEY_COMPANY = "company";
    public static final String KEY_REGISTRATION = "registration";
    public static final String KEY_CAB = "cabtype";
    public static final String KEY_COUNTRY_CODE = "country_code";

    public static final String KEY_COMPANY_CARD = "CompCardPic";
    public static final String KEY_REGISTRATION_PIC = "CarRegPic";
    public static final String KEY_INFO = "PersonalIncPic";
    public static final String KEY_STATE_CARD = "statecardPic";
    public static final String KEY_LEGAL_NAME = "legal_name";
    public String imagePath = "";
    private int detectButtonPressed;


    /**
     * Text fields and files for the company-code sign-up path; LoadSignInFragment clears these
     * together with the other three maps.
     */
    private HashMap<String, String> signupBasicData = new HashMap<>();
    private HashMap<String, File> signupBasicFilesData = new HashMap<>();

    /**
     * Maps for the numbered steps: saveDataSignUp1, saveDataSignUp11 and saveDataSignUp2 fill
     * signupOneData, saveDatSignup3 puts the profile picture in signupTwoData, and saveDatSignup4
     * puts the document images in signupThreeData.
     */
    private HashMap<String, String> signupOneData = new HashMap<>();
    private HashMap<String, File> signupTwoData = new HashMap<>();
    private HashMap<String, File> signupThreeData = new HashMap<>();

    /**
     * check company url is configure or not.
     */
    private void getCompaniesInfoStatus() {
        // The call is asynchronous, so the callback may run after the user has moved on; an
        // unsuccessful response or a failure leaves the current screen as it is.
        RequestCompanyInfo samplePostRequest = MyApplication.getApplication().getRetrofit().create(RequestCompanyInfo.class);
        samplePostRequest.getCompaniesList().enqueue(new Callback<CompaniesInfoResponse>() {
            @Override
            public void onResponse(Call<CompaniesInfoResponse> call, Response<CompaniesInfoResponse> response) {
                if (response.isSuccessful()) {
                    CompaniesInfoResponse result1 = response.body();
                    // The company picker is forced only when the server asks for it and the app is
                    // not pointed at the development address; with a company URL already saved,
                    // nothing happens.
                    if (result1.isShow() && !APIUtils.SERVER_IP.equals(APIUtils.DEV_IP)) {

                        // check saved company url exists or not.

                        String companyUrl = SharedPrefers.getString(MainActivity.this, "pref_company_url", "");
                        // An empty stored URL, which is the default when the preference was never
                        // written, means no company has been chosen, so this activity is replaced
                        // by the picker and finished.
                        if (companyUrl.isEmpty()) {
                            Intent intent = new Intent(MainActivity.this, SelectCompanyActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                }
            }

            // Network failures are ignored, so the user stays on whatever screen is showing.
            @Override
            public void onFailure(Call<CompaniesInfoResponse> call, Throwable t) {

            }

        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other activities, so the company check
        // repeats each time the screen becomes visible while online.
        if (Utils.isInternetAvailable(this)) {
            getCompaniesInfoStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // Close the app when started with the shutdown tag
        if (getIntent() != null && getIntent().hasExtra("tag")) {
                // Any other tag value falls through to normal screen selection; after finish,
                // System.exit(0) ends the whole process, so nothing later in onCreate runs.
                if (getIntent().getExtras().getString("tag","").equalsIgnoreCase("shutdown")) {
                finish();
                System.exit(0);
            }
        }

        // A saved user with an id, when not launched with isInComplete true, gets profile
        // completion if pending and no fragment here otherwise. No saved user, or isInComplete
        // true as Splash sends for an incomplete profile, leads to sign-in.
        if (UserData.getUser(this) != null && UserData.getUser(this).getId() != null
                && !(getIntent().hasExtra("isInComplete") && getIntent().getBooleanExtra("isInComplete", false))) {
            if ("pending".equalsIgnoreCase(UserData.getUser(this).getAccountStatus())) {
                // Looking up by tag first reuses a fragment the framework restored after
                // recreation, so a duplicate is not created.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignupProfileCompletionFragment.TAG);

                if (fragment == null)
                    fragment = Fragment.instantiate(MainActivity.this, SignupProfileCompletionFragment.TAG, getIntent().getExtras());

                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SignupProfileCompletionFragment.TAG).commit();
            }

        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SigninFragment.TAG);

            if (fragment == null)
                fragment = Fragment.instantiate(MainActivity.this, SigninFragment.TAG, getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SigninFragment.TAG).commit();
        }


    }

    @Override
    public void onClick(View view) {
        // Only the login view is handled; clicks on any other id do nothing.
        switch (view.getId()) {
            case R.id.login:
                LoadSignInFragment();
                break;
        }
    }

    /**
     * Shows sign-in without clearing the back stack or the collected sign-up data, unlike
     * LoadSignInFragment.
     */
    private void initializer() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SigninFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SigninFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SigninFragment.TAG).commit();
    }

    public void LoadApprovalFragment() {
        // Popping the whole back stack means Back from the approval screen leaves the activity
        // instead of returning into sign-up steps; executePendingTransactions finishes the pop
        // before the replace is queued.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        getSupportFragmentManager().executePendingTransactions();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ApprovalFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, ApprovalFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, ApprovalFragment.TAG).commit();
    }

    public void LoadSignInFragment() {
        // Same stack reset as the approval screen, and it also discards everything collected in
        // the five sign-up maps, so a new sign-up starts empty.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().executePendingTransactions();

        signupOneData.clear();
        signupTwoData.clear();
        signupThreeData.clear();
        signupBasicData.clear();
        signupBasicFilesData.clear();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SigninFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SigninFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SigninFragment.TAG).commit();

    }

    private void LoadRegisterFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignupOneFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SignupOneFragment.TAG, getIntent().getExtras());

        // Unlike the sign-in and approval loaders, the step loaders add their transaction to the
        // back stack, so Back restores the screen that was replaced.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SignupOneFragment.TAG).addToBackStack(null).commit();

    }

    /**
     * load company code screen
     */
    public void LoadNewRegisterFragment() {

        // First screen of the company-code path; the code it collects is kept by
        // saveDataSignUpBasic1.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignupCompanyCodeFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SignupCompanyCodeFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SignupCompanyCodeFragment.TAG).addToBackStack(null).commit();

    }

    public void replaceBasicFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignupBasicInfoFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SignupBasicInfoFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SignupBasicInfoFragment.TAG).addToBackStack(null).commit();

    }

    public void replaceBasicFilesFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignupBasicFilesFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SignupBasicFilesFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SignupBasicFilesFragment.TAG).addToBackStack(null).commit();

    }

    public void replaceSignupPersonalInfoFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignupPersonalInfoFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SignupPersonalInfoFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SignupPersonalInfoFragment.TAG).addToBackStack(null).commit();

    }

    public void replaceSignupVehicleInfoFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignupVehicleInfoFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SignupVehicleInfoFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SignupVehicleInfoFragment.TAG).addToBackStack(null).commit();

    }

    public void replaceBasicProfileCompletionFragment() {
        // Needs at least two back stack entries. With entries [company code, basic info, basic
        // files], the count is 3 and index 1 is basic info; popping it inclusively removes basic
        // info and basic files, leaving company code.
        int id = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 2).getId();
        getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignupProfileCompletionFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SignupProfileCompletionFragment.TAG, getIntent().getExtras());

        // This replace is not added to the back stack, so Back cannot return to the sign-up steps
        // just popped.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SignupProfileCompletionFragment.TAG).commit();
    }

    /**
     * Performs the same transition as replaceRegisterForthFragment.
     */
    public void testFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignupFourFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SignupFourFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SignupFourFragment.TAG).addToBackStack(null).commit();

    }

    /**
     * Shows SignupThreeFragment, whatever the method name suggests.
     */
    public void replaceRegisterOneFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignupThreeFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SignupThreeFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SignupThreeFragment.TAG).addToBackStack(null).commit();

    }

    public void replaceRegisterTwoFragment() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(SignupTwoFragment.TAG);

        if (frag == null)
            frag = Fragment.instantiate(MainActivity.this, SignupTwoFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag, SignupTwoFragment.TAG).addToBackStack(null).commit();

    }

    public void replaceCompanyVehicleFragment() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(SignupCompanyVehicle.TAG);

        if (frag == null)
            frag = Fragment.instantiate(MainActivity.this, SignupCompanyVehicle.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag, SignupCompanyVehicle.TAG).addToBackStack(null).commit();

    }

    public void replaceRegisterOperatingAsFragment() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(SignupOperatingAsFragment.TAG);

        if (frag == null)
            frag = Fragment.instantiate(MainActivity.this, SignupOperatingAsFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag, SignupOperatingAsFragment.TAG).addToBackStack(null).commit();

    }

    /**
     * Shows SignupExtraFragment.
     */
    public void replaceRegisterThreeFragment() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(SignupExtraFragment.TAG);

        if (frag == null)
            frag = Fragment.instantiate(MainActivity.this, SignupExtraFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag, SignupExtraFragment.TAG).addToBackStack(null).commit();

    }

    public void replaceRegisterForthFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignupFourFragment.TAG);

        if (fragment == null)
            fragment = Fragment.instantiate(MainActivity.this, SignupFourFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SignupFourFragment.TAG).addToBackStack(null).commit();

    }

    /**
     * Stores the company code entered on the first basic step; later puts use other keys, so it
     * stays until the maps are cleared.
     */
    public void saveDataSignUpBasic1(String code) {

        signupBasicData.put(KEY_COMPANY_CODE,code);
    }

    /**
     * location must be non-null because its getters are called directly.
     */
    public void saveDataSignUpBasic2(String firstName, String lastName, String email,
                                     String password, String phone, TargetLocation location) {

        signupBasicData.put(KEY_NAME, firstName);
        signupBasicData.put(KEY_LAST_NAME, lastName);
        signupBasicData.put(KEY_MAIL, email);
        signupBasicData.put(KEY_PHONE, phone);
        signupBasicData.put(KEY_PASSWORD, password);
        signupBasicData.put(KEY_ADDRESS, location.getAddress());
        // Coordinates are stored as text through String.valueOf, for example a latitude of 12.5
        // becomes "12.5".
        signupBasicData.put(KEY_LATITUDE, String.valueOf(location.getLatitude()));
        signupBasicData.put(KEY_LONGITUDE, String.valueOf(location.getLongitude()));

    }

    /**
     * Only wraps the path in a File; whether the file exists is not checked here.
     */
    public void saveDataSignUpProfilePic(String profilePath) {
        File filePro = new File(profilePath);
        signupBasicFilesData.put(KEY_PROFILE_PIC, filePro);
    }

    /**
     * Writes the same license keys and file as saveDataSignUpBasicFiles, so whichever of the two
     * runs last decides the stored values.
     */
    public void saveDataSignUpLicense(String licPath, String licExpiry,String licNo) {
        signupBasicData.put(KEY_LIC_EXPIRY,licExpiry);
        signupBasicData.put(KEY_LIC_NO,licNo);
        File filePro = new File(licPath);
        signupBasicFilesData.put(KEY_LINCE_PIC, filePro);
    }

    /**
     * Does the work of saveDataSignUpProfilePic and saveDataSignUpLicense in one call and also
     * stores the legal name.
     */
    public void saveDataSignUpBasicFiles(String profilePath, String licPath, String licExpiry,String licNo, String legalName) {
        signupBasicData.put(KEY_LIC_EXPIRY,licExpiry);
        signupBasicData.put(KEY_LIC_NO,licNo);
        signupBasicData.put(KEY_LEGAL_NAME,legalName);
        File filePro = new File(profilePath);
        File licensePic = new File(licPath);

        signupBasicFilesData.put(KEY_PROFILE_PIC, filePro);
        signupBasicFilesData.put(KEY_LINCE_PIC, licensePic);
    }

    public void saveDataSignUp1(String firstName, String lastName, String email,
                                String password, String profilePath) {

        signupOneData.put(KEY_NAME, firstName);
        // KEY_LAST_NAME and KEY_MAIL are put again below; HashMap keeps only the last put, so the
        // map ends up holding lastName and email.
        signupOneData.put(KEY_LAST_NAME, "");
        signupOneData.put(KEY_MAIL, email);
        signupOneData.put(KEY_PASSWORD, password);

        signupOneData.put(KEY_LAST_NAME, lastName);
        signupOneData.put(KEY_MAIL, email);


        // The profile picture goes into signupTwoData, not signupOneData.
        saveDatSignup3(profilePath);

    }

    public void saveDataSignUp11(String location, String city, String state,
                                 String zip, String phone, String countryCode) {

        // Address and contact fields share signupOneData with the step-one and vehicle fields, so
        // their keys must stay distinct across those steps.
        signupOneData.put(KEY_ADDRESS, location);
        signupOneData.put(KEY_CITY, city);
        signupOneData.put(KEY_STATE, state);
        signupOneData.put(KEY_ZIP_CODE, zip);
        signupOneData.put(KEY_PHONE, phone);
        signupOneData.put(KEY_COUNTRY_CODE, countryCode);

    }

    public void saveDataSignUp2(String model, String color, String company,
                                String registration, String cabType) {
        // Vehicle details go into the same signupOneData map; a repeated key would overwrite an
        // earlier step's value.
        signupOneData.put(KEY_MODEL, model);
        signupOneData.put(KEY_COLOR, color);
        signupOneData.put(KEY_COMPANY, company);
        signupOneData.put(KEY_REGISTRATION, registration);
        signupOneData.put(KEY_CAB, cabType);

    }

    public void saveDatSignup3(String profilePath) {

        System.out.println(profilePath + "----");
        File filePro = new File(profilePath);

        // A later call replaces the stored picture, because the key is fixed.
        signupTwoData.put(KEY_PROFILE_PIC, filePro);

    }

    public void saveDatSignup4(String liceneceImagePath, String comapnyImagePath,
                                     String carRegImage, String personalIncImage, String stateCardImage) {

        System.out.println(liceneceImagePath + "----");
        System.out.println(comapnyImagePath + "----");
        System.out.println(carRegImage + "----");
        System.out.println(personalIncImage + "----");
        System.out.println(stateCardImage + "----");
        // The license image path is wrapped as given, with no fallback, unlike the four documents
        // below.
        File fileLicen = new File(liceneceImagePath);

        File filecompanyCard;
        File carRegPic;
        File info;
        File stateCardPic;

        // Fall back to bundled placeholder images when no path was given
        filecompanyCard = comapnyImagePath.length() > 0 ? new File(comapnyImagePath) : getFile("c2.png", R.raw.newcompanycard);
        // A path of length zero selects the bundled raw image, copied out under a fixed name. For
        // example, an empty carRegImage yields the file c3.png in external storage. Paths must be
        // non-null, because length() is called on them.
        carRegPic = carRegImage.length() > 0 ? new File(carRegImage) : getFile("c3.png", R.raw.newvehiclereg);
        info = personalIncImage.length() > 0 ? new File(personalIncImage) : getFile("c4.png", R.raw.newinsurance);
        stateCardPic = stateCardImage.length() > 0 ? new File(stateCardImage) : getFile("c5.png", R.raw.newstateinspection);


        signupThreeData.put(KEY_LINCE_PIC, fileLicen);
        signupThreeData.put(KEY_COMPANY_CARD, filecompanyCard);
        signupThreeData.put(KEY_REGISTRATION_PIC, carRegPic);
        signupThreeData.put(KEY_INFO, info);
        signupThreeData.put(KEY_STATE_CARD, stateCardPic);
    }



    /**
     * Copies raw resource id to fileName in the external storage root and returns that File. A
     * failed copy is only logged and the same File is still returned, so callers may receive a
     * missing or partial file. Reusing a name overwrites the earlier copy.
     */
    private File getFile(String fileName, int id) {
        try {

            try (InputStream ins = getResources().openRawResource(id);
                 FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName))) {

                copyFile(ins, fos);

                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new File(Environment.getExternalStorageDirectory(), fileName);
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at end of stream; writing only the
        // bytes actually read keeps stale buffer contents out of the last, shorter chunk.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The getters return the live maps, not copies, so callers' changes show here, and
     * LoadSignInFragment empties what callers hold.
     */
    public HashMap<String, String> getSignupBasicData() {
        return signupBasicData;
    }

    public HashMap<String, File> getSignupBasicFilesData() {
        return signupBasicFilesData;
    }

    public HashMap<String, String> getSignupOneData() {
        return signupOneData;
    }

    public HashMap<String, File> getSignupTwoData() {
        return signupTwoData;
    }

    public HashMap<String, File> getSignupThreeData() {
        return signupThreeData;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/Up button acts as back
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }



}
