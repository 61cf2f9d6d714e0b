package driver.cab.com.communication.database;

/**
 * One trip row of the local database: the trip as TripInfo JSON, the extras the driver added
 * (toll, stops, wait time) and whether it changed offline (1) and still needs a sync.
 */
public class TripObject {

    private final String jobId;
    private final String jobInfo;
    private final double toll;
    private final int stops;
    private final double waitTime;
    private final int offline;

    public TripObject(String jobId, String jobInfo, double toll, int stops, double waitTime, int offline) {
        this.jobId = jobId;
        this.jobInfo = jobInfo;
        this.toll = toll;
        this.stops = stops;
        this.waitTime = waitTime;
        this.offline = offline;
    }

    public String getJobId() {
        return jobId;
    }

    public String getJobInfo() {
        return jobInfo;
    }

    public double getToll() {
        return toll;
    }

    public int getStops() {
        return stops;
    }

    public double getWaitTime() {
        return waitTime;
    }

    public int isOffline() {
        return offline;
    }
}
