package driver.cab.com.communication.models;

import java.io.Serializable;
import java.util.List;

/**
 * Fare request parameters; only the pickup part is used on the device.
 */
public class FareParameters {
    /**
     * Pickup place: address text and [latitude, longitude]. Serializable, as it travels inside a
     * ServerFareCalculation extra.
     */
    public static class JobPickUpBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String address;
        /**
         * [latitude, longitude]
         */
        private List<Double> coords;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<Double> getCoords() {
            return coords;
        }

        public void setCoords(List<Double> coords) {
            this.coords = coords;
        }
    }
}
