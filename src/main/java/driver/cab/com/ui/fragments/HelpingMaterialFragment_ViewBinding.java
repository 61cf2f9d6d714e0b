/*
 * Connects the fragment's three cards to its fields and to onViewClicked, and undoes this on
 * unbind. The constructor finds each view by id in the inflated root, fails at once if the view is
 * missing or of the wrong type, and stores it both in the fragment and in its own field so unbind
 * can later remove the listener.
 */
package driver.cab.com.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;

public class HelpingMaterialFragment_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which is how a repeat unbind is detected.
   */
  private HelpingMaterialFragment target;

  private View appManualView;
  private View vdcManualView;
  private View videosTutorialView;

  @UiThread
  public HelpingMaterialFragment_ViewBinding(final HelpingMaterialFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method if the layout
    // lacks this id.
    view = Utils.findRequiredView(source, R.id.app_manual, "field 'appManual' and method 'onViewClicked'");
    target.appManual = Utils.castView(view, R.id.app_manual, "field 'appManual'", CardView.class);
    appManualView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens the target only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dispatch_manual, "field 'vdcManual' and method 'onViewClicked'");
    target.vdcManual = Utils.castView(view, R.id.dispatch_manual, "field 'vdcManual'", CardView.class);
    vdcManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videos_tutorial, "field 'videosTutorial' and method 'onViewClicked'");
    target.videosTutorial = Utils.castView(view, R.id.videos_tutorial, "field 'videosTutorial'", CardView.class);
    videosTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpingMaterialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so the guard above holds even if the clearing steps fail.
    this.target = null;

    target.appManual = null;
    target.vdcManual = null;
    target.videosTutorial = null;

    // Removing the listeners stops the views from keeping a reference to the fragment after its
    // view is destroyed.
    appManualView.setOnClickListener(null);
    appManualView = null;
    vdcManualView.setOnClickListener(null);
    vdcManualView = null;
    videosTutorialView.setOnClickListener(null);
    videosTutorialView = null;
  }
}
