/*
 * Holds the addresses of the services the SDK talks to, one public string per service, read back
 * through matching getters. RemoteConfiguration forwards to these getters.
 */
package org.elvatro.mss.msau.sdk.model.config;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ServerList implements Serializable {

   /**
    * The explicit null equals the default, so an absent entry stays null and its getter returns
    * null.
    */
   public String webGateway = null;
   public String keyArchive = null;
   public String authServer = null;
   public String RAServer = null;
   public String VAServer = null;
   public String reportingServer = null;
   public String dssWrapper = null;

    public String getAuthServer() {
        return authServer;
    }

    public String getDssWrapper() {
        return dssWrapper;
    }

    public String getKeyArchive() {
        return keyArchive;
    }

    public String getRAServer() {
        return RAServer;
    }

    public String getReportingServer() {
        return reportingServer;
    }

    public String getVAServer() {
        return VAServer;
    }

    public String getWebGateway() {
        return webGateway;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, nulls included.
        return ToStringBuilder.reflectionToString(this);
    }
}
