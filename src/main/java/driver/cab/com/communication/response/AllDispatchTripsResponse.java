/*
 * Maps one page of dispatch trips: a success flag, a message and a list of AssignsByDate groups,
 * each pairing a day string with its AssignListItems.AssignsJob entries. Readers walk assigns
 * first, then the trips of each group.
 */
package driver.cab.com.communication.response;

import java.util.List;

/**
 * Reply to "getDispatchAllTrips": one page of trips, grouped by day.
 */
public class AllDispatchTripsResponse {
    private boolean success;
    private String message;
    private List<AssignsByDate> assigns;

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

    /**
     * Null when the reply lacks assigns, so check it before iterating.
     */
    public List<AssignsByDate> getAssigns() {
        return assigns;
    }

    public void setAssigns(List<AssignsByDate> assigns) {
        this.assigns = assigns;
    }

    /**
     * The trips of one day; date is the day the group stands for.
     */
    public static class AssignsByDate {
        /**
         * Kept as the raw string from the reply; nothing here parses it.
         */
        private String date;
        private List<AssignListItems.AssignsJob> trips;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<AssignListItems.AssignsJob> getTrips() {
            return trips;
        }

        public void setTrips(List<AssignListItems.AssignsJob> trips) {
            this.trips = trips;
        }
    }
}
