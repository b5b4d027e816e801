/*
 * Extends SimpleServiceProvider with a resolve URL and a resolvability flag. Both are public, the
 * URL defaulting to null and the flag to false.
 */
package org.elvatro.mss.msau.sdk.network.dto.RA;

public class ResolvableServiceProvider extends SimpleServiceProvider {
    public String resolveUrl;
    public boolean canBeResolved;


    public String getResolveUrl() {
        return resolveUrl;
    }

    public boolean isCanBeResolved() {
        return canBeResolved;
    }

    public void setCanBeResolved(boolean canBeResolved) {
        this.canBeResolved = canBeResolved;
    }

    public void setResolveUrl(String resolveUrl) {
        this.resolveUrl = resolveUrl;
    }
}
