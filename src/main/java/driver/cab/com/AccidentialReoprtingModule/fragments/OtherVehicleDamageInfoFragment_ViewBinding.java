/*
 * Connects the other-vehicle form by storing the layout's text inputs, damage checkboxes and
 * choice views in the fragment's fields. Clicks on four views go to one onViewClicked handler,
 * which tells them apart by the view it is passed. The four clickable views are kept in their own
 * fields so unbind can remove their listeners after it nulls the fragment's references. The
 * constructor runs on the UI thread after inflation, and unbind may run only once.
 */
package driver.cab.com.AccidentialReoprtingModule.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.R;

/**
 * Binds the other-vehicle form fields and sends clicks on the drivable, location and proceed views to
 * onViewClicked.
 */
public class OtherVehicleDamageInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. When it is null, the binding has already been
   * released.
   */
  private OtherVehicleDamageInfoFragment target;

  /**
   * This field and the next three are kept only so unbind can detach the click listener of each
   * clickable view.
   */
  private View view7f0a3901;

  private View view7f0af47d;

  private View view7f0ad785;

  private View view7f0a83a6;

  @UiThread
  public OtherVehicleDamageInfoFragment_ViewBinding(final OtherVehicleDamageInfoFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found once, cast into the fragment field,
    // remembered for unbind, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.vehicle_drivable_yes, "field 'vehicleDrivableYES' and method 'onViewClicked'");
    target.vehicleDrivableYES = Utils.castView(view, R.id.vehicle_drivable_yes, "field 'vehicleDrivableYES'", TextView.class);
    view7f0a3901 = view;
    // The debouncing listener drops further taps until its queued re-enable runs on the main
    // thread, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vehicle_drivable_no, "field 'vehicleDrivableNO' and method 'onViewClicked'");
    target.vehicleDrivableNO = Utils.castView(view, R.id.vehicle_drivable_no, "field 'vehicleDrivableNO'", TextView.class);
    view7f0af47d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like the two drivable views, the location text is both a field and a click target.
    view = Utils.findRequiredView(source, R.id.loc_tv, "field 'locationTV' and method 'onViewClicked'");
    target.locationTV = Utils.castView(view, R.id.loc_tv, "field 'locationTV'", TextView.class);
    view7f0ad785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain inputs with no click handling. Each lookup throws if the id is missing or the view has
    // another type.
    target.speedET = Utils.findRequiredViewAsType(source, R.id.speed_et, "field 'speedET'", EditText.class);
    target.makeModelYearET = Utils.findRequiredViewAsType(source, R.id.model_year_et, "field 'makeModelYearET'", EditText.class);
    target.vinET = Utils.findRequiredViewAsType(source, R.id.vin_et, "field 'vinET'", EditText.class);
    target.licenseET = Utils.findRequiredViewAsType(source, R.id.lic_et, "field 'licenseET'", EditText.class);
    target.stateET = Utils.findRequiredViewAsType(source, R.id.state_et, "field 'stateET'", EditText.class);
    target.passengerET = Utils.findRequiredViewAsType(source, R.id.passenger_et, "field 'passengerET'", EditText.class);
    target.policyNoET = Utils.findRequiredViewAsType(source, R.id.policy_no_et, "field 'policyNoET'", EditText.class);
    target.insuranceCompanyET = Utils.findRequiredViewAsType(source, R.id.insurance_company_et, "field 'insuranceCompanyET'", EditText.class);
    target.damageDetailsET = Utils.findRequiredViewAsType(source, R.id.damage_details_et, "field 'damageDetailsET'", EditText.class);
    target.ownerET = Utils.findRequiredViewAsType(source, R.id.owner_et, "field 'ownerET'", EditText.class);
    target.ownerPhET = Utils.findRequiredViewAsType(source, R.id.owner_ph_et, "field 'ownerPhET'", EditText.class);
    target.driverET = Utils.findRequiredViewAsType(source, R.id.driver_et, "field 'driverET'", EditText.class);
    target.driverPhET = Utils.findRequiredViewAsType(source, R.id.driver_ph_et, "field 'driverPhET'", EditText.class);
    target.regET = Utils.findRequiredViewAsType(source, R.id.reg_no_et, "field 'regET'", EditText.class);
    target.colorET = Utils.findRequiredViewAsType(source, R.id.color_et, "field 'colorET'", EditText.class);
    // The layout ids do not follow the field names. top1 to top5 go to the right-side checkboxes
    // from front right to back right, bottom1 to bottom5 go to the left side in the same order,
    // and roof_top, bumper and diggi go to top, front and back.
    target.isFrontRightDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.top1_checkbox, "field 'isFrontRightDamageCheckbox'", AppCompatCheckBox.class);
    target.isRightMirrorDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.top2_checkbox, "field 'isRightMirrorDamageCheckbox'", AppCompatCheckBox.class);
    target.isRightCenterDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.top3_checkbox, "field 'isRightCenterDamageCheckbox'", AppCompatCheckBox.class);
    target.isRightRearDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.top4_checkbox, "field 'isRightRearDamageCheckbox'", AppCompatCheckBox.class);
    target.isBackRightDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.top5_checkbox, "field 'isBackRightDamageCheckbox'", AppCompatCheckBox.class);
    target.isFrontLeftDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.bottom1_checkbox, "field 'isFrontLeftDamageCheckbox'", AppCompatCheckBox.class);
    target.isLeftMirrorDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.bottom2_checkbox, "field 'isLeftMirrorDamageCheckbox'", AppCompatCheckBox.class);
    target.isLeftCenterDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.bottom3_checkbox, "field 'isLeftCenterDamageCheckbox'", AppCompatCheckBox.class);
    target.isLeftRearDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.bottom4_checkbox, "field 'isLeftRearDamageCheckbox'", AppCompatCheckBox.class);
    target.isBackLeftDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.bottom5_checkbox, "field 'isBackLeftDamageCheckbox'", AppCompatCheckBox.class);
    target.isTopDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.roof_top_checkbox, "field 'isTopDamageCheckbox'", AppCompatCheckBox.class);
    target.isFrontDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.bumper_checkbox, "field 'isFrontDamageCheckbox'", AppCompatCheckBox.class);
    target.isBackDamageCheckbox = Utils.findRequiredViewAsType(source, R.id.diggi_checkbox, "field 'isBackDamageCheckbox'", AppCompatCheckBox.class);
    target.ownerAddressET = Utils.findRequiredViewAsType(source, R.id.owner_add_et, "field 'ownerAddressET'", EditText.class);
    target.ownerCityET = Utils.findRequiredViewAsType(source, R.id.owner_city_et, "field 'ownerCityET'", EditText.class);
    target.ownerStateET = Utils.findRequiredViewAsType(source, R.id.owner_state_et, "field 'ownerStateET'", EditText.class);
    target.driverAddressET = Utils.findRequiredViewAsType(source, R.id.driver_add_et, "field 'driverAddressET'", EditText.class);
    target.driverCityET = Utils.findRequiredViewAsType(source, R.id.driver_city_et, "field 'driverCityET'", EditText.class);
    target.driverStateET = Utils.findRequiredViewAsType(source, R.id.driver_state_et, "field 'driverStateET'", EditText.class);
    target.driverLicenseNoET = Utils.findRequiredViewAsType(source, R.id.driver_license_no_et, "field 'driverLicenseNoET'", EditText.class);
    target.driverLicenseStateET = Utils.findRequiredViewAsType(source, R.id.driver_license_state_et, "field 'driverLicenseStateET'", EditText.class);
    // The proceed button has no field. Only its click reaches the fragment, through the same
    // onViewClicked as the other three views.
    view = Utils.findRequiredView(source, R.id.proceed_btn, "method 'onViewClicked'");
    view7f0a83a6 = view;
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
    OtherVehicleDamageInfoFragment target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's references lets the destroyed views be released while the fragment
    // object lives on.
    target.vehicleDrivableYES = null;
    target.vehicleDrivableNO = null;
    target.locationTV = null;
    target.speedET = null;
    target.makeModelYearET = null;
    target.vinET = null;
    target.licenseET = null;
    target.stateET = null;
    target.passengerET = null;
    target.policyNoET = null;
    target.insuranceCompanyET = null;
    target.damageDetailsET = null;
    target.ownerET = null;
    target.ownerPhET = null;
    target.driverET = null;
    target.driverPhET = null;
    target.regET = null;
    target.colorET = null;
    target.isFrontRightDamageCheckbox = null;
    target.isRightMirrorDamageCheckbox = null;
    target.isRightCenterDamageCheckbox = null;
    target.isRightRearDamageCheckbox = null;
    target.isBackRightDamageCheckbox = null;
    target.isFrontLeftDamageCheckbox = null;
    target.isLeftMirrorDamageCheckbox = null;
    target.isLeftCenterDamageCheckbox = null;
    target.isLeftRearDamageCheckbox = null;
    target.isBackLeftDamageCheckbox = null;
    target.isTopDamageCheckbox = null;
    target.isFrontDamageCheckbox = null;
    target.isBackDamageCheckbox = null;
    target.ownerAddressET = null;
    target.ownerCityET = null;
    target.ownerStateET = null;
    target.driverAddressET = null;
    target.driverCityET = null;
    target.driverStateET = null;
    target.driverLicenseNoET = null;
    target.driverLicenseStateET = null;

    // Listeners are removed before the references are dropped, so these views can no longer call
    // into the fragment.
    view7f0a3901.setOnClickListener(null);
    view7f0a3901 = null;
    view7f0af47d.setOnClickListener(null);
    view7f0af47d = null;
    view7f0ad785.setOnClickListener(null);
    view7f0ad785 = null;
    view7f0a83a6.setOnClickListener(null);
    view7f0a83a6 = null;
  }
}
