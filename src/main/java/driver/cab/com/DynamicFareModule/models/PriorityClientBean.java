/*
 * Parcelable holder for a client's contact number, cell phone and display name. The no-argument
 * constructor and the setters let callers build it field by field.
 */
package driver.cab.com.DynamicFareModule.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PriorityClientBean implements Parcelable {
    private String contactNumber;
    private String cellPhone;
    private String displayName;

    public PriorityClientBean() {
    }

    /**
     * Reads contactNumber, cellPhone and displayName in the same order writeToParcel writes them,
     * so the two methods must change together.
     */
    protected PriorityClientBean(Parcel in) {
        contactNumber = in.readString();
        cellPhone = in.readString();
        displayName = in.readString();
    }

    public static final Creator<PriorityClientBean> CREATOR = new Creator<PriorityClientBean>() {
        @Override
        public PriorityClientBean createFromParcel(Parcel in) {
            return new PriorityClientBean(in);
        }

        @Override
        public PriorityClientBean[] newArray(int size) {
            return new PriorityClientBean[size];
        }
    };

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

    public String getCellNumber() {
        return cellPhone;
    }

    /**
     * Stores its argument in cellPhone; contactNumber is set only through setContactNumber.
     */
    public void setCellNumber(String contactNumber) {
        this.cellPhone = contactNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactNumber);
        dest.writeString(cellPhone);
        dest.writeString(displayName);
    }
}
