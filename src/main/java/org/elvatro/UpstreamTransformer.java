/*
 * Maps an Observable of Upstream items to an ObservableSource of Downstream.
 */
package org.elvatro;

import io.reactivex.ObservableSource;

public interface UpstreamTransformer<Upstream, Downstream> {

    ObservableSource<Downstream> apply(final io.reactivex.Observable<Upstream> tb);
}
