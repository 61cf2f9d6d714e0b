/*
 * Records one maintenance entry: its type, notes, cost, fuel price per gallon and quantity,
 * current and next odometer readings, receipt image URL and creation time. The Parcel constructor
 * and writeToParcel move these ten values in the same fixed order.
 */
package driver.cab.com.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One maintenance record of the vehicle. Parcelable for the details screen (extra "mnbjf").
 */
public class Maintenances implements Parcelable {
    private String _id;
    /**
     * "expense", "gasoline" or the name of a service.
     */
    private String type;
    private String notes;
    /**
     * cost, perGallon and gasQuantity are independent doubles, and nothing here derives one from
     * the others. For example, 3.5 per gallon times 10 gallons is not turned into a cost of 35 by
     * this class.
     */
    private double cost;
    private double perGallon;
    private double gasQuantity;
    /**
     * odometer and nextOdometer are ints with no ordering check, so nextOdometer can be lower than
     * odometer if set that way.
     */
    private int odometer;
    private int nextOdometer;
    private String receiptImageURL;
    private String created;

    public Maintenances() {
    }

    /**
     * Reads ten values in writeToParcel's order. The three adjacent doubles and the two adjacent
     * ints would not fail if their reads were reordered; they would only swap values, so their
     * order needs care.
     */
    protected Maintenances(Parcel in) {
        _id = in.readString();
        type = in.readString();
        notes = in.readString();
        cost = in.readDouble();
        perGallon = in.readDouble();
        gasQuantity = in.readDouble();
        odometer = in.readInt();
        nextOdometer = in.readInt();
        receiptImageURL = in.readString();
        created = in.readString();
    }

    /**
     * Android rebuilds a Maintenances from a Parcel through this field, found by the name CREATOR.
     */
    public static final Creator<Maintenances> CREATOR = new Creator<Maintenances>() {
        @Override
        public Maintenances createFromParcel(Parcel in) {
            return new Maintenances(in);
        }

        @Override
        public Maintenances[] newArray(int size) {
            return new Maintenances[size];
        }
    };

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public double getPerGallon() {
        return perGallon;
    }

    public void setPerGallon(double perGallon) {
        this.perGallon = perGallon;
    }

    public double getGasQuantity() {
        return gasQuantity;
    }

    public void setGasQuantity(double gasQuantity) {
        this.gasQuantity = gasQuantity;
    }

    public int getOdometer() {
        return odometer;
    }

    public void setOdometer(int odometer) {
        this.odometer = odometer;
    }

    public int getNextOdometer() {
        return nextOdometer;
    }

    public void setNextOdometer(int nextOdometer) {
        this.nextOdometer = nextOdometer;
    }

    public String getReceiptImageURL() {
        return receiptImageURL;
    }

    public void setReceiptImageURL(String receiptImageURL) {
        this.receiptImageURL = receiptImageURL;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten values; any added field must be placed at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(type);
        dest.writeString(notes);
        dest.writeDouble(cost);
        dest.writeDouble(perGallon);
        dest.writeDouble(gasQuantity);
        dest.writeInt(odometer);
        dest.writeInt(nextOdometer);
        dest.writeString(receiptImageURL);
        dest.writeString(created);
    }
}
