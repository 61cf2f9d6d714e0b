/*
 * Connects the three buttons in CustomDialogForTab's inflated view to its fields and routes their
 * clicks to onViewClicked. The constructor looks up each view by id and fails if any is missing or
 * is not a FontButton. It keeps its own reference to each view so that unbind can remove the
 * listeners after the dialog's fields are nulled. unbind may run only once; a second call throws.
 */
package driver.cab.com.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;
import driver.cab.com.widgets.FontButton;

public class CustomDialogForTab_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private CustomDialogForTab target;

  private View view7f0a0417;

  private View view7f0a03c8;

  private View view7f0a02d1;

  @UiThread
  public CustomDialogForTab_ViewBinding(CustomDialogForTab target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string is used
    // only in that error message.
    view = Utils.findRequiredView(source, R.id.hold_for_ater, "field 'holdForAter' and method 'onViewClicked'");
    target.holdForAter = Utils.castView(view, R.id.hold_for_ater, "field 'holdForAter'", FontButton.class);
    view7f0a0417 = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not send two results to the target fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forward_trip, "field 'forwardTrip' and method 'onViewClicked'");
    target.forwardTrip = Utils.castView(view, R.id.forward_trip, "field 'forwardTrip'", FontButton.class);
    view7f0a03c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dissmiss, "field 'dissmiss' and method 'onViewClicked'");
    target.dissmiss = Utils.castView(view, R.id.dissmiss, "field 'dissmiss'", FontButton.class);
    view7f0a02d1 = view;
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
    CustomDialogForTab target = this.target;
    // A second unbind throws instead of failing with a NullPointerException on the already-cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.holdForAter = null;
    target.forwardTrip = null;
    target.dissmiss = null;

    // Removing the listeners means the views no longer hold the dialog through the anonymous click
    // handlers.
    view7f0a0417.setOnClickListener(null);
    view7f0a0417 = null;
    view7f0a03c8.setOnClickListener(null);
    view7f0a03c8 = null;
    view7f0a02d1.setOnClickListener(null);
    view7f0a02d1 = null;
  }
}
