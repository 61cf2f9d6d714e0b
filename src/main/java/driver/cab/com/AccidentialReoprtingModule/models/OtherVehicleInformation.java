/*
 * Holds what a report records about the other vehicle in an accident as plain fields. It covers
 * where the vehicle is and whether it can be driven, its identity and insurance, its owner and its
 * driver, and where it is damaged. Each field has one getter and one setter that read or store it
 * as given: nothing is checked, parsed, copied or derived here. The text fields stay null until
 * set and the flags stay false, so an unfilled part of the form reads as empty or undamaged.
 */
package driver.cab.com.AccidentialReoprtingModule.models;

import java.util.List;

/**
 * Step 5 of an accident report: the other vehicle, its owner, driver and damage.
 */
public class OtherVehicleInformation {
    /**
     * JSON keys are the field names, "isDriveable", "isFrontDamage"... as sent in the report step.
     */
    private boolean isDriveable;
    /**
     * A free-text place kept apart from coords; nothing here keeps the two in agreement, so one
     * can be set while the other stays null.
     */
    private String vehicleCurrentLocation;
    /**
     * [longitude, latitude] of the vehicle.
     */
    private List<Double> coords;
    /**
     * Kept as text, not a number: no unit, range or numeric check is applied, so "45" and "45 mph"
     * are both stored as given.
     */
    private String speed;
    /**
     * The VIN and the registration number are separate free strings with no format or length
     * check.
     */
    private String vin;
    private String registrationNumber;
    private String color;
    private String makeModel;
    /**
     * The plate number and its issuing state are stored side by side; nothing checks that they are
     * both present or that they match.
     */
    private String licensePlateNumber;
    private String licensePlateState;
    /**
     * A string rather than a count, so a value such as "2" stays text and any arithmetic on it
     * must parse it first.
     */
    private String passengers;
    /**
     * The policy number and the insurer go together, but either can be set without the other.
     */
    private String policyNo;
    private String insuranceCompany;
    /**
     * Free-text damage notes kept beside the zone flags below; nothing ties the text to which
     * flags are set.
     */
    private String damageDetails;
    /**
     * The owner's details follow (name, address, city, state, phone), all free strings.
     */
    private String ownerName;
    private String ownerAddress;
    private String ownerCity;
    private String ownerState;
    private String ownerPhone;
    /**
     * The driver's details are a separate group from the owner's. Nothing copies one to the other,
     * so when the owner was driving, both groups have to be filled.
     */
    private String driverName;
    private String driverAddress;
    private String driverCity;
    private String driverState;
    private String driverPhone;
    private String driverLicenseNumber;
    private String driverLicenseState;
    /**
     * This is the first of thirteen independent damage-zone flags, running from here to
     * isBackLeftDamage. Each one defaults to false, so a zone that is never set reads as
     * undamaged, and any combination of zones may be true at once.
     */
    private boolean isFrontDamage;
    private boolean isBackDamage;
    private boolean isTopDamage;
    /**
     * The right side runs from front-right through the mirror, the centre and the rear to
     * back-right; the left side below mirrors it.
     */
    private boolean isFrontRightDamage;
    private boolean isRightMirrorDamage;
    private boolean isRightCenterDamage;
    private boolean isRightRearDamage;
    private boolean isBackRightDamage;
    private boolean isFrontLeftDamage;
    private boolean isLeftMirrorDamage;
    private boolean isLeftCenterDamage;
    private boolean isLeftRearDamage;
    private boolean isBackLeftDamage;

    /**
     * The getter and setter drop the field's "is" prefix, so their names don't show the JSON key
     * that the field comment above describes.
     */
    public boolean isDriveable() {
        return isDriveable;
    }

    /**
     * A report that never calls this leaves the vehicle marked as not driveable, because false is
     * the default.
     */
    public void setDriveable(boolean isDriveable) {
        this.isDriveable = isDriveable;
    }

    public String getVehicleCurrentLocation() {
        return vehicleCurrentLocation;
    }

