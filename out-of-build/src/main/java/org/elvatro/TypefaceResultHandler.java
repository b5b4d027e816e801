/*
 * Delivers a font request's outcome to the stored callback on the thread of the given Handler.
 * onResult picks the success or failure path from the result. The chosen notify method posts a
 * Runnable, so the callback runs later on the handler's looper rather than inside onResult.
 * Success passes the typeface and failure passes the result code.
 */
package org.elvatro;

import android.graphics.Typeface;
import android.os.Handler;

class TypefaceResultHandler {
    private final FontRequester.FontCallback callback;
    private final Handler handler;

    TypefaceResultHandler(FontRequester.FontCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    private void notifyFailure(final int result) {
        final FontRequester.FontCallback fontCallback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                fontCallback.onFontRequestFailed(result);
            }
        });
    }

    private void notifySuccess(final Typeface typeface) {
        final FontRequester.FontCallback fontCallback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                fontCallback.onFontRequestSuccess(typeface);
            }
        });
    }

    void onResult(FontFetcher.FontRequestResult requestResult) {
        if (requestResult.isSuccess()) {
            notifySuccess(requestResult.typeface);
        } else {
            notifyFailure(requestResult.resultCode);
        }
    }
}
