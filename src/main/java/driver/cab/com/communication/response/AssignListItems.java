/*
 * Holds a jobs response as Gson fills it: a success flag, a message, a marketplace count, a
 * forced-accept flag, and either a single job or a list of jobs. AssignsJob carries one trip's
 * addresses, coordinates, flags, notes and status strings, plus an optional PriorityClient
 * contact. Its fields take their JSON key names from the field names, except id, which is read
 * from "_id". getCombineNotes and getCompanyType are the only accessors that do more than read or
 * write a field.
 */
package driver.cab.com.communication.response;

import com.google.gson.annotations.SerializedName;

import driver.cab.com.communication.models.AssignDriverModel;

import java.util.List;

public class AssignListItems {

    /**
     * A single job, for replies that carry one. It stays null when the JSON has no such key and is
     * filled independently of assigns.
     */
    private AssignsJob assign;

    public AssignsJob getAssign() {
        return assign;
    }

    public void setAssign(AssignsJob assign) {
        this.assign = assign;
    }

    /**
     * success, assigns and message have no setters, so only deserialization or this class writes
     * them. When their keys are absent, marketplaceCount stays 0 and the two booleans stay false.
     */
    private boolean success;
    private List<AssignsJob> assigns;
    private String message;
    private int marketplaceCount;
    private boolean forcedAcceptTrips;

    public boolean isSuccess() {
        return success;
    }


