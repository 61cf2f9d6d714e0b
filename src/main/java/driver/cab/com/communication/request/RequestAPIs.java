/*
 * Declares the Retrofit endpoints for listing and looking up fleets, uploading a driver's
 * signature and documents, uploading a profile photo and changing a password. Every method takes
 * the raw Authorization header value from its caller and returns a Call that performs one POST
 * when executed or enqueued.
 */
package driver.cab.com.communication.request;

import driver.cab.com.communication.response.CommonResponse;
import driver.cab.com.communication.response.FleetsResponse;
import driver.cab.com.communication.response.ImageUpdateResponce;
import driver.cab.com.communication.response.SelectFleetResponse;
import driver.cab.com.communication.response.SigninResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * An interface describes rest methods to be used from retrofit
 */
public interface RequestAPIs {

    /**
     * Sends no body, and the JSON reply is parsed into FleetsResponse.
     */
    @POST("/api/fleets/all")
    @Headers("Content-Type: application/json")
    Call<FleetsResponse> requestAllFleetAPI(@Header("Authorization") String token);

    /**
     * Posts to the same path as requestAllFleetAPI, but with a JSON string body the caller builds,
     * and parses the reply as SelectFleetResponse.
     */
    @POST("/api/fleets/all")
    @Headers("Content-Type: application/json")
    Call<SelectFleetResponse> requestFleetAPI(@Header("Authorization") String authString
            , @Body String body);

    @POST("/api/fleets/getfleetInfo")
    @Headers("Content-Type: application/json")
    Call<SelectFleetResponse> requestFleetInfoAPI(@Header("Authorization") String authString
            , @Body String body);

    /**
     * The driverId argument is substituted into the path, and each map key becomes the name of one
     * multipart part carrying its RequestBody.
     */
    @Multipart
    @POST("/api/drivers/signature/{driverId}")
    Call<ImageUpdateResponce> requestUpdateDriverSignature(@Header("Authorization") String authString
            , @Path("driverId") String driverId, @PartMap() Map<String, RequestBody> userData);

    /**
     * Unlike the driver uploads, no user id goes in the path, and the reply is parsed as
     * SigninResponse.
     */
    @Multipart
    @POST("/api/users/picture")
    Call<SigninResponse> uploadPhoto(@Header("Authorization") String authString, @PartMap() Map<String, RequestBody> userData );

    @Multipart
    @POST("/api/drivers/documents/{driverId}")
    Call<ImageUpdateResponce> updateDocuments(@Header("Authorization") String authString
            , @Path("driverId") String driverId, @PartMap() Map<String, RequestBody> userData);

    /**
     * The caller supplies the body as ready-made JSON text, and the fixed header labels it as
     * JSON.
     */
    @POST("/api/users/password")
    @Headers("Content-Type: application/json")
    Call<CommonResponse> updatePassword(@Header("Authorization") String authString, @Body String body);
}
