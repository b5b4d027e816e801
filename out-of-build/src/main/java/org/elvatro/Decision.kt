package org.elvatro

public object Decision {

    /**
     * Sentinel value meaning that no decision has been made.
     */
    @Suppress("ObjectPropertyName")
    private val NO_DECISION = NamedConstant("NO_DECISION")

    /**
     * Returns the one sentinel instance held by this object on every call.
     */
    @JvmStatic
    public fun getNoDecision(): Any = NO_DECISION
}
