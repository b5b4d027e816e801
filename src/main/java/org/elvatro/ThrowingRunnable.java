package org.elvatro;

public interface ThrowingRunnable {

    /**
     * Runs this operation.
     *
     * @throws Exception on error
     */
    void run() throws Exception;
}
