/*
 * Holds the driver profile shown at the head of the drawer as twelve String fields with one getter
 * and one setter each, plus the title and tag inherited from DrawerItem. Every field starts null,
 * and no setter checks, trims or converts its value, so each getter returns exactly what was last
 * set, including null. Nothing links the fields to each other; the caller fills whichever ones it
 * has.
 */
package driver.cab.com.drawer;

/**
 * The driver's profile as shown at the head of the drawer.
 */
public class ProfileItem extends DrawerItem {

    /**
     * All values, even the counts below, are stored as text, so a reader that needs a number has
     * to parse it and deal with null or non-numeric strings itself.
     */
    private String mobile;
    private String contactNo;
    private String cab;
    private String company;
    private String image;
    private String status;
    private String driverCar;
    /**
     * The car details are kept as four separate strings with no combined form; a display joining
     * them has to handle any of them being null.
     */
    private String driverCarColor;
    private String driverCarModel;
    private String driverCarNumber;
    /**
     * A count held as a String: an unset count reads as null, not "0", so code showing it must
     * supply its own fallback.
     */
    private String bookingcount;
    private String hangingcount;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getCab() {
        return cab;
    }

    public void setCab(String cab) {
        this.cab = cab;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getBookingcount() {
        return bookingcount;
    }

    public void setBookingcount(String bookingcount) {
        this.bookingcount = bookingcount;
    }

    public String getHangingcount() {
        return hangingcount;
    }

    public void setHangingcount(String hangingcount) {
        this.hangingcount = hangingcount;
    }
}
