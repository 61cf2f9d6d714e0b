package driver.cab.com.AccidentialReoprtingModule.models;

/**
 * An accident report draft, kept on the device between the report steps (SharedPrefers) and
 * saved step by step to /api/accidentalreports/{_id}.
 */
public class AccidentalReport {
    private String _id;
    private OtherVehicleInformation otherVehicleInformation;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public OtherVehicleInformation getOtherVehicleInformation() {
        return otherVehicleInformation;
    }

    public void setOtherVehicleInformation(OtherVehicleInformation otherVehicleInformation) {
        this.otherVehicleInformation = otherVehicleInformation;
    }
}
