/*
 * Describes one vehicle: id, make, color, model, car number, tracking number, odometer reading and
 * the assigned driver. The nested driver is an AssignDriverModel written with writeParcelable, so
 * unparcelling a Fleet also runs AssignDriverModel's CREATOR. The constructor and writeToParcel
 * must keep the same eight-step order.
 */
package driver.cab.com.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company vehicle. Parcelable: it is passed in Bundles and Intents (dialog argument "data",
 * extra "fleet").
 */
public class Fleet implements Parcelable {
    private String _id;
    private String driverCar;
    private String driverCarColor;
    private String driverCarModel;
    private String driverCarNumber;
    private String vehicleTrackingNumber;
    private int realOdometer;
    /**
     * The driver the vehicle is assigned to; null when it is free.
     */
    private AssignDriverModel driver;

    public Fleet() {
    }

    /**
     * Reads eight values in writeToParcel's order. The driver comes last and is read with
     * AssignDriverModel's class loader so the nested class resolves.
     */
    protected Fleet(Parcel in) {
        _id = in.readString();
        driverCar = in.readString();
        driverCarColor = in.readString();
        driverCarModel = in.readString();
        driverCarNumber = in.readString();
        vehicleTrackingNumber = in.readString();
        realOdometer = in.readInt();
        // A null driver written by writeParcelable reads back as null here, so a free vehicle
        // still has no driver after the round trip.
        driver = in.readParcelable(AssignDriverModel.class.getClassLoader());
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild a Fleet from a Parcel.
     */
    public static final Creator<Fleet> CREATOR = new Creator<Fleet>() {
        @Override
        public Fleet createFromParcel(Parcel in) {
            return new Fleet(in);
        }

        @Override
        public Fleet[] newArray(int size) {
            return new Fleet[size];
        }
    };

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDriverCar() {
        return driverCar;
    }

    public void setDriverCar(String driverCar) {
        this.driverCar = driverCar;
    }

    public String getDriverCarColor() {
        return driverCarColor;
    }

    public void setDriverCarColor(String driverCarColor) {
        this.driverCarColor = driverCarColor;
    }

    public String getDriverCarModel() {
        return driverCarModel;
    }

    public void setDriverCarModel(String driverCarModel) {
        this.driverCarModel = driverCarModel;
    }

    public String getDriverCarNumber() {
        return driverCarNumber;
    }

    public void setDriverCarNumber(String driverCarNumber) {
        this.driverCarNumber = driverCarNumber;
    }

    public String getVehicleTrackingNumber() {
        return vehicleTrackingNumber;
    }

    public void setVehicleTrackingNumber(String vehicleTrackingNumber) {
        this.vehicleTrackingNumber = vehicleTrackingNumber;
    }

    public int getRealOdometer() {
        return realOdometer;
    }

    public void setRealOdometer(int realOdometer) {
        this.realOdometer = realOdometer;
    }

    public AssignDriverModel getDriver() {
        return driver;
    }

    public void setDriver(AssignDriverModel driver) {
        this.driver = driver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field has to be written here and read in the Parcel constructor at the same position.
     * Otherwise every later value, including the nested driver, is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(driverCar);
        dest.writeString(driverCarColor);
        dest.writeString(driverCarModel);
        dest.writeString(driverCarNumber);
        dest.writeString(vehicleTrackingNumber);
        dest.writeInt(realOdometer);
        dest.writeParcelable(driver, flags);
    }
}
