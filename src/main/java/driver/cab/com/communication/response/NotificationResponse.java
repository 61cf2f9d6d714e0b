/*
 * Holds one decoded notification as plain fields, plus nested objects for an assignment, a calling
 * client, an unread-badge alert and a delivery. Nothing here validates or defaults a value, so a
 * field the payload lacks stays null, or false for success. Of the two nested types only Delivery
 * is Parcelable: it writes two strings to a Parcel and reads them back in the same order.
 */
package driver.cab.com.communication.response;

import android.os.Parcel;
import android.os.Parcelable;

import driver.cab.com.models.OffRecordAssignedTrip;

/**
 * Payload of "driverNotification" (and of push messages); type tells which fields are set.
 */
public class NotificationResponse {
    /**
     * A primitive, so a payload without the flag reads the same as an explicit false.
     */
    private boolean success;
    /**
     * "alert", "memberReady", "newCall", "hail", "delivery", "assignJob"; else a job message.
     */
    private String type;
    /**
     * Kept apart from alert's own subsection; this class does nothing to keep the two in step.
     */
    private String subsection;
    private String title;
    private String message;
    /**
     * Reuses the nested type of OffRecordAssignedTrip, so changing that type changes what this
     * payload can carry.
     */
    private OffRecordAssignedTrip.AssignsJob assign;
    private String assignStatus;
    private String assignId;
    private Alert alert;
    /**
     * Reuses the Parcelable client of OnDriverResponse, so the same object can go straight into an
     * Intent extra.
     */
    private OnDriverResponse.Client client;
    private String jobStatus;
    private String hailId;
    private Delivery delivery;
    /**
     * One of several ids here (jobId, assignId, hailId, delivery's _id); which of them is filled
     * depends on type.
     */
    private String jobId;
    /**
     * The fare arrives as text: parse it before any arithmetic, and expect null when the type
     * carries no fare.
     */
    private String totalFare;
    private String jobPaymentType;
    private String contactNumber;
    private String jobType;
    private String jobTag;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubsection() {
        return subsection;
    }

    public void setSubsection(String subsection) {
        this.subsection = subsection;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OffRecordAssignedTrip.AssignsJob getAssign() {
        return assign;
    }

    public void setAssign(OffRecordAssignedTrip.AssignsJob assign) {
        this.assign = assign;
    }

    public String getAssignStatus() {
        return assignStatus;
    }

    public void setAssignStatus(String assignStatus) {
        this.assignStatus = assignStatus;
    }

    public String getAssignId() {
        return assignId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    public Alert getAlert() {
        return alert;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    public OnDriverResponse.Client getClient() {
        return client;
    }

    public void setClient(OnDriverResponse.Client client) {
        this.client = client;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getHailId() {
        return hailId;
    }

    public void setHailId(String hailId) {
        this.hailId = hailId;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    public String getJobPaymentType() {
        return jobPaymentType;
    }

    public void setJobPaymentType(String jobPaymentType) {
        this.jobPaymentType = jobPaymentType;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobTag() {
        return jobTag;
    }

    public void setJobTag(String jobTag) {
        this.jobTag = jobTag;
    }

    /**
     * Which unread badge the notification lights.
     */
    public static class Alert {
        /**
         * "assigned"...
         */
        private String section;
        /**
         * "offered", "upcomming"...
         */
        private String subsection;

        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getSubsection() {
            return subsection;
        }

        public void setSubsection(String subsection) {
            this.subsection = subsection;
        }
    }

    /**
     * A delivery order. Parcelable for the cancel screen (extra "acdd33").
     */
    public static class Delivery implements Parcelable {
        private String _id;
        /**
         * "canceled" opens the cancel screen.
         */
        private String status;

        /**
         * Declaring the protected Parcel constructor removes the implicit default constructor, so
         * this one keeps `new Delivery()` usable for filling the object by setters.
         */
        public Delivery() {
        }

        /**
         * Reads _id and then status, the order writeToParcel writes them; reordering one side only
         * would swap the two values.
         */
        protected Delivery(Parcel in) {
            _id = in.readString();
            status = in.readString();
        }

        /**
         * Parcelable needs this public static CREATOR; the framework uses it to rebuild a Delivery
         * from the extra and to allocate arrays of it.
         */
        public static final Creator<Delivery> CREATOR = new Creator<Delivery>() {
            @Override
            public Delivery createFromParcel(Parcel in) {
                return new Delivery(in);
            }

            @Override
            public Delivery[] newArray(int size) {
                return new Delivery[size];
            }
        };

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors; only two strings are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel.writeString accepts null, so an unset field comes back as null after the
            // round trip.
            dest.writeString(_id);
            dest.writeString(status);
        }
    }
}
