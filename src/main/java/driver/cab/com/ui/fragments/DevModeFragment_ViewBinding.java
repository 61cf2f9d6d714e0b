/*
 * Connects DevModeFragment's view fields and its onViewClicked handler to the inflated layout. The
 * constructor looks up each id, casts it to the field's type and attaches click listeners that
 * forward to onViewClicked. unbind() reverses all of it, and the fields holding clickable views
 * exist so their listeners can be detached.
 */
package driver.cab.com.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;

public class DevModeFragment_ViewBinding implements Unbinder {
    private DevModeFragment target;

    private View view7f0a02b0;
    private View view7f0a09c9;
    private View view7f0a0543;

    public DevModeFragment_ViewBinding(DevModeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and the description string
        // is used in that error message.
        view = Utils.findRequiredView(source, R.id.dev_mood, "field 'devMood' and method 'onViewClicked'");
        target.devMood = Utils.castView(view, R.id.dev_mood, "field 'devMood'", CardView.class);
        view7f0a02b0 = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first one has
        // been handled, so a double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.virginia_location, "field 'virginiaLocation' and method 'onViewClicked'");
        target.virginiaLocation = Utils.castView(view, R.id.virginia_location, "field 'virginiaLocation'", CardView.class);
        view7f0a09c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.locSwitch = Utils.findRequiredViewAsType(source, R.id.loc_switch, "field 'locSwitch'", SwitchCompat.class);
        target.locSearchSwitch = Utils.findRequiredViewAsType(source, R.id.loc_search_switch, "field 'locSearchSwitch'", SwitchCompat.class);
        target.dev_tv = Utils.findRequiredViewAsType(source, R.id.dev_tv, "field 'dev_tv'", TextView.class);
        target.searchLocTV = Utils.findRequiredViewAsType(source, R.id.search_loc_tv, "field 'searchLocTV'", TextView.class);
        target.fakLocTV = Utils.findRequiredViewAsType(source, R.id.fake_loc_tv, "field 'fakLocTV'", TextView.class);

        // loc_search has no matching field; its view is kept only so unbind can remove its
        // listener.
        view = Utils.findRequiredView(source, R.id.loc_search, "method 'onViewClicked'");
        view7f0a0543 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DevModeFragment target = this.target;
        // Clearing target first makes a second unbind call fail here rather than touch
        // already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.devMood = null;
        target.virginiaLocation = null;
        target.locSwitch = null;
        target.locSearchSwitch = null;
        target.dev_tv = null;
        target.searchLocTV = null;
        target.fakLocTV = null;

        // Removing the listeners drops their references to the fragment, so the views no longer
        // hold it.
        view7f0a02b0.setOnClickListener(null);
        view7f0a02b0 = null;
        view7f0a09c9.setOnClickListener(null);
        view7f0a09c9 = null;
        view7f0a0543.setOnClickListener(null);
        view7f0a0543 = null;
    }
}
