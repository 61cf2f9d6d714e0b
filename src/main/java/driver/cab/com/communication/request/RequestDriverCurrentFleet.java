package driver.cab.com.communication.request;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

import driver.cab.com.communication.response.DriverCurrentFleetResponse;

public interface RequestDriverCurrentFleet {
    /**
     * The vehicle the driver used last; authString is "JWT " + token.
     */
    @GET("/api/fleets/current")
    Call<DriverCurrentFleetResponse> request(@Header("Authorization") String authString);
}
