/*
 * Holds one server reply about trips assigned to a driver: a success flag, a message, a
 * marketplace count, a forced-accept flag and a list of assigned jobs. Each job is an AssignsJob
 * holding addresses, coordinates, status and time strings, several flags and a nested
 * PriorityClient contact. The classes only store and return values. No method here validates,
 * parses or derives anything, so any reading of status or time strings happens in callers.
 */
package driver.cab.com.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson matches JSON keys to field names, so renaming a field changes which key it reads. Only the
 * job id has an explicit key.
 */
public class OffRecordAssignedTrip {

    private boolean success;
    private String message;
    /**
     * Plain count that stays 0 when never set.
     */
    private int marketplaceCount;
    private boolean forcedAcceptTrips;
    /**
     * Stays null until setAssigns or deserialization fills it, so callers must check for null
     * before iterating.
     */
    private List<AssignsJob> assigns;

    public static class AssignsJob {
        /**
         * Status spellings kept as literal strings. Compare them with equals, because a string
         * read from JSON is a different object from these constants.
         */
        public static final String ACCEPTED = "accepted";
        public static final String OFFERED = "offered";
        public static final String CANCELLED = "cancelled";
        private String jobType;
        /**
         * The JSON key is _id, not id. Without this annotation Gson would look for an id key and
         * leave the field null.
         */
        @SerializedName("_id")
        private String id;
        private String jobOriginAddress;
        private String jobDestinationAddress;
        private String tripId;
        private String jobStatus;
        /**
         * Times are kept as raw strings. Nothing in this class parses them or checks their format.
         */
        private String appointmentTime;
        private PriorityClient priorityClient;
        private String scheduleTime;
        private String driver;
        private String changeReason;
        private String lastActionTime;
        private String trackId;
        private String readySince;
        private String stringDateLocal;
        private String companyType;
        /**
         * The field name, isReadyForPickup, is also the JSON key, while the setter drops the is
         * prefix (setReadyForPickup).
         */
        private boolean isReadyForPickup;
        private boolean isUrgentTrip;
        private String tripRequirement;
        /**
         * Stored exactly as given, with no unit conversion or rounding here.
         */
        private double milage;
        /**
         * Coordinates default to 0.0 when never set. That is a real point, so these getters alone
         * cannot tell a missing location from 0,0.
         */
        private double jobOriginLatitude, jobOriginLongitude, jobDestinationLatitude, jobDestinationLongitude;
        /**
         * Two flags declared on one line; both default to false.
         */
        private boolean isShared, isCompleted;

        public String getCompanyType() {
            return companyType;
        }

        public void setCompanyType(String companyType) {
            this.companyType = companyType;
        }

        public String getChangeReason() {
            return changeReason;
        }

        public void setChangeReason(String changeReason) {
            this.changeReason = changeReason;
        }

        public String getLastActionTime() {
            return lastActionTime;
        }

        public void setLastActionTime(String lastActionTime) {
            this.lastActionTime = lastActionTime;
        }

        public String getDriver() {
            return driver;
        }

        public void setDriver(String driver) {
            this.driver = driver;
        }

        public String getStringDateLocal() {
            return stringDateLocal;
        }

        public void setStringDateLocal(String stringDateLocal) {
            this.stringDateLocal = stringDateLocal;
        }

        public String getReadySince() {
            return readySince;
        }

        public void setReadySince(String readySince) {
            this.readySince = readySince;
        }

        public boolean isReadyForPickup() {
            return isReadyForPickup;
        }

        public void setReadyForPickup(boolean isReadyForPickup) {
            this.isReadyForPickup = isReadyForPickup;
        }

        public boolean isUrgentTrip() {
            return isUrgentTrip;
        }

        public void setUrgentTrip(boolean isUrgentTrip) {
            this.isUrgentTrip = isUrgentTrip;
        }

        public String getTripRequirement() {
            return tripRequirement;
        }

