/*
 * Receives the new GroupByLocation when the location changes, possibly null.
 */
package org.elvatro

import ir.garlenix.android.model.GroupByLocation

interface LocationCallback {
    fun onLocationChanged(location: GroupByLocation?)
}
