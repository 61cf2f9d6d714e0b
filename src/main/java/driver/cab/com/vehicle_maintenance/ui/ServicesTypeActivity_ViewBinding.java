/*
 * Wires a ServicesTypeActivity's main layout and save button to its fields and sends save clicks
 * to its onViewClicked. The constructor looks up both views under a root view and fails at once if
 * either id is missing or has the wrong type. unbind clears the fields and the listener and may
 * run only once per binding.
 */
package driver.cab.com.vehicle_maintenance.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;
import driver.cab.com.widgets.FontButton;

/**
 * Binds the service type list screen and sends save button clicks to onViewClicked.
 */
public class ServicesTypeActivity_ViewBinding implements Unbinder {
  private ServicesTypeActivity target;

  /**
   * Kept so that unbind can remove the click listener from this same view.
   */
  private View view7f0ae8bd;

  @UiThread
  public ServicesTypeActivity_ViewBinding(ServicesTypeActivity target) {
    // Uses the decor view as root, so the activity's content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServicesTypeActivity_ViewBinding(final ServicesTypeActivity target, View source) {
    this.target = target;

    View view;
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onViewClicked'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", FontButton.class);
    view7f0ae8bd = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicesTypeActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references after unbind.
    target.main = null;
    target.saveBtn = null;

    view7f0ae8bd.setOnClickListener(null);
    view7f0ae8bd = null;
  }
}
