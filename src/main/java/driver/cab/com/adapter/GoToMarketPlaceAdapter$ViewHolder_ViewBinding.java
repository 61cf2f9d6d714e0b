/*
 * Binds the ViewHolder's seven annotated views for ButterKnife. The constructor looks up each id
 * in the row view, checks its type and stores it in the matching holder field, and throws if any
 * view is missing. unbind drops the holder reference and sets those fields to null so the views
 * can be released.
 */
package driver.cab.com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import driver.cab.com.R;

public class GoToMarketPlaceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GoToMarketPlaceAdapter.ViewHolder target;

  public GoToMarketPlaceAdapter$ViewHolder_ViewBinding(GoToMarketPlaceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Field names differ from their ids here: l1_3 comes from R.id.l3 and l1_4 comes from R.id.l4.
    target.l1_3 = Utils.findRequiredViewAsType(source, R.id.l3, "field 'l1_3'", LinearLayout.class);
    target.l1_4 = Utils.findRequiredViewAsType(source, R.id.l4, "field 'l1_4'", LinearLayout.class);
    target.l5 = Utils.findRequiredViewAsType(source, R.id.l5, "field 'l5'", LinearLayout.class);
    target.circle_to = Utils.findRequiredViewAsType(source, R.id.circle_to, "field 'circle_to'", ImageView.class);
    target.wavMark = Utils.findRequiredViewAsType(source, R.id.wav_mark, "field 'wavMark'", ImageView.class);
    target.confirmedMark = Utils.findRequiredViewAsType(source, R.id.confirmed_mark, "field 'confirmedMark'", ImageView.class);
    target.vip = Utils.findRequiredViewAsType(source, R.id.vip, "field 'vip'", ImageView.class);
  }

  @Override
  public void unbind() {
    GoToMarketPlaceAdapter.ViewHolder target = this.target;
    // Unbinding works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.l1_3 = null;
    target.l1_4 = null;
    target.l5 = null;
    target.circle_to = null;
    target.wavMark = null;
    target.confirmedMark = null;
    target.vip = null;
  }
}
