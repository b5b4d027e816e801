/*
 * Mutable bootstrap record of where the configuration is fetched from: a base URL, a path URL and
 * a TLS certificate string. Each can be set through its public field or its setter.
 */
package org.elvatro.mss.msau.sdk.model.config;

import java.io.Serializable;

/**
 * contains public information of application and bootstrapping data
 */
public  class ConfigPathInfo implements Serializable {

    public String configBaseUrl;
    public String configPathUrl;
    /**
     * Stored as given; nothing here checks or parses it.
     */
    public String tlsCert;

    public String getConfigBaseUrl() {
        return configBaseUrl;
    }

    public String getConfigPathUrl() {
        return configPathUrl;
    }

    public String getTlsCert() {
        return tlsCert;
    }

    public void setConfigBaseUrl(String configBaseUrl) {
        this.configBaseUrl = configBaseUrl;
    }

    public void setConfigPathUrl(String configPathUrl) {
        this.configPathUrl = configPathUrl;
    }

    public void setTlsCert(String tlsCert) {
        this.tlsCert = tlsCert;
    }
}
