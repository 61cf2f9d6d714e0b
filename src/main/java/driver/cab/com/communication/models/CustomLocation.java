/*
 * Describes one nearby driver: identity, vehicle type and number, position, last update time,
 * status values, photo URL and contact number. SerializedName maps the JSON key "_id" onto the
 * field id, while the other fields use their own names as keys. The Parcel constructor and
 * writeToParcel move the ten fields in one fixed order, so the object can travel as a Bundle
 * argument.
 */
package driver.cab.com.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One driver in the "drivers" list of "getDispatchNearByDrivers", kept as the tag of its map
 * marker. Parcelable for the driver info dialog (argument "driverdata").
 */
public class CustomLocation implements Parcelable {
    @SerializedName("_id")
    private String id;
    private String displayName;
    /**
     * Vehicle type of the driver.
     */
    private String type;
    private String driverCarNumber;
    /**
     * latitude and longitude are plain doubles with no range check; they stay 0.0 if never set.
     */
    private double latitude;
    private double longitude;
    /**
     * Kept as the raw string it was given; nothing here parses or compares it.
     */
    private String lastUpdateTime;
    private List<String> status;
    private String profileImageURL;
    private String contactNumber;

    public CustomLocation() {
    }

    /**
     * Reads the ten values in the exact order writeToParcel writes them. Swapping the latitude and
     * longitude reads would still run without error, but would place the driver at swapped
     * coordinates.
     */
    protected CustomLocation(Parcel in) {
        id = in.readString();
        displayName = in.readString();
        type = in.readString();
        driverCarNumber = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        lastUpdateTime = in.readString();
        status = in.createStringArrayList();
        profileImageURL = in.readString();
        contactNumber = in.readString();
    }

    /**
     * Android finds this factory by the name CREATOR when rebuilding the driver from a Parcel.
     */
    public static final Creator<CustomLocation> CREATOR = new Creator<CustomLocation>() {
        @Override
        public CustomLocation createFromParcel(Parcel in) {
            return new CustomLocation(in);
        }

        @Override
        public CustomLocation[] newArray(int size) {
            return new CustomLocation[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDriverCarNumber() {
        return driverCarNumber;
    }

    public void setDriverCarNumber(String driverCarNumber) {
        this.driverCarNumber = driverCarNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(type);
        dest.writeString(driverCarNumber);
        // Both coordinates go as doubles, so the position keeps full precision across the Parcel.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(lastUpdateTime);
        dest.writeStringList(status);
        dest.writeString(profileImageURL);
        dest.writeString(contactNumber);
    }
}
