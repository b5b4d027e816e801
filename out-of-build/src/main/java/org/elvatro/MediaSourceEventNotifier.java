/*
 * Static hooks that accept a MediaSourceEventListener plus the event data for one load or format
 * event, and whose bodies are empty. No state is kept and the listener is never invoked, so
 * callers may call them in any order and as often as they like without effect.
 */
package org.elvatro;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

/**
 * Notification hooks for MediaSourceEventListener events; every method is a no-op.
 */
public final class MediaSourceEventNotifier {

  /**
   * Receives an upstream-discard event for the given window and period; the listener and load data
   * are not read.
   */
  public static void notifyUpstreamDiscarded(
      final MediaSourceEventListener listener,
      final int windowIndex,
      final MediaSource.MediaPeriodId mediaPeriodId,
      final MediaLoadData mediaLoadData) {
  }

  public static void notifyLoadStarted(
      final MediaSourceEventListener listener,
      final int windowIndex,
      final MediaSource.MediaPeriodId mediaPeriodId,
      final LoadEventInfo loadEventInfo,
      final MediaLoadData mediaLoadData) {
  }

  public static void notifyLoadCompleted(
      final MediaSourceEventListener listener,
      final int windowIndex,
      final MediaSource.MediaPeriodId mediaPeriodId,
      final LoadEventInfo loadEventInfo,
      final MediaLoadData mediaLoadData) {
  }

  /**
   * The error and wasCanceled arguments are accepted and ignored; nothing is rethrown or recorded.
   */
  public static void notifyLoadError(
      final MediaSourceEventListener listener,
      final int windowIndex,
      final MediaSource.MediaPeriodId mediaPeriodId,
      final LoadEventInfo loadEventInfo,
      final MediaLoadData mediaLoadData,
      final IOException error,
      final boolean wasCanceled) {
  }

  public static void notifyLoadCanceled(final MediaSourceEventListener listener,
      final int windowIndex,
      final MediaSource.MediaPeriodId mediaPeriodId,
      final LoadEventInfo loadEventInfo,
      final MediaLoadData mediaLoadData) {
  }

  /**
   * Receives a downstream format change; mediaLoadData is not inspected and no listener method is
   * called.
   */
  public static void notifyDownstreamFormatChanged(
      final MediaSourceEventListener listener,
      final int windowIndex,
      final MediaSource.MediaPeriodId mediaPeriodId,
      final MediaLoadData mediaLoadData) {
  }


}
