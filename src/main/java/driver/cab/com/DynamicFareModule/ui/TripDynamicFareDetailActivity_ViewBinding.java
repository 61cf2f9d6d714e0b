/*
 * Finds an activity's fare detail views (signature, wait time, appointment, fare list, cancel
 * reason and breakdown areas) and stores each in the activity's matching field; unbind clears them
 * again. No listeners are attached, so unbinding only drops references.
 */
package driver.cab.com.DynamicFareModule.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import driver.cab.com.R;

/**
 * Binds the fare detail views of the activity's content view.
 */
public class TripDynamicFareDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; used to reject a second unbind.
   */
  private TripDynamicFareDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run, or
   * every lookup throws.
   */
  @UiThread
  public TripDynamicFareDetailActivity_ViewBinding(TripDynamicFareDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException naming the field if the id is missing or the view has
   * another type. A layout change that drops one of these ids therefore fails here at bind time
   * instead of later.
   */
  @UiThread
  public TripDynamicFareDetailActivity_ViewBinding(TripDynamicFareDetailActivity target, View source) {
    this.target = target;

    target.signTypeTV = Utils.findRequiredViewAsType(source, R.id.sign_type, "field 'signTypeTV'", TextView.class);
    target.signatureLayout = Utils.findRequiredViewAsType(source, R.id.signature_layout_card, "field 'signatureLayout'", CardView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", ImageView.class);
    target.waitTimeTV = Utils.findRequiredViewAsType(source, R.id.add_wait_time, "field 'waitTimeTV'", TextView.class);
    target.updateWaitTime = Utils.findRequiredViewAsType(source, R.id.update_wait_time, "field 'updateWaitTime'", TextView.class);
    target.updateSign = Utils.findRequiredViewAsType(source, R.id.update_sign, "field 'updateSign'", TextView.class);
    // apptLayout is found by R.id.l4, so the layout has to keep that id for this lookup to
    // succeed.
    target.apptLayout = Utils.findRequiredViewAsType(source, R.id.l4, "field 'apptLayout'", LinearLayout.class);
    target.fareListRV = Utils.findRequiredViewAsType(source, R.id.fare_list, "field 'fareListRV'", RecyclerView.class);
    target.cancelReasonCard = Utils.findRequiredViewAsType(source, R.id.cancel_reason_rl, "field 'cancelReasonCard'", RelativeLayout.class);
    target.fareBreakdown = Utils.findRequiredViewAsType(source, R.id.fare_breakdown, "field 'fareBreakdown'", LinearLayout.class);
  }

  /**
   * Throws if called twice; afterwards the activity's fields are null and any code still using
   * them sees null.
   */
  @Override
  @CallSuper
  public void unbind() {
    TripDynamicFareDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signTypeTV = null;
    target.signatureLayout = null;
    target.signature = null;
    target.waitTimeTV = null;
    target.updateWaitTime = null;
    target.updateSign = null;
    target.apptLayout = null;
    target.fareListRV = null;
    target.cancelReasonCard = null;
    target.fareBreakdown = null;
  }
}
