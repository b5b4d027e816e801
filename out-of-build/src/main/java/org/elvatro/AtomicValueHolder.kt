/*
 * Holds a decision that is made once and shared by concurrent callers. The first value published
 * by compare-and-set wins, and every later transform returns that stored value. transform computes
 * a candidate only while no decision is stored, and it hands the agreed value to onDecided on
 * every call.
 */
package org.elvatro

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public abstract class AtomicValueHolder<T> : ValueHolder2() {
    @Volatile
    private var _consensus: Any? = Decision.getNoDecision()

    @Suppress("UNCHECKED_CAST")
    final override fun transform(state: Any?): Any? {
        var consensus = this._consensus
        if (consensus === Decision.getNoDecision()) {
            consensus = resolve(computeConsensus(state as T))
        }
        onDecided(state as T, consensus)
        return consensus
    }

    abstract fun computeConsensus(state: T): Any?

    abstract fun onDecided(state: T, consensus: Any?)

    fun trySetConsensus(value: Any?): Boolean {
        check(value !== Decision.getNoDecision())
        return UPDATER.compareAndSet(this, Decision.getNoDecision(), value)
    }

    private fun resolve(value: Any?): Any? =
        if (trySetConsensus(value)) value else this._consensus

    public companion object {
        @Suppress("UNCHECKED_CAST")
        private val UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            AtomicValueHolder::class.java,
            Any::class.java,
            "_consensus"
        ) as AtomicReferenceFieldUpdater<AtomicValueHolder<*>, Any?>
    }
}
