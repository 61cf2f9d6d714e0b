/*
 * Connects MarketplaceDetailsFragment to its layout through the Butterknife library. The
 * constructor looks up each view by id in the fragment's root and stores it in the fragment's
 * fields. For clickable views it attaches a debouncing listener that calls back into the fragment,
 * and it also keeps the view in a field of its own. unbind reverses both steps exactly once: it
 * nulls the fragment's view fields, then detaches every listener through the kept views. The
 * layout and the fragment's fields must stay in step, because any missing id or wrong view class
 * makes construction fail.
 */
package driver.cab.com.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;
import driver.cab.com.widgets.FontTextView;

/**
 * Binds the trip detail views of MarketplaceDetailsFragment and routes their clicks to
 * onViewClicked(View); my_location goes to onViewClicked(). unbind undoes both.
 */
public class MarketplaceDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it and uses that as its "already unbound" marker.
   */
  private MarketplaceDetailsFragment target;

  /**
   * Each viewX field keeps a click-bound view so unbind can still reach it after the fragment's
   * fields are nulled. confirm_sign, pickup_navigate and dropoff_layout have no fragment field at
   * all.
   */
  private View viewSmartPhone;

  private View viewMyLocation;

  private View viewSmartContainer;

  private View viewPhoneContainer;

  private View viewOkay;

  private View viewClearBtn;

  private View viewUpdateBtn;

  private View viewEditNote;

  private View viewCloseEditBtn;

  private View viewUpdateSign;

  private View viewEditOdometerLayout;

  private View viewCancelledTag;

  /**
   * Holds R.id.im1, the same view as target.pickupNavigate; it is a different view from
   * viewPickupNavigate.
   */
  private View viewIm1;

  private View viewIm2;

  private View viewNotify1;

  private View viewNotify2;

  private View viewBillerNotes;

  private View viewGetEta;

  private View viewDetals;

  private View viewMapBtn;

  private View viewConfirmSign;

  /**
   * Holds R.id.pickup_navigate, which is bound to the click method only.
   */
  private View viewPickupNavigate;

  private View viewDropoffLayout;

  /**
   * Must run on the main thread before the fragment touches any bound field; source is the root
   * that every id is looked up in. A missing id or a view of the wrong class throws at once, and
   * the quoted description names the field or method in the message.
   */
  @UiThread
  public MarketplaceDetailsFragment_ViewBinding(final MarketplaceDetailsFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: the raw view is needed for the field cast, the listener and
    // the viewX field.
    View view;
    // Plain lookups fetch and cast in one call, because these views get no listener and no kept
    // reference.
    target.typeView = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeView'", FontTextView.class);
    target.typeId = Utils.findRequiredViewAsType(source, R.id.type_id, "field 'typeId'", ImageView.class);
    target.jobStatusDate = Utils.findRequiredViewAsType(source, R.id.job_status_date, "field 'jobStatusDate'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", FontTextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", FontTextView.class);
    target.pickFrom = Utils.findRequiredViewAsType(source, R.id.pick_from, "field 'pickFrom'", FontTextView.class);
    target.dropTo = Utils.findRequiredViewAsType(source, R.id.drop_to, "field 'dropTo'", FontTextView.class);
    target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.items_container, "field 'itemsContainer'", LinearLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", FontTextView.class);
    // The lookup and the cast are split here because the uncast view is also stored in
    // viewSmartPhone and given the listener.
    view = Utils.findRequiredView(source, R.id.smart_phone, "field 'smartPhone' and method 'onViewClicked'");
    target.smartPhone = Utils.castView(view, R.id.smart_phone, "field 'smartPhone'", FontTextView.class);
    viewSmartPhone = view;
    // The debouncing listener drops a click that arrives before its posted reset has run on the
    // main thread. That state is shared by all such listeners, so two taps on different buttons in
    // one frame deliver only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, so the fragment must tell the views apart by id. For example, a
        // tap here passes the view with id R.id.smart_phone.
        target.onViewClicked(p0);
      }
    });
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.my_location, "field 'myLocation' and method 'onViewClicked'");
    target.myLocation = Utils.castView(view, R.id.my_location, "field 'myLocation'", ImageButton.class);
    viewMyLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only my_location calls the no-argument overload; the tapped view is not passed on.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.smart_container, "field 'smartContainer' and method 'onViewClicked'");
    target.smartContainer = Utils.castView(view, R.id.smart_container, "field 'smartContainer'", RelativeLayout.class);
    viewSmartContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_container, "field 'phone_container' and method 'onViewClicked'");
    target.phone_container = Utils.castView(view, R.id.phone_container, "field 'phone_container'", RelativeLayout.class);
    viewPhoneContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.escortsTV = Utils.findRequiredViewAsType(source, R.id.escorts_tv, "field 'escortsTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.okay, "field 'okay' and method 'onViewClicked'");
    target.okay = Utils.castView(view, R.id.okay, "field 'okay'", Button.class);
    viewOkay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.amountCoPay = Utils.findRequiredViewAsType(source, R.id.amount_co_pay, "field 'amountCoPay'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.clear_btn, "field 'clearNotesBtn' and method 'onViewClicked'");
    target.clearNotesBtn = Utils.castView(view, R.id.clear_btn, "field 'clearNotesBtn'", TextView.class);
    viewClearBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_btn, "field 'updateNotesBtn' and method 'onViewClicked'");
    target.updateNotesBtn = Utils.castView(view, R.id.update_btn, "field 'updateNotesBtn'", Button.class);
    viewUpdateBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.companyNotesET = Utils.findRequiredViewAsType(source, R.id.company_notes, "field 'companyNotesET'", EditText.class);
    target.editNotesLayout = Utils.findRequiredViewAsType(source, R.id.edit_notes_layout, "field 'editNotesLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_note, "field 'editNoteBtn' and method 'onViewClicked'");
    target.editNoteBtn = Utils.castView(view, R.id.edit_note, "field 'editNoteBtn'", TextView.class);
    viewEditNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_edit_btn, "field 'closeEditBtn' and method 'onViewClicked'");
    target.closeEditBtn = Utils.castView(view, R.id.close_edit_btn, "field 'closeEditBtn'", ImageView.class);
    viewCloseEditBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.distanceTV = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distanceTV'", TextView.class);
    target.odometerLayout = Utils.findRequiredViewAsType(source, R.id.odometer_layout, "field 'odometerLayout'", LinearLayout.class);
    target.signatureLayout = Utils.findRequiredViewAsType(source, R.id.signature_layout_card, "field 'signatureLayout'", CardView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.update_sign, "field 'updateSign' and method 'onViewClicked'");
    target.updateSign = Utils.castView(view, R.id.update_sign, "field 'updateSign'", TextView.class);
    viewUpdateSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.confirmLayout = Utils.findRequiredViewAsType(source, R.id.confirm_layout, "field 'confirmLayout'", LinearLayout.class);
    target.beginOdomerter = Utils.findRequiredViewAsType(source, R.id.begin_odomerter, "field 'beginOdomerter'", FontTextView.class);
    target.startOdomerter = Utils.findRequiredViewAsType(source, R.id.start_odomerter, "field 'startOdomerter'", FontTextView.class);
    target.stopOdomerter = Utils.findRequiredViewAsType(source, R.id.stop_odomerter, "field 'stopOdomerter'", FontTextView.class);
    target.editBeginOdomerterIcon = Utils.findRequiredViewAsType(source, R.id.edit_begin_odomerter_icon, "field 'editBeginOdomerterIcon'", ImageView.class);
    target.editStartOdomerterIcon = Utils.findRequiredViewAsType(source, R.id.edit_start_odomerter_icon, "field 'editStartOdomerterIcon'", ImageView.class);
    target.editStopOdomerterIcon = Utils.findRequiredViewAsType(source, R.id.edit_stop_odomerter_icon, "field 'editStopOdomerterIcon'", ImageView.class);
    // The three edit icons bound above get no listener; in this group, only this layout sends
    // clicks to the fragment.
    view = Utils.findRequiredView(source, R.id.edit_odometer_layout, "field 'edit_odometer_layout' and method 'onViewClicked'");
    target.edit_odometer_layout = Utils.castView(view, R.id.edit_odometer_layout, "field 'edit_odometer_layout'", RelativeLayout.class);
    viewEditOdometerLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cancelLayout = Utils.findRequiredViewAsType(source, R.id.cancel_layout, "field 'cancelLayout'", LinearLayout.class);
    target.cancelReason = Utils.findRequiredViewAsType(source, R.id.cancel_reason, "field 'cancelReason'", TextView.class);
    target.timesLayout = Utils.findRequiredViewAsType(source, R.id.times_layout, "field 'timesLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancelled_tag, "field 'cancelledTag' and method 'onViewClicked'");
    target.cancelledTag = Utils.castView(view, R.id.cancelled_tag, "field 'cancelledTag'", ImageView.class);
    viewCancelledTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id im1 fills the field pickupNavigate. A tap here therefore passes a view with id
    // R.id.im1, not R.id.pickup_navigate, which is bound separately below.
    view = Utils.findRequiredView(source, R.id.im1, "field 'pickupNavigate' and method 'onViewClicked'");
    target.pickupNavigate = Utils.castView(view, R.id.im1, "field 'pickupNavigate'", ImageView.class);
    viewIm1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Likewise, im2 fills dropoffNavigate; the dropoff_layout bound below is a different view.
    view = Utils.findRequiredView(source, R.id.im2, "field 'dropoffNavigate' and method 'onViewClicked'");
    target.dropoffNavigate = Utils.castView(view, R.id.im2, "field 'dropoffNavigate'", ImageView.class);
    viewIm2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notify1, "field 'notify1' and method 'onViewClicked'");
    target.notify1 = Utils.castView(view, R.id.notify1, "field 'notify1'", TextView.class);
    viewNotify1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notify2, "field 'notify2' and method 'onViewClicked'");
    target.notify2 = Utils.castView(view, R.id.notify2, "field 'notify2'", TextView.class);
    viewNotify2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.biller_notes, "field 'billerNotes' and method 'onViewClicked'");
    target.billerNotes = Utils.castView(view, R.id.biller_notes, "field 'billerNotes'", Button.class);
    viewBillerNotes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.startedAt = Utils.findRequiredViewAsType(source, R.id.start_at, "field 'startedAt'", TextView.class);
    target.onSceneAt = Utils.findRequiredViewAsType(source, R.id.onscene_at, "field 'onSceneAt'", TextView.class);
    target.beginAt = Utils.findRequiredViewAsType(source, R.id.begin_at, "field 'beginAt'", TextView.class);
    target.cancelledAt = Utils.findRequiredViewAsType(source, R.id.cencelled_at, "field 'cancelledAt'", TextView.class);
    target.endedAt = Utils.findRequiredViewAsType(source, R.id.end_at, "field 'endedAt'", TextView.class);
    // getEta is a clickable container; the eta text and etaProgress inside it are plain lookups
    // below.
    view = Utils.findRequiredView(source, R.id.get_eta, "field 'getEta' and method 'onViewClicked'");
    target.getEta = Utils.castView(view, R.id.get_eta, "field 'getEta'", RelativeLayout.class);
    viewGetEta = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.eta = Utils.findRequiredViewAsType(source, R.id.eta, "field 'eta'", TextView.class);
    target.appointmentTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'appointmentTime'", FontTextView.class);
    target.tripId = Utils.findRequiredViewAsType(source, R.id.trip_Id, "field 'tripId'", FontTextView.class);
    target.etaProgress = Utils.findRequiredViewAsType(source, R.id.eta_progress, "field 'etaProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.detals, "field 'detals' and method 'onViewClicked'");
    target.detals = Utils.castView(view, R.id.detals, "field 'detals'", FontTextView.class);
    viewDetals = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_btn, "field 'mapBtn' and method 'onViewClicked'");
    target.mapBtn = Utils.castView(view, R.id.map_btn, "field 'mapBtn'", FontTextView.class);
    viewMapBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonLayout'", LinearLayout.class);
    // The description names only the method, so no fragment field is set; this view is reachable
    // only through viewConfirmSign.
    view = Utils.findRequiredView(source, R.id.confirm_sign, "method 'onViewClicked'");
    viewConfirmSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A separate view from im1, even though im1 fills the field named pickupNavigate.
    view = Utils.findRequiredView(source, R.id.pickup_navigate, "method 'onViewClicked'");
    viewPickupNavigate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dropoff_layout, "method 'onViewClicked'");
    viewDropoffLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Works only once: a second call finds target null and throws. Any subclass that overrides it
   * must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of the method still has the
    // fragment while any later call fails the check.
    MarketplaceDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same view fields the constructor set, so the fragment holds no views once unbound;
    // fragment code that reads them afterwards gets null.
    target.typeView = null;
    target.typeId = null;
    target.jobStatusDate = null;
    target.date = null;
    target.name = null;
    target.pickFrom = null;
    target.dropTo = null;
    target.itemsContainer = null;
    target.phone = null;
    target.smartPhone = null;
    target.note = null;
    target.myLocation = null;
    target.smartContainer = null;
    target.phone_container = null;
    target.escortsTV = null;
    target.okay = null;
    target.amountCoPay = null;
    target.clearNotesBtn = null;
    target.updateNotesBtn = null;
    target.companyNotesET = null;
    target.editNotesLayout = null;
    target.editNoteBtn = null;
    target.closeEditBtn = null;
    target.distanceTV = null;
    target.odometerLayout = null;
    target.signatureLayout = null;
    target.signature = null;
    target.updateSign = null;
    target.confirmLayout = null;
    target.beginOdomerter = null;
    target.startOdomerter = null;
    target.stopOdomerter = null;
    target.editBeginOdomerterIcon = null;
    target.editStartOdomerterIcon = null;
    target.editStopOdomerterIcon = null;
    target.edit_odometer_layout = null;
    target.cancelLayout = null;
    target.cancelReason = null;
    target.timesLayout = null;
    target.cancelledTag = null;
    target.pickupNavigate = null;
    target.dropoffNavigate = null;
    target.notify1 = null;
    target.notify2 = null;
    target.billerNotes = null;
    target.startedAt = null;
    target.onSceneAt = null;
    target.beginAt = null;
    target.cancelledAt = null;
    target.endedAt = null;
    target.getEta = null;
    target.eta = null;
    target.appointmentTime = null;
    target.tripId = null;
    target.etaProgress = null;
    target.detals = null;
    target.mapBtn = null;
    target.mapView = null;
    target.scrollView = null;
    target.buttonLayout = null;

    // Listeners are removed through the kept views because the fragment's fields are already null.
    // Each listener captured target, so removing them also drops the views' references to the
    // fragment.
    viewSmartPhone.setOnClickListener(null);
    viewSmartPhone = null;
    viewMyLocation.setOnClickListener(null);
    viewMyLocation = null;
    viewSmartContainer.setOnClickListener(null);
    viewSmartContainer = null;
    viewPhoneContainer.setOnClickListener(null);
    viewPhoneContainer = null;
    viewOkay.setOnClickListener(null);
    viewOkay = null;
    viewClearBtn.setOnClickListener(null);
    viewClearBtn = null;
    viewUpdateBtn.setOnClickListener(null);
    viewUpdateBtn = null;
    viewEditNote.setOnClickListener(null);
    viewEditNote = null;
    viewCloseEditBtn.setOnClickListener(null);
    viewCloseEditBtn = null;
    viewUpdateSign.setOnClickListener(null);
    viewUpdateSign = null;
    viewEditOdometerLayout.setOnClickListener(null);
    viewEditOdometerLayout = null;
    viewCancelledTag.setOnClickListener(null);
    viewCancelledTag = null;
    viewIm1.setOnClickListener(null);
    viewIm1 = null;
    viewIm2.setOnClickListener(null);
    viewIm2 = null;
    viewNotify1.setOnClickListener(null);
    viewNotify1 = null;
    viewNotify2.setOnClickListener(null);
    viewNotify2 = null;
    viewBillerNotes.setOnClickListener(null);
    viewBillerNotes = null;
    viewGetEta.setOnClickListener(null);
    viewGetEta = null;
    viewDetals.setOnClickListener(null);
    viewDetals = null;
    viewMapBtn.setOnClickListener(null);
    viewMapBtn = null;
    // These last three views were never stored in the fragment, so these fields are the only way
    // to detach their listeners.
    viewConfirmSign.setOnClickListener(null);
    viewConfirmSign = null;
    viewPickupNavigate.setOnClickListener(null);
    viewPickupNavigate = null;
    viewDropoffLayout.setOnClickListener(null);
    viewDropoffLayout = null;
  }
}
