/*
 * Connects each view field of an ActiveDriverTripsAdapter.ViewHolder to its child view in a row
 * layout, and later releases those fields. The constructor finds every id under the given source
 * view and casts it to the field's type. unbind nulls the same twelve fields and works once per
 * binding.
 */
package driver.cab.com.DispatcherModule.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import driver.cab.com.R;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class ActiveDriverTripsAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. It is set to null by unbind, which is how a second unbind is detected.
     */
    private ActiveDriverTripsAdapter.ViewHolder target;

    /**
     * Each lookup goes through Utils.findRequiredViewAsType, which throws if the id is absent
     * under source or the view is not of the given class. The quoted field name only serves that
     * error message. The row layout must therefore contain all twelve ids.
     */
    public ActiveDriverTripsAdapter$ViewHolder_ViewBinding(ActiveDriverTripsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", LinearLayout.class);
        target.mainCard = Utils.findRequiredViewAsType(source, R.id.main_card, "field 'mainCard'", CardView.class);
        target.mainHeader = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mainHeader'", LinearLayout.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeLayout.class);
        target.timeStamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timeStamp'", RelativeTimeTextView.class);
        target.tsLayout = Utils.findRequiredViewAsType(source, R.id.ts_layout, "field 'tsLayout'", LinearLayout.class);
        target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
        target.actionTime = Utils.findRequiredViewAsType(source, R.id.action_time, "field 'actionTime'", TextView.class);
        target.hasNotes = Utils.findRequiredViewAsType(source, R.id.has_notes, "field 'hasNotes'", LinearLayout.class);
        target.wavMark = Utils.findRequiredViewAsType(source, R.id.wav_mark, "field 'wavMark'", ImageView.class);
        target.hasEscorts = Utils.findRequiredViewAsType(source, R.id.has_escorts, "field 'hasEscorts'", LinearLayout.class);
        target.escortsTV = Utils.findRequiredViewAsType(source, R.id.escorts_tv, "field 'escortsTV'", TextView.class);
    }

    @Override
    public void unbind() {
        ActiveDriverTripsAdapter.ViewHolder target = this.target;
        // A second call throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views while the holder object itself stays alive.
        target.mainView = null;
        target.mainCard = null;
        target.mainHeader = null;
        target.swipeLayout = null;
        target.timeStamp = null;
        target.tsLayout = null;
        target.companyName = null;
        target.actionTime = null;
        target.hasNotes = null;
        target.wavMark = null;
        target.hasEscorts = null;
        target.escortsTV = null;
    }
}
