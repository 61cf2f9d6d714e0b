/*
 * Binds the views of an AssignTripDetailFragment layout to that fragment's fields and routes their
 * clicks to it, then undoes both on request. The constructor looks up each required view under the
 * given root view, casts it to the field's declared type and stores it on the target. Views that
 * take clicks are also kept in this object's own View fields and get a debouncing listener that
 * calls the fragment's onViewClicked. unbind must run at most once after construction: it nulls
 * every target field, detaches every listener kept here and drops its own references, so the
 * fragment no longer points at the old view tree.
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontEditText;
import driver.cab.com.widgets.FontTextView;

/**
 * Holds the fragment and each clickable view from construction until unbind. The fragment's fields
 * are written directly, so they must not be private, and their types must match the casts below.
 */
public class AssignTripDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value afterwards marks the binding
   * as already released.
   */
  private AssignTripDetailFragment target;

  /**
   * Each View field of this shape keeps one view that received a click listener, including views
   * the fragment has no field for, so unbind can remove that listener later; each is assigned once
   * in the constructor and nulled in unbind.
   */
  private View view7f0a0340;

  private View view7f0a02e8;

  private View view7f0a0368;

  private View view7f0a06c0;

  private View view7f0a07ee;

  private View view7f0a0674;

  private View view7f0a016e;

  private View view7f0a02ae;

  private View view7f0a0567;

  private View view7f0a075a;

  private View view7f0a05f3;

  private View view7f0a03e6;

  private View view7f0a0341;

  private View view7f0a01d4;

  private View view7f0a0969;

  private View view7f0a01df;

  private View view7f0a044e;

  private View view7f0a0450;

  private View view7f0a0649;

  private View view7f0a064b;

  private View view7f0a06e8;

  private View view7f0a0332;

  private View view7f0a088f;

  private View view7f0a0893;

  private View view7f0a06e1;

  private View view7f0a031b;

  /**
   * Runs every lookup in sequence against source. If an id is missing from the layout or its view
   * has another type, the ButterKnife Utils call throws and binding stops partway, with the
   * description string naming the field or method in the error message.
   */
  public AssignTripDetailFragment_ViewBinding(final AssignTripDetailFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: it carries the looked-up view from
    // findRequiredView to castView and then into the matching binding field.
    View view;
    // Plain field bindings use findRequiredViewAsType, which does the lookup and the cast in one
    // call; no listener is attached, so nothing is kept on this object for these views.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", FontTextView.class);
    target.time_layout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'time_layout'", RelativeLayout.class);
    // A view that is both a field and a click target is looked up once as a plain View, then cast
    // for the field, so the field and the listener share one instance; the description names both
    // uses so a failed lookup points at either.
    view = Utils.findRequiredView(source, R.id.edit_layout, "field 'editLayout' and method 'onViewClicked'");
    target.editLayout = Utils.castView(view, R.id.edit_layout, "field 'editLayout'", RelativeLayout.class);
    // Storing the view here lets unbind clear its listener even after the fragment field has been
    // nulled.
    view7f0a0340 = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // on the next main-loop pass, so a rapid double tap reaches the fragment once, even when the
    // two taps land on different bound views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener here except the one for my_location passes the clicked view to the same
        // onViewClicked(View), so the fragment must tell the sources apart from the view it
        // receives. A new clickable view needs a case there, a binding here and a removal in
        // unbind.
        target.onViewClicked(p0);
      }
    });
    target.dateEditTV = Utils.findRequiredViewAsType(source, R.id.date_edit, "field 'dateEditTV'", TextView.class);
    target.aptDateEditTV = Utils.findRequiredViewAsType(source, R.id.date_edit_5, "field 'aptDateEditTV'", TextView.class);
    target.pickFromEditTV = Utils.findRequiredViewAsType(source, R.id.pick_from_edit, "field 'pickFromEditTV'", TextView.class);
    target.dropEditTV = Utils.findRequiredViewAsType(source, R.id.drop_to_edit, "field 'dropEditTV'", TextView.class);
    target.layout_1 = Utils.findRequiredViewAsType(source, R.id.layout_1, "field 'layout_1'", LinearLayout.class);
    target.layout_2 = Utils.findRequiredViewAsType(source, R.id.layout_2, "field 'layout_2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onViewClicked'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", FontButton.class);
    view7f0a02e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.error_view, "field 'errorView' and method 'onViewClicked'");
    target.errorView = Utils.castView(view, R.id.error_view, "field 'errorView'", LinearLayout.class);
    view7f0a0368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", FontTextView.class);
    target.tripId = Utils.findRequiredViewAsType(source, R.id.trip_Id, "field 'tripId'", FontTextView.class);
    target.pickFrom = Utils.findRequiredViewAsType(source, R.id.pick_from, "field 'pickFrom'", FontTextView.class);
    target.dropTo = Utils.findRequiredViewAsType(source, R.id.drop_to, "field 'dropTo'", FontTextView.class);
    target.appointmentTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'appointmentTime'", FontTextView.class);
    target.typeId = Utils.findRequiredViewAsType(source, R.id.type_id, "field 'typeId'", ImageView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeView'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.phone_container, "field 'phone_container' and method 'onViewClicked'");
    target.phone_container = Utils.castView(view, R.id.phone_container, "field 'phone_container'", RelativeLayout.class);
    view7f0a06c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.smart_container, "field 'smartContainer' and method 'onViewClicked'");
    target.smartContainer = Utils.castView(view, R.id.smart_container, "field 'smartContainer'", RelativeLayout.class);
    view7f0a07ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", FontTextView.class);
    target.smartPhone = Utils.findRequiredViewAsType(source, R.id.smart_phone, "field 'smartPhone'", FontTextView.class);
    target.amountCoPay = Utils.findRequiredViewAsType(source, R.id.amount_co_pay, "field 'amountCoPay'", FontTextView.class);
    target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.items_container, "field 'itemsContainer'", LinearLayout.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.okay, "field 'okay' and method 'onViewClicked'");
    target.okay = Utils.castView(view, R.id.okay, "field 'okay'", Button.class);
    view7f0a0674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", Button.class);
    view7f0a016e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonLayout'", RelativeLayout.class);
    // Both the field and the id are spelled detals; the layout id and the fragment field must keep
    // this exact spelling, or this line stops compiling.
    view = Utils.findRequiredView(source, R.id.detals, "field 'detals' and method 'onViewClicked'");
    target.detals = Utils.castView(view, R.id.detals, "field 'detals'", FontTextView.class);
    view7f0a02ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_btn, "field 'mapBtn' and method 'onViewClicked'");
    target.mapBtn = Utils.castView(view, R.id.map_btn, "field 'mapBtn'", FontTextView.class);
    view7f0a0567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.reassign, "field 'reassign' and method 'onViewClicked'");
    target.reassign = Utils.castView(view, R.id.reassign, "field 'reassign'", Button.class);
    view7f0a075a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // my_location is the only binding whose listener calls the no-argument onViewClicked, so that
    // overload must stay on the fragment, and it is not told which view was clicked.
    view = Utils.findRequiredView(source, R.id.my_location, "field 'myLocation' and method 'onViewClicked'");
    target.myLocation = Utils.castView(view, R.id.my_location, "field 'myLocation'", ImageButton.class);
    view7f0a05f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.distanceTV = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distanceTV'", TextView.class);
    // ratesLayout is looked up under the topfields id, so renaming either the field or the layout
    // id means changing this line.
    target.ratesLayout = Utils.findRequiredViewAsType(source, R.id.topfields, "field 'ratesLayout'", LinearLayout.class);
    target.brokerRate = Utils.findRequiredViewAsType(source, R.id.broker_rate, "field 'brokerRate'", FontEditText.class);
    target.driverRate = Utils.findRequiredViewAsType(source, R.id.driver_rate, "field 'driverRate'", FontEditText.class);
    target.brokerTV = Utils.findRequiredViewAsType(source, R.id.broker_tv, "field 'brokerTV'", FontTextView.class);
    // get_eta is clicked as a whole layout; eta and etaProgress are bound separately below and are
    // not click targets here.
    view = Utils.findRequiredView(source, R.id.get_eta, "field 'getEta' and method 'onViewClicked'");
    target.getEta = Utils.castView(view, R.id.get_eta, "field 'getEta'", RelativeLayout.class);
    view7f0a03e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.eta = Utils.findRequiredViewAsType(source, R.id.eta, "field 'eta'", TextView.class);
    target.etaProgress = Utils.findRequiredViewAsType(source, R.id.eta_progress, "field 'etaProgress'", ProgressBar.class);
    // editNotes binds the notes id while editNoteBtn binds edit_note; the two ids differ by one
    // letter, so check which one a layout change touches.
    target.editNotes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'editNotes'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edit_note, "field 'editNoteBtn' and method 'onViewClicked'");
    target.editNoteBtn = Utils.castView(view, R.id.edit_note, "field 'editNoteBtn'", TextView.class);
    view7f0a0341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.editNotesLayout = Utils.findRequiredViewAsType(source, R.id.edit_notes_layout, "field 'editNotesLayout'", RelativeLayout.class);
    target.companyNotesET = Utils.findRequiredViewAsType(source, R.id.company_notes, "field 'companyNotesET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_btn, "field 'clearNotesBtn' and method 'onViewClicked'");
    target.clearNotesBtn = Utils.castView(view, R.id.clear_btn, "field 'clearNotesBtn'", TextView.class);
    view7f0a01d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_btn, "field 'updateNotesBtn' and method 'onViewClicked'");
    target.updateNotesBtn = Utils.castView(view, R.id.update_btn, "field 'updateNotesBtn'", Button.class);
    view7f0a0969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_edit_btn, "field 'closeEditBtn' and method 'onViewClicked'");
    target.closeEditBtn = Utils.castView(view, R.id.close_edit_btn, "field 'closeEditBtn'", ImageView.class);
    view7f0a01df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // pickupNavigate and dropoffNavigate come from im1 and im2, while the separate pickup_navigate
    // and dropoff_navigate ids further down are click-only; all four call the same handler, each
    // with its own view.
    view = Utils.findRequiredView(source, R.id.im1, "field 'pickupNavigate' and method 'onViewClicked'");
    target.pickupNavigate = Utils.castView(view, R.id.im1, "field 'pickupNavigate'", ImageView.class);
    view7f0a044e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im2, "field 'dropoffNavigate' and method 'onViewClicked'");
    target.dropoffNavigate = Utils.castView(view, R.id.im2, "field 'dropoffNavigate'", ImageView.class);
    view7f0a0450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.escortsTV = Utils.findRequiredViewAsType(source, R.id.escorts_tv, "field 'escortsTV'", TextView.class);
    target.confirmLayout = Utils.findRequiredViewAsType(source, R.id.confirm_layout, "field 'confirmLayout'", LinearLayout.class);
    // From here on the views have no fragment field. They are looked up only to attach a listener,
    // and the binding field is this object's only reference to them, used by unbind.
    view = Utils.findRequiredView(source, R.id.notify1, "method 'onViewClicked'");
    view7f0a0649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notify2, "method 'onViewClicked'");
    view7f0a064b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pickup_navigate, "method 'onViewClicked'");
    view7f0a06e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dropoff_navigate, "method 'onViewClicked'");
    view7f0a0332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_card, "method 'onViewClicked'");
    view7f0a088f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_card_5, "method 'onViewClicked'");
    view7f0a0893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pickup_card, "method 'onViewClicked'");
    view7f0a06e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drop_edit_card, "method 'onViewClicked'");
    view7f0a031b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Can run only once: a second call finds target null and throws.
   */
  @Override
  public void unbind() {
    // Copies the target into a local before clearing the field, so the nulling below still reaches
    // the fragment; clearing the field first makes any later call fail at the check even if a step
    // below throws.
    AssignTripDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set on the fragment, in the same order, so the fragment no
    // longer references the old view hierarchy; fragment code that reads these fields after unbind
    // gets null.
    target.date = null;
    target.time_layout = null;
    target.editLayout = null;
    target.dateEditTV = null;
    target.aptDateEditTV = null;
    target.pickFromEditTV = null;
    target.dropEditTV = null;
    target.layout_1 = null;
    target.layout_2 = null;
    target.done = null;
    target.errorView = null;
    target.name = null;
    target.tripId = null;
    target.pickFrom = null;
    target.dropTo = null;
    target.appointmentTime = null;
    target.typeId = null;
    target.typeView = null;
    target.phone_container = null;
    target.smartContainer = null;
    target.phone = null;
    target.smartPhone = null;
    target.amountCoPay = null;
    target.itemsContainer = null;
    target.note = null;
    target.okay = null;
    target.cancel = null;
    target.buttonLayout = null;
    target.detals = null;
    target.mapBtn = null;
    target.scrollView = null;
    target.mapView = null;
    target.reassign = null;
    target.myLocation = null;
    target.distanceTV = null;
    target.ratesLayout = null;
    target.brokerRate = null;
    target.driverRate = null;
    target.brokerTV = null;
    target.getEta = null;
    target.eta = null;
    target.etaProgress = null;
    target.editNotes = null;
    target.editNoteBtn = null;
    target.editNotesLayout = null;
    target.companyNotesET = null;
    target.clearNotesBtn = null;
    target.updateNotesBtn = null;
    target.closeEditBtn = null;
    target.pickupNavigate = null;
    target.dropoffNavigate = null;
    target.escortsTV = null;
    target.confirmLayout = null;

    // A constructor that throws yields no binding object, so every field here is non-null whenever
    // unbind runs. Removing each listener before dropping the reference breaks the link from the
    // view back to the fragment.
    view7f0a0340.setOnClickListener(null);
    view7f0a0340 = null;
    view7f0a02e8.setOnClickListener(null);
    view7f0a02e8 = null;
    view7f0a0368.setOnClickListener(null);
    view7f0a0368 = null;
    view7f0a06c0.setOnClickListener(null);
    view7f0a06c0 = null;
    view7f0a07ee.setOnClickListener(null);
    view7f0a07ee = null;
    view7f0a0674.setOnClickListener(null);
    view7f0a0674 = null;
    view7f0a016e.setOnClickListener(null);
    view7f0a016e = null;
    view7f0a02ae.setOnClickListener(null);
    view7f0a02ae = null;
    view7f0a0567.setOnClickListener(null);
    view7f0a0567 = null;
    view7f0a075a.setOnClickListener(null);
    view7f0a075a = null;
    view7f0a05f3.setOnClickListener(null);
    view7f0a05f3 = null;
    view7f0a03e6.setOnClickListener(null);
    view7f0a03e6 = null;
    view7f0a0341.setOnClickListener(null);
    view7f0a0341 = null;
    view7f0a01d4.setOnClickListener(null);
    view7f0a01d4 = null;
    view7f0a0969.setOnClickListener(null);
    view7f0a0969 = null;
    view7f0a01df.setOnClickListener(null);
    view7f0a01df = null;
    view7f0a044e.setOnClickListener(null);
    view7f0a044e = null;
    view7f0a0450.setOnClickListener(null);
    view7f0a0450 = null;
    // The click-only views are cleared the same way; this is the only place their listeners are
    // removed, since the fragment holds no reference to them.
    view7f0a0649.setOnClickListener(null);
    view7f0a0649 = null;
    view7f0a064b.setOnClickListener(null);
    view7f0a064b = null;
    view7f0a06e8.setOnClickListener(null);
    view7f0a06e8 = null;
    view7f0a0332.setOnClickListener(null);
    view7f0a0332 = null;
    view7f0a088f.setOnClickListener(null);
    view7f0a088f = null;
    view7f0a0893.setOnClickListener(null);
    view7f0a0893 = null;
    view7f0a06e1.setOnClickListener(null);
    view7f0a06e1 = null;
    view7f0a031b.setOnClickListener(null);
    view7f0a031b = null;
  }
}
