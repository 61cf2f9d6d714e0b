/*
 * Holds one dispatched trip exactly as Gson reads it from a server reply or from the stored JSON
 * copy. Every JSON key maps onto a field, and the getters and setters only pass values through,
 * with two exceptions. getJobId falls back from jobId to id. getTripCombineNotes hands off to the
 * note bean when one is present. The nested static beans (extras, upfront price, driver) are
 * filled by Gson the same way, and Gson can create them without an outer TripInfo because they are
 * static. Fields without an initializer keep Java defaults (null, 0, false) when their key is
 * absent.
 */
package driver.cab.com.DynamicFareModule.models;

import com.google.gson.annotations.SerializedName;

import driver.cab.com.communication.models.TargetLocation;

import java.util.List;

/**
 * A dispatched job (trip) as the server sends it. It is stored on the device as Gson JSON (SQLite),
 * so every field here survives a restart. Accessors of the nested beans end in "Bean"; the JSON keys
 * are the field names.
 */
public class TripInfo {
    /**
     * Maps the JSON key "_id" onto id. getJobId returns this value whenever jobId is null.
     */
    @SerializedName("_id")
    private String id;
    /**
     * May stay null when the reply has no jobId key. Read it through getJobId so the fallback
     * applies.
     */
    private String jobId;
    private String tripId;
    private String trackId;
    /**
     * "priority", "assigned", "cooperate", "hail"...
     */
    private String jobType;
    private String companyType;
    private String jobPaymentType;
    /**
     * Times are kept as the strings the server sent; nothing in this class parses or compares
     * them.
     */
    private String created;
    private String scheduleTime;
    private String appointmentTime;
    private String tripRequirement;
    /**
     * "signature" or "fare": what the trip detail screen shows.
     */
    private String displayMode;
    /**
     * A primitive, so a missing key leaves 0.0. Gson also leaves a primitive at its default when
     * the JSON value is null.
     */
    private double copay;
    private String preSpecialRate;
    private String specialRate;
    private String jobStatus;
    private String jobLastStatus;
    private String jobOriginAddress;
    /**
     * Coordinates are primitives. A trip whose reply lacks them reads as 0.0, 0.0 rather than
     * null, so callers cannot tell a missing point apart by null.
     */
    private double jobOriginLatitude;
    private double jobOriginLongitude;
    private String jobDestinationAddress;
    private double jobDestinationLatitude;
    private double jobDestinationLongitude;
    /**
     * JSON keys of the flags are the field names ("isOdometer", "isVipTrip"...).
     */
    private boolean isOdometer;
    private boolean isBeginOdometer;
    private boolean isCancelOdometer;
    private boolean isTakeSignaturesOnly;
    private boolean isUpFront;
    private boolean isVipTrip;
    private boolean isConfirmedTrip;
    private boolean isEscort;
    /**
     * Escorts riding with the member: the extra passengers of the fare.
     */
    private int noOfEscorts;
    private boolean isTripAssistance;
    private boolean hasSignatures;
    /**
     * The three odometer readings stay strings as received; realOdometer is a separate int and is
     * not checked against them here.
     */
    private String odometerBegin;
    private String odometerStart;
    private String odometerStop;
    /**
     * Client-side: vehicle odometer given when the trip screen opened.
     */
    private int realOdometer;
    private String comment;
    /**
     * Defaults to 0 when no rating has been given.
     */
    private float rating;
    /**
     * "Member", "Facility", "Driver" or "Dispatcher".
     */
    private String signatureType;
    /**
     * Base64 image on the device; an URL once the server has it.
     */
    private String signatureImage;
    private String escortName;
    private String escortRelation;
    private PriorityClientBean priorityClient;
    private DriverBean driver;
    private NoteInfoJobBean noteInfoJob;
    /**
     * Unlike trackInfoJob and additionalInfoJob, the fare beans, driver, note and priority client
     * have no initializer and are null when their keys are absent.
     */
    private JobFareDetailBean jobFareDetail;
    /**
     * Fare settings the fare is computed from when the trip ends offline.
     */
    private JobFareFormulaBean jobFareFormula;
    /**
     * Server fare: entry 0 is the total, the others its items.
     */
    private List<FareCalculationsBean> fareFormat;
    /**
     * Starts empty, so a reply without the key still has steps to stamp.
     */
    private TrackInfoJobBean trackInfoJob = new TrackInfoJobBean();
    /**
     * Starts empty (no toll, stops or wait), as the server may leave the key out.
     */
    private AdditionalInfoJobBean additionalInfoJob = new AdditionalInfoJobBean();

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

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getJobPaymentType() {
        return jobPaymentType;
    }

