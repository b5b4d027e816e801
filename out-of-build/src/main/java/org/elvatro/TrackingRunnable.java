package org.elvatro;

public final class TrackingRunnable extends ScheduledTaskBase implements Runnable {

  public TrackingRunnable(Runnable runnable) {
    super(runnable);
  }

  @Override
  public void run() {
    runner = Thread.currentThread();
    try {
      runnable.run();
      runner = null;
    } catch (Throwable t) {
      // a failed task is marked done and its error goes to the plugin handler
      runner = null;
      lazySet(DONE);
      RxPlugins.onError(t);
    }
  }
}
