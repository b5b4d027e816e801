package org.elvatro;

import org.elvatro.mss.msau.sdk.model.domain.UserPreference;

/** What a certificate status check at the validation authority needs: the user's token. */
public class VaProvider {
    public final UserPreference config;

    public VaProvider(UserPreference config) {
        this.config = config;
    }
}