    public void setJobPaymentType(String jobPaymentType) {
        this.jobPaymentType = jobPaymentType;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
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

    public String getTripRequirement() {
        return tripRequirement;
    }

    public void setTripRequirement(String tripRequirement) {
        this.tripRequirement = tripRequirement;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    public double getCopay() {
        return copay;
    }

    public void setCopay(double copay) {
        this.copay = copay;
    }

    public String getPreSpecialRate() {
        return preSpecialRate;
    }

    public void setPreSpecialRate(String preSpecialRate) {
        this.preSpecialRate = preSpecialRate;
    }

    public String getSpecialRate() {
        return specialRate;
    }

    public void setSpecialRate(String specialRate) {
        this.specialRate = specialRate;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getJobLastStatus() {
        return jobLastStatus;
    }

    public void setJobLastStatus(String jobLastStatus) {
        this.jobLastStatus = jobLastStatus;
    }

    public String getJobOriginAddress() {
        return jobOriginAddress;
    }

    public void setJobOriginAddress(String jobOriginAddress) {
        this.jobOriginAddress = jobOriginAddress;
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

    public String getJobDestinationAddress() {
        return jobDestinationAddress;
    }

    public void setJobDestinationAddress(String jobDestinationAddress) {
        this.jobDestinationAddress = jobDestinationAddress;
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

    /**
     * Boolean accessors drop the "is" of the field: isOdometer() reads isOdometer and setOdometer
     * writes it. Gson works on fields, so renaming an accessor leaves the stored JSON alone, while
     * renaming a field changes its key and drops values already saved under the old one.
     */
    public boolean isOdometer() {
        return isOdometer;
    }

    public void setOdometer(boolean isOdometer) {
        this.isOdometer = isOdometer;
    }

    public boolean isBeginOdometer() {
        return isBeginOdometer;
    }

    public void setBeginOdometer(boolean isBeginOdometer) {
        this.isBeginOdometer = isBeginOdometer;
    }

    public boolean isCancelOdometer() {
        return isCancelOdometer;
    }

    public void setCancelOdometer(boolean isCancelOdometer) {
        this.isCancelOdometer = isCancelOdometer;
    }

    public boolean isTakeSignaturesOnly() {
        return isTakeSignaturesOnly;
    }

    public void setTakeSignaturesOnly(boolean isTakeSignaturesOnly) {
        this.isTakeSignaturesOnly = isTakeSignaturesOnly;
    }

    public boolean isUpFront() {
        return isUpFront;
    }

    public void setUpFront(boolean isUpFront) {
        this.isUpFront = isUpFront;
    }

    /**
     * Reads isVipTrip; the JSON key stays "isVipTrip", not "VIP".
     */
    public boolean isVIP() {
        return isVipTrip;
    }

    public void setVIP(boolean isVipTrip) {
        this.isVipTrip = isVipTrip;
    }

    /**
     * Reads isConfirmedTrip under its field-name key.
     */
    public boolean isConfirmed() {
        return isConfirmedTrip;
    }

    public void setConfirmed(boolean isConfirmedTrip) {
        this.isConfirmedTrip = isConfirmedTrip;
    }

    public boolean isEscort() {
        return isEscort;
    }

    public void setEscort(boolean isEscort) {
        this.isEscort = isEscort;
    }

    public int getNoOfEscorts() {
        return noOfEscorts;
    }

    public void setNoOfEscorts(int noOfEscorts) {
        this.noOfEscorts = noOfEscorts;
    }

    public boolean isTripAssistance() {
        return isTripAssistance;
    }

    public void setTripAssistance(boolean isTripAssistance) {
        this.isTripAssistance = isTripAssistance;
    }

    /**
     * The getter carries the field's own name; the setter is setHasSignatures.
     */
    public boolean hasSignatures() {
        return hasSignatures;
    }

    public void setHasSignatures(boolean hasSignatures) {
        this.hasSignatures = hasSignatures;
    }

    public String getOdometerBegin() {
        return odometerBegin;
    }

    public void setOdometerBegin(String odometerBegin) {
        this.odometerBegin = odometerBegin;
    }

    public String getOdometerStart() {
        return odometerStart;
    }

    public void setOdometerStart(String odometerStart) {
        this.odometerStart = odometerStart;
    }

    public String getOdometerStop() {
        return odometerStop;
    }

    public void setOdometerStop(String odometerStop) {
        this.odometerStop = odometerStop;
    }

    public int getRealOdometer() {
        return realOdometer;
    }

    public void setRealOdometer(int realOdometer) {
        this.realOdometer = realOdometer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(String signatureType) {
        this.signatureType = signatureType;
    }

    public String getSignatureImage() {
        return signatureImage;
    }

    public void setSignatureImage(String signatureImage) {
        this.signatureImage = signatureImage;
    }

    public String getEscortName() {
        return escortName;
    }

    public void setEscortName(String escortName) {
        this.escortName = escortName;
    }

    public String getEscortRelation() {
        return escortRelation;
    }

    public void setEscortRelation(String escortRelation) {
        this.escortRelation = escortRelation;
    }

    public PriorityClientBean getPriorityClientBean() {
        return priorityClient;
    }

    public void setPriorityClientBean(PriorityClientBean priorityClient) {
        this.priorityClient = priorityClient;
    }

    public DriverBean getDriverBean() {
        return driver;
    }

    public void setDriverBean(DriverBean driver) {
        this.driver = driver;
    }

    public NoteInfoJobBean getNoteInfoJobBean() {
        return noteInfoJob;
    }

    public void setNoteInfoJobBean(NoteInfoJobBean noteInfoJob) {
        this.noteInfoJob = noteInfoJob;
    }

    public JobFareDetailBean getJobFareDetailBean() {
        return jobFareDetail;
    }

    public void setJobFareDetailBean(JobFareDetailBean jobFareDetail) {
        this.jobFareDetail = jobFareDetail;
    }

    public JobFareFormulaBean getJobFareFormulaBean() {
        return jobFareFormula;
    }

    public void setJobFareFormulaBean(JobFareFormulaBean jobFareFormula) {
        this.jobFareFormula = jobFareFormula;
    }

    /**
     * May return null, since this field has no initializer and the server may omit the key. Check
     * for null and for size before reading entry 0.
     */
    public List<FareCalculationsBean> getFareFormat() {
        return fareFormat;
    }

    public void setFareFormat(List<FareCalculationsBean> fareFormat) {
        this.fareFormat = fareFormat;
    }

    /**
     * Not null after construction, or after Gson reads a reply lacking the key. Calling
     * setTrackInfoJobBean(null), or a JSON value that is explicitly null, still leaves it null.
     */
    public TrackInfoJobBean getTrackInfoJobBean() {
        return trackInfoJob;
    }

    public void setTrackInfoJobBean(TrackInfoJobBean trackInfoJob) {
        this.trackInfoJob = trackInfoJob;
    }

    /**
     * Holds the same guarantee as trackInfoJob: it is non-null by default, but a null from the
     * setter or from JSON replaces it.
     */
    public AdditionalInfoJobBean getAdditionalInfoJobBean() {
        return additionalInfoJob;
    }

    public void setAdditionalInfoJobBean(AdditionalInfoJobBean additionalInfoJob) {
        this.additionalInfoJob = additionalInfoJob;
    }

    /**
     * The id the job is synced under: the jobId field when set, else the job's own id.
     */
    public String getJobId() {
        // Only a null jobId falls back. For jobId "J1" and id "abc" the result is "J1"; for jobId
        // null it is "abc". Gson stores the jobId field itself, so a saved trip keeps jobId null
        // and the fallback is recomputed on each call.
        return jobId != null ? jobId : id;
    }

    /**
     * Setting null here makes getJobId return id again.
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * All notes of the trip joined into one text, or null when the trip has no notes.
     */
    public String getTripCombineNotes() {
        // Whatever NoteInfoJobBean.getCombineNotes returns is passed through unchanged; this
        // method adds null only for a missing note bean.
        return noteInfoJob != null ? noteInfoJob.getCombineNotes() : null;
    }

    /**
     * Extras the driver adds to a trip: toll, stops, wait time, escort and stop places.
     */
    public static class AdditionalInfoJobBean {
        /**
         * Primitive, so 0.0 when no toll was entered or the key is absent.
         */
        private double jobTollFee;
        /**
         * A plain count kept apart from stopDetails. This class does not keep the two in step, so
         * whoever edits one updates the other.
         */
        private int stops;
        /**
         * Wait minutes entered by the driver.
         */
        private int additionalWaitTime;
        /**
         * Extra wait time text picked on the fare detail screen.
         */
        private String additionalTripWaitTime;
        /**
         * Escort name.
         */
        private String name;
        /**
         * Escort relation to the member.
         */
        private String relation;
        /**
         * Has no initializer. Even the default empty AdditionalInfoJobBean made by TripInfo holds
         * null here until a list is set.
         */
        private List<TargetLocation> stopDetails;

        public double getJobTollFee() {
            return jobTollFee;
        }

        public void setJobTollFee(double jobTollFee) {
            this.jobTollFee = jobTollFee;
        }

        public int getStops() {
            return stops;
        }

        public void setStops(int stops) {
            this.stops = stops;
        }

        public int getAdditionalWaitTime() {
            return additionalWaitTime;
        }

        public void setAdditionalWaitTime(int additionalWaitTime) {
            this.additionalWaitTime = additionalWaitTime;
        }

        public String getAdditionalTripWaitTime() {
            return additionalTripWaitTime;
        }

        public void setAdditionalTripWaitTime(String additionalTripWaitTime) {
            this.additionalTripWaitTime = additionalTripWaitTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public List<TargetLocation> getStopDetails() {
            return stopDetails;
        }

        public void setStopDetails(List<TargetLocation> stopDetails) {
            this.stopDetails = stopDetails;
        }
    }

    /**
     * Fixed price of an upfront job.
     */
    public static class JobFareDetailBean {
        /**
         * 0.0 when the key is absent.
         */
        private double jobFee;

        public double getJobFee() {
            return jobFee;
        }

        public void setJobFee(double jobFee) {
            this.jobFee = jobFee;
        }
    }

    /**
     * The driver the job is assigned to.
     */
    public static class DriverBean {
        /**
         * Maps the JSON key "_id" onto the driver's id, the same as on TripInfo.
         */
        @SerializedName("_id")
        private String id;
        private String displayName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }
}
