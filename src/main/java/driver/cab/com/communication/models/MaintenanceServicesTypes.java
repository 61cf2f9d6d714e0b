package driver.cab.com.communication.models;

import java.io.Serializable;

/**
 * A vehicle service type (oil change, tyres...). Serializable, as the checked ones are returned in
 * a HashMap extra.
 */
public class MaintenanceServicesTypes implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _id;
    private String name;
    /**
     * Client-side: ticked in the services list.
     */
    private boolean checked;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
