// Stand-in for the host's threading assertions.
package com.intellij.util.concurrency;

import com.intellij.openapi.application.ApplicationManager;

public final class ThreadingAssertions {
  public static void assertReadAccess() { ApplicationManager.getApplication().assertReadAccessAllowed(); }

  public static void assertEventDispatchThread() { ApplicationManager.getApplication().assertIsDispatchThread(); }

  public static void assertBackgroundThread() {
    if (ApplicationManager.getApplication().isDispatchThread()) throw new IllegalStateException("Access from the event dispatch thread is not allowed");
  }
}
