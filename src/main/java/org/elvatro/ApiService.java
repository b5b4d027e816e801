/*
 * Declares the app server's endpoints as Retrofit calls. Each one returns an RxJava Observable of
 * the full Retrofit Response, so callers see the HTTP status and error body as well as the parsed
 * model. Path and query parameters fill the URL, and Body parameters are serialized from the given
 * model objects. Only getCode, getPolicy, getVersion and login send no Authorization header. Every
 * other call takes the token as a parameter and sends it in that header.
 */
package org.elvatro;

import io.reactivex.Observable;

import ir.garlenix.android.model.Policy;
import ir.garlenix.android.model.User;
import ir.garlenix.android.model.api.BankValidationResponse;
import ir.garlenix.android.model.api.ContractExpectation;
import ir.garlenix.android.model.api.ContractHistoryList;
import ir.garlenix.android.model.api.GetByLocationOutput;
import ir.garlenix.android.model.api.GetCodeOutput;
import ir.garlenix.android.model.api.GetContractInput;
import ir.garlenix.android.model.api.GetContractOutput;
import ir.garlenix.android.model.api.LoginInput;
import ir.garlenix.android.model.api.LoginOutput;
import ir.garlenix.android.model.api.LogoutOutput;
import ir.garlenix.android.model.api.RegisterContract;
import ir.garlenix.android.model.api.RegisterContractResponse;
import ir.garlenix.android.model.api.VersionResponse;
import ir.garlenix.android.model.api.WalletResponse;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app server's API. Calls that need a signed-in farmer carry his token in Authorization.
 */
public interface ApiService {
    /**
     * Header name shared by every authenticated call. Retrofit sends the token string as the
     * header value exactly as the caller passes it, so any scheme prefix must already be part of
     * that string.
     */
    String TOKEN = "Authorization";

    /**
     * The account number is inserted into the URL path, so it is URL-encoded rather than sent as a
     * query parameter.
     */
    @GET("bank/validate/{number}")
    Observable<Response<BankValidationResponse>> validateBank(@Path("number") String number, @Header(TOKEN) String token);

    /**
     * Phone and ref_id go as query parameters, and no token is sent.
     */
    @GET("auth/code")
    Observable<Response<GetCodeOutput>> getCode(@Query("phone") String phone, @Query("ref_id") String refId);

    /**
     * Takes the same RegisterContract body as registerContract but posts it to contract/compute,
     * and the result is read as a GetContractOutput.
     */
    @POST("contract/compute")
    Observable<Response<GetContractOutput>> getContract(@Body RegisterContract contract, @Header(TOKEN) String token);

    @POST("contract/expectation")
    Observable<Response<ContractExpectation>> getContractExpectation(@Body GetContractInput input, @Header(TOKEN) String token);

    @GET("contract/history")
    Observable<Response<ContractHistoryList>> getContractHistory(@Header(TOKEN) String token);

    /**
     * Returns the raw ResponseBody so the file's bytes are read unparsed; a Retrofit ResponseBody
     * has to be closed once it has been read.
     */
    @GET("file/{name}")
    Observable<Response<ResponseBody>> getFile(@Path("name") String fileName, @Header(TOKEN) String token);

    @GET("policy")
    Observable<Response<Policy>> getPolicy();

    @GET("lands")
    Observable<Response<GetByLocationOutput>> getByLocation(@Header(TOKEN) String token);

    @GET("user/{id}")
    Observable<Response<User>> getUser(@Path("id") String id, @Header(TOKEN) String token);

    @GET("version")
    Observable<Response<VersionResponse>> getVersion();

    @GET("wallet")
    Observable<Response<WalletResponse>> getWallet(@Header(TOKEN) String token);

    @POST("auth/login")
    Observable<Response<LoginOutput>> login(@Body LoginInput input);

    @POST("auth/logout")
    Observable<Response<LogoutOutput>> logout(@Header(TOKEN) String token);

    /**
     * Same body and header as getContract, but posted to contract/register with a different
     * response type.
     */
    @POST("contract/register")
    Observable<Response<RegisterContractResponse>> registerContract(@Body RegisterContract contract, @Header(TOKEN) String token);
}
