/*
 * Root of the remote configuration, grouping the server list, the SDK settings and the application
 * provider settings. The server getters delegate to ServerList, so callers can reach an address
 * without unwrapping it.
 */
package org.elvatro.mss.msau.sdk.model.config;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class RemoteConfiguration implements Serializable {

    public ServerList serverList;
    public SdkConfig sdkConfig;
    public ApplicationProviderConfig applicationProviderConfig;

    public ApplicationProviderConfig getApplicationProviderConfig() {
        return applicationProviderConfig;
    }

    /**
     * Each server getter dereferences serverList, so it throws NullPointerException until
     * serverList is set.
     */
    public String getAuthServer() {
        return serverList.getAuthServer();
    }

    public String getDssWrapper() {
        return serverList.getDssWrapper();
    }

    public String getKeyArchive() {
        return serverList.getKeyArchive();
    }

    public String getRAServer() {
        return serverList.getRAServer();
    }

    public String getReportingServer() {
        return serverList.getReportingServer();
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public ServerList getServerList() {
        return serverList;
    }

    public String getVAServer() {
        return serverList.getVAServer();
    }

    public String getWebGateway() {
        return serverList.getWebGateway();
    }

    /**
     * Only serverList has a setter; the other parts are set through their public fields.
     */
    public void setServerList(ServerList serverList) {
        this.serverList = serverList;
    }

    @Override
    public String toString() {
        // Prints the fields by reflection; serverList appears through its own reflective toString.
        return ToStringBuilder.reflectionToString(this);
    }
}
