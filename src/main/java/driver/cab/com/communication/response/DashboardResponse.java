package driver.cab.com.communication.response;

import driver.cab.com.models.CounterObject;

import java.util.List;

/**
 * Reply to "driverDashboard": trip counters, the latest app release and the driver state.
 */
public class DashboardResponse {
    private boolean success;
    private List<CounterObject> items;
    private Android android;
    /**
     * True when the driver has no job in progress.
     */
    private boolean driverFree;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<CounterObject> getItems() {
        return items;
    }

    public void setItems(List<CounterObject> items) {
        this.items = items;
    }

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }

    public boolean isDriverFree() {
        return driverFree;
    }

    public void setDriverFree(boolean driverFree) {
        this.driverFree = driverFree;
    }

    /**
     * Latest Android app release.
     */
    public static class Android {
        /**
         * Latest version code, as text.
         */
        private String version;
        private boolean forceUpdate;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }
    }
}
