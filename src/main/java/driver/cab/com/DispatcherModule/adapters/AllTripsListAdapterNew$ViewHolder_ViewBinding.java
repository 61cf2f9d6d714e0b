/*
 * Copies the row views of an `AllTripsListAdapterNew.ViewHolder` into its fields, then clears them
 * again. The constructor looks up each layout id in the source view and stores the result in the
 * matching holder field. `Utils.findRequiredViewAsType` fails at once when an id is absent or the
 * view has a different type, so a layout change surfaces at construction rather than as a later
 * null. `unbind` reverses every assignment and drops the stored holder, so it may run only once
 * after construction.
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

public class AllTripsListAdapterNew$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; `unbind` sets it to null, which is what makes a second `unbind` call
   * detectable.
   */
  private AllTripsListAdapterNew.ViewHolder target;

  public AllTripsListAdapterNew$ViewHolder_ViewBinding(AllTripsListAdapterNew.ViewHolder target,
      View source) {
    // The holder is kept so that `unbind` can later null the same fields that the lines below
    // fill.
    this.target = target;

    // The quoted string names the field in the error raised when the view is missing or of the
    // wrong class, which helps tie a crash to the id that needs fixing in the layout.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", LinearLayout.class);
    target.mainCard = Utils.findRequiredViewAsType(source, R.id.main_card, "field 'mainCard'", CardView.class);
    target.mainHeader = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mainHeader'", LinearLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeLayout.class);
    target.vipMark = Utils.findRequiredViewAsType(source, R.id.vip, "field 'vipMark'", ImageView.class);
    target.confirmedMark = Utils.findRequiredViewAsType(source, R.id.confirmed_mark, "field 'confirmedMark'", ImageView.class);
    target.readyBtn = Utils.findRequiredViewAsType(source, R.id.ready_btn, "field 'readyBtn'", CardView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", CardView.class);
    target.vipBtn = Utils.findRequiredViewAsType(source, R.id.vip_btn, "field 'vipBtn'", CardView.class);
    target.timeStamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timeStamp'", RelativeTimeTextView.class);
    target.tsLayout = Utils.findRequiredViewAsType(source, R.id.ts_layout, "field 'tsLayout'", LinearLayout.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
    target.actionTime = Utils.findRequiredViewAsType(source, R.id.action_time, "field 'actionTime'", TextView.class);
    target.hasNotes = Utils.findRequiredViewAsType(source, R.id.has_notes, "field 'hasNotes'", LinearLayout.class);
    target.reasonLayout = Utils.findRequiredViewAsType(source, R.id.reason_layout, "field 'reasonLayout'", LinearLayout.class);
    target.reasonTV = Utils.findRequiredViewAsType(source, R.id.cancel_reason, "field 'reasonTV'", TextView.class);
    target.wavMark = Utils.findRequiredViewAsType(source, R.id.wav_mark, "field 'wavMark'", ImageView.class);
    target.hasEscorts = Utils.findRequiredViewAsType(source, R.id.has_escorts, "field 'hasEscorts'", LinearLayout.class);
    target.escortsTV = Utils.findRequiredViewAsType(source, R.id.escorts_tv, "field 'escortsTV'", TextView.class);
  }

  /**
   * Must be called at most once; the holder reference is cleared before its fields, so any further
   * call hits the check below.
   */
  @Override
  public void unbind() {
    AllTripsListAdapterNew.ViewHolder target = this.target;
    // A repeated call throws `IllegalStateException` instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field releases the holder's hold on the row views; the holder must not be
    // bound again afterwards.
    target.mainView = null;
    target.mainCard = null;
    target.mainHeader = null;
    target.swipeLayout = null;
    target.vipMark = null;
    target.confirmedMark = null;
    target.readyBtn = null;
    target.confirmBtn = null;
    target.vipBtn = null;
    target.timeStamp = null;
    target.tsLayout = null;
    target.companyName = null;
    target.actionTime = null;
    target.hasNotes = null;
    target.reasonLayout = null;
    target.reasonTV = null;
    target.wavMark = null;
    target.hasEscorts = null;
    target.escortsTV = null;
  }
}
