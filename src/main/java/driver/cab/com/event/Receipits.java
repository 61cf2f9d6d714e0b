/*
 * Carries one paid trip's receipt data as five final strings fixed at construction; with no
 * setters, a receiver can read the values but not change them.
 */
package driver.cab.com.event;

/**
 * A trip was paid; the trip screen shows its receipt.
 */
public class Receipits {

    private final String jobId;
    private final String totalFare;
    private final String paymentType;
    private final String contactNumber;
    private final String jobType;

    /**
     * Arguments are, in order, jobId, totalFare, paymentType, contactNumber and jobType; all five
     * are Strings, so two swapped arguments still compile.
     */
    public Receipits(String jobId, String totalFare, String paymentType, String contactNumber, String jobType) {
        this.jobId = jobId;
        this.totalFare = totalFare;
        this.paymentType = paymentType;
        this.contactNumber = contactNumber;
        this.jobType = jobType;
    }

    public String getJobId() {
        return jobId;
    }

    public String getTotalFare() {
        return totalFare;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getJobType() {
        return jobType;
    }
}
