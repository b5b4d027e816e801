package org.elvatro.mss.msau.sdk.network.service;

import org.elvatro.mss.msau.sdk.network.dto.crash.CrashReport;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The reporting server, which takes crash reports. */
public interface CrashReportingService {
    @POST("crash_report")
    Call<String> reportCrash(@Body CrashReport report);
}
