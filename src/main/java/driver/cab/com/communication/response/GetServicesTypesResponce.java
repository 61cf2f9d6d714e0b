/*
 * Maps the service-type list reply: success, message and the types, which Gson reads from the JSON
 * key "maintenances" because it matches by field name.
 */
package driver.cab.com.communication.response;

import driver.cab.com.communication.models.MaintenanceServicesTypes;

import java.util.List;

/**
 * Reply of GET maintenances/services: the service types a maintenance can list.
 */
public class GetServicesTypesResponce {
    private boolean success;
    private String message;
    private List<MaintenanceServicesTypes> maintenances;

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
     * Null when that key is absent from the reply.
     */
    public List<MaintenanceServicesTypes> getMaintenances() {
        return maintenances;
    }

    public void setMaintenances(List<MaintenanceServicesTypes> maintenances) {
        this.maintenances = maintenances;
    }
}
