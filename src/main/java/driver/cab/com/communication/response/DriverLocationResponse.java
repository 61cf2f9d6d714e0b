/*
 * Maps the last-location reply: success and message, plus a nested Driver holding the car text and
 * the latitude and longitude last reported.
 */
package driver.cab.com.communication.response;

/**
 * Reply to "driverLastLocation".
 */
public class DriverLocationResponse {
    private boolean success;
    private String message;
    /**
     * Null when the reply has no driver object.
     */
    private Driver driver;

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

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    /**
     * Last reported position of the driver.
     */
    public static class Driver {
        /**
         * Raw car string as sent; not parsed here.
         */
        private String driverCar;
        /**
         * Both coordinates default to 0.0 when missing, so rely on success and a non-null driver,
         * not on the numbers.
         */
        private double latitude;
        private double longitude;

        public String getDriverCar() {
            return driverCar;
        }

        public void setDriverCar(String driverCar) {
            this.driverCar = driverCar;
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
    }
}
