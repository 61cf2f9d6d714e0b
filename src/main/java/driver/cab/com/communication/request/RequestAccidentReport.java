/*
 * Declares the Retrofit endpoints for accident reports: fetching one or all of them, creating one,
 * updating one, attaching images by multipart, and requesting a generated report of a given type.
 * Each call carries the caller's Authorization header, and any call that targets one report puts
 * its id into the path.
 */
package driver.cab.com.communication.request;

import driver.cab.com.AccidentialReoprtingModule.models.AccidentalReport;
import driver.cab.com.communication.response.CommonResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * An interface describes rest methods to be used from retrofit
 */
public interface RequestAccidentReport {
    @GET("/api/accidentalreports/{id}")
    Call<AccidentalReport> getAccidentalReport(@Header("Authorization") String authString
            , @Path("id") String id);

    /**
     * Creating a report posts to the collection path with no id, and the server's reply is parsed
     * back into an AccidentalReport.
     */
    @POST("/api/accidentalreports/")
    @Headers("Content-Type: application/json")
    Call<AccidentalReport> submitAccidentalReport(@Header("Authorization") String authString
            , @Body String body);

    /**
     * Updates use PUT on the id path, while the multipart image upload uses POST on that same
     * path.
     */
    @PUT("/api/accidentalreports/{id}")
    @Headers("Content-Type: application/json")
    Call<AccidentalReport> saveAccidentalReport(@Header("Authorization") String authString
            ,@Path("id") String id, @Body String body);

    @Multipart
    @POST("/api/accidentalreports/{id}")
    Call<AccidentalReport> submitImagesAndGenerateReport(@Header("Authorization") String authString
    , @Path("id") String id, @PartMap() Map<String, RequestBody> userData);

    /**
     * The reply is a JSON array, mapped to a list of AccidentalReport.
     */
    @GET("/api/accidentalreports/")
    Call<List<AccidentalReport>> getAccidentalReports(@Header("Authorization") String authString);

    //generate accidental reports
    @GET("/api/generateaccidentalreports/{accidentalreportId}")
    Call<CommonResponse> generateAccidentalReport(@Header("Authorization") String authString
            , @Path("accidentalreportId") String accidentalreportId
            , @Query("reportType") String reportType);
}
