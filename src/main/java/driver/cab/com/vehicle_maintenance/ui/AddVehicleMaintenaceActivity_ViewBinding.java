/*
 * Binds the three card fields of AddVehicleMaintenaceActivity and routes a click on any of them to
 * its onViewClicked. Each card is both cast into its field and kept in a private field, so unbind
 * can later clear its listener. unbind nulls the card fields and listeners, and it throws if the
 * bindings were already cleared.
 */
package driver.cab.com.vehicle_maintenance.ui;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;

public class AddVehicleMaintenaceActivity_ViewBinding implements Unbinder {
  private AddVehicleMaintenaceActivity target;

  /**
   * Holds the gasoline card so unbind can remove its listener. The next two fields hold the
   * service and expenses cards for the same reason.
   */
  private View view2131362788;

  private View view2131363785;

  private View view2131362702;

  public AddVehicleMaintenaceActivity_ViewBinding(AddVehicleMaintenaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddVehicleMaintenaceActivity_ViewBinding(final AddVehicleMaintenaceActivity target,
      View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is absent, and castView throws if the view is not a CardView.
    // The description string names both the field and the method in those errors.
    view = Utils.findRequiredView(source, R.id.gasoline, "field 'gasoline' and method 'onViewClicked'");
    target.gasoline = Utils.castView(view, R.id.gasoline, "field 'gasoline'", CardView.class);
    view2131362788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.service, "field 'service' and method 'onViewClicked'");
    target.service = Utils.castView(view, R.id.service, "field 'service'", CardView.class);
    view2131363785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.expenses, "field 'expenses' and method 'onViewClicked'");
    target.expenses = Utils.castView(view, R.id.expenses, "field 'expenses'", CardView.class);
    view2131362702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddVehicleMaintenaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gasoline = null;
    target.service = null;
    target.expenses = null;

    // Detaching the listeners drops their references to the activity captured as target.
    view2131362788.setOnClickListener(null);
    view2131362788 = null;
    view2131363785.setOnClickListener(null);
    view2131363785 = null;
    view2131362702.setOnClickListener(null);
    view2131362702 = null;
  }
}
