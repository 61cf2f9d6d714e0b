/*
 * Holds one corporate client's id, display name, email and contact number as plain fields with
 * getters and setters. It has no logic, no validation and no Parcel support, so each value comes
 * back exactly as it was set.
 */
package driver.cab.com.communication.models;

/**
 * A corporate (cooperate) client account as listed by GET /api/cooperates.
 */
public class CorporateUser {
    private String _id;
    private String displayName;
    private String email;
    private String contactNumber;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
