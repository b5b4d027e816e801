/*
 * Holds the process-wide remote configuration, which load() fills once by fetching it through
 * Retrofit from appConfig's base and path URLs. appConfig must be set before load is called, or
 * load throws CONFIGURATION_NOT_AVAILABLE. A successful load also writes each server address into
 * the shared ServiceFactory.DssEndpointConfig entries, so services built later point at the
 * servers the configuration names.
 */
package org.elvatro;

import java.io.IOException;

import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.config.ConfigPathInfo;
import org.elvatro.mss.msau.sdk.model.config.RemoteConfiguration;
import org.elvatro.mss.msau.sdk.model.config.ServerList;
import org.elvatro.mss.msau.sdk.network.service.ConfigService;

import retrofit2.Response;

/**
 * The remote configuration, fetched once from the address in MSAU_CONFIG_FILE_PATH.json.
 */
public class ConfigHolder {
    private static final ConfigHolder instance = new ConfigHolder();

    public ConfigPathInfo appConfig;
    public RemoteConfiguration remoteConfiguration;

    public static ConfigHolder getInstance() {
        return instance;
    }

    public synchronized RemoteConfiguration getRemoteConfiguration() {
        return remoteConfiguration;
    }

    /**
     * Synchronised on the singleton, the same lock that getRemoteConfiguration holds, so
     * concurrent callers fetch only once and later calls return at once.
     */
    public static void load() throws MSAUSDKException {
        synchronized (instance) {
            if (instance.remoteConfiguration != null) {
                return;
            }
            ConfigPathInfo path = instance.appConfig;
            if (path == null) {
                throw new MSAUSDKException(MSAUExceptionType.CONFIGURATION_NOT_AVAILABLE);
            }
            // The configured TLS certificate, if there is one, is passed as a one-element array;
            // otherwise null is passed.
            ServiceFactory factory = new ServiceFactory(path.getConfigBaseUrl(), null, 30,
                    path.getTlsCert() == null ? null : new String[]{path.getTlsCert()});
            Response<RemoteConfiguration> response;
            try {
                response = factory.createService(ConfigService.class).getConfiguration(path.getConfigPathUrl()).execute();
            } catch (IOException e) {
                throw factory.createException(e);
            }
            RemoteConfiguration config = response.body();
            // Any unsuccessful response, or a body that lacks the server list or the SDK config,
            // counts as bad. Nothing is stored, so the next load tries again.
            if (!response.isSuccessful() || config == null || config.getServerList() == null || config.getSdkConfig() == null) {
                throw new MSAUSDKException(MSAUExceptionType.BAD_CONFIGURATION);
            }
            ServerList servers = config.getServerList();
            ServiceFactory.DssEndpointConfig.AUTH.baseUrl = servers.getAuthServer();
            ServiceFactory.DssEndpointConfig.KEY_ARCH.baseUrl = servers.getKeyArchive();
            ServiceFactory.DssEndpointConfig.RA.baseUrl = servers.getRAServer();
            ServiceFactory.DssEndpointConfig.VA.baseUrl = servers.getVAServer();
            ServiceFactory.DssEndpointConfig.REPORTING_SERVER.baseUrl = servers.getReportingServer();
            ServiceFactory.DssEndpointConfig.DSS_WRAPPER.baseUrl = servers.getDssWrapper();
            // Set last, after the endpoints, so a non-null value means the endpoints are already
            // in place.
            instance.remoteConfiguration = config;
        }
    }
}
