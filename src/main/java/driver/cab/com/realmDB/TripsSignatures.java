package driver.cab.com.realmDB;

import io.realm.RealmObject;

/**
 * A client signature kept for a trip (by its track id) until the trip's signature screen uses
 * it. base64Sign is the URL-safe Base64 PNG.
 */
public class TripsSignatures extends RealmObject {

    private String tripId;
    private String base64Sign;
    private boolean isShared;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getBase64Sign() {
        return base64Sign;
    }

    public void setBase64Sign(String base64Sign) {
        this.base64Sign = base64Sign;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }
}