    public void setVehicleCurrentLocation(String vehicleCurrentLocation) {
        this.vehicleCurrentLocation = vehicleCurrentLocation;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes what this object
     * holds.
     */
    public List<Double> getCoords() {
        return coords;
    }

    /**
     * Keeps the caller's list reference with no size check. A null list or one of any length is
     * stored as given, so a reader that expects two entries must check the size first.
     */
    public void setCoords(List<Double> coords) {
        this.coords = coords;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * The speed text comes back exactly as it was stored, with no unit added or removed.
     */
    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getMakeModel() {
        return makeModel;
    }

    public void setMakeModel(String makeModel) {
        this.makeModel = makeModel;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getLicensePlateState() {
        return licensePlateState;
    }

    public void setLicensePlateState(String licensePlateState) {
        this.licensePlateState = licensePlateState;
    }

    /**
     * The passenger text comes back unparsed; null means it was never set.
     */
    public String getPassengers() {
        return passengers;
    }

    public void setPassengers(String passengers) {
        this.passengers = passengers;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public String getDamageDetails() {
        return damageDetails;
    }

    public void setDamageDetails(String damageDetails) {
        this.damageDetails = damageDetails;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }

    public String getOwnerCity() {
        return ownerCity;
    }

    public void setOwnerCity(String ownerCity) {
        this.ownerCity = ownerCity;
    }

    public String getOwnerState() {
        return ownerState;
    }

    public void setOwnerState(String ownerState) {
        this.ownerState = ownerState;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    /**
     * The driver getters read only the driver group and never fall back to the owner's values when
     * they are null.
     */
    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverAddress() {
        return driverAddress;
    }

    public void setDriverAddress(String driverAddress) {
        this.driverAddress = driverAddress;
    }

    public String getDriverCity() {
        return driverCity;
    }

    public void setDriverCity(String driverCity) {
        this.driverCity = driverCity;
    }

    public String getDriverState() {
        return driverState;
    }

    public void setDriverState(String driverState) {
        this.driverState = driverState;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverLicenseNumber() {
        return driverLicenseNumber;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public String getDriverLicenseState() {
        return driverLicenseState;
    }

    public void setDriverLicenseState(String driverLicenseState) {
        this.driverLicenseState = driverLicenseState;
    }

    /**
     * The damage accessors follow the same naming: setFrontDamage writes isFrontDamage, and so on
     * for each zone.
     */
    public boolean isFrontDamage() {
        return isFrontDamage;
    }

    public void setFrontDamage(boolean isFrontDamage) {
        this.isFrontDamage = isFrontDamage;
    }

    public boolean isBackDamage() {
        return isBackDamage;
    }

    public void setBackDamage(boolean isBackDamage) {
        this.isBackDamage = isBackDamage;
    }

    public boolean isTopDamage() {
        return isTopDamage;
    }

    public void setTopDamage(boolean isTopDamage) {
        this.isTopDamage = isTopDamage;
    }

    public boolean isFrontRightDamage() {
        return isFrontRightDamage;
    }

    public void setFrontRightDamage(boolean isFrontRightDamage) {
        this.isFrontRightDamage = isFrontRightDamage;
    }

    public boolean isRightMirrorDamage() {
        return isRightMirrorDamage;
    }

    public void setRightMirrorDamage(boolean isRightMirrorDamage) {
        this.isRightMirrorDamage = isRightMirrorDamage;
    }

    public boolean isRightCenterDamage() {
        return isRightCenterDamage;
    }

    public void setRightCenterDamage(boolean isRightCenterDamage) {
        this.isRightCenterDamage = isRightCenterDamage;
    }

    public boolean isRightRearDamage() {
        return isRightRearDamage;
    }

    public void setRightRearDamage(boolean isRightRearDamage) {
        this.isRightRearDamage = isRightRearDamage;
    }

    public boolean isBackRightDamage() {
        return isBackRightDamage;
    }

    public void setBackRightDamage(boolean isBackRightDamage) {
        this.isBackRightDamage = isBackRightDamage;
    }

    public boolean isFrontLeftDamage() {
        return isFrontLeftDamage;
    }

    public void setFrontLeftDamage(boolean isFrontLeftDamage) {
        this.isFrontLeftDamage = isFrontLeftDamage;
    }

    public boolean isLeftMirrorDamage() {
        return isLeftMirrorDamage;
    }

    public void setLeftMirrorDamage(boolean isLeftMirrorDamage) {
        this.isLeftMirrorDamage = isLeftMirrorDamage;
    }

    public boolean isLeftCenterDamage() {
        return isLeftCenterDamage;
    }

    public void setLeftCenterDamage(boolean isLeftCenterDamage) {
        this.isLeftCenterDamage = isLeftCenterDamage;
    }

    public boolean isLeftRearDamage() {
        return isLeftRearDamage;
    }

    public void setLeftRearDamage(boolean isLeftRearDamage) {
        this.isLeftRearDamage = isLeftRearDamage;
    }

    public boolean isBackLeftDamage() {
        return isBackLeftDamage;
    }

    /**
     * Setting one zone flag leaves the other twelve as they were; clearing a zone needs an
     * explicit false.
     */
    public void setBackLeftDamage(boolean isBackLeftDamage) {
        this.isBackLeftDamage = isBackLeftDamage;
    }
}
