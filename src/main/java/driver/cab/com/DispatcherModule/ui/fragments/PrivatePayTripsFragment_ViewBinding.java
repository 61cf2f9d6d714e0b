/*
 * Connects a PrivatePayTripsFragment to its inflated layout through Butter Knife's Utils lookups.
 * The constructor finds each required view by id, casts it and stores it in a fragment field. It
 * also gives eight views a DebouncingOnClickListener that forwards to target.onViewClicked, and
 * keeps those views in its own fields. The expected order is one construction after the layout
 * exists, then one call to unbind when the views go away. unbind nulls the fragment's view fields
 * and removes every listener this object attached.
 */
package driver.cab.com.DispatcherModule.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;

import driver.cab.com.R;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontEditText;
import driver.cab.com.widgets.FontTextView;

/**
 * Binds the PrivatePayTripsFragment fields to the views of its layout and sends the clicks
 * of the listed ids to onViewClicked. Each required lookup throws if the id is missing.
 */
public class PrivatePayTripsFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. It is set in the constructor and cleared by unbind, which treats null
     * as the already-unbound marker.
     */
    private PrivatePayTripsFragment target;

    /**
     * Clickable views are held only so unbind can detach their listeners. Each one is assigned in
     * the constructor and nulled in unbind.
     */
    private View viewPending;
    private View viewAssigned;
    private View viewFinished;
    private View viewTimeCard;
    private View viewDone;
    private View viewTimeCard5;
    private View viewPickupCard;
    private View viewDropEditCard;

    /**
     * Must run on the UI thread, with source being the fragment's root view. A missing id or a
     * view of the wrong type throws from the lookup, so a layout change that drops or retypes one
     * of these ids fails here at bind time.
     */
    @UiThread
    public PrivatePayTripsFragment_ViewBinding(PrivatePayTripsFragment target, View source) {
        this.target = target;

        // Scratch holder reused for each view that needs both a field and a click listener, so one
        // View object is cast, remembered and given the handler.
        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty'", LinearLayout.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", RelativeLayout.class);
        target.shimmerLayout = Utils.findRequiredViewAsType(source, R.id.shimmer_layout, "field 'shimmerLayout'", ShimmerFrameLayout.class);
        target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
        target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
        // findRequiredView followed by castView, rather than findRequiredViewAsType, keeps the
        // uncast View around for the listener and for viewPending.
        view = Utils.findRequiredView(source, R.id.pending, "field 'pending' and method 'onViewClicked'");
        target.pending = Utils.castView(view, R.id.pending, "field 'pending'", TextView.class);
        viewPending = view;
        // Butter Knife's debouncing listener ignores a click that arrives before the previous one
        // has been released, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All eight bound views share this one handler, so onViewClicked has to tell them
                // apart by the id of p0.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.assigned, "field 'assigned' and method 'onViewClicked'");
        target.assigned = Utils.castView(view, R.id.assigned, "field 'assigned'", TextView.class);
        viewAssigned = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.finished, "field 'finished' and method 'onViewClicked'");
        target.finished = Utils.castView(view, R.id.finished, "field 'finished'", TextView.class);
        viewFinished = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.brokerTV = Utils.findRequiredViewAsType(source, R.id.broker_tv, "field 'brokerTV'", FontTextView.class);
        target.dateEditTV = Utils.findRequiredViewAsType(source, R.id.date_edit, "field 'dateEditTV'", TextView.class);
        target.aptDateEditTV = Utils.findRequiredViewAsType(source, R.id.date_edit_5, "field 'aptDateEditTV'", TextView.class);
        target.dropEditTV = Utils.findRequiredViewAsType(source, R.id.drop_to_edit, "field 'dropEditTV'", TextView.class);
        target.pickFromEditTV = Utils.findRequiredViewAsType(source, R.id.pick_from_edit, "field 'pickFromEditTV'", TextView.class);
        target.editLayout = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'editLayout'", RelativeLayout.class);
        target.editNotes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'editNotes'", EditText.class);
        target.driverRate = Utils.findRequiredViewAsType(source, R.id.driver_rate, "field 'driverRate'", FontEditText.class);
        target.brokerRate = Utils.findRequiredViewAsType(source, R.id.broker_rate, "field 'brokerRate'", FontEditText.class);
        // The clickable time card is bound as a RelativeLayout, so the layout must declare
        // time_card as that type or castView throws.
        view = Utils.findRequiredView(source, R.id.time_card, "field 'timeCard' and method 'onViewClicked'");
        target.timeCard = Utils.castView(view, R.id.time_card, "field 'timeCard'", RelativeLayout.class);
        viewTimeCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onViewClicked'");
        target.done = Utils.castView(view, R.id.done, "field 'done'", FontButton.class);
        viewDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.topfields = Utils.findRequiredViewAsType(source, R.id.topfields, "field 'topfields'", LinearLayout.class);
        target.calenderListRecyclerView = Utils.findRequiredViewAsType(source, R.id.calender_list, "field 'calenderListRecyclerView'", RecyclerView.class);
        target.datesEmpty = Utils.findRequiredViewAsType(source, R.id.dates_empty_view, "field 'datesEmpty'", LinearLayout.class);

        // These ids get a click handler but no field.
        view = Utils.findRequiredView(source, R.id.time_card_5, "method 'onViewClicked'");
        // The lookup message names only the method, so a missing id reports the click binding that
        // required it.
        viewTimeCard5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pickup_card, "method 'onViewClicked'");
        viewPickupCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.drop_edit_card, "method 'onViewClicked'");
        viewDropEditCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Releases the bindings; must be called at most once and only after the constructor has
     * completed.
     */
    @Override
    @CallSuper
    public void unbind() {
        PrivatePayTripsFragment target = this.target;
        // unbind may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this.target before anything else makes any later unbind hit the guard above.
        this.target = null;

        // Nulling the fragment's view fields lets the old view tree be released while the fragment
        // object lives on. Fragment code must not touch these fields after unbind without checking
        // for null.
        target.recyclerView = null;
        target.empty = null;
        target.progressView = null;
        target.shimmerLayout = null;
        target.topView = null;
        target.main = null;
        target.pending = null;
        target.assigned = null;
        target.finished = null;
        target.brokerTV = null;
        target.dateEditTV = null;
        target.aptDateEditTV = null;
        target.dropEditTV = null;
        target.pickFromEditTV = null;
        target.editLayout = null;
        target.editNotes = null;
        target.driverRate = null;
        target.brokerRate = null;
        target.timeCard = null;
        target.done = null;
        target.topfields = null;
        target.calenderListRecyclerView = null;
        target.datesEmpty = null;

        // Each anonymous listener captures the fragment, so it is removed before the reference is
        // dropped. Otherwise a view that outlives the binding would keep the fragment reachable.
        viewPending.setOnClickListener(null);
        viewPending = null;
        viewAssigned.setOnClickListener(null);
        viewAssigned = null;
        viewFinished.setOnClickListener(null);
        viewFinished = null;
        viewTimeCard.setOnClickListener(null);
        viewTimeCard = null;
        viewDone.setOnClickListener(null);
        viewDone = null;
        viewTimeCard5.setOnClickListener(null);
        viewTimeCard5 = null;
        viewPickupCard.setOnClickListener(null);
        viewPickupCard = null;
        viewDropEditCard.setOnClickListener(null);
        viewDropEditCard = null;
    }
}
