/*
 * Retrofit interface for authentication calls. One call fetches a nonce for a username; the other
 * posts form fields to the oauth token endpoint and returns the raw response body.
 */
package org.elvatro.mss.msau.sdk.network.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AuthService {
    @Headers("Content-Type: application/json")
    @POST("users/nonce/{username}")
    Call<String> getNonce(@Path("username") String username);

    @FormUrlEncoded
    @POST("oauth/token")
    @Headers("content-type:application/x-www-form-urlencoded")
    Call<ResponseBody> getJWTToken(
            @Field("grant_type") String grantType,
            @Field("username") String username,
            @Field("password") String pinCode,
            @Header("Authorization") String authorization
    );
}
