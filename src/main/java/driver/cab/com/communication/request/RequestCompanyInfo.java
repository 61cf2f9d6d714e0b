package driver.cab.com.communication.request;

import retrofit2.Call;
import retrofit2.http.GET;

import driver.cab.com.communication.response.CompaniesInfoResponse;

public interface RequestCompanyInfo {
    /**
     * Whether drivers must pick their company (server address) before signing in.
     */
    @GET("/api/companies/info")
    Call<CompaniesInfoResponse> getCompaniesList();
}
