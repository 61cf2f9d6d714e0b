package driver.cab.com.communication.models;

/**
 * One vehicle type offered in the profile car picker; image is a drawable resource id.
 */
public class CarSelectionItem {
    private String type;
    private String seats;
    private int image;

    public CarSelectionItem(String type, String seats, int image) {
        this.type = type;
        this.seats = seats;
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
