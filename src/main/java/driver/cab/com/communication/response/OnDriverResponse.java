/*
 * Wraps the answer to a client's call: a success flag, a message and the calling client. Client is
 * Parcelable, so it can be handed to another screen as an Intent extra and rebuilt there. Its four
 * strings travel through the Parcel in a fixed order.
 */
package driver.cab.com.communication.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payload of "callDriver": a client calls the driver.
 */
public class OnDriverResponse {
    /**
     * A primitive, so it reads false whenever the payload omits it.
     */
    private boolean success;
    private String message;
    private Client client;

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

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * The client calling for a ride. Parcelable for the call screen (extra "client").
     */
    public static class Client implements Parcelable {
        private String _id;
        private String displayName;
        private String contactNumber;
        private String address;

        /**
         * Needed because the Parcel constructor removes the implicit default constructor; it gives
         * an empty client to fill by setters.
         */
        public Client() {
        }

        /**
         * The read order (_id, displayName, contactNumber, address) must match writeToParcel
         * exactly. A mismatch silently puts one string into another field, for example a phone
         * number into the address.
         */
        protected Client(Parcel in) {
            _id = in.readString();
            displayName = in.readString();
            contactNumber = in.readString();
            address = in.readString();
        }

        /**
         * The framework looks up this static CREATOR to turn the parcelled extra back into a
         * Client.
         */
        public static final Creator<Client> CREATOR = new Creator<Client>() {
            @Override
            public Client createFromParcel(Parcel in) {
                return new Client(in);
            }

            @Override
            public Client[] newArray(int size) {
                return new Client[size];
            }
        };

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null string is written as null and read back as null, so a missing address stays
            // missing on the other screen.
            dest.writeString(_id);
            dest.writeString(displayName);
            dest.writeString(contactNumber);
            dest.writeString(address);
        }
    }
}
