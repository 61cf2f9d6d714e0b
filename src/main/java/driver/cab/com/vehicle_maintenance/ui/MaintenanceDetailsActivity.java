/*
 * Displays one maintenance record passed in the launching intent and shows only the section that
 * matches its type. Expense and gasoline each have their own section, and any other type is shown
 * as a service. onCreate hides the scroll container, reads the record and calls setData, which
 * fills and prunes the sections and then shows the container. Tapping the receipt image opens a
 * full-screen preview of the same receipt URL.
 */
package driver.cab.com.vehicle_maintenance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import driver.cab.com.R;
import driver.cab.com.communication.models.Maintenances;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.ui.FullScreenPreview;
import driver.cab.com.utils.FontUtils;
import driver.cab.com.utils.Fonts;
import driver.cab.com.utils.Utils;
import driver.cab.com.widgets.FontTextView;

public class MaintenanceDetailsActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.service_type)
    FontTextView serviceType;
    @BindView(R.id.layout_service_type)
    LinearLayout layoutServiceType;
    @BindView(R.id.odometer)
    FontTextView odometer;
    @BindView(R.id.layout_odometer)
    LinearLayout layoutOdometer;
    @BindView(R.id.next_odometer)
    FontTextView nextOdometer;
    @BindView(R.id.layout_nxt_odometer)
    LinearLayout layoutNxtOdometer;
    @BindView(R.id.tot_price)
    FontTextView totPrice;
    @BindView(R.id.layout_tot_price)
    LinearLayout layoutTotPrice;
    @BindView(R.id.layout_services)
    LinearLayout layoutServices;
    @BindView(R.id.gasoline)
    FontTextView gasoline;
    @BindView(R.id.gaso_odometer)
    FontTextView gasoOdometer;
    @BindView(R.id.gallons)
    FontTextView gallons;
    @BindView(R.id.gallon_price)
    FontTextView gallonPrice;
    @BindView(R.id.gallon_tot_price)
    FontTextView gallonTotPrice;
    @BindView(R.id.layout_gasoline)
    LinearLayout layoutGasoline;
    @BindView(R.id.exepnse)
    FontTextView exepnse;
    @BindView(R.id.exp_price)
    FontTextView expPrice;
    @BindView(R.id.layout_expense)
    LinearLayout layoutExpense;
    @BindView(R.id.scroll)
    ScrollView main;
    @BindView(R.id.notes)
    FontTextView notes;
    @BindView(R.id.recipt_image)
    ImageView reciptImage;

    /**
     * Callers must put the Parcelable Maintenances record under this exact extra name.
     */
    public static final String KEY_DATA="mnbjf";
    Maintenances data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_details);

        ButterKnife.bind(this);
        setActionBarTitle(FontUtils.getStyledTitle(this, getString(R.string.expense_detail), Fonts.helviteca.getName()));

        // The container stays hidden while setData fills the sections and hides the ones that
        // don't apply.
        main.setVisibility(View.GONE);
        // setData dereferences data without a check, so the launching intent must carry the extra.
        data=getIntent().getParcelableExtra(KEY_DATA);
        setData();
    }


    private void setData() {
        notes.setText("Notes: "+data.getNotes());
        // Matching ignores case, so "Gasoline" and "GASOLINE" take the same branch. getType must
        // not be null, since it is dereferenced before any comparison.
        if (data.getType().equalsIgnoreCase("expense")){
            layoutServices.setVisibility(View.GONE);
            layoutGasoline.setVisibility(View.GONE);
            exepnse.setText(Utils.everyFirstLetterOfWordCap(data.getType()));
            // For a cost that prints as 45.5, the text reads "Total Invoice: $45.5".
            expPrice.setText(String.valueOf("Total Invoice: $"+data.getCost()));
        }else if (data.getType().equalsIgnoreCase("gasoline")){
            layoutServices.setVisibility(View.GONE);
            layoutExpense.setVisibility(View.GONE);
            gasoline.setText(Utils.everyFirstLetterOfWordCap(data.getType()));
            // Unlike the other labels, the whole string, label and price together, goes through
            // the capitalising helper.
            gallonPrice.setText(Utils.everyFirstLetterOfWordCap(String.valueOf("Price/Gallon: $"+data.getPerGallon())));
            gallonTotPrice.setText(String.valueOf("Total Invoice: $"+data.getCost()));
            gasoOdometer.setText("Odometer: "+String.valueOf(data.getOdometer()));
            gallons.setText("Gallons: "+String.valueOf(data.getGasQuantity()));
        }else {
            layoutGasoline.setVisibility(View.GONE);
            layoutExpense.setVisibility(View.GONE);
            serviceType.setText(Utils.everyFirstLetterOfWordCap(data.getType()));
            totPrice.setText(String.valueOf("Total Invoice: $"+data.getCost()));
            odometer.setText("Odometer: "+String.valueOf(data.getOdometer()));
            nextOdometer.setText("Next Service: "+String.valueOf(data.getNextOdometer()));
        }
        // Glide loads asynchronously, so the section is made visible before the image arrives.
        Glide.with(this).load(data.getReceiptImageURL()).into(reciptImage);
        main.setVisibility(View.VISIBLE);
        // The listener is attached only after data is set, so onClick can read the receipt URL
        // from it.
        reciptImage.setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.recipt_image:
                // The URL is passed under the extra name "ImageView", so the preview screen must
                // read it under that name.
                startActivity(new Intent(this, FullScreenPreview.class).putExtra("ImageView",data.getReceiptImageURL()));
                break;

        }
    }
}
