/*
 * Holds one driver's listing data plus two client-side values: the road-distance text and the
 * row's selected flag. It carries all eleven fields across Parcel boundaries. The Parcel
 * constructor reads them in exactly the order writeToParcel writes them. CREATOR is how Android
 * rebuilds the object, including when a Fleet unparcels its nested driver.
 */
package driver.cab.com.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A driver as listed for assignment and as the driver of an assigned trip. Parcelable because
 * it travels inside a Fleet.
 */
public class AssignDriverModel implements Parcelable {
    private String _id;
    private String displayName;
    /**
     * setStatus keeps the caller's list reference, so later changes to that list show through
     * getStatus; after a Parcel round trip the list is rebuilt by createStringArrayList.
     */
    private List<String> status;
    private int activeTrips;
    private String driverCar;
    private String driverCarModel;
    private String driverCarNumber;
    private String profileImageURL;
    /**
     * Distance to the trip pickup; 9999 means unknown and hides the miles label.
     */
    private double miles;
    /**
     * Road distance text filled in on request; null until then.
     */
    private String googleMiles;
    /**
     * Client-side selection state of the row.
     */
    private boolean selected;

    public AssignDriverModel() {
    }

    /**
     * Rebuilds a driver from a Parcel. A Parcel carries no field names, so each read must match
     * the type and position of the matching write in writeToParcel. One misplaced read shifts
     * every later field.
     */
    protected AssignDriverModel(Parcel in) {
        _id = in.readString();
        displayName = in.readString();
        status = in.createStringArrayList();
        activeTrips = in.readInt();
        driverCar = in.readString();
        driverCarModel = in.readString();
        driverCarNumber = in.readString();
        profileImageURL = in.readString();
        miles = in.readDouble();
        googleMiles = in.readString();
        // selected travels as one byte: 1 or 0 on write, and any nonzero byte reads back as true.
        selected = in.readByte() != 0;
    }

    /**
     * Android looks up this public static final field by the exact name CREATOR to unparcel the
     * class, so it must keep that name.
     */
    public static final Creator<AssignDriverModel> CREATOR = new Creator<AssignDriverModel>() {
        @Override
        public AssignDriverModel createFromParcel(Parcel in) {
            return new AssignDriverModel(in);
        }

        @Override
        public AssignDriverModel[] newArray(int size) {
            // Used when a Parcel holds an array of drivers; the entries start as null.
            return new AssignDriverModel[size];
        }
    };

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public int getActiveTrips() {
        return activeTrips;
    }

    public void setActiveTrips(int activeTrips) {
        this.activeTrips = activeTrips;
    }

    public String getDriverCar() {
        return driverCar;
    }

    public void setDriverCar(String driverCar) {
        this.driverCar = driverCar;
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

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public double getMiles() {
        return miles;
    }

    public void setMiles(double miles) {
        this.miles = miles;
    }

    public String getGoogleMiles() {
        return googleMiles;
    }

    public void setGoogleMiles(String googleMiles) {
        this.googleMiles = googleMiles;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Zero means no file descriptors are inside the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven values in the fixed order the Parcel constructor reads them. Adding a field
     * means adding it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(displayName);
        dest.writeStringList(status);
        dest.writeInt(activeTrips);
        dest.writeString(driverCar);
        dest.writeString(driverCarModel);
        dest.writeString(driverCarNumber);
        dest.writeString(profileImageURL);
        dest.writeDouble(miles);
        dest.writeString(googleMiles);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
