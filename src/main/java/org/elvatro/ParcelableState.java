/*
 * Contract for saving an object's state into a Parcelable and restoring it from one.
 */
package org.elvatro;

import android.os.Parcelable;

public interface ParcelableState {
    Parcelable saveState();

    void restoreState(Parcelable state);
}
