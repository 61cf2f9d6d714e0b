/*
 * Models a server reply about a copay assignment: a success flag, a message and one AssignDetail.
 * Under Gson's default naming, field names double as JSON keys, except where @SerializedName
 * renames them, such as "_id" to id. AssignDetail holds the trip's locations, notes, flags and
 * counts, plus a nested PriorityClient and a TripInfo job, and its getters and setters only read
 * and write fields. The one piece of real logic is getCombineNotes, which builds a single display
 * text from the VIP and confirmed flags, the escort count and up to four note fields, adding
 * headings and blank lines only between sections that are present.
 */
package driver.cab.com.communication.response;

import com.google.gson.annotations.SerializedName;

import driver.cab.com.DynamicFareModule.models.TripInfo;

/**
 * Top-level envelope: assign stays null when the reply carries no assignment object, and success
 * stays false when the key is absent.
 */
public class CoPayDetailResponse {

    private boolean success;
    private String message;
    private AssignDetail assign;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AssignDetail getAssign() {
        return assign;
    }

    public void setAssign(AssignDetail assign) {
        this.assign = assign;
    }

    public static class AssignDetail {

        private String appointmentTime;

        /**
         * The JSON key "_id" fills this field, and getId/setId expose it under the plain name.
         */
        @SerializedName("_id")
        private String id;
        private String company;
        private String driver;
        private String tripId;
        private String trackId;
        private String jobStatus;
        /**
         * Missing coordinates keep the default 0.0, which cannot be told apart from a real zero
         * value.
         */
        private double jobDestinationLatitude;
        private double jobDestinationLongitude;
        private String jobDestinationAddress;
        private double jobOriginLatitude;
        private double jobOriginLongitude;
        private String jobOriginAddress;
        private String note;
        private String tripRequirement;
        /**
         * A copay missing from the reply leaves 0.0, so a zero copay and an absent one look the
         * same.
         */
        private double copay;
        private PriorityClient priorityClient;
        private int jobPassengerNumber;
        private String created;
        private String scheduleTime;
        private String jobType;
        private String preSpecialRate;
        private String specialRate;
        private String readySince;
        private String customerSpecialRate;
        /**
         * Exposed as isConfirmed/setConfirmed, and also read by getCombineNotes. The JSON key
         * follows this field name, not the accessor name.
         */
        private boolean isConfirmedTrip;
        /**
         * Exposed as isVIP/setVIP, and together with isConfirmedTrip it chooses the header in
         * getCombineNotes.
         */
        private boolean isVipTrip;
        private String status;
        private int noOfEscorts;
        private String driverNote;
        private int requiredOdometers;
        private String billerNote;
        /**
         * Mapped from "job" into TripInfo from the fare module, not into the nested Job class
         * below. The field is public, so code can change it without going through the setter.
         */
        @SerializedName("job")
        public TripInfo job;
        private boolean isOdometer;
        private boolean isReadyForPickup;
        private double milage;

        public final static String WAV = "WheelChair";
        public final static String LIVERY = "Livery";
        public final static String AMBULATORY = "Ambulatory";

        public TripInfo getJob() {
            return job;
        }

        public void setJob(TripInfo job) {
            this.job = job;
        }

        public String getSpecialRate() {
            return specialRate;
        }

        public void setSpecialRate(String specialRate) {
            this.specialRate = specialRate;
        }

        public String getPreSpecialRate() {
            return preSpecialRate;
        }

        public void setPreSpecialRate(String preSpecialRate) {
            this.preSpecialRate = preSpecialRate;
        }

        public String getCustomerSpecialRate() {
            return customerSpecialRate;
        }

        public void setCustomerSpecialRate(String customerSpecialRate) {
            this.customerSpecialRate = customerSpecialRate;
        }

        public String getReadySince() {
            return readySince;
        }

        public void setReadySince(String readySince) {
            this.readySince = readySince;
        }

        public boolean isConfirmed() {
            return isConfirmedTrip;
        }

        public void setConfirmed(boolean confirmed) {
            isConfirmedTrip = confirmed;
        }

        public boolean isVIP() {
            return isVipTrip;
        }

        public void setVIP(boolean VIP) {
            isVipTrip = VIP;
        }

        public int getNoOfEscorts() {
            return noOfEscorts;
        }

        public void setNoOfEscorts(int noOfEscorts) {
            this.noOfEscorts = noOfEscorts;
        }

        public String getDriverNote() {
            return driverNote;
        }

