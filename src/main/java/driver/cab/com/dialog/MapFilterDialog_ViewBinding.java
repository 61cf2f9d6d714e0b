/*
 * Assigns ten views from MapFilterDialog's layout to the dialog's fields by id. It registers no
 * click listeners, because the dialog attaches its own in setViews. Each lookup throws if the id
 * is missing or the view is not of the expected type, so the layout must provide all ten. unbind
 * nulls the fields and throws if called a second time.
 */
package driver.cab.com.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import driver.cab.com.R;

public class MapFilterDialog_ViewBinding implements Unbinder {
  private MapFilterDialog target;

  @UiThread
  public MapFilterDialog_ViewBinding(MapFilterDialog target, View source) {
    this.target = target;

    // The rows must be RelativeLayouts, the checkboxes AppCompatCheckBoxes and the buttons
    // TextViews; a mismatch fails here with the field name in the error.
    target.expiredTripsBtn = Utils.findRequiredViewAsType(source, R.id.expired_trips, "field 'expiredTripsBtn'", RelativeLayout.class);
    target.readyTripsBtn = Utils.findRequiredViewAsType(source, R.id.ready_trips, "field 'readyTripsBtn'", RelativeLayout.class);
    target.approachingTripsBtn = Utils.findRequiredViewAsType(source, R.id.approaching_trips, "field 'approachingTripsBtn'", RelativeLayout.class);
    target.offlineDriversBtn = Utils.findRequiredViewAsType(source, R.id.offline_drivers, "field 'offlineDriversBtn'", RelativeLayout.class);
    target.expiredTripsCheck = Utils.findRequiredViewAsType(source, R.id.check_expired, "field 'expiredTripsCheck'", AppCompatCheckBox.class);
    target.readyTripsCheck = Utils.findRequiredViewAsType(source, R.id.check_ready, "field 'readyTripsCheck'", AppCompatCheckBox.class);
    target.approachingTripsCheck = Utils.findRequiredViewAsType(source, R.id.check_approaching, "field 'approachingTripsCheck'", AppCompatCheckBox.class);
    target.offlineDriversCheck = Utils.findRequiredViewAsType(source, R.id.check_offline_drivers, "field 'offlineDriversCheck'", AppCompatCheckBox.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", TextView.class);
    target.doneBtn = Utils.findRequiredViewAsType(source, R.id.done_btn, "field 'doneBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFilterDialog target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the dialog's fields are cleared; the click listeners set by setViews stay on the views.
    target.expiredTripsBtn = null;
    target.readyTripsBtn = null;
    target.approachingTripsBtn = null;
    target.offlineDriversBtn = null;
    target.expiredTripsCheck = null;
    target.readyTripsCheck = null;
    target.approachingTripsCheck = null;
    target.offlineDriversCheck = null;
    target.closeBtn = null;
    target.doneBtn = null;
  }
}
