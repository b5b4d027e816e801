/*
 * Retrofit interface that downloads a file from a caller-supplied URL and returns it as a raw
 * response body.
 */
package org.elvatro.mss.msau.sdk.network.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DssWrapperService {
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
