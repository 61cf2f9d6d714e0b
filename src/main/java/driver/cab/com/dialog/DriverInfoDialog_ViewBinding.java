/*
 * Binds DriverInfoDialog's image, four text views and message button to its fields, and connects
 * four clickable ids to onViewClicked. Nine ids are looked up in all, and each lookup throws if
 * the id is missing or the view has the wrong type. The call, info and close views have no fields
 * on the dialog, so this class keeps its own reference to them and to the message button, which
 * lets unbind detach every listener. unbind may run only once.
 */
package driver.cab.com.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.R;
import driver.cab.com.widgets.FontTextView;

public class DriverInfoDialog_ViewBinding implements Unbinder {
  private DriverInfoDialog target;

  private View view7f0a05b3;

  private View view7f0a0169;

  private View view7f0a04ac;

  private View view7f0a01dc;

  @UiThread
  public DriverInfoDialog_ViewBinding(DriverInfoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType combines the lookup and the cast, so a layout view of another type
    // fails here, with the field name in the message.
    target.driverImage = Utils.findRequiredViewAsType(source, R.id.driver_image, "field 'driverImage'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", FontTextView.class);
    target.vehicleType = Utils.findRequiredViewAsType(source, R.id.vehicle_type, "field 'vehicleType'", FontTextView.class);
    target.vehicleNumber = Utils.findRequiredViewAsType(source, R.id.vehicle_number, "field 'vehicleNumber'", FontTextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", FontTextView.class);
    // message_btn is both stored in messageLable and made clickable, so it is looked up once and
    // then cast separately.
    view = Utils.findRequiredView(source, R.id.message_btn, "field 'messageLable' and method 'onViewClicked'");
    target.messageLable = Utils.castView(view, R.id.message_btn, "field 'messageLable'", FontTextView.class);
    view7f0a05b3 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap opens
    // chat only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // call_btn is only a click target; the binder's own reference is what later lets unbind remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.call_btn, "method 'onViewClicked'");
    view7f0a0169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info, "method 'onViewClicked'");
    view7f0a04ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    view7f0a01dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverInfoDialog target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.driverImage = null;
    target.name = null;
    target.vehicleType = null;
    target.vehicleNumber = null;
    target.time = null;
    target.messageLable = null;

    // All four listeners are removed so the views stop referring to the dialog through the
    // anonymous handlers.
    view7f0a05b3.setOnClickListener(null);
    view7f0a05b3 = null;
    view7f0a0169.setOnClickListener(null);
    view7f0a0169 = null;
    view7f0a04ac.setOnClickListener(null);
    view7f0a04ac = null;
    view7f0a01dc.setOnClickListener(null);
    view7f0a01dc = null;
  }
}
