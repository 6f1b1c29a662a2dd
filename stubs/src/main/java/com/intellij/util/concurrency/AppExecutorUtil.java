// Stand-in for the host's shared executors.
package com.intellij.util.concurrency;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class AppExecutorUtil {
  private static final ScheduledExecutorService SERVICE = Executors.newScheduledThreadPool(2, r -> {
    Thread thread = new Thread(r, "ApplicationImpl pooled thread");
    thread.setDaemon(true);
    return thread;
  });

  public static @NotNull ScheduledExecutorService getAppExecutorService() { return SERVICE; }

  public static @NotNull ScheduledExecutorService getAppScheduledExecutorService() { return SERVICE; }
}
