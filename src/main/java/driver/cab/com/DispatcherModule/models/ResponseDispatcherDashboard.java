/*
 * Gson fills this from the dashboard reply on the socket: a success flag, a message shown when
 * that flag is false, and a list of tiles, each a name with an integer count.
 */
package driver.cab.com.DispatcherModule.models;

import java.util.List;

/**
 * Reply to "driverDispatchDashboard": the dispatcher's counters.
 */
public class ResponseDispatcherDashboard {
    /**
     * False by default, so a reply without the key is handled as a failure and its message is
     * shown.
     */
    private boolean success;
    private String message;
    /**
     * Stays null when the reply has no "items" key; the dashboard screen swaps in an empty list in
     * that case.
     */
    private List<DashboardItems> items;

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

    public List<DashboardItems> getItems() {
        return items;
    }

    public void setItems(List<DashboardItems> items) {
        this.items = items;
    }

    /**
     * One dashboard tile: its title and count.
     */
    public static class DashboardItems {
        /**
         * Tile title, e.g. "Work In Progress", "Fleet", "Active Drivers".
         */
        private String name;
        /**
         * An int, so a tile whose count is missing reads as 0.
         */
        private int value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
