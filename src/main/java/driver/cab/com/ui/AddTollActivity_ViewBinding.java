/*
 * Connects AddTollActivity's annotated fields to views in its layout and routes clicks back to it.
 * The constructor looks up each view by id, casts it to the field's type and installs a debouncing
 * click listener on minus, plus, save and the toolbar. The three buttons call onViewClicked(View),
 * and the toolbar calls the no-argument onViewClicked. unbind reverses this: it clears every field
 * and detaches the listeners, and it may be called only once.
 */
package driver.cab.com.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontEditText;
import driver.cab.com.widgets.FontTextView;

public class AddTollActivity_ViewBinding implements Unbinder {
  private AddTollActivity target;

  /**
   * These views are kept only so unbind can remove the click listeners set on them.
   */
  private View minusView;
  private View plusView;
  private View saveView;
  private View toolbarActionbarView;

  public AddTollActivity_ViewBinding(AddTollActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be inside the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public AddTollActivity_ViewBinding(final AddTollActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error raised when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.minus, "field 'minus' and method 'onViewClicked'");
    target.minus = Utils.castView(view, R.id.minus, "field 'minus'", FontButton.class);
    minusView = view;
    // The listener passes the clicked view through, so onViewClicked can tell minus, plus and save
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.waitTime = Utils.findRequiredViewAsType(source, R.id.wait_time, "field 'waitTime'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.plus, "field 'plus' and method 'onViewClicked'");
    target.plus = Utils.castView(view, R.id.plus, "field 'plus'", FontButton.class);
    plusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toll = Utils.findRequiredViewAsType(source, R.id.toll, "field 'toll'", FontEditText.class);
    target.stops = Utils.findRequiredViewAsType(source, R.id.stops, "field 'stops'", FontEditText.class);
    target.startReading = Utils.findRequiredViewAsType(source, R.id.start_reading, "field 'startReading'", FontEditText.class);
    target.stopReading = Utils.findRequiredViewAsType(source, R.id.stop_reading, "field 'stopReading'", FontEditText.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onViewClicked'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", FontButton.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_actionbar, "field 'toolbarActionbar' and method 'onViewClicked'");
    target.toolbarActionbar = Utils.castView(view, R.id.toolbar_actionbar, "field 'toolbarActionbar'", Toolbar.class);
    toolbarActionbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.readingsLayout = Utils.findRequiredViewAsType(source, R.id.readings_layout, "field 'readingsLayout'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.relation = Utils.findRequiredViewAsType(source, R.id.relation, "field 'relation'", EditText.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddTollActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minus = null;
    target.waitTime = null;
    target.plus = null;
    target.toll = null;
    target.stops = null;
    target.startReading = null;
    target.stopReading = null;
    target.save = null;
    target.toolbarActionbar = null;
    target.readingsLayout = null;
    target.name = null;
    target.relation = null;
    target.recycleView = null;

    // Listeners are detached so these views no longer hold callbacks into the activity.
    minusView.setOnClickListener(null);
    minusView = null;
    plusView.setOnClickListener(null);
    plusView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    toolbarActionbarView.setOnClickListener(null);
    toolbarActionbarView = null;
  }
}
