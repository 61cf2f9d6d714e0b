/*
 * Declares one Retrofit GET that returns the corporate user list for the given Authorization
 * header value.
 */
package driver.cab.com.communication.request;

import driver.cab.com.communication.models.CorporateUser;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface RequestCorporateUsers {
    @GET("/api/cooperates")
    Call<List<CorporateUser>> request(@Header("Authorization") String authString);
}