    /**
     * Returns null rather than an empty list when the response has no assigns key.
     */
    public List<AssignsJob> getAssigns() {
        return assigns;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns 0 both when the server sends zero and when it omits the key.
     */
    public int getMarketplaceCount() {
        return marketplaceCount;
    }

    public boolean isForcedAcceptTrips() {
        return forcedAcceptTrips;
    }

    public void setForcedAcceptTrips(boolean forcedAcceptTrips) {
        this.forcedAcceptTrips = forcedAcceptTrips;
    }

    public void setMarketplaceCount(int marketplaceCount) {
        this.marketplaceCount = marketplaceCount;
    }

    /**
     * One job as the server sends it. The class is static and has an implicit no-arg constructor,
     * so Gson can build it through that constructor and field initializers such as jobStatus's run
     * before the JSON values are written.
     */
    public static class AssignsJob {
        private String appointmentTime;
        private String scheduleTime;
        /**
         * The server's key is "_id", while getId and setId expose it as id.
         */
        @SerializedName("_id")
        private String id;
        private String jobType;
        private String jobOriginAddress;
        private String jobDestinationAddress;
        /**
         * Coordinates and milage are primitives, so a missing value reads as 0.0 rather than null,
         * and an absent value cannot be told apart from a real zero.
         */
        private double jobOriginLatitude;
        private double jobOriginLongitude;
        private double jobDestinationLatitude;
        private double jobDestinationLongitude;
        private double milage;
        private String fileType;
        private String tripRequirement;
        private String customerSpecialRate;
        /**
         * These flags default to false when their keys are missing from the JSON.
         */
        private boolean isUrgentTrip;
        private String readySince;
        private boolean isReadyForPickup;
        /**
         * Only a positive count adds an Escorts line to getCombineNotes. Zero or a negative value
         * adds nothing.
         */
        private int noOfEscorts;
        private boolean isConfirmedTrip;
        private boolean isVipTrip;
        private AssignDriverModel driver;
        private PriorityClient priorityClient;
        /**
         * Starts as an empty string, so getJobStatus returns "" until a setter or deserialization
         * writes another value, which may be null.
         */
        private String jobStatus = "";
        private String tripId;
        private String stringDateLocal;
        private String note;
        private String billerNote;
        private String driverNote;
        private String companyNote;
        private String driveTime;
        private String status;
        private String changeReason;
        private String lastActionTime;
        private String companyType;
        private String specialRate;
        private String preSpecialRate;

        /**
         * Shared lowercase status values. The trackId declared among them is an ordinary instance
         * field, not a constant.
         */
        public static final String CANCELLED = "cancelled";
        public static final String ACCEPTED = "accepted";
        public static final String OFFERED = "offered";
        private String trackId;
        public static final String FINISHED = "finished";


        public String getDriveTime() {
            return driveTime;
        }

        public void setDriveTime(String driveTime) {
            this.driveTime = driveTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        /**
         * Replaces a null with "" and stores it back, so callers never receive null and the field
         * stays "" until setCompanyType is called again.
         */
        public String getCompanyType() {
            if (companyType == null) {
                companyType = "";
            }
            return companyType;
        }

        public void setCompanyType(String companyType) {
            this.companyType = companyType;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        /**
         * Reads isConfirmedTrip. The accessor pair uses a shorter name than the field, whose name
         * is also the JSON key.
         */
        public boolean isConfirmed() {
            return isConfirmedTrip;
        }

        public void setConfirmed(boolean isConfirmedTrip) {
            this.isConfirmedTrip = isConfirmedTrip;
        }

        /**
         * Reads isVipTrip under the shorter name isVIP, and the JSON key is still isVipTrip.
         */
        public boolean isVIP() {
            return isVipTrip;
        }

        public void setVIP(boolean isVipTrip) {
            this.isVipTrip = isVipTrip;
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

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getBillerNote() {
            return billerNote;
        }

        public void setBillerNote(String billerNote) {
            this.billerNote = billerNote;
        }

        public String getCompanyNote() {
            return companyNote;
        }

        public void setCompanyNote(String companyNote) {
            this.companyNote = companyNote;
        }

        /**
         * Builds one display string from the flags, the escort count and the four notes, in a
         * fixed order: banner, escorts, company note, dispatcher, biller, driver. For example,
         * confirmed true, VIP false, 2 escorts, companyNote "Gate 4", note "Call first" and the
         * rest null give "This is a confirmed trip with Member\n\nEscorts: 2\n\nGate
         * 4\n\nDispatcher Notes: Call first". The company note has no label and no separator of
         * its own, so it relies on the banner or escort line ending in "\n\n".
         */
        public String getCombineNotes() {
            String notes = "";

            // Adds at most one banner: both flags select the VIP-confirmed text, a single flag
            // selects its own text, and neither flag adds nothing.
            if (isConfirmedTrip && isVipTrip) {
                notes = notes + "This is a VIP trip confirmed with Member\n\n";
            } else if (!isConfirmedTrip && isVipTrip) {
                notes = notes + "This is a VIP Trip\n\n";
            } else if (isConfirmedTrip && !isVipTrip) {
                notes = notes + "This is a confirmed trip with Member\n\n";
            }

            if (noOfEscorts > 0) {
                notes = notes + "Escorts: " + noOfEscorts + "\n\n";
            }

            // Appended after the banner and escort line, as in CoPayDetailResponse.
            if (companyNote != null && companyNote.length() > 0) {
                notes += companyNote;
            }
            // Each later section gets a separator only when text already comes before it, so the
            // result never starts with blank lines. A null or empty note is skipped entirely.
            if (note != null && note.length() > 0) {
                if (notes.length() > 0) {
                    notes = notes + "\n\nDispatcher Notes: " + note;
                } else {
                    notes = notes + "Dispatcher Notes: " + note;
                }
            }
            // Biller text starts on its own line after its label.
            if (billerNote != null && billerNote.length() > 0) {
                if (notes.length() > 0) {
                    notes = notes + "\n\nBiller Notes:\n" + billerNote;
                } else {
                    notes = notes + "Biller Notes:\n" + billerNote;
                }
            }
            // Driver text follows its label with no space, and its separator is three newlines
            // instead of two.
            if (driverNote != null && driverNote.length() > 0) {
                if (notes.length() > 0) {
                    notes = notes + "\n\n\nDriver Notes:" + driverNote;
                } else {
                    notes = notes + "Driver Notes:" + driverNote;
                }
            }
            // Returns "" when no flag, escort count or note applies.
            return notes;
        }

        public String getDriverNote() {
            return driverNote;
        }

        public void setDriverNote(String driverNote) {
            this.driverNote = driverNote;
        }

        public String getStringDateLocal() {
            return stringDateLocal;
        }

        public void setStringDateLocal(String stringDateLocal) {
            this.stringDateLocal = stringDateLocal;
        }

        /**
         * The assigned driver, or null when the JSON has no driver object.
         */
        public AssignDriverModel getDriver() {
            return driver;
        }

        public void setDriver(AssignDriverModel driver) {
            this.driver = driver;
        }

        public String getReadySince() {
            return readySince;
        }

        public void setReadySince(String readySince) {
            this.readySince = readySince;
        }

        /**
         * Reads the flag that setReadyForPickup writes; the setter drops the "is" prefix of the
         * field.
         */
        public boolean isReadyForPickup() {
            return isReadyForPickup;
        }

        public void setReadyForPickup(boolean readyForPickup) {
            isReadyForPickup = readyForPickup;
        }

        public int getNoOfEscorts() {
            return noOfEscorts;
        }

        public void setNoOfEscorts(int noOfEscorts) {
            this.noOfEscorts = noOfEscorts;
        }

        public boolean isUrgentTrip() {
            return isUrgentTrip;
        }

        public void setUrgentTrip(boolean urgentTrip) {
            isUrgentTrip = urgentTrip;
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

        /**
         * Unlike getCompanyType, this getter does not turn a null back into "", so it only stays
         * non-null while no null has been written.
         */
        public String getJobStatus() {
            return jobStatus;
        }

        public void setJobStatus(String jobStatus) {
            this.jobStatus = jobStatus;
        }

        /**
         * Null when the job has no priorityClient object, so callers must check before reading its
         * name or number.
         */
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

        /**
         * Contact details for a priority client: a display name and a contact number. Each is null
         * when the server omits it.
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
}
