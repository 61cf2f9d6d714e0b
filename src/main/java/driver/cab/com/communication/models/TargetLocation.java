/*
 * Holds one picked place, latitude and longitude plus address text, and carries it between Android
 * components as a Parcelable. writeToParcel writes the three fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * always change together.
 */
package driver.cab.com.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked place: coordinates and address text. Parcelable for result extras ("kAddress",
 * "Stopsloc"); also a stop in a trip's stopDetails.
 */
public class TargetLocation implements Parcelable {
    private double latitude;
    private double longitude;
    private String address;

    public TargetLocation() {
    }

    public TargetLocation(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    /**
     * Reads latitude, longitude, then address, the exact order writeToParcel uses; a mismatch
     * would swap the doubles or misread the string.
     */
    protected TargetLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
    }

    /**
     * Android looks up this static field named CREATOR to rebuild single instances and arrays from
     * a Parcel; without it, unparceling throws.
     */
    public static final Creator<TargetLocation> CREATOR = new Creator<TargetLocation>() {
        @Override
        public TargetLocation createFromParcel(Parcel in) {
            return new TargetLocation(in);
        }

        @Override
        public TargetLocation[] newArray(int size) {
            return new TargetLocation[size];
        }
    };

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        // Zero, because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads, so any new field goes at
        // the end of both methods.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
    }
}
