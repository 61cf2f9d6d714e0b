package driver.cab.com.communication.models;

import java.io.Serializable;

/**
 * A saved (urgent) trip card: client, pickup place and time, and the id of its reminder alarm.
 * Serializable, as it is passed to the urgent trip screen in an Intent.
 */
public class ServerFareCalculation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String name;
    private String contactNo;
    private FareParameters.JobPickUpBean pickUpBean;
    /**
     * ISO date-time of the pickup.
     */
    private String pickUpTime;
    private boolean urgentTrip;
    private long alarmId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public FareParameters.JobPickUpBean getPickUpBean() {
        return pickUpBean;
    }

    public void setPickUpBean(FareParameters.JobPickUpBean pickUpBean) {
        this.pickUpBean = pickUpBean;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public boolean isUrgentTrip() {
        return urgentTrip;
    }

    public void setUrgentTrip(boolean urgentTrip) {
        this.urgentTrip = urgentTrip;
    }

    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }
}
