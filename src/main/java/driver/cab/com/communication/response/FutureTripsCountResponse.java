package driver.cab.com.communication.response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reply to "getCurrentMonthFutureTrips": the days of the month that have trips.
 */
public class FutureTripsCountResponse {
    private boolean success;
    private String message;
    private List<TripDateAndCount> assigns;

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

    public List<TripDateAndCount> getAssigns() {
        return assigns;
    }

    public void setAssigns(List<TripDateAndCount> assigns) {
        this.assigns = assigns;
    }

    /**
     * Number of trips on one day.
     */
    public static class TripDateAndCount {
        /**
         * The day, "MM-dd-yyyy".
         */
        private String _id;
        private int total;
        /**
         * Client-side: the day chosen in the list.
         */
        private boolean selected;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * The day as "EEE, MMM dd" (for example "Mon, Jan 06"), or the raw id when it does not parse.
         */
        public String getFormattedDate() {
            try {
                Date date = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).parse(_id);
                return new SimpleDateFormat("EEE, MMM dd", Locale.getDefault()).format(date);
            } catch (Exception e) {
                return _id;
            }
        }
    }
}
