package org.elvatro

import kotlin.collections.IntIterator as IntIteratorBase

/**
 * Iterates from `start` towards `end` in steps of `step`, yielding `end` as the last value.
 */
class IntRangeIterator(start: Int, private val end: Int, private val step: Int) : IntIteratorBase() {
    private var hasMore: Boolean = if (step > 0) start <= end else start >= end
    /**
     * When the range is empty, next sits at end, so nextInt takes the end branch and throws.
     */
    private var next = if (hasMore) start else end

    override fun hasNext(): Boolean = hasMore

    override fun nextInt(): Int {
        val value = next
        if (value == end) {
            if (!hasMore) throw java.util.NoSuchElementException()
            hasMore = false
        }
        else {
            next += step
        }
        return value
    }
}
