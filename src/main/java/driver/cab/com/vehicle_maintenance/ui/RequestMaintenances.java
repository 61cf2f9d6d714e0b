package driver.cab.com.vehicle_maintenance.ui;

import driver.cab.com.communication.models.Maintenances;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The driver's vehicle maintenance records (expenses, gasoline, services), relative to the base
 * URL like maintenances/services.
 */
public interface RequestMaintenances {

    @GET("maintenances")
    Call<ListResponse> getMaintenances(@Header("Authorization") String authString);

    @POST("maintenances")
    Call<ListResponse> addMaintenance(@Header("Authorization") String authString, @Body Maintenances maintenance);

    /**
     * Reply of both calls: the driver's records after the call.
     */
    class ListResponse {
        private boolean success;
        private String message;
        private List<Maintenances> maintenances;

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public List<Maintenances> getMaintenances() {
            return maintenances;
        }
    }
}
