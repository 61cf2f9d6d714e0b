/*
 * Looks up each of the fragment's trip screen views in the given root and stores it in the
 * fragment's matching field. It also hooks the four clickable views (dissmiss, forwardTrip,
 * holdForAter and the left image) to the fragment's single onViewClicked. unbind reverses this: it
 * clears every field and listener and drops the fragment reference, so it can run only once per
 * binding. A missing or mistyped view makes the constructor throw from the lookup, and the quoted
 * field name appears in that error.
 */
package driver.cab.com.DynamicFareModule.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ebanx.swipebtn.SwipeButton;

import driver.cab.com.R;
import driver.cab.com.widgets.FontTextView;

/**
 * Binds the trip screen's views and sends clicks on the slide panel buttons to onViewClicked.
 */
public class MultiDynamicFareCompanyDriverOnHisWayFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null once unbind has run, which is how a second unbind is detected.
   */
  private MultiDynamicFareCompanyDriverOnHisWayFragment target;

  /**
   * Kept only so unbind can detach the click listener of dissmiss.
   */
  private View view7f0a48ac;

  /**
   * Kept only so unbind can detach the click listener of forwardTrip.
   */
  private View view7f0ac896;

  /**
   * Kept only so unbind can detach the click listener of holdForAter.
   */
  private View view7f0a2c62;

  /**
   * Kept for the left image, which has no field on the fragment, so this is the binding's only
   * reference to it for unbind.
   */
  private View view7f0a5c07;

  /**
   * Must run on the UI thread after source holds the inflated layout. Each lookup throws
   * IllegalStateException if the id is absent from source or the view is of another type; the
   * quoted string only feeds that message.
   */
  @UiThread
  public MultiDynamicFareCompanyDriverOnHisWayFragment_ViewBinding(final MultiDynamicFareCompanyDriverOnHisWayFragment target, View source) {
    this.target = target;

    View view;
    target.swipeBtn = Utils.findRequiredViewAsType(source, R.id.swipe_btn, "field 'swipeBtn'", SwipeButton.class);
    target.etaView = Utils.findRequiredViewAsType(source, R.id.eta_view, "field 'etaView'", CardView.class);
    target.etaTV = Utils.findRequiredViewAsType(source, R.id.eta_tv, "field 'etaTV'", TextView.class);
    target.tripTimer = Utils.findRequiredViewAsType(source, R.id.trip_timer, "field 'tripTimer'", TextView.class);
    target.stackViewLayout = Utils.findRequiredViewAsType(source, R.id.stack_view_layout, "field 'stackViewLayout'", LinearLayout.class);
    target.stackView = Utils.findRequiredViewAsType(source, R.id.stack_view, "field 'stackView'", ListView.class);
    target.hide = Utils.findRequiredViewAsType(source, R.id.hide_show, "field 'hide'", ImageView.class);
    target.mainCard = Utils.findRequiredViewAsType(source, R.id.main_card, "field 'mainCard'", CardView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.buttonLayoutTwo = Utils.findRequiredViewAsType(source, R.id.button_layout_two, "field 'buttonLayoutTwo'", FrameLayout.class);
    target.myView = Utils.findRequiredViewAsType(source, R.id.my_view, "field 'myView'", LinearLayout.class);
    // findRequiredView followed by castView is used here because the plain View is needed again,
    // for the listener and the held field.
    view = Utils.findRequiredView(source, R.id.dissmiss, "field 'dissmiss' and method 'onViewClicked'");
    target.dissmiss = Utils.castView(view, R.id.dissmiss, "field 'dissmiss'", FontTextView.class);
    view7f0a48ac = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the earlier one has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share onViewClicked, which has to tell them apart by p0's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forward_trip, "field 'forwardTrip' and method 'onViewClicked'");
    target.forwardTrip = Utils.castView(view, R.id.forward_trip, "field 'forwardTrip'", FontTextView.class);
    view7f0ac896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timer_layout, "field 'timerView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.hold_for_ater, "field 'holdForAter' and method 'onViewClicked'");
    target.holdForAter = Utils.castView(view, R.id.hold_for_ater, "field 'holdForAter'", FontTextView.class);
    view7f0a2c62 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.common = Utils.findRequiredViewAsType(source, R.id.common, "field 'common'", FrameLayout.class);
    target.newsView = Utils.findRequiredViewAsType(source, R.id.news_view, "field 'newsView'", RelativeLayout.class);
    target.newsEmoji = Utils.findRequiredViewAsType(source, R.id.news_emoji, "field 'newsEmoji'", CheckBox.class);
    target.newsRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_recycler_view, "field 'newsRecyclerView'", RecyclerView.class);
    target.vipBadge = Utils.findRequiredViewAsType(source, R.id.vip_badge, "field 'vipBadge'", ImageView.class);
    target.tripFare = Utils.findRequiredViewAsType(source, R.id.trip_fare, "field 'tripFare'", TextView.class);
    // Only a listener is attached here; the view is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.left_image, "method 'onViewClicked'");
    view7f0a5c07 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Call once, when the fragment's view goes away; a second call throws because target is already
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MultiDynamicFareCompanyDriverOnHisWayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call sees the binding as already cleared.
    this.target = null;

    // Nulling the fields lets the fragment outlive its view without keeping the old views alive;
    // fragment code touching them afterwards sees null.
    target.swipeBtn = null;
    target.etaView = null;
    target.etaTV = null;
    target.tripTimer = null;
    target.stackViewLayout = null;
    target.stackView = null;
    target.hide = null;
    target.mainCard = null;
    target.info = null;
    target.buttonLayoutTwo = null;
    target.myView = null;
    target.dissmiss = null;
    target.forwardTrip = null;
    target.timerView = null;
    target.holdForAter = null;
    target.common = null;
    target.newsView = null;
    target.newsEmoji = null;
    target.newsRecyclerView = null;
    target.vipBadge = null;
    target.tripFare = null;

    // Each anonymous listener captures target, so leaving them set would keep the fragment
    // reachable from its old views.
    view7f0a48ac.setOnClickListener(null);
    view7f0a48ac = null;
    view7f0ac896.setOnClickListener(null);
    view7f0ac896 = null;
    view7f0a2c62.setOnClickListener(null);
    view7f0a2c62 = null;
    view7f0a5c07.setOnClickListener(null);
    view7f0a5c07 = null;
  }
}
