package org.elvatro.mss.msau.sdk.model.domain;

import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;

/** The result of a fetch from a server. */
public interface INetFetchObserver<T> {
    void onFetchSuccessful(T result);

    void onFetchFailed(MSAUSDKException e);
}
