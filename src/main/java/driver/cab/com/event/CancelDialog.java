package driver.cab.com.event;

import driver.cab.com.communication.models.CancelTripObject;

/**
 * The dispatcher cancelled a trip; the visible screen shows the cancel dialog.
 */
public class CancelDialog {

    private final CancelTripObject cancelTripObject;

    public CancelDialog(CancelTripObject cancelTripObject) {
        this.cancelTripObject = cancelTripObject;
    }

    public CancelTripObject getCancelTripObject() {
        return cancelTripObject;
    }
}
