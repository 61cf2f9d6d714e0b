/*
 * Declares a Retrofit GET with no Authorization header, whose path has no leading slash and so
 * resolves against the client's base URL.
 */
package driver.cab.com.communication.request;

import driver.cab.com.communication.response.GetServicesTypesResponce;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RequestGetServicestype {
    @GET("maintenances/services")
    Call<GetServicesTypesResponce> getList();
}
