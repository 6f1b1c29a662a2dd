// Stand-in for the host's threading assertions.
package com.intellij.util.concurrency;

import com.intellij.openapi.application.ApplicationManager;

public final class ThreadingAssertions {
  public static void assertReadAccess() { ApplicationManager.getApplication().assertReadAccessAllowed(); }

  public static void assertEventDispatchThread() { ApplicationManager.getApplication().assertIsDispatchThread(); }
}
