/*
 * Connects a MainFragment's view fields to widgets in an inflated layout and sends clicks on six
 * of them to the fragment's onViewClicked. The constructor looks up each widget by resource id,
 * casts it to the field's type and stores it on the fragment. For clickable widgets it also keeps
 * its own reference and attaches a debouncing listener. unbind undoes this by clearing every
 * fragment field, detaching each listener and dropping the references. It must be called at most
 * once per binding.
 */
package driver.cab.com.ui.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontTextView;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. Null afterwards means the bindings are already cleared.
   */
  private MainFragment target;

  /**
   * The six clickable views are kept here so unbind can still reach them to detach listeners after
   * the fragment's own fields are nulled.
   */
  private View btEnterNowView;

  private View qrCodeView;

  private View onlineOfflineView;

  private View dispatchBtnView;

  private View btSupportView;

  private View btFilterView;

  /**
   * Each required lookup throws if the id is missing from source or the widget is not of the
   * expected class. The description string names the field in that error, so a layout change
   * surfaces here rather than as a later null.
   */
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", FontTextView.class);
    // Reused for each clickable widget: looked up once, cast into the fragment field, then
    // remembered locally for unbinding.
    View view;
    view = Utils.findRequiredView(source, R.id.bt_enter_now, "field 'btEnterNow' and method 'onViewClicked'");
    target.btEnterNow = Utils.castView(view, R.id.bt_enter_now, "field 'btEnterNow'", FontButton.class);
    btEnterNowView = view;
    // Butter Knife's debouncing listener shares one enabled flag across all such listeners and
    // re-enables it on the next main-thread pass. A second tap on any of these buttons before then
    // is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All six buttons call the same handler, so onViewClicked must branch on the clicked
        // view's id.
        target.onViewClicked(clicked);
      }
    });
    target.llScnakBar = Utils.findRequiredViewAsType(source, R.id.ll_scnak_bar, "field 'llScnakBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.my_qr_code, "field 'qrCode' and method 'onViewClicked'");
    target.qrCode = Utils.castView(view, R.id.my_qr_code, "field 'qrCode'", ImageView.class);
    qrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.alertIcon = Utils.findRequiredViewAsType(source, R.id.alert, "field 'alertIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.online_offline, "field 'onlineOffline' and method 'onViewClicked'");
    target.onlineOffline = Utils.castView(view, R.id.online_offline, "field 'onlineOffline'", FontTextView.class);
    onlineOfflineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.fakeLocation = Utils.findRequiredViewAsType(source, R.id.fake_loc, "field 'fakeLocation'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.dispatch_btn, "field 'dispatchBtn' and method 'onViewClicked'");
    target.dispatchBtn = Utils.castView(view, R.id.dispatch_btn, "field 'dispatchBtn'", ImageView.class);
    dispatchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.bottomLayoutCard = Utils.findRequiredViewAsType(source, R.id.bottom_layout_card, "field 'bottomLayoutCard'", CardView.class);
    target.bottomListRecyclerView = Utils.findRequiredViewAsType(source, R.id.bottom_list, "field 'bottomListRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_support, "field 'btSupport' and method 'onViewClicked'");
    target.btSupport = Utils.castView(view, R.id.bt_support, "field 'btSupport'", ImageView.class);
    btSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_filter, "field 'btFilter' and method 'onViewClicked'");
    target.btFilter = Utils.castView(view, R.id.bt_filter, "field 'btFilter'", ImageView.class);
    btFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", RelativeLayout.class);
    target.newsEmoji = Utils.findRequiredViewAsType(source, R.id.news_emoji, "field 'newsEmoji'", CheckBox.class);
    target.newsView = Utils.findRequiredViewAsType(source, R.id.news_view, "field 'newsView'", RelativeLayout.class);
    target.newsRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_recycler_view, "field 'newsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding no longer refers to the fragment, whatever happens in the steps
    // below.
    this.target = null;

    // After this, fragment code that reads these fields gets null, so it must not touch them once
    // its view is torn down.
    target.tvMessage = null;
    target.btEnterNow = null;
    target.llScnakBar = null;
    target.qrCode = null;
    target.alertIcon = null;
    target.onlineOffline = null;
    target.fakeLocation = null;
    target.dispatchBtn = null;
    target.bottomLayoutCard = null;
    target.bottomListRecyclerView = null;
    target.btSupport = null;
    target.btFilter = null;
    target.rootView = null;
    target.newsEmoji = null;
    target.newsView = null;
    target.newsRecyclerView = null;

    // Each listener captures the fragment. Removing it keeps a surviving view from holding the
    // fragment reachable, and nulling the field releases the view from this binding.
    btEnterNowView.setOnClickListener(null);
    btEnterNowView = null;
    qrCodeView.setOnClickListener(null);
    qrCodeView = null;
    onlineOfflineView.setOnClickListener(null);
    onlineOfflineView = null;
    dispatchBtnView.setOnClickListener(null);
    dispatchBtnView = null;
    btSupportView.setOnClickListener(null);
    btSupportView = null;
    btFilterView.setOnClickListener(null);
    btFilterView = null;
  }
}
