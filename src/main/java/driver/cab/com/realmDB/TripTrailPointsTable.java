/*
 * Realm model for one recorded point on a trip's path: an id, the owning trip id, latitude and
 * longitude, a time string and a status string. Its fields match the TripTrailPointsTable schema
 * that Migration creates at version 2.
 */
package driver.cab.com.realmDB;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TripTrailPointsTable extends RealmObject {

    /**
     * Primary key, so every stored point needs a distinct id.
     */
    @PrimaryKey
    private String id;
    /**
     * A plain string rather than a Realm link to a trip object, so points are tied to a trip only
     * by this matching value.
     */
    private String tripId;
    private double latitude;
    private double longitude;
    private String time;
    private String tripStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }
}
