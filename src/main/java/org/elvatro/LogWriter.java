/*
 * Writer that sends text to Log.d one line at a time. Characters collect in a buffer, and each
 * newline, flush or close logs the buffer and clears it.
 */
package org.elvatro;

import android.util.Log;

import java.io.Writer;

@Deprecated
public class LogWriter extends Writer {

    private StringBuilder buffer = new StringBuilder(128);
    private final String tag;


    public LogWriter(String tag) {
        this.tag = tag;
    }

    private void flushLine() {
        // Example: writing a, two newlines, then b logs "a" once, skips the empty line, and keeps
        // "b" until flush or close.
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        for (int i = 0; i < len; i++) {
            final char c = cbuf[off + i];
            if (c == '\n') {
                flushLine();
            } else {
                buffer.append(c);
            }
        }
    }
}
