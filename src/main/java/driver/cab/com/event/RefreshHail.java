/*
 * Carries a hail's message, job status and id as final Strings; the constructor takes them in that
 * order, and a misordered call still compiles because all three share one type.
 */
package driver.cab.com.event;

/**
 * A hail (street pickup) request changed.
 */
public class RefreshHail {

    private final String message;
    private final String jobStatus;
    private final String hailId;

    public RefreshHail(String message, String jobStatus, String hailId) {
        this.message = message;
        this.jobStatus = jobStatus;
        this.hailId = hailId;
    }

    public String getMessage() {
        return message;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public String getHailId() {
        return hailId;
    }
}
