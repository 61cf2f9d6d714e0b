/*
 * Holds a job's fare formula as a Parcelable model. It carries per-minute and per-mile rates,
 * cancellation and minimum charges and an extra-passenger rate, plus nested wait-time, base-fare,
 * pickup-surcharge and zone-fare parts, each its own Parcelable class. @SerializedName annotations
 * bind JSON keys that differ from the field names. For each class, writeToParcel and the Parcel
 * constructor walk the fields in one fixed order. The nested objects are written inside the outer
 * parcel, so the whole formula travels between Android components as one unit.
 */
package driver.cab.com.DynamicFareModule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobFareFormulaBean implements Parcelable {
    private int __v;
    private String job;
    private String company;
    private String _id;
    private String created;
    private WaitTimeBean waitTime;
    private double perMin;
    private double cancelCharges;
    private double minimumFare;
    private double perMile;
    /**
     * Gson fills this field from the JSON key additionalPassengerCharges, so renaming the field
     * does not change the key it is read from.
     */
    @SerializedName("additionalPassengerCharges")
    private double additionalPassengerRate;
    private BaseFareBean baseFare;
    private PickupSurchargeBean pickupSurcharge;
    private String vehicleType;
    private List<ZonesBean> zones;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field tags, so
     * adding, removing or reordering a read on one side without the other shifts every later
     * value. Nested objects are read with their own class loader so that their CREATOR can be
     * found.
     */
    protected JobFareFormulaBean(Parcel in) {
        __v = in.readInt();
        job = in.readString();
        company = in.readString();
        _id = in.readString();
        created = in.readString();
        waitTime = in.readParcelable(WaitTimeBean.class.getClassLoader());
        perMin = in.readDouble();
        cancelCharges = in.readDouble();
        minimumFare = in.readDouble();
        perMile = in.readDouble();
        additionalPassengerRate = in.readDouble();
        baseFare = in.readParcelable(BaseFareBean.class.getClassLoader());
        pickupSurcharge = in.readParcelable(PickupSurchargeBean.class.getClassLoader());
        vehicleType = in.readString();
        // Rebuilds the zone list through ZonesBean.CREATOR, the counterpart of writeTypedList in
        // writeToParcel; a null list written there comes back here as null.
        zones = in.createTypedArrayList(ZonesBean.CREATOR);
    }

    /**
     * Android uses CREATOR to rebuild the bean from a Parcel and to allocate typed arrays, so it
     * must stay public, static, final and keep this name.
     */
    public static final Creator<JobFareFormulaBean> CREATOR = new Creator<JobFareFormulaBean>() {
        @Override
        public JobFareFormulaBean createFromParcel(Parcel in) {
            return new JobFareFormulaBean(in);
        }

        @Override
        public JobFareFormulaBean[] newArray(int size) {
            return new JobFareFormulaBean[size];
        }
    };

    public int get__v() {
        return __v;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public WaitTimeBean getWaitTimeBean() {
        return waitTime;
    }

    public void setWaitTimeBean(WaitTimeBean waitTimeBean) {
        this.waitTime = waitTimeBean;
    }

    public double getPerMin() {
        return perMin;
    }

    public void setPerMin(double perMin) {
        this.perMin = perMin;
    }

    public double getCancelCharges() {
        return cancelCharges;
    }

    public void setCancelCharges(double cancelCharges) {
        this.cancelCharges = cancelCharges;
    }

    public double getMinimumFare() {
        return minimumFare;
    }

    public void setMinimumFare(double minimumFare) {
        this.minimumFare = minimumFare;
    }

    public double getPerMile() {
        return perMile;
    }

    public void setPerMile(double perMile) {
        this.perMile = perMile;
    }

    public BaseFareBean getBaseFareBean() {
        return baseFare;
    }

    public void setBaseFareBean(BaseFareBean baseFareBean) {
        this.baseFare = baseFareBean;
    }

    public PickupSurchargeBean getPickupSurchargeBean() {
        return pickupSurcharge;
    }

    public void setPickupSurchargeBean(PickupSurchargeBean pickupSurchargeBean) {
        this.pickupSurcharge = pickupSurchargeBean;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Returns the stored list reference itself, so any change the caller makes to it also changes
     * this bean.
     */
    public List<ZonesBean> getZonesBean() {
        return zones;
    }

    public void setZonesBean(List<ZonesBean> zonesBean) {
        this.zones = zonesBean;
    }

    public double getAdditionalPassengerRate() {
        return additionalPassengerRate;
    }

    public void setAdditionalPassengerRate(double additionalPassengerRate) {
        this.additionalPassengerRate = additionalPassengerRate;
    }

    /**
     * Returns 0 because no field, nested ones included, holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(__v);
        dest.writeString(job);
        dest.writeString(company);
        dest.writeString(_id);
        dest.writeString(created);
        dest.writeParcelable(waitTime, flags);
        dest.writeDouble(perMin);
        dest.writeDouble(cancelCharges);
        dest.writeDouble(minimumFare);
        dest.writeDouble(perMile);
        dest.writeDouble(additionalPassengerRate);
        dest.writeParcelable(baseFare, flags);
        dest.writeParcelable(pickupSurcharge, flags);
        dest.writeString(vehicleType);
        dest.writeTypedList(zones);
    }

    /**
     * Wait-time part of the formula, holding three doubles (after, per, fare) that are parceled in
     * that order by both the constructor and writeToParcel.
     */
    public static class WaitTimeBean implements Parcelable {
        private double after;
        private double per;
        private double fare;

        protected WaitTimeBean(Parcel in) {
            after = in.readDouble();
            per = in.readDouble();
            fare = in.readDouble();
        }

        public static final Creator<WaitTimeBean> CREATOR = new Creator<WaitTimeBean>() {
            @Override
            public WaitTimeBean createFromParcel(Parcel in) {
                return new WaitTimeBean(in);
            }

            @Override
            public WaitTimeBean[] newArray(int size) {
                return new WaitTimeBean[size];
            }
        };

        public double getAfter() {
            return after;
        }

        public void setAfter(int after) {
            this.after = after;
        }

        public double getPer() {
            return per;
        }

        public void setPer(int per) {
            this.per = per;
        }

        public double getFare() {
            return fare;
        }

        public void setFare(double fare) {
            this.fare = fare;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(after);
            dest.writeDouble(per);
            dest.writeDouble(fare);
        }
    }

    /**
     * Base-fare part, holding forX and fare, which are parceled as two doubles in that order.
     */
    public static class BaseFareBean implements Parcelable {
        /**
         * for is a reserved word in Java, so the JSON key "for" is bound to the field forX.
         */
        @SerializedName("for")
        private double forX;
        private double fare;

        protected BaseFareBean(Parcel in) {
            forX = in.readDouble();
            fare = in.readDouble();
        }

        public static final Creator<BaseFareBean> CREATOR = new Creator<BaseFareBean>() {
            @Override
            public BaseFareBean createFromParcel(Parcel in) {
                return new BaseFareBean(in);
            }

            @Override
            public BaseFareBean[] newArray(int size) {
                return new BaseFareBean[size];
            }
        };

        public double getForX() {
            return forX;
        }

        public void setForX(double forX) {
            this.forX = forX;
        }

        public double getFare() {
            return fare;
        }

        public void setFare(double fare) {
            this.fare = fare;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(forX);
            dest.writeDouble(fare);
        }
    }

    /**
     * Same fields and the same parcel order (after, per, fare) as WaitTimeBean, but a separate
     * type, so the two parts are held and changed independently.
     */
    public static class PickupSurchargeBean implements Parcelable {
        private double after;
        private double per;
        private double fare;

        protected PickupSurchargeBean(Parcel in) {
            after = in.readDouble();
            per = in.readDouble();
            fare = in.readDouble();
        }

        public static final Creator<PickupSurchargeBean> CREATOR = new Creator<PickupSurchargeBean>() {
            @Override
            public PickupSurchargeBean createFromParcel(Parcel in) {
                return new PickupSurchargeBean(in);
            }

            @Override
            public PickupSurchargeBean[] newArray(int size) {
                return new PickupSurchargeBean[size];
            }
        };

        public double getAfter() {
            return after;
        }

        public void setAfter(int after) {
            this.after = after;
        }

        public double getPer() {
            return per;
        }

        public void setPer(int per) {
            this.per = per;
        }

        public double getFare() {
            return fare;
        }

        public void setFare(double fare) {
            this.fare = fare;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(after);
            dest.writeDouble(per);
            dest.writeDouble(fare);
        }
    }

    /**
     * One zone fare entry with integer to and from values and a fare; _id is parceled first, then
     * to, from and fare.
     */
    public static class ZonesBean implements Parcelable {
        private String _id;
        private int to;
        private int from;
        private double fare;

        /**
         * Builds an entry in code without an _id; the id stays null and is parceled as a null
         * string.
         */
        public ZonesBean(int to, int from, double fare) {
            this.to = to;
            this.from = from;
            this.fare = fare;
        }

        /**
         * Reads to before from, matching writeToParcel; swapping the order on only one side would
         * exchange the two values.
         */
        protected ZonesBean(Parcel in) {
            _id = in.readString();
            to = in.readInt();
            from = in.readInt();
            fare = in.readDouble();
        }

        public static final Creator<ZonesBean> CREATOR = new Creator<ZonesBean>() {
            @Override
            public ZonesBean createFromParcel(Parcel in) {
                return new ZonesBean(in);
            }

            @Override
            public ZonesBean[] newArray(int size) {
                return new ZonesBean[size];
            }
        };

        public String getId() {
            return _id;
        }

        public void setId(String _id) {
            this._id = _id;
        }

        public int getTo() {
            return to;
        }

        public void setTo(int to) {
            this.to = to;
        }

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public double getFare() {
            return fare;
        }

        public void setFare(double fare) {
            this.fare = fare;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(_id);
            dest.writeInt(to);
            dest.writeInt(from);
            dest.writeDouble(fare);
        }
    }
}
