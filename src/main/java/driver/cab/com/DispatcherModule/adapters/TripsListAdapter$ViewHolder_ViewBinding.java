/*
 * Binds the actionTime field of a TripsListAdapter.ViewHolder to the action_time TextView and
 * clears it again on unbind.
 */
package driver.cab.com.DispatcherModule.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import driver.cab.com.R;

public class TripsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TripsListAdapter.ViewHolder target;

  public TripsListAdapter$ViewHolder_ViewBinding(TripsListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails when the source has no action_time view, or when that view is not a TextView.
    target.actionTime = Utils.findRequiredViewAsType(source, R.id.action_time, "field 'actionTime'", TextView.class);
  }

  @Override
  public void unbind() {
    TripsListAdapter.ViewHolder target = this.target;
    // Nulling target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionTime = null;
  }
}
