/*
 * Wires the payment fragment's routing number, account number and confirm-account fields and its
 * next button to views found by id in the inflated layout. Clicks on the button reach the
 * fragment's onViewClicked through a debouncing listener. unbind clears every bound field and the
 * click listener, and it can run only once.
 */
package driver.cab.com.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontEditText;

public class paymentThreeFragment_ViewBinding implements Unbinder {
  private paymentThreeFragment target;

  private View btnNextView;

  public paymentThreeFragment_ViewBinding(paymentThreeFragment target, View source) {
    this.target = target;

    target.routingNumber = Utils.findRequiredViewAsType(source, R.id.routing_number, "field 'routingNumber'", FontEditText.class);
    target.accountNumber = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumber'", FontEditText.class);
    target.cmAccountNumber = Utils.findRequiredViewAsType(source, R.id.cm_account_number, "field 'cmAccountNumber'", FontEditText.class);
    View view;
    // The raw view is kept in btnNextView so that unbind can still detach the listener after the
    // fragment's field has been cleared.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", FontButton.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    paymentThreeFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.routingNumber = null;
    target.accountNumber = null;
    target.cmAccountNumber = null;
    target.btnNext = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
