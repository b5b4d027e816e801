/*
 * Retrofit interface for user-account calls: two registration endpoints, fetching details,
 * changing the PIN, and requesting an OTP for an msisdn. Only the details and change-PIN calls
 * send an Authorization header.
 */
package org.elvatro.mss.msau.sdk.network.service;

import org.elvatro.mss.msau.sdk.network.dto.auth.MsaUserDTO;
import org.elvatro.mss.msau.sdk.network.dto.auth.MsauRegistrationDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserService {

    @POST("users/register")
    Call<MsaUserDTO> register(@Body MsauRegistrationDto dto);

    @GET("users/details")
    Call<MsaUserDTO> getUserDetails(@Header("Authorization") String authorization);

    /**
     * Sends the whole MsaUserDTO as the body and receives a plain String back.
     */
    @POST("users/change_pin")
    Call<String> changePincode(@Header("Authorization") String authorization,@Body MsaUserDTO dto);

    /**
     * sendOtp sends no body; the msisdn travels only in the path.
     */
    @Headers("Content-Type: application/json")
    @POST("users/otp/{msisdn}")
    Call<String> sendOtp(@Path("msisdn") String msisdn);

    @POST("users/registerBySign")
    Call<MsaUserDTO> registerByNonceSign(@Body MsauRegistrationDto dto);


}
