/*
 * Wires a JobEstimationDetailsFragment to its layout. The constructor looks up each view by id
 * under source, stores typed references in the fragment's fields, and gives eight views a click
 * listener. Every listener forwards to the fragment's single onViewClicked(View), which must tell
 * the views apart itself. Each clickable view is also held in a private field so that unbind can
 * later detach its listener. The fragment's fields are filled only between construction and
 * unbind, and unbind may run once.
 */
package driver.cab.com.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;

public class JobEstimationDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the bindings as already
   * released.
   */
  private JobEstimationDetailsFragment target;

  /**
   * Each view field holds one clickable view only so unbind can remove its listener.
   */
  private View view2131296569;

  private View view2131296879;

  private View view2131296663;

  private View view2131296570;

  private View view2131296903;

  private View view2131296714;

  private View view2131296739;

  private View view2131296649;

  public JobEstimationDetailsFragment_ViewBinding(final JobEstimationDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent from source or the
    // view has another type, so a layout missing any of these views fails at bind time instead of
    // leaving a null field.
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
    // Field and id names differ here: pickupTime takes the view with id date, and below
    // appointmentTime takes time and type takes distance.
    target.pickupTime = Utils.findRequiredViewAsType(source, R.id.date, "field 'pickupTime'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // For a view that is both a field and a click target, lookup and type check are split so one
    // view object is found, cast, stored and given a listener; the quoted text only feeds the
    // error message.
    view = Utils.findRequiredView(source, R.id.pick_from, "field 'pickupAddress' and method 'onViewClicked'");
    target.pickupAddress = Utils.castView(view, R.id.pick_from, "field 'pickupAddress'", TextView.class);
    view2131296569 = view;
    // DebouncingOnClickListener drops taps that arrive before the main thread runs its posted
    // re-enable step, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drop_to, "field 'dropOffAddress' and method 'onViewClicked'");
    target.dropOffAddress = Utils.castView(view, R.id.drop_to, "field 'dropOffAddress'", TextView.class);
    view2131296879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.appointmentTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'appointmentTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phone, "field 'contactNo' and method 'onViewClicked'");
    target.contactNo = Utils.castView(view, R.id.phone, "field 'contactNo'", TextView.class);
    view2131296663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.notes = Utils.findRequiredViewAsType(source, R.id.note, "field 'notes'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.distance, "field 'type'", TextView.class);
    target.smartPhoneContainer = Utils.findRequiredViewAsType(source, R.id.smart_container, "field 'smartPhoneContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.phone_container, "field 'phone_container' and method 'onViewClicked'");
    target.phone_container = Utils.castView(view, R.id.phone_container, "field 'phone_container'", LinearLayout.class);
    view2131296570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on the views are click targets only: no fragment field receives them, so the
    // fragment reaches them only through the View passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.smart_phone, "method 'onViewClicked'");
    view2131296903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_job, "method 'onViewClicked'");
    view2131296714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_job, "method 'onViewClicked'");
    view2131296739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_trip, "method 'onViewClicked'");
    view2131296649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    JobEstimationDetailsFragment target = this.target;
    // A second unbind call fails here instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.pickupTime = null;
    target.name = null;
    target.pickupAddress = null;
    target.dropOffAddress = null;
    target.appointmentTime = null;
    target.contactNo = null;
    target.notes = null;
    target.type = null;
    target.smartPhoneContainer = null;
    target.phone_container = null;

    // Listeners go before the references, because each anonymous listener keeps the fragment as
    // target and a view that outlives unbind would otherwise still call into it.
    view2131296569.setOnClickListener(null);
    view2131296569 = null;
    view2131296879.setOnClickListener(null);
    view2131296879 = null;
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296570.setOnClickListener(null);
    view2131296570 = null;
    view2131296903.setOnClickListener(null);
    view2131296903 = null;
    view2131296714.setOnClickListener(null);
    view2131296714 = null;
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
    view2131296649.setOnClickListener(null);
    view2131296649 = null;
  }
}
