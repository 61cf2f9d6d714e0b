/*
 * Shows and edits the signed-in driver's profile: contact, address, rating, company, car type,
 * avatar and signature. On resume it fills the form from the cached user when offline, or emits a
 * "userInfo" socket event when online; ProfileInfoListener then fills the form and caches the
 * reply. Save checks five required fields, then emits "updateProfile". ProfileEditListener merges
 * the reply into the cached user through saveUser. A new avatar goes through a storage permission
 * check, the EasyImage chooser and CropActivity, then a Retrofit multipart upload whose reply is
 * also merged by saveUser. Both socket listeners are registered in onCreate and removed in
 * onDestroy.
 */
package driver.cab.com.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.adapter.CabSelectionAdapter;
import driver.cab.com.communication.models.CarSelectionItem;
import driver.cab.com.communication.models.User;
import driver.cab.com.communication.request.RequestAPIs;
import driver.cab.com.communication.response.MediaTypeUtils;
import driver.cab.com.communication.response.SigninResponse;
import driver.cab.com.sockets.FixBugListener;
import driver.cab.com.sockets.WebIO;
import driver.cab.com.ui.CropActivity;
import driver.cab.com.ui.fragments.DocumentsActivity;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * User edits his profile from here.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed to startActivityForResult for CropActivity; onActivityResult matches it to read the
     * cropped file path from the "image-path" extra.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 3456;
    public static final int REQUEST_CODE_ADD = 1576;
    /**
     * For results with this code, onActivityResult reads the "SELECTED_PHOTOS" list and crops only
     * its first path.
     */
    public static final int REQUEST_CODE = 1566;
    /**
     * Cropped image path, set in onActivityResult and read by uploadPhoto and makeParams;
     * uploadPhoto does nothing while it is null.
     */
    String path;
    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;
    @BindView(R.id.doc_btn)
    RelativeLayout docBtn;
    @BindView(R.id.et_paddress)
    FontEditText etPaddress;
    @BindView(R.id.et_pcity)
    FontEditText etPcity;
    @BindView(R.id.et_pstate)
    FontEditText etPstate;
    @BindView(R.id.et_pzip)
    FontEditText etPzip;
    private EditText contactNoEt, regisNo, compName;
    private CircleImageView ivDisplayPic;
    private TextView email;
    private Button saveBtn;
    private RatingBar ratingbar;
    private ImageView takePhoto, takeSignature, myQrCode;
    private Spinner cabName;
    /**
     * Type of the car at the spinner's selected position, written by selectedListener.
     */
    private String carType;
    /**
     * Built once, together with selectionAdapter, in setCarSelection; its indices 0 to 4 match the
     * positions chosen there.
     */
    private List<CarSelectionItem> cars;
    private Bundle mBundle;
    /**
     * Captured in onAttach and used as the context for the cab adapter and the crop intent.
     */
    private Activity myActivity;
    private CabSelectionAdapter selectionAdapter;
    private TextView toolbarTitle, ratingText, ratingNumber;
    private ImageView crossImage;
    private View fragmentView;

    /**
     * Used to get result on UI thread
     */
    private Handler mHandler = new Handler();

    /**
     * Set while a profile update started from the save button is pending
     */
    private boolean isEdit = false;

    /**
     * Handles "userInfo" replies. The socket callback is posted to mHandler so every view update
     * runs on the thread that created the handler. Any exception while parsing or filling views is
     * caught and printed, so a failure part way leaves earlier fields already set.
     */
    private FixBugListener ProfileInfoListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Utils.print(" Call " + args);

                        Gson gson = new Gson();
                        final DriverInfo response = gson.fromJson(args, DriverInfo.class);

                        if (response.isSuccess()) {
                            contactNoEt.setText(response.getUser().getContactNumber());
                            ProfileFragment.this.email.setText(response.getUser().getEmail());
                            compName.setText(response.getUser().getDriverCompany().getCompanyName());
                            regisNo.setText(response.getUser().getDriverCarNumber());
                            ProfileFragment.this.ratingbar.setRating((float) response.getUser().getRating());
                            ProfileFragment.this.ratingNumber.setText(String.valueOf(response.getUser().getRating()));
                            etPaddress.setText(response.getUser().getAddress());
                            // Moves the cursor to the end of the loaded text so typing appends
                            // rather than inserts at the start.
                            etPaddress.setSelection(etPaddress.length());
                            etPcity.setText(response.getUser().getCity());
                            etPcity.setSelection(etPcity.length());
                            etPstate.setText(response.getUser().getState());
                            etPstate.setSelection(etPstate.length());
                            ratingText.setText(response.getUser().getFirstName() + " " + response.getUser().getLastName());
                            etPzip.setText(response.getUser().getZipCode());
                            etPzip.setSelection(etPzip.length());

                            // Builds the read-only car type spinner from the reply's car name.
                            setCarSelection(response.getUser());

                            Picasso.get().load(response.getUser().getProfileImageURL()).placeholder(R.drawable.profile_pic).into(ivDisplayPic);
                            Picasso.get().load(response.getUser().getDriverSignatureImage()).placeholder(R.drawable.signature_placeholder).into(takeSignature);

                            response.getUser().setProfileImageURL(response.getUser().getProfileImageURL());
                            // Caching the reply lets onResume fill the form from it when there is
                            // no internet.
                            UserData.persistProfileUpdate(getContext(), response.getUser());
                        } else {
                            // An unsuccessful reply leaves the form as it was and shows the server
                            // message.
                            Utils.showNotifier(getActivity(), response.getMessage(), "ERROR");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Handles "updateProfile" replies. It merges the returned fields into the cached user without
     * the image URL, because withImage is false.
     */
    private FixBugListener ProfileEditListener = new FixBugListener() {

        @Override
        public void call(final String args) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        Utils.print("===Profile UpdateDate==" + args);

                        Gson gson = new Gson();
                        final SigninResponse response = gson.fromJson(args, SigninResponse.class);

                        if (response.isSuccess()) {

                            saveUser(response, false);
                            // isEdit is true only after the save button sent this update, so only
                            // that case gets the success notice; it is cleared on success and
                            // stays set when the server reports failure.
                            if (isEdit) {
                                Utils.showNotifier(getActivity(), "Profile has been updated successfully.", "SUCCESS");
                            }
                            isEdit = false;
                        } else {
                            Utils.showNotifier(getActivity(), response.getMessage(), "ERROR");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Loads the cached user and overwrites only the fields listed here, so cached email, rating,
     * car and company are kept. The profile image URL is replaced only when withImage is true,
     * which is the photo upload path. The merged user is persisted, and the avatar reloads from
     * the URL it now holds. Expects UserData.getProfileInfo to return a non-null user.
     */
    private void saveUser(SigninResponse response, boolean withImage) {
        User getUser = UserData.getProfileInfo(MyApplication.getApplication());

        getUser.setDisplayName(response.getUser().getDisplayName());
        getUser.setContactNumber(response.getUser().getContactNumber());
        getUser.setFirstName(response.getUser().getFirstName());
        getUser.setLastName(response.getUser().getLastName());
        getUser.setCity(response.getUser().getCity());
        getUser.setState(response.getUser().getState());
        getUser.setZipCode(response.getUser().getZipCode());
        getUser.setAddress(response.getUser().getAddress());
        getUser.setDriverSignatureImage(response.getUser().getDriverSignatureImage());

        if (withImage) {
            getUser.setProfileImageURL(response.getUser().getProfileImageURL());
        }

        UserData.persistProfileUpdate(getContext(), getUser);
        System.out.println("===" + response.getUser().getProfileImageURL());
        // With withImage false this reloads the previously cached URL, so a text-only update does
        // not change the avatar.
        Picasso.get().load(getUser.getProfileImageURL()).placeholder(R.drawable.profile_pic).into(ivDisplayPic);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it holds editable
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mBundle = new Bundle();
        // The new Bundle is replaced at once by the fragment arguments, which are null if none
        // were set.
        mBundle = getArguments();

        //<><><><><><><><><><><>  Set Listeners <><><><><><><><><><><><><><>//

        WebIO.getInstance().addEvent("userInfo", ProfileInfoListener);
        // Paired with the remove calls in onDestroy, so each listener stays registered for the
        // fragment's whole life, across view recreation.
        WebIO.getInstance().addEvent("updateProfile", ProfileEditListener);
    }

    /**
     * Send Data To Server
     */
    private void profileEdit() {

        // Marks a pending user-started save so ProfileEditListener shows the success notice for
        // its reply.
        isEdit = true;

        try {
            // The reply does not come back here; it arrives asynchronously in ProfileEditListener.
            WebIO.getInstance().emit("updateProfile", addJsonChild());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the update payload from the five editable fields only; email, name, company,
     * registration and car type are display-only here and are not sent.
     */
    private JSONObject addJsonChild() throws JSONException {

        JSONObject childData = new JSONObject();

        childData.put("contactNumber", contactNoEt.getText());
        childData.put("address", etPaddress.getText());
        childData.put("state", etPstate.getText());
        childData.put("city", etPcity.getText());
        childData.put("zipCode", etPzip.getText());

        return childData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ButterKnife fills the annotated fields (toolbar, documents button and the four address
        // fields); it must run before anything reads them. The other views are looked up by id
        // below.
        fragmentView = inflater.inflate(R.layout.dialog_edit_profile, container, false);
        ButterKnife.bind(this, fragmentView);
        takePhoto = fragmentView.findViewById(R.id.take_photo_rl);
        takeSignature = fragmentView.findViewById(R.id.signature_img);
        saveBtn = fragmentView.findViewById(R.id.save);
        cabName = fragmentView.findViewById(R.id.vehicle_type);
        contactNoEt = fragmentView.findViewById(R.id.contact_no);
        email = fragmentView.findViewById(R.id.et_pemail);
        regisNo = fragmentView.findViewById(R.id.regisNo);
        compName = fragmentView.findViewById(R.id.compName);
        ratingbar = fragmentView.findViewById(R.id.rating_bar);
        // The rating bar only displays the server rating and cannot be changed by touch.
        ratingbar.setIsIndicator(true);
        toolbarTitle = fragmentView.findViewById(R.id.toolbar_title);
        ratingText = fragmentView.findViewById(R.id.rating_text);
        ratingNumber = fragmentView.findViewById(R.id.rating_number);
        crossImage = fragmentView.findViewById(R.id.cross);
        myQrCode = fragmentView.findViewById(R.id.my_qr_code);
        myQrCode.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        crossImage.setOnClickListener(this);
        takeSignature.setOnClickListener(this);
        ivDisplayPic = fragmentView.findViewById(R.id.iv_photo);
        ivDisplayPic.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbarTitle.setText(getString(R.string.my_profile));

        final User user = UserData.getProfileInfo(getContext());
        // Dispatchers get a tap icon on the toolbar title as a cue that the toolbar opens their
        // dashboard.
        if (user != null && user.getProfileRole() != null
                && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
            toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tap_icon, 0);
            Utils.setTextViewDrawableColor(toolbarTitle, R.color.colorPrimary);
        }

        if (toolBar != null) {
            // The lambda keeps the user read when the view was created, so a role change cached
            // later is not seen until the view is rebuilt.
            toolBar.setOnClickListener(v -> {
                if (user.getProfileRole() != null && user.getProfileRole().equalsIgnoreCase("dispatcher")) {
                    ActivityUtils.startDispatcherDashboardActivity(getContext());
                }
            });
        }

        // The documents button opens DocumentsActivity without passing any extras.
        docBtn.setOnClickListener(view1 -> startActivity(new Intent(getContext(), DocumentsActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears any pending-save flag left from before the pause, so a later updateProfile reply
        // is merged without the success notice.
        isEdit = false;

        // Offline, the form is filled from the cached user. Online, getDriverInfo asks the server
        // and ProfileInfoListener fills the form when the reply arrives.
        if (!Utils.hasInternet(getContext())) {
            final User user = UserData.getProfileInfo(getContext());

            Picasso.get().load(user.getProfileImageURL())
                    .placeholder(R.drawable.profile_pic).into(ivDisplayPic);
            System.out.println("==getDriverSignatureImage==" + user.getDriverSignatureImage());
            Picasso.get().load(user.getDriverSignatureImage()).placeholder(R.drawable.signature_placeholder).into(takeSignature);

            contactNoEt.setText(user.getContactNumber());
            this.email.setText(user.getEmail());

            System.out.println("-------=-=-=-" + (user.getDriverCompany() != null ? user.getDriverCompany().getId() : null));
            // With no cached company, the company field is set to empty text.
            compName.setText(user.getDriverCompany() != null ? user.getDriverCompany().getCompanyName() : "");
            regisNo.setText(user.getDriverCarNumber());
            this.ratingbar.setRating((float) user.getRating());
            this.ratingNumber.setText(String.valueOf(user.getRating()));
            etPaddress.setText(user.getAddress());
            etPaddress.setSelection(etPaddress.length());
            etPcity.setText(user.getCity());
            etPcity.setSelection(etPcity.length());
            etPstate.setText(user.getState());
            etPstate.setSelection(etPstate.length());
            this.ratingText.setText(user.getFirstName() + " " + user.getLastName());
            etPzip.setText(user.getZipCode());
            etPzip.setSelection(etPzip.length());

            setCarSelection(user);
        } else {
            getDriverInfo();
        }
    }

    private void performImageProcessing() {

        System.out.println("===========1=====");
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        ivDisplayPic.setColorFilter(f);


        List<Integer> A = new ArrayList<Integer>();
        List<Integer> R = new ArrayList<Integer>();
        List<Integer> G = new ArrayList<Integer>();
        List<Integer> B = new ArrayList<Integer>();

        Bitmap bitmap = ((BitmapDrawable) ivDisplayPic.getDrawable()).getBitmap();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                int a = Color.alpha(pixel);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                System.out.println(":: pixel=" + pixel + " :: A=" + a + " :: R=" + r + " :: G=" + g + " :: B=" + b);
                A.add(a);
                R.add(r);
                G.add(g);
                B.add(b);
            }
        }

    }

    /**
     * Draws the source onto a new bitmap of the same size through a zero-saturation colour matrix,
     * giving a grey copy; the source bitmap is left unchanged. RGB_565 has no alpha channel, so
     * transparency in the source is not kept.
     */
    public Bitmap toGrayScale(Bitmap bmpOriginal) {
        int h = bmpOriginal.getHeight();
        int w = bmpOriginal.getWidth();

        System.out.println("============2====");
        Bitmap bmpGrayscale = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);

        return bmpGrayscale;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Both the avatar and the take-photo view start the same permission check and image chooser
     * flow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cross:
                getActivity().finish();
                break;
            case R.id.take_photo_rl:
                requestStoragePermissions();
                break;

            case R.id.iv_photo:
                requestStoragePermissions();
                break;

            case R.id.my_qr_code:
                ActivityUtils.startDriverQrCode(getContext());
                break;

            case R.id.signature_img:
                ActivityUtils.startDriverSignatureActivity(getContext());
                break;

            // Fields are checked in screen order; the first empty one gets an error and stops the
            // check, so at most one error is shown per tap. Only when all five are non-empty is
            // the update sent.
            case R.id.save:
                if (contactNoEt.getText().length() == 0) {
                    contactNoEt.setError(getString(R.string.error_must_field));
                } else if (etPaddress.getText().length() == 0) {
                    etPaddress.setError(getString(R.string.error_must_field));
                } else if (etPcity.getText().length() == 0) {
                    etPcity.setError(getString(R.string.error_must_field));
                } else if (etPstate.getText().length() == 0) {
                    etPstate.setError(getString(R.string.error_must_field));
                } else if (etPzip.getText().length() == 0) {
                    etPzip.setError(getString(R.string.error_must_field));
                } else {
                    profileEdit();
                }
                break;
        }
    }

    private boolean noErrors() {
        if (compName.length() == 0) {
            compName.setError("This field must be filled!");
            return false;
        }
        if (regisNo.length() == 0) {
            regisNo.setError("This field must be filled!");
            return false;
        }
        return true;
    }

    /**
     * On the first call it builds the five car items and the adapter, then maps the driver's car
     * name to a spinner position by case-insensitive match. Two names map to stretcher (position
     * 3), and an unmatched name leaves position 0. For example, a cached car name "SUV" matching
     * R.string.suv gives position 1.
     */
    private void setCarSelection(User driverInfo) {
        int position = 0;
        if (selectionAdapter == null) {
            cars = new ArrayList<>();
            CarSelectionItem car = new CarSelectionItem(getString(R.string.standard), "4 seats", R.drawable.standarcab);
            cars.add(car);
            car = new CarSelectionItem(getString(R.string.suv), "7 seats", R.drawable.plus_veh);
            cars.add(car);
            car = new CarSelectionItem(getString(R.string.premium), "4 seats", R.drawable.premiumcab);
            cars.add(car);
            car = new CarSelectionItem(getString(R.string.stretcher), "1 seat", R.drawable.ic_strecher);
            cars.add(car);
            car = new CarSelectionItem(getString(R.string.plus), "4 seats", R.drawable.wav_new_active);
            cars.add(car);

            selectionAdapter = new CabSelectionAdapter(myActivity, cars);
            if (driverInfo.getDriverCar().equalsIgnoreCase(getString(R.string.standard))) {
                position = 0;
            } else if (driverInfo.getDriverCar().equalsIgnoreCase(getString(R.string.suv))) {
                position = 1;
            } else if (driverInfo.getDriverCar().equalsIgnoreCase(getString(R.string.premium))) {
                position = 2;
            } else if (driverInfo.getDriverCar().equalsIgnoreCase(getString(R.string.stretcher)) || driverInfo.getDriverCar().equalsIgnoreCase(getString(R.string.stretcher_simple))) {
                position = 3;
            } else if (driverInfo.getDriverCar().equalsIgnoreCase(getString(R.string.plus))) {
                position = 4;
            }
        }

        // The spinner is disabled and not clickable, so car type is shown but cannot be changed
        // here.
        cabName.setEnabled(false);
        cabName.setClickable(false);
        cabName.setAdapter(selectionAdapter);
        cabName.setSelection(position);
        cabName.setOnItemSelectedListener(selectedListener);
    }

    /**
     * Maps the selected spinner position back to the item at the same index in cars to read its
     * type.
     */
    private AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            carType = cars.get(position).getType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void getPictures() {
        // Opens EasyImage's chooser with camera and gallery; the picked file comes back through
        // onActivityResult and EasyImage.handleActivityResult.
        EasyImage.openChooserWithGallery(this, "Select Image", 0);
    }


    /**
     * Hands the image path to CropActivity under "image-path"; the cropped result is read back
     * with the same key.
     */
    private void startCropImage(File file) {
        Intent intent = new Intent(myActivity, CropActivity.class);
        intent.putExtra("image-path", file.getPath());
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Request code passed to ActivityCompat.requestPermissions for the storage permissions.
     */
    private int PERMISSIONS_REQUEST_STORAGE = 127;

    /**
     * Collects the storage permissions not yet granted. A label goes into permissionsNeeded when
     * addPermission returns false for that permission. If any are missing, the chooser is not
     * opened in this call; either a dialog leads to the system request, or the request is made
     * directly. Example: both missing with addPermission false for both gives the message "You
     * need to grant access to Write Data, Read Data", and OK requests both. Only when both are
     * granted does it go straight to getPictures.
     */
    private void requestStoragePermissions() {
        List<String> permissionsNeeded = new ArrayList<>();

        final List<String> permissionsList = new ArrayList<>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Data");
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Data");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]),
                                        PERMISSIONS_REQUEST_STORAGE);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]), PERMISSIONS_REQUEST_STORAGE);
            return;
        }

        getPictures();
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false when it is not granted
     * and the platform reports no rationale should be shown. Returns true when it is already
     * granted, or when it is not granted and a rationale is expected.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
                return false;
        }
        return true;
    }

    /**
     * OK runs the given listener; Cancel only dismisses, so no permission request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result is ignored, including a cancelled chooser or crop.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // EasyImage handles its own request codes; a picked file is sent straight to the crop
        // screen.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                startCropImage(imageFile);

            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // Drop the photo the camera left behind
                if (source == EasyImage.ImageSource.CAMERA) {
                    // After a cancelled camera capture, deletes the photo file it left behind, if
                    // there is one.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getContext());
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
        // A photo list returned under REQUEST_CODE is cropped from its first entry; a crop result
        // is previewed and uploaded.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (pathList != null)
                    startCropImage(new File(pathList.get(0)));
            }
        } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
            path = data.getStringExtra("image-path");
            if (path != null) {
                System.out.println("---" + path);

                // The cropped image is shown at once from the local file before the upload
                // finishes; a later successful upload reloads the avatar from the server URL.
                ivDisplayPic.setImageBitmap(BitmapFactory.decodeFile(path));
                uploadPhoto();
            }
        }
    }

    /**
     * Returns at once when no cropped path is set. Otherwise it shows a progress dialog and sends
     * the image as multipart with a "JWT "-prefixed token. On success it merges the reply
     * including its image URL, via saveUser with true. The dialog is dismissed on success, server
     * error and network failure alike.
     */
    public void uploadPhoto() {
        if (path == null)
            return;

        Utils.showDialogs2(getActivity());

        RequestAPIs workersService = MyApplication.getApplication().getRetrofit().create(RequestAPIs.class);

        Call<SigninResponse> call = workersService.uploadPhoto("JWT " + UserData.getToken(getContext()),
                makeParams());

        call.enqueue(new Callback<SigninResponse>() {
            @Override
            public void onResponse(Call<SigninResponse> call, Response<SigninResponse> response) {
                // An empty body, for example on a non-2xx HTTP status, is reported with the HTTP
                // status message instead of a server message.
                if (response.body() != null) {
                    SigninResponse signinReponse = response.body();
                    if (signinReponse.isSuccess()) {
                        Utils.showNotifier(getActivity(), "Profile image has been updated successfully.", "SUCCESS");
                        saveUser(signinReponse, true);
                    } else {
                        Utils.showNotifier(getActivity(), signinReponse.getMessage(), "ERROR");
                    }
                } else {
                    Utils.showNotifier(getActivity(), response.message(), "ERROR");
                }
                Utils.dissmissdialog();
            }

            @Override
            public void onFailure(Call<SigninResponse> call, Throwable t) {

                t.printStackTrace();

                Utils.showNotifier(getActivity(), getString(R.string.error_internet), "ERROR");
                Utils.dissmissdialog();
            }
        });
    }

    /**
     * Retrofit uses the map key as the part name in Content-Disposition, so this key sends the
     * file as form field "newProfilePicture" with filename "img1.png".
     */
    private Map<String, RequestBody> makeParams() {

        Map<String, RequestBody> params = new HashMap<>();
        params.put("newProfilePicture\"; filename=\"img1.png", MediaTypeUtils.makeMultiFormRequest(new File(path)));
        return params;
    }

    //////// Get Driver profile Info//////////////


    private void getDriverInfo() {

        JSONObject childData = new JSONObject();

        try {
            childData.put("", "");

            WebIO.getInstance().emit("userInfo", childData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Removes both socket listeners added in onCreate so later replies no longer reach this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        WebIO.getInstance().remove("updateProfile", ProfileEditListener);
        WebIO.getInstance().remove("userInfo", ProfileInfoListener);
        super.onDestroy();
    }

}
