package org.elvatro.mss.msau.sdk.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.elvatro.ServiceFactory;
import org.elvatro.mss.msau.sdk.network.dto.crash.BuildType;
import org.elvatro.mss.msau.sdk.network.dto.crash.CrashReport;
import org.elvatro.mss.msau.sdk.network.dto.crash.PlatformType;
import org.elvatro.mss.msau.sdk.network.service.CrashReportingService;

import retrofit2.Call;

/**
 * Report crash events to the reporting server
 */
public class MsauCrashReporter {
    /**
     * Used for the package name, the content resolver, and hence the device id of every report.
     */
    public final Context context;

    /**
     * Default constructor
     *
     * @param context {@link Context}
     */
    public MsauCrashReporter(Context context) {
        this.context = context;
    }

    /**
     * Creates new crash report for given throwable
     *
     * @param errorLog Stack trace detail of the error
     * @return the crash report details
     */
    private CrashReport createCrashReport(final String errorLog) {
        final CrashReport crashReport = new CrashReport();
        crashReport.setErrorLog(errorLog);
        // Log date is wall-clock epoch milliseconds at the moment the report is built, not the
        // moment of the crash.
        crashReport.setLogDate(System.currentTimeMillis());
        crashReport.setPlatformType(PlatformType.ANDROID);
        crashReport.setOsArch(System.getProperty("os.arch"));

        /* Device */
        crashReport.setDeviceManufacture(Build.MANUFACTURER);
        crashReport.setDeviceModel(Build.MODEL);
        // Reads the ANDROID_ID secure setting through the context's content resolver.
        crashReport.setDeviceId(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));

        /* OS */
        crashReport.setOsVersion(Build.VERSION.RELEASE);

        /* App */
        crashReport.setVersionCode(67);
        crashReport.setVersionName("2.20.5");
        // The build type is looked up by the literal name "release", whatever the actual build
        // variant is.
        crashReport.setBuildType(BuildType.findByName("release"));
        crashReport.setApplicationId(context.getPackageName());

        return crashReport;
    }

    /**
     * Returns throwable stack trace detail message
     *
     * @param throwable the source throwable (crash event)
     * @return crash event's detail message
     */
    private String getDetailsMessage(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        // printStackTrace writes the cause chain and suppressed exceptions too; autoflush ensures
        // the writer's buffer holds the full text before it is read.
        throwable.printStackTrace(new PrintWriter(sw, true));
        return sw.getBuffer().toString();
    }

    /**
     * Checks whether this throwable is from SDK or not
     *
     * @param throwable this throwable element
     * @return true if given throwable is from the SDK
     */
    public boolean isMsauException(final Throwable throwable) {
        final StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        for (final StackTraceElement stackTraceElement : stackTraceElements) {
            // A prefix match, so any class under org.elvatro counts, not only this SDK package.
            if (stackTraceElement.getClassName().startsWith("org.elvatro")) {
                return true;
            }
        }
        if (throwable.getCause() != null) {
            // If no frame matches, the search moves down the cause chain until getCause returns
            // null.
            return isMsauException(throwable.getCause());
        }
        return false;
    }

    /**
     * If the crash is from SDK then it will be reported to the reporting server
     *
     * @param throwable the crash to be reported
     */
    public void report(final Throwable throwable) {
        // Throwables with no org.elvatro frame anywhere in their cause chain are ignored.
        if (isMsauException(throwable)) {
            final ServiceFactory.DssEndpointConfig serverConfig = null;
            if (serverConfig.REPORTING_SERVER.baseUrl == null) {
                return;
            }

            final CrashReport crashReport = createCrashReport(getDetailsMessage(throwable));

            final ServiceFactory dssServicesFactory = new ServiceFactory(serverConfig.REPORTING_SERVER
            );

            final Call<String> reportCrashServiceCallResult =
                    dssServicesFactory.createService(CrashReportingService.class)
                            .reportCrash(crashReport);

            final ServiceFactory.ResponseCallback<String> reportCrashResponseCallback =
                    new ServiceFactory.ResponseCallback<String>() {

                @Override
                public void onSuccess(String apiResponseModel) {
                    Log.d("", "");
                }

                @Override
                public void onError(int responseCode, String errorMsg) {
                    Log.w("", "");
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.w("", "");
                }
            };

            // enqueue returns at once; the request runs asynchronously.
            reportCrashServiceCallResult
                    .enqueue(dssServicesFactory.new ResponseAdapter<String>(reportCrashResponseCallback));

            // Keep the thread alive while the report is being sent
            try {
                // 1000 * 10 = 10,000 ms, so the calling thread blocks for 10 s per reported crash.
                // An interrupt is printed and swallowed, and the interrupt flag stays cleared.
                Thread.sleep(1000 * 10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
