/*
 * Binds a JobEstimationThreeFragment's job-entry form. The constructor finds each view by id under
 * source, stores typed references in the fragment's fields, and routes clicks from five views to
 * the fragment's single onViewClicked(View). unbind clears those fields, detaches every listener
 * and may run only once.
 */
package driver.cab.com.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;

public class JobEstimationThreeFragment_ViewBinding implements Unbinder {
  private JobEstimationThreeFragment target;

  /**
   * These view fields exist only so unbind can detach the listeners set below.
   */
  private View view2131296783;

  private View view2131296362;

  private View view2131296724;

  private View view2131296739;

  private View view2131296649;

  public JobEstimationThreeFragment_ViewBinding(final JobEstimationThreeFragment target,
      View source) {
    this.target = target;

    View view;
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
    // Text inputs and the two spinners are bound as fields only; a missing id or wrong view type
    // throws IllegalStateException during binding.
    target.name_et = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'name_et'", EditText.class);
    target.contact_et = Utils.findRequiredViewAsType(source, R.id.contact_et, "field 'contact_et'", EditText.class);
    // The pickup and appointment time fields are TextViews that also take clicks, so each is both
    // stored and forwarded to onViewClicked.
    view = Utils.findRequiredView(source, R.id.pickup_time, "field 'pickup_time' and method 'onViewClicked'");
    target.pickup_time = Utils.castView(view, R.id.pickup_time, "field 'pickup_time'", TextView.class);
    view2131296783 = view;
    // The debouncing listener ignores a tap that arrives before the main thread runs its re-enable
    // step, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.appt_time, "field 'appt_time' and method 'onViewClicked'");
    target.appt_time = Utils.castView(view, R.id.appt_time, "field 'appt_time'", TextView.class);
    view2131296362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.notes_et = Utils.findRequiredViewAsType(source, R.id.notes_et, "field 'notes_et'", EditText.class);
    target.vehicleType = Utils.findRequiredViewAsType(source, R.id.vehicle_type, "field 'vehicleType'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.save_job, "field 'saveJobBtn' and method 'onViewClicked'");
    target.saveJobBtn = Utils.castView(view, R.id.save_job, "field 'saveJobBtn'", Button.class);
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.stateSpinner = Utils.findRequiredViewAsType(source, R.id.state, "field 'stateSpinner'", Spinner.class);
    // start_job and make_trip are click targets only; the fragment gets no field for them and sees
    // them only as the View argument of onViewClicked.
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
    JobEstimationThreeFragment target = this.target;
    // Calling unbind a second time fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.name_et = null;
    target.contact_et = null;
    target.pickup_time = null;
    target.appt_time = null;
    target.notes_et = null;
    target.vehicleType = null;
    target.saveJobBtn = null;
    target.stateSpinner = null;

    // Each listener holds the fragment, so it is removed before the view reference is dropped,
    // keeping a lingering view from calling into a released fragment.
    view2131296783.setOnClickListener(null);
    view2131296783 = null;
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
    view2131296649.setOnClickListener(null);
    view2131296649 = null;
  }
}