        public void setTripRequirement(String tripRequirement) {
            this.tripRequirement = tripRequirement;
        }

        public double getMilage() {
            return milage;
        }

        public void setMilage(double milage) {
            this.milage = milage;
        }

        public double getJobOriginLatitude() {
            return jobOriginLatitude;
        }

        public void setJobOriginLatitude(double jobOriginLatitude) {
            this.jobOriginLatitude = jobOriginLatitude;
        }

        public double getJobOriginLongitude() {
            return jobOriginLongitude;
        }

        public void setJobOriginLongitude(double jobOriginLongitude) {
            this.jobOriginLongitude = jobOriginLongitude;
        }

        public double getJobDestinationLatitude() {
            return jobDestinationLatitude;
        }

        public void setJobDestinationLatitude(double jobDestinationLatitude) {
            this.jobDestinationLatitude = jobDestinationLatitude;
        }

        public double getJobDestinationLongitude() {
            return jobDestinationLongitude;
        }

        public void setJobDestinationLongitude(double jobDestinationLongitude) {
            this.jobDestinationLongitude = jobDestinationLongitude;
        }

        public String getJobType() {
            return jobType;
        }

        public void setJobType(String jobType) {
            this.jobType = jobType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getJobOriginAddress() {
            return jobOriginAddress;
        }

        public void setJobOriginAddress(String jobOriginAddress) {
            this.jobOriginAddress = jobOriginAddress;
        }

        public String getJobDestinationAddress() {
            return jobDestinationAddress;
        }

        public void setJobDestinationAddress(String jobDestinationAddress) {
            this.jobDestinationAddress = jobDestinationAddress;
        }

        public String getTripId() {
            return tripId;
        }

        public void setTripId(String tripId) {
            this.tripId = tripId;
        }

        public String getJobStatus() {
            return jobStatus;
        }

        public void setJobStatus(String jobStatus) {
            this.jobStatus = jobStatus;
        }

        public PriorityClient getPriorityClient() {
            return priorityClient;
        }

        public void setPriorityClient(PriorityClient priorityClient) {
            this.priorityClient = priorityClient;
        }

        public String getScheduleTime() {
            return scheduleTime;
        }

        public void setScheduleTime(String scheduleTime) {
            this.scheduleTime = scheduleTime;
        }

        public String getAppointmentTime() {
            return appointmentTime;
        }

        public void setAppointmentTime(String appointmentTime) {
            this.appointmentTime = appointmentTime;
        }

        public String getTrackId() {
            return trackId;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        public boolean isShared() {
            return isShared;
        }

        public void setShared(boolean shared) {
            isShared = shared;
        }

        public boolean isCompleted() {
            return isCompleted;
        }

        public void setCompleted(boolean completed) {
            isCompleted = completed;
        }

        /**
         * Nested holder for a display name and a contact number. A job whose JSON has no
         * priorityClient object leaves getPriorityClient returning null, so check it before
         * calling these getters.
         */
        public static class PriorityClient {
            private String displayName;
            private String contactNumber;

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            public String getContactNumber() {
                return contactNumber;
            }

            public void setContactNumber(String contactNumber) {
                this.contactNumber = contactNumber;
            }
        }
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAssigns(List<AssignsJob> assigns) {
        this.assigns = assigns;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to the list show up in this
     * object.
     */
    public List<AssignsJob> getAssigns() {
        return assigns;
    }

    public String getMessage() {
        return message;
    }

    public int getMarketplaceCount() {
        return marketplaceCount;
    }

    public void setMarketplaceCount(int marketplaceCount) {
        this.marketplaceCount = marketplaceCount;
    }

    public boolean isForcedAcceptTrips() {
        return forcedAcceptTrips;
    }

    public void setForcedAcceptTrips(boolean forcedAcceptTrips) {
        this.forcedAcceptTrips = forcedAcceptTrips;
    }
}
