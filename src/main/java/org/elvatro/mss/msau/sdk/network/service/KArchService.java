/*
 * Declares Retrofit calls for a key archive: create, update, fetch and delete entries under keys,
 * and page through or fetch transaction records. Every method takes the Authorization header value
 * as an argument, so the caller supplies the token on each call, and each returns a Call that runs
 * only when executed or enqueued.
 */
package org.elvatro.mss.msau.sdk.network.service;

import org.elvatro.mss.msau.sdk.network.dto.common.Transaction;
import org.elvatro.mss.msau.sdk.network.dto.karch.CertKeyDto;
import org.elvatro.mss.msau.sdk.network.dto.karch.ListTransactionsDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The key archive: the server halves of split keys, and the log of socket transactions. */
public interface KArchService {
    @POST("keys")
    Call<CertKeyDto> addEntry(@Header("Authorization") String authorization, @Body CertKeyDto entry);

    @PUT("keys")
    Call<CertKeyDto> updateEntry(@Header("Authorization") String authorization, @Body CertKeyDto entry);

    @GET("keys/{id}")
    Call<CertKeyDto> getEntry(@Header("Authorization") String authorization, @Path("id") long id);

    /**
     * Unlike getEntry, the id here is a String, so any text the caller passes goes into the path
     * as given.
     */
    @DELETE("keys/{id}")
    Call<Void> deleteEntry(@Header("Authorization") String authorization, @Path("id") String id);

    /**
     * page and size become query parameters, as in transactions?page=0&size=20.
     */
    @GET("transactions")
    Call<ListTransactionsDTO> listTransactions(@Header("Authorization") String authorization,
                                               @Query("page") int page, @Query("size") int size);

    @GET("transactions/{id}")
    Call<Transaction> getTransaction(@Header("Authorization") String authorization, @Path("id") String id);
}
