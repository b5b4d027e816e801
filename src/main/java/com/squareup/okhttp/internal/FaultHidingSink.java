package com.squareup.okhttp.internal;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/** A sink that stops forwarding after the first error and reports that error once. */
class FaultHidingSink extends ForwardingSink {
    /**
     * Set by the first IOException from any operation. From then on, close and flush return at
     * once and write throws its bytes away.
     */
    private boolean hasErrors;

    public FaultHidingSink(Sink delegate) {
        super(delegate);
    }

    @Override
    public void close() throws IOException {
        if (hasErrors) return;
        try {
            super.close();
        } catch (IOException e) {
            // The flag is set before the handler runs, so a handler that throws still leaves the
            // sink marked as failed.
            hasErrors = true;
            onException(e);
        }
    }

    @Override
    public void flush() throws IOException {
        if (hasErrors) return;
        try {
            super.flush();
        } catch (IOException e) {
            hasErrors = true;
            onException(e);
        }
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (hasErrors) {
            // The bytes are still taken out of source, so the caller's buffer drains as if the
            // write had worked.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            hasErrors = true;
            onException(e);
        }
    }

    // Subclasses handle the error; this base version is not meant to be reached.
    protected void onException(IOException e) {
        throw null;
    }
}
