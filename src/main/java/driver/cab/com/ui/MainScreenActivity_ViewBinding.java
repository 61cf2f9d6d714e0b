/*
 * Links MainScreenActivity's drawer fields to the views in a given root. The constructor finds
 * each view by id and casts it to the field's type, and unbind sets all those fields back to null.
 * The binding holds its target only until unbind, so a second unbind throws.
 */
package driver.cab.com.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.R;
import driver.cab.com.widgets.FontTextView;

/**
 * Binds the drawer header views of MainScreenActivity and clears them again on unbind.
 */
public class MainScreenActivity_ViewBinding implements Unbinder {
  private MainScreenActivity target;

  @UiThread
  public MainScreenActivity_ViewBinding(MainScreenActivity target) {
    // With no root given, the search starts from the window's decor view, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainScreenActivity_ViewBinding(MainScreenActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view has another type, so a
    // layout change breaks binding at once.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", FontTextView.class);
    target.cab = Utils.findRequiredViewAsType(source, R.id.cab, "field 'cab'", FontTextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", FontTextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", FontTextView.class);
    target.editProfile = Utils.findRequiredViewAsType(source, R.id.edit_profile, "field 'editProfile'", RelativeLayout.class);
    target.activeStatus = Utils.findRequiredViewAsType(source, R.id.active_status, "field 'activeStatus'", ImageView.class);
    target.available = Utils.findRequiredViewAsType(source, R.id.available, "field 'available'", FontTextView.class);
    target.userPic = Utils.findRequiredViewAsType(source, R.id.user_pic, "field 'userPic'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainScreenActivity target = this.target;
    // A second unbind fails here, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.name = null;
    target.cab = null;
    target.company = null;
    target.number = null;
    target.editProfile = null;
    target.activeStatus = null;
    target.available = null;
    target.userPic = null;
  }
}
