/*
 * Binds ActiveTripsActivity's four layout views to its fields by resource id and clears them again
 * on unbind, in the form ButterKnife.bind uses.
 */
package driver.cab.com.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import driver.cab.com.R;

public class ActiveTripsActivity_ViewBinding implements Unbinder {
    private ActiveTripsActivity target;

    /**
     * Looks views up under the activity window's decor view, which holds the whole content layout.
     */
    public ActiveTripsActivity_ViewBinding(ActiveTripsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActiveTripsActivity_ViewBinding(ActiveTripsActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing or the view has another type.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
        target.emptyMsg = Utils.findRequiredViewAsType(source, R.id.empty_msg, "field 'emptyMsg'", TextView.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ActiveTripsActivity target = this.target;
        // A second unbind throws. The target is cleared first so the fields are nulled only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.main = null;
        target.emptyMsg = null;
        target.empty = null;
    }
}
