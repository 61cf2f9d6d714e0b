/*
 * Collects one maintenance record and posts it with RequestMaintenances.addMaintenance. The type
 * string from the intent decides which inputs onCreate shows and which checks save() applies.
 * Service needs at least one chosen service type and an odometer reading, gasoline needs an
 * odometer reading, expense needs neither, and every type needs a positive cost. onActivityResult
 * fills the services list and receiptImage from the two pickers, and save() reads them later. A
 * successful reply ends the screen with RESULT_OK; any other outcome keeps it open and shows an
 * error.
 */
package driver.cab.com.vehicle_maintenance.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import driver.cab.com.R;
import driver.cab.com.communication.models.MaintenanceServicesTypes;
import driver.cab.com.communication.models.Maintenances;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.utils.UserData;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontEditText;
import driver.cab.com.widgets.FontTextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds one maintenance record of the kind in extra "type": "service" (service types picked in
 * ServicesTypeActivity, odometer and next service odometer), "gasoline" (odometer) or "expense".
 * Cost, notes and an optional receipt image go with each; the image is sent as a data URL.
 */
public class AddServiceActivity extends BaseActivity {

    /**
     * onActivityResult tells the image picker's result apart from the service type screen's by
     * this request code, checking ServicesTypeActivity.REQUEST_CODE first.
     */
    private static final int PICK_IMAGE = 2249;

    @BindView(R.id.title)
    FontTextView title;
    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.next_odo)
    FontEditText nextOdo;
    @BindView(R.id.current_odo)
    FontEditText currentOdo;
    @BindView(R.id.add_type_value)
    FontTextView addTypeValue;
    @BindView(R.id.add_type)
    RelativeLayout addType;
    @BindView(R.id.cost_et)
    FontEditText costEt;
    @BindView(R.id.notes)
    FontEditText notes;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.image_layout)
    LinearLayout imageLayout;
    @BindView(R.id.save_btn)
    FontButton saveBtn;
    @BindView(R.id.main)
    RelativeLayout main;

    /**
     * Compared with equals in onCreate and save(), so only the exact lowercase strings service,
     * gasoline and expense select their branches.
     */
    private String type;
    /**
     * Names chosen in ServicesTypeActivity. Each result replaces the whole list, and save() joins
     * it with ", " into the record type, e.g. Oil and Brakes become "Oil, Brakes".
     */
    private final List<String> services = new ArrayList<>();
    /**
     * Stays null until an image is picked, and is passed to the record as null in that case.
     */
    private String receiptImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service);
        ButterKnife.bind(this);
        type = getIntent().getStringExtra("type");
        if (type == null)
            type = "service";
        // Any type other than service or gasoline gets the expense title. Even so, save() still
        // asks that type for an odometer reading unless it is exactly expense.
        setActionBarTitle("service".equals(type) ? "Add Service" : "gasoline".equals(type) ? "Add Gasoline" : "Add Expense");
        boolean isService = "service".equals(type);
        addType.setVisibility(isService ? View.VISIBLE : View.GONE);
        nextOdo.setVisibility(isService ? View.VISIBLE : View.GONE);
        currentOdo.setVisibility("expense".equals(type) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.add_type_value, R.id.image_layout, R.id.save_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_type_value:
                startActivityForResult(new Intent(this, ServicesTypeActivity.class), ServicesTypeActivity.REQUEST_CODE);
                break;
            case R.id.image_layout:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
                break;
            case R.id.save_btn:
                save();
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers cancel in both pickers: nothing changes, so the earlier selection or image stays.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        if (requestCode == ServicesTypeActivity.REQUEST_CODE) {
            HashMap<Integer, MaintenanceServicesTypes> map =
                    (HashMap<Integer, MaintenanceServicesTypes>) data.getSerializableExtra(ServicesTypeActivity.REQUEST_DATA);
            // Cleared first so the list holds exactly the latest pick; a missing or empty map
            // leaves no services and resets the label text.
            services.clear();
            if (map != null)
                for (MaintenanceServicesTypes item : map.values())
                    services.add(item.getName());
            addTypeValue.setText(services.isEmpty() ? "Select service type" : String.join(", ", services));
        } else if (requestCode == PICK_IMAGE && data.getData() != null) {
            // try-with-resources closes the stream even when decoding fails. Any exception while
            // opening, decoding or encoding shows the generic error, and receiptImage keeps its
            // earlier value because it is assigned last.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                image.setImageBitmap(bitmap);
                // Stored as a data URL so the record carries the image inline instead of a
                // separate upload.
                receiptImage = "data:image/png;base64," + Utils.convertBitmapToBase64(bitmap);
            } catch (Exception e) {
                Utils.showError(main, getString(R.string.error_occured));
            }
        }
    }

    private void save() {
        Maintenances record = new Maintenances();
        if ("service".equals(type)) {
            if (services.isEmpty()) {
                Utils.showError(main, "Select a service type");
                return;
            }
            record.setType(String.join(", ", services));
            // A blank or non-numeric next reading becomes 0 through number() and is not rejected.
            record.setNextOdometer(number(nextOdo));
        } else {
            record.setType(type);
        }
        if (!"expense".equals(type)) {
            // number() turns blank or non-numeric text into 0, so empty, zero and negative
            // readings all stop here.
            if (number(currentOdo) <= 0) {
                Utils.showError(main, "Enter the odometer reading");
                return;
            }
            record.setOdometer(number(currentOdo));
        }
        double cost;
        // Unparsable text becomes 0 and is then rejected below, so one message covers both blank
        // and bad input; "12.5" passes, while "abc" and "0" both fail.
        try {
            cost = Double.parseDouble(costEt.getText().toString());
        } catch (NumberFormatException e) {
            cost = 0;
        }
        if (cost <= 0) {
            Utils.showError(main, "Enter the cost");
            return;
        }
        record.setCost(cost);
        record.setNotes(notes.getText().toString());
        record.setReceiptImageURL(receiptImage);
        // The progress dialog stays up until a callback runs, and both callbacks dismiss it before
        // doing anything else.
        Utils.showDialogs2(this);
        // The token goes in the Authorization header with a JWT prefix. On Android, Retrofit runs
        // enqueue off the main thread and delivers callbacks on it, so the callbacks can touch
        // views.
        getRetrofit().create(RequestMaintenances.class).addMaintenance("JWT " + UserData.getToken(this), record)
                .enqueue(new Callback<RequestMaintenances.ListResponse>() {
                    @Override
                    public void onResponse(Call<RequestMaintenances.ListResponse> call, Response<RequestMaintenances.ListResponse> response) {
                        Utils.dissmissdialog();
                        // Success needs an HTTP 2xx reply, a body and its success flag; the
                        // records list in the reply is not used here.
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Retrofit leaves body() null for non-2xx replies, so those fall back
                            // to the generic message.
                            Utils.showError(main, response.body() != null ? response.body().getMessage() : getString(R.string.error_occured));
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestMaintenances.ListResponse> call, Throwable t) {
                        Utils.dissmissdialog();
                        Utils.showError(main, getString(R.string.error_internet));
                    }
                });
    }

    /**
     * Trims before parsing, so " 1200 " gives 1200. Empty text, a decimal like "12.5" or a number
     * beyond int range gives 0.
     */
    private static int number(FontEditText field) {
        try {
            return Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
