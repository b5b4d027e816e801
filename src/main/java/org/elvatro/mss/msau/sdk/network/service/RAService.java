/*
 * Retrofit interface for the RA endpoints: issuing a certificate, listing service providers, and
 * looking up issuance status by id. Every call takes its Authorization header value from the
 * caller, and no token is added here.
 */
package org.elvatro.mss.msau.sdk.network.service;

import org.elvatro.mss.msau.sdk.network.dto.RA.IssueCertRes;
import org.elvatro.mss.msau.sdk.network.dto.RA.IssueCertTransactionRes;
import org.elvatro.mss.msau.sdk.network.dto.RA.RAServiceProvidersRes;
import org.elvatro.mss.msau.sdk.network.dto.RA.RemoteIssueCertReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RAService {
    @POST("issue_cert")
    Call<IssueCertRes> issueCert(@Body RemoteIssueCertReq request, @Header("Authorization") String authorization);

    /**
     * Needs nothing from the caller except the Authorization header value.
     */
    @GET("self_care/service_providers")
    Call<RAServiceProvidersRes> getServiceProviders(@Header("Authorization") String authorization);

    /**
     * The id is placed in the URL path, so each status lookup is a separate GET.
     */
    @GET("issue_cert/status/{id}")
    Call<IssueCertTransactionRes> getIssueCertStatus(@Path("id") String id, @Header("Authorization") String authorization);
}
