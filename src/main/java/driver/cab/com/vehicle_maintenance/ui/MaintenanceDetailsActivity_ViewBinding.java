/*
 * Binds every view field of MaintenanceDetailsActivity by id under a source view, failing with a
 * described error if an id is missing or a view has the wrong type. None of these views gets a
 * listener here, because the activity attaches its own receipt-image listener. unbind therefore
 * only nulls the fields, and it throws if called after the bindings are already cleared.
 */
package driver.cab.com.vehicle_maintenance.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import driver.cab.com.R;
import driver.cab.com.widgets.FontTextView;

public class MaintenanceDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. A null value marks the bindings as cleared.
   */
  private MaintenanceDetailsActivity target;

  public MaintenanceDetailsActivity_ViewBinding(MaintenanceDetailsActivity target) {
    // The decor view covers the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MaintenanceDetailsActivity_ViewBinding(MaintenanceDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the view and casts it in one call. The quoted field name
    // only appears in the error raised when the lookup or cast fails.
    target.serviceType = Utils.findRequiredViewAsType(source, R.id.service_type, "field 'serviceType'", FontTextView.class);
    target.layoutServiceType = Utils.findRequiredViewAsType(source, R.id.layout_service_type, "field 'layoutServiceType'", LinearLayout.class);
    target.odometer = Utils.findRequiredViewAsType(source, R.id.odometer, "field 'odometer'", FontTextView.class);
    target.layoutOdometer = Utils.findRequiredViewAsType(source, R.id.layout_odometer, "field 'layoutOdometer'", LinearLayout.class);
    target.nextOdometer = Utils.findRequiredViewAsType(source, R.id.next_odometer, "field 'nextOdometer'", FontTextView.class);
    target.layoutNxtOdometer = Utils.findRequiredViewAsType(source, R.id.layout_nxt_odometer, "field 'layoutNxtOdometer'", LinearLayout.class);
    target.totPrice = Utils.findRequiredViewAsType(source, R.id.tot_price, "field 'totPrice'", FontTextView.class);
    target.layoutTotPrice = Utils.findRequiredViewAsType(source, R.id.layout_tot_price, "field 'layoutTotPrice'", LinearLayout.class);
    target.layoutServices = Utils.findRequiredViewAsType(source, R.id.layout_services, "field 'layoutServices'", LinearLayout.class);
    target.gasoline = Utils.findRequiredViewAsType(source, R.id.gasoline, "field 'gasoline'", FontTextView.class);
    target.gasoOdometer = Utils.findRequiredViewAsType(source, R.id.gaso_odometer, "field 'gasoOdometer'", FontTextView.class);
    target.gallons = Utils.findRequiredViewAsType(source, R.id.gallons, "field 'gallons'", FontTextView.class);
    target.gallonPrice = Utils.findRequiredViewAsType(source, R.id.gallon_price, "field 'gallonPrice'", FontTextView.class);
    target.gallonTotPrice = Utils.findRequiredViewAsType(source, R.id.gallon_tot_price, "field 'gallonTotPrice'", FontTextView.class);
    target.layoutGasoline = Utils.findRequiredViewAsType(source, R.id.layout_gasoline, "field 'layoutGasoline'", LinearLayout.class);
    target.exepnse = Utils.findRequiredViewAsType(source, R.id.exepnse, "field 'exepnse'", FontTextView.class);
    target.expPrice = Utils.findRequiredViewAsType(source, R.id.exp_price, "field 'expPrice'", FontTextView.class);
    target.layoutExpense = Utils.findRequiredViewAsType(source, R.id.layout_expense, "field 'layoutExpense'", LinearLayout.class);
    // The field main is bound to the view with id scroll, and that view must be a ScrollView for
    // the cast to succeed.
    target.main = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'main'", ScrollView.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", FontTextView.class);
    target.reciptImage = Utils.findRequiredViewAsType(source, R.id.recipt_image, "field 'reciptImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MaintenanceDetailsActivity target = this.target;
    // target is cleared on the first call, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views from the activity once the bindings are no longer
    // needed.
    target.serviceType = null;
    target.layoutServiceType = null;
    target.odometer = null;
    target.layoutOdometer = null;
    target.nextOdometer = null;
    target.layoutNxtOdometer = null;
    target.totPrice = null;
    target.layoutTotPrice = null;
    target.layoutServices = null;
    target.gasoline = null;
    target.gasoOdometer = null;
    target.gallons = null;
    target.gallonPrice = null;
    target.gallonTotPrice = null;
    target.layoutGasoline = null;
    target.exepnse = null;
    target.expPrice = null;
    target.layoutExpense = null;
    target.main = null;
    target.notes = null;
    target.reciptImage = null;
  }
}
