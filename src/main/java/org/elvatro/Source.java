/*
 * Contract for a producer that pushes values of T to an RxJava Observer.
 */
package org.elvatro;

import io.reactivex.Observer;

public interface Source<T> {
	void subscribe(Observer<? super T> observer);
}
