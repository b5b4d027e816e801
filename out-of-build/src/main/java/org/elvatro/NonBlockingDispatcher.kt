/*
 * Singleton dispatcher that reports NON_BLOCKING mode and flushes nothing.
 */
package org.elvatro

object NonBlockingDispatcher : Dispatcher {

    private val executionMode = BlockingMode.NON_BLOCKING

    override fun getExecutionMode() = executionMode

    override fun flush() {}

}