        public void setDriverNote(String driverNote) {
            this.driverNote = driverNote;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBillerNote() {
            return billerNote;
        }

        public void setBillerNote(String billerNote) {
            this.billerNote = billerNote;
        }

        public int getRequiredOdometers() {
            return requiredOdometers;
        }

        public void setRequiredOdometers(int requiredOdometers) {
            this.requiredOdometers = requiredOdometers;
        }

        public boolean isOdometer() {
            return isOdometer;
        }

        public void setOdometer(boolean odometer) {
            isOdometer = odometer;
        }

        public boolean isReadyForPickup() {
            return isReadyForPickup;
        }

        public void setReadyForPickup(boolean readyForPickup) {
            isReadyForPickup = readyForPickup;
        }

        public double getMilage() {
            return milage;
        }

        public void setMilage(double milage) {
            this.milage = milage;
        }

        /**
         * Declared after the methods but bound like any other field, since Gson works by field and
         * not by position. setCompanyNote takes a parameter named company_note but writes this
         * field.
         */
        private String companyNote;

        public String getCompanyNote() {
            return companyNote;
        }

        /**
         * Builds the text in a fixed order: flag header, escort line, company note, dispatcher
         * note, biller note, driver note. The last three get a leading separator only if text
         * already exists. Example: confirmed but not VIP, 2 escorts, no company note, note "Gate"
         * and driverNote "Call" give "This is a confirmed trip with Member\n\nEscorts:
         * 2\n\n\n\nDispatcher Notes:\nGate\n\n\nDriver Notes:Call". All null or empty inputs with
         * both flags false and no escorts give an empty string.
         */
        public String getCombineNotes() {

            String notes = "";

            // Only three of the four flag combinations add a header. With neither flag set, the
            // text starts at the next section present.
            if (isConfirmedTrip && isVipTrip) {
                notes = "This is a VIP trip confirmed with Member\n\n";
            } else if (!isConfirmedTrip && isVipTrip) {
                notes = "This is a VIP Trip\n\n";
            } else if (isConfirmedTrip && !isVipTrip) {
                notes = "This is a confirmed trip with Member\n\n";
            }
            // A zero or negative count adds nothing. The header and escort line both end in a
            // blank line, so a following heading adds two more line breaks after them.
            if (noOfEscorts > 0) {
                notes += "Escorts: " + noOfEscorts + "\n\n";
            }
            // The company note is appended as is, with no heading and no separator of its own. It
            // relies on the trailing breaks of any header or escort line before it.
            if (companyNote != null && companyNote.length() > 0) {
                notes += companyNote;
            }
            if (note != null && note.length() > 0) {
                if (notes.length() > 0) notes += "\n\nDispatcher Notes:\n" + note;
                else notes += "Dispatcher Notes:\n" + note;
            }
            if (billerNote != null && billerNote.length() > 0) {
                if (notes.length() > 0) notes += "\n\nBiller Notes:\n" + billerNote;
                else notes += "Biller Notes:\n" + billerNote;
            }

            if (driverNote != null && driverNote.length() > 0) {
                // The driver section gets three line breaks before it and none after the colon, so
                // the note text follows "Driver Notes:" on the same line.
                if (notes.length() > 0) notes += "\n\n\nDriver Notes:" + driverNote;
                else notes += "Driver Notes:" + driverNote;
            }
            return notes;
        }

        /**
         * Null-safe read: returns an empty string instead of null when no company note is set.
         */
        public String getCompanyNotes() {
            if (companyNote != null && companyNote.length() > 0) {
                return companyNote;
            } else {
                return "";
            }
        }

        /**
         * A narrower variant of getCombineNotes that uses only the company note and then the
         * dispatcher note. It ignores the flags, escorts, biller and driver notes, and returns an
         * empty string when both notes are null or empty.
         */
        public String getCombineNotesOld() {

            String notes = "";

            if (companyNote != null && companyNote.length() > 0) {
                notes = companyNote;
            }

            if (note != null && note.length() > 0) {
                if (notes.length() > 0) notes += "\n\nDispatcher Notes:\n" + note;
                else notes += "Dispatcher Notes:\n" + note;
            }

            return notes;
        }

        public void setCompanyNote(String company_note) {
            this.companyNote = company_note;
        }

        public String getAppointmentTime() {
            return appointmentTime;
        }

        public void setAppointmentTime(String appointmentTime) {
            this.appointmentTime = appointmentTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getDriver() {
            return driver;
        }

        public void setDriver(String driver) {
            this.driver = driver;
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

        public String getJobStatus() {
            return jobStatus;
        }

        public void setJobStatus(String jobStatus) {
            this.jobStatus = jobStatus;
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

        public String getJobDestinationAddress() {
            return jobDestinationAddress;
        }

        public void setJobDestinationAddress(String jobDestinationAddress) {
            this.jobDestinationAddress = jobDestinationAddress;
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

        public String getJobOriginAddress() {
            return jobOriginAddress;
        }

        public void setJobOriginAddress(String jobOriginAddress) {
            this.jobOriginAddress = jobOriginAddress;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getTripRequirement() {
            return tripRequirement;
        }

        public void setTripRequirement(String tripRequirement) {
            this.tripRequirement = tripRequirement;
        }

        public double getCopay() {
            return copay;
        }

        public void setCopay(double copay) {
            this.copay = copay;
        }

        public PriorityClient getPriorityClient() {
            return priorityClient;
        }

        public void setPriorityClient(PriorityClient priorityClient) {
            this.priorityClient = priorityClient;
        }

        public int getJobPassengerNumber() {
            return jobPassengerNumber;
        }

        public void setJobPassengerNumber(int jobPassengerNumber) {
            this.jobPassengerNumber = jobPassengerNumber;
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

        public String getJobType() {
            return jobType;
        }

        public void setJobType(String jobType) {
            this.jobType = jobType;
        }

        /**
         * Contact details of the client tied to the trip, all kept as strings and bound from the
         * nested object under the priorityClient key.
         */
        public static class PriorityClient {

            private String contactNumber;
            private String displayName;
            private String clientId;
            private String cellPhone;

            public String getClientId() {
                return clientId;
            }

            public void setClientId(String clientId) {
                this.clientId = clientId;
            }

            public String getCellPhone() {
                return cellPhone;
            }

            public void setCellPhone(String cellPhone) {
                this.cellPhone = cellPhone;
            }

            public String getContactNumber() {
                return contactNumber;
            }

            public void setContactNumber(String contactNumber) {
                this.contactNumber = contactNumber;
            }

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }
        }

        /**
         * Odometer readings kept as strings under explicitly named JSON keys. The job field above
         * is typed TripInfo, not this class.
         */
        public static class Job {

            @SerializedName("_id")
            public String _id;

            @SerializedName("odometerBegin")
            public String odometerBegin;

            @SerializedName("odometerStart")
            public String odometerStart;

            @SerializedName("odometerStop")
            public String odometerStop;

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

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }
}
