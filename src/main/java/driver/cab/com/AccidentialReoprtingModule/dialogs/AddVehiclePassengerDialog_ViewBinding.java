/*
 * Looks up the add-passenger dialog's two buttons, four yes/no choice views and two text inputs in
 * the inflated view and stores them in the dialog's fields. unbind clears them again. The binding
 * holds the dialog only between the constructor and unbind, and unbind may run once.
 */
package driver.cab.com.AccidentialReoprtingModule.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import driver.cab.com.R;

/**
 * Binds the add-passenger dialog's fields and buttons.
 */
public class AddVehiclePassengerDialog_ViewBinding implements Unbinder {
  private AddVehiclePassengerDialog target;

  /**
   * Each lookup throws if its id is missing from the layout or the view there has another type, so
   * the layout must contain all eight ids with the listed view types.
   */
  @UiThread
  public AddVehiclePassengerDialog_ViewBinding(AddVehiclePassengerDialog target, View source) {
    this.target = target;

    target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", TextView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
    target.ambulanceNO = Utils.findRequiredViewAsType(source, R.id.ambulance_no, "field 'ambulanceNO'", TextView.class);
    target.ambulanceYES = Utils.findRequiredViewAsType(source, R.id.ambulance_yes, "field 'ambulanceYES'", TextView.class);
    target.isInjuredNO = Utils.findRequiredViewAsType(source, R.id.injured_no, "field 'isInjuredNO'", TextView.class);
    target.isInjuredYES = Utils.findRequiredViewAsType(source, R.id.injured_yes, "field 'isInjuredYES'", TextView.class);
    target.nameET = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameET'", EditText.class);
    target.tripIdET = Utils.findRequiredViewAsType(source, R.id.trip_id_et, "field 'tripIdET'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddVehiclePassengerDialog target = this.target;
    // Clearing target first makes a second unbind throw here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addBtn = null;
    target.cancelBtn = null;
    target.ambulanceNO = null;
    target.ambulanceYES = null;
    target.isInjuredNO = null;
    target.isInjuredYES = null;
    target.nameET = null;
    target.tripIdET = null;
  }
}
