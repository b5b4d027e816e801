/*
 * Retrofit interface that posts a certificate to the cert_status endpoint with a caller-supplied
 * Authorization value and returns its validation status.
 */
package org.elvatro.mss.msau.sdk.network.service;

import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.network.dto.VA.CertificateDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface VAService {
    @POST("cert_status")
    Call<CertInfo.CertValidationStatus> getCertStatus(@Body CertificateDto certificate, @Header("Authorization") String authorization);
}
