package org.elvatro;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.BufferedSource;

import java.io.IOException;
import java.util.List;

/**
 * Callbacks for incoming frames, each keyed by stream ID.
 */
public interface FrameListener {
    /**
     * Shared listener that accepts every frame and ignores its content.
     */
    FrameListener NO_OP = new FrameListener() {
        @Override 
        public boolean onRequest(int streamId, List<Header> requestHeaders) {
            return true;
        }

        // onData must take exactly length bytes from the source so the next frame is read from the
        // right place. The no-op listener skips them.
        @Override 
        public boolean onData(int streamId, BufferedSource source, int length, boolean inFinished)
                throws IOException {
            // Discard the data.
            source.skip(length);
            return true;
        }

        @Override public boolean onHeaders(int streamId, List<Header> responseHeaders, boolean inFinished) {
            return true;
        }

        @Override public void onRstStream(int streamId, ErrorCode errorCode) {
        }
    };

    /**
     * A request has been received on a stream.
     *
     * @param streamId the stream ID
     * @param requestHeaders the request headers
     */
    boolean onRequest(int streamId, List<Header> requestHeaders);

    /**
     * Handle a stream of data.
     *
     *
     * @param streamId the input stream ID
     * @param source the {@link BufferedSource} with the frame data
     * @param length the length of the data frame
     * @param inFinished if input has finished
     * @throws IOException if an I/O error occurs
     */
    boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws IOException;

    /**
     * Handle headers.
     *
     * @param streamId    the stream ID
     * @param responseHeaders the response headers
     * @param inFinished if input has finished
     */
    boolean onHeaders(int streamId, List<Header> responseHeaders, boolean inFinished);

    /**
     * Indicates to the receiver that a stream was reset.
     *
     * @param streamId the stream ID
     * @param errorCode errorCode
     */
    void onRstStream(int streamId, ErrorCode errorCode);
}
