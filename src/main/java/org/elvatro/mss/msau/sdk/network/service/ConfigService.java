/*
 * Retrofit interface that fetches a RemoteConfiguration from a full URL given on each call, not
 * from a fixed relative path.
 */
package org.elvatro.mss.msau.sdk.network.service;

import org.elvatro.mss.msau.sdk.model.config.RemoteConfiguration;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ConfigService {
    @GET
    Call<RemoteConfiguration> getConfiguration(@Url String url);
}
