/*
 * Binds an AddServiceActivity's view fields to views found by id under a source view, and sends
 * clicks on the add-type row, the image layout and the save button to the activity's
 * onViewClicked. The one-argument constructor searches the window's decor view, so the activity's
 * layout must already be set when it runs. The three clickable views are kept so unbind can detach
 * their listeners. unbind also nulls each bound field and throws if called a second time.
 */
package driver.cab.com.vehicle_maintenance.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontEditText;
import driver.cab.com.widgets.FontTextView;

public class AddServiceActivity_ViewBinding implements Unbinder {
  private AddServiceActivity target;

  /**
   * Holds the add-type row so unbind can remove its click listener. The next two fields do the
   * same for the image layout and the save button.
   */
  private View view2131363761;

  private View view2131363118;

  private View view2131363736;

  public AddServiceActivity_ViewBinding(AddServiceActivity target) {
    // The decor view is the root of the whole window, so the lookups cover the toolbar as well as
    // the content.
    this(target, target.getWindow().getDecorView());
  }

  public AddServiceActivity_ViewBinding(final AddServiceActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.nextOdo = Utils.findRequiredViewAsType(source, R.id.next_odo, "field 'nextOdo'", FontEditText.class);
    target.currentOdo = Utils.findRequiredViewAsType(source, R.id.current_odo, "field 'currentOdo'", FontEditText.class);
    // Lookup and cast are split so one view can be stored, cast into the field and given a
    // listener. The description names both the field and the method, which makes a missing-id
    // error point to both.
    view = Utils.findRequiredView(source, R.id.add_type_value, "field 'addTypeValue' and method 'onViewClicked'");
    target.addTypeValue = Utils.castView(view, R.id.add_type_value, "field 'addTypeValue'", FontTextView.class);
    view2131363761 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.addType = Utils.findRequiredViewAsType(source, R.id.add_type, "field 'addType'", RelativeLayout.class);
    target.costEt = Utils.findRequiredViewAsType(source, R.id.cost_et, "field 'costEt'", FontEditText.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", FontEditText.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout' and method 'onViewClicked'");
    target.imageLayout = Utils.castView(view, R.id.image_layout, "field 'imageLayout'", LinearLayout.class);
    view2131363118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onViewClicked'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", FontButton.class);
    view2131363736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AddServiceActivity target = this.target;
    // target is nulled on the first unbind, so a repeated call is detected here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.toolBar = null;
    target.nextOdo = null;
    target.currentOdo = null;
    target.addTypeValue = null;
    target.addType = null;
    target.costEt = null;
    target.notes = null;
    target.image = null;
    target.imageLayout = null;
    target.saveBtn = null;
    target.main = null;

    // Removing the listeners stops these views from holding listeners that capture the activity.
    view2131363761.setOnClickListener(null);
    view2131363761 = null;
    view2131363118.setOnClickListener(null);
    view2131363118 = null;
    view2131363736.setOnClickListener(null);
    view2131363736 = null;
  }
}
