package driver.cab.com.AccidentialReoprtingModule.models;

import java.util.List;

/**
 * An accident report draft, kept on the device between the report steps (SharedPrefers) and
 * saved step by step to /api/accidentalreports/{_id}.
 */
public class AccidentalReport {
    private String _id;
    private String jobId;
    private OtherVehicleInformation otherVehicleInformation;
    private List<Passenger> passengers;
    private List<String> images;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getJobId() {
        return jobId;
    }

    public OtherVehicleInformation getOtherVehicleInformation() {
        return otherVehicleInformation;
    }

    public void setOtherVehicleInformation(OtherVehicleInformation otherVehicleInformation) {
        this.otherVehicleInformation = otherVehicleInformation;
    }

    public List<Passenger> getPassengers() {
        return passengers;
    }

    /**
     * Addresses of the photos the server keeps for the report.
     */
    public List<String> getImages() {
        return images;
    }

    /**
     * A passenger of the driver's vehicle, added through AddVehiclePassengerDialog.
     */
    public static class Passenger {
        private String name;
        private String tripId;
        private boolean isInjured;
        private boolean needsHelp;

        public Passenger(String name, String tripId, boolean isInjured, boolean needsHelp) {
            this.name = name;
            this.tripId = tripId;
            this.isInjured = isInjured;
            this.needsHelp = needsHelp;
        }

        public String getName() {
            return name;
        }

        public boolean isInjured() {
            return isInjured;
        }

        public boolean isNeedsHelp() {
            return needsHelp;
        }
    }
}
