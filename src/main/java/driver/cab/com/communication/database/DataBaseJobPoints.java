package driver.cab.com.communication.database;

/**
 * One point of a trip's trail: where the driver was, when (ISO time) and in which trip status.
 */
public class DataBaseJobPoints {

    private final String jobId;
    private final double latitude;
    private final double longitude;
    private final String time;
    private final String jobStatus;

    public DataBaseJobPoints(String jobId, double latitude, double longitude, String time, String jobStatus) {
        this.jobId = jobId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.jobStatus = jobStatus;
    }

    public String getJobId() {
        return jobId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    public String getJobStatus() {
        return jobStatus;
    }
}
