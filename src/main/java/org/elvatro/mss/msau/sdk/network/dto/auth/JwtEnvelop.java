package org.elvatro.mss.msau.sdk.network.dto.auth;

import java.io.Serializable;

/** An OAuth2 token answer from the auth server. */
public class JwtEnvelop implements Serializable {
    public String access_token;
    public String token_type;
    public long expires_in;

    public String getAccess_token() {
        return access_token;
    }
}
