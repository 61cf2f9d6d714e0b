/*
 * Wires the signature screen's views into the fragment and sends taps on the member, facility and
 * representative buttons to onViewClicked. The constructor finds each required view in source,
 * assigns it to the fragment's field, and keeps the three clickable views so their listeners can
 * be removed later. unbind undoes all of this once; the null target field marks that it has run.
 */
package driver.cab.com.DynamicFareModule.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;
import driver.cab.com.widgets.FontTextView;

/**
 * Binds the signature screen's views and sends clicks on the signer buttons to onViewClicked.
 */
public class CompanyDynamicFareSignatureFragment_ViewBinding implements Unbinder {
  private CompanyDynamicFareSignatureFragment target;

  private View view7f0afa78;

  private View view7f0a94b2;

  private View view7f0a390e;

  @UiThread
  public CompanyDynamicFareSignatureFragment_ViewBinding(final CompanyDynamicFareSignatureFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.copay = Utils.findRequiredViewAsType(source, R.id.copay, "field 'copay'", FontTextView.class);
    target.sign_hint = Utils.findRequiredViewAsType(source, R.id.sign_hint, "field 'sign_hint'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.member, "field 'member' and method 'onViewClicked'");
    target.member = Utils.castView(view, R.id.member, "field 'member'", FontTextView.class);
    // Kept only so unbind can remove this listener.
    view7f0afa78 = view;
    // The debouncing listener drops a second click that comes while the first is still being
    // handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.facility, "field 'facility' and method 'onViewClicked'");
    target.facility = Utils.castView(view, R.id.facility, "field 'facility'", FontTextView.class);
    view7f0a94b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.representative, "field 'representative' and method 'onViewClicked'");
    target.representative = Utils.castView(view, R.id.representative, "field 'representative'", FontTextView.class);
    view7f0a390e = view;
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
    CompanyDynamicFareSignatureFragment target = this.target;
    // A second unbind throws here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.copay = null;
    target.sign_hint = null;
    target.member = null;
    target.facility = null;
    target.representative = null;

    // Clearing listeners stops taps from reaching a fragment whose view fields are now null.
    view7f0afa78.setOnClickListener(null);
    view7f0afa78 = null;
    view7f0a94b2.setOnClickListener(null);
    view7f0a94b2 = null;
    view7f0a390e.setOnClickListener(null);
    view7f0a390e = null;
  }
}
