/*
 * Maps a dispatch-alert payload as nested Gson types: success, then DriverAlert with the text, the
 * creation time string and a Sender holding an id and display name. Callers go from getDriverAlert
 * to getSender to getDisplayName. Each step can be null when its JSON object is missing, so each
 * needs a check.
 */
package driver.cab.com.communication.response;

/**
 * Payload of "newAlertReceiver": a message from the dispatch.
 */
public class NewAlertResponse {
    private boolean success;
    private DriverAlert driverAlert;

    /**
     * Named getSuccess, unlike the isSuccess used by the other replies, so callers must use this
     * name.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DriverAlert getDriverAlert() {
        return driverAlert;
    }

    public void setDriverAlert(DriverAlert driverAlert) {
        this.driverAlert = driverAlert;
    }

    /**
     * One message from the dispatch.
     */
    public static class DriverAlert {
        private String message;
        private Sender sender;
        /**
         * Creation time kept as the raw string; nothing here parses it.
         */
        private String created;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Sender getSender() {
            return sender;
        }

        public void setSender(Sender sender) {
            this.sender = sender;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        /**
         * Who sent the message.
         */
        public static class Sender {
            /**
             * Matched by its exact field name "_id", since no annotation is used.
             */
            private String _id;
            private String displayName;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }
        }
    }
}
