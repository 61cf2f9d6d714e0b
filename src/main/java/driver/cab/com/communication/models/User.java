/*
 * Models the signed-in account as Gson maps it from JSON: identity and auth token, profile and
 * home address, vehicle details, the employer, a status list, a rating and two payment flags. The
 * nested DriverCompany carries the employer's name, address, phone, position and zone id. Both are
 * plain beans that Gson fills by field name, with @SerializedName mapping the JSON key "_id" onto
 * id. Fields missing from the JSON stay null for objects and at 0.0 or false for primitives.
 */
package driver.cab.com.communication.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user (driver or dispatcher). UserData stores it as Gson JSON; a new User() with a
 * null id stands for "signed out".
 */
public class User {
    /**
     * The JSON key is "_id" because of the annotation, so renaming this field does not break
     * parsing.
     */
    @SerializedName("_id")
    private String id;
    /**
     * Stays null when the JSON has no authToken key; nothing in this class checks or formats it.
     */
    private String authToken;
    /**
     * "pending" until the signup is complete.
     */
    private String accountStatus;
    /**
     * "dispatcher" for dispatchers; drivers have another or no role.
     */
    private String profileRole;
    private String email;
    private String displayName;
    private String firstName;
    private String lastName;
    private String contactNumber;
    private String address;
    private String city;
    private String state;
    private String zipCode;
    private String profileImageURL;
    private String driverSignatureImage;
    private String driverLicenseNumber;
    private String companyName;
    private DriverCompany driverCompany;
    /**
     * Offset from UTC as "hh:mm", used when the company has no zone id.
     */
    private String companyTimezoneOffset;
    private String driverCar;
    private String driverCarColor;
    private String driverCarModel;
    private String driverCarNumber;
    /**
     * Driver status; the first entry is "online", "offline" or "buzy".
     */
    private List<String> status;
    /**
     * Stays 0.0 when the JSON omits it, so an unrated driver and a missing value look the same.
     */
    private double rating;
    /**
     * A bank account is on file.
     */
    private boolean bank;
    /**
     * A payment card is on file.
     */
    private boolean card;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getProfileRole() {
        return profileRole;
    }

    public void setProfileRole(String profileRole) {
        this.profileRole = profileRole;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public String getDriverSignatureImage() {
        return driverSignatureImage;
    }

    public void setDriverSignatureImage(String driverSignatureImage) {
        this.driverSignatureImage = driverSignatureImage;
    }

    public String getDriverLicenseNumber() {
        return driverLicenseNumber;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public DriverCompany getDriverCompany() {
        return driverCompany;
    }

    public void setDriverCompany(DriverCompany driverCompany) {
        this.driverCompany = driverCompany;
    }

    public String getCompanyTimezoneOffset() {
        return companyTimezoneOffset;
    }

    public void setCompanyTimezoneOffset(String companyTimezoneOffset) {
        this.companyTimezoneOffset = companyTimezoneOffset;
    }

    public String getDriverCar() {
        return driverCar;
    }

    public void setDriverCar(String driverCar) {
        this.driverCar = driverCar;
    }

    public String getDriverCarColor() {
        return driverCarColor;
    }

    public void setDriverCarColor(String driverCarColor) {
        this.driverCarColor = driverCarColor;
    }

    public String getDriverCarModel() {
        return driverCarModel;
    }

    public void setDriverCarModel(String driverCarModel) {
        this.driverCarModel = driverCarModel;
    }

    public String getDriverCarNumber() {
        return driverCarNumber;
    }

    public void setDriverCarNumber(String driverCarNumber) {
        this.driverCarNumber = driverCarNumber;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this User. It is null when the
     * JSON had no status, so check it, and its size, before reading the first entry.
     */
    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * Stays false when the key is absent.
     */
    public boolean isBank() {
        return bank;
    }

    public void setBank(boolean bank) {
        this.bank = bank;
    }

    public boolean isCard() {
        return card;
    }

    public void setCard(boolean card) {
        this.card = card;
    }

    /**
     * The company the driver works for, with its address, position and time zone.
     */
    public static class DriverCompany {
        /**
         * Mapped from "_id" like the outer id; the two ids are separate values.
         */
        @SerializedName("_id")
        private String id;
        private String companyName;
        private String address;
        /**
         * The office's phone, called from the trip screen's SOS options.
         */
        private String contactNumber;
        /**
         * Both coordinates default to 0.0 when missing, which is also a real point, so a missing
         * position cannot be told apart from 0,0.
         */
        private double latitude;
        private double longitude;
        /**
         * Zone id such as "America/New_York".
         */
        private String timeZone;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * There is no matching setter; Gson fills the field by reflection, so code cannot change
         * it after parsing.
         */
        public String getContactNumber() {
            return contactNumber;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        /**
         * Null when the company sends no zone; callers then fall back to the offset kept on the
         * User.
         */
        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }
    }
}
