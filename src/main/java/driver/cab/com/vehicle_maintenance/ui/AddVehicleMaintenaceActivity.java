/*
 * Shows three cards for adding a gasoline entry, a service entry or an expense, and opens the
 * matching add screen when one is tapped. ButterKnife binding and the click routing both depend on
 * the card ids in the layout set in onCreate. The action-bar home item behaves like back.
 */
package driver.cab.com.vehicle_maintenance.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.utils.FontUtils;
import driver.cab.com.utils.Fonts;

public class AddVehicleMaintenaceActivity extends BaseActivity {
    @BindView(R.id.gasoline)
    CardView gasoline;
    @BindView(R.id.service)
    CardView service;
    @BindView(R.id.expenses)
    CardView expenses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__addvechicle_maintance);
        // Must follow setContentView, because binding looks up the cards by id in that layout.
        ButterKnife.bind(this);
        setActionBarTitle(FontUtils.getStyledTitle(this, getString(R.string.add_expense), Fonts.helviteca.getName()));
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


    @OnClick({R.id.gasoline, R.id.service, R.id.expenses})
    public void onViewClicked(View view) {
        // A single handler serves all three cards by branching on the clicked view's id. An id not
        // listed falls through and does nothing.
        switch (view.getId()) {
            case R.id.expenses:
                ActivityUtils.startAddExpensesActivity(AddVehicleMaintenaceActivity.this);

                break;
            case R.id.gasoline:
                ActivityUtils.startAddGasolineActivity(AddVehicleMaintenaceActivity.this);

                break;
            case R.id.service:
                ActivityUtils.startAddServiceActivity(AddVehicleMaintenaceActivity.this);
                break;
        }
    }
}
