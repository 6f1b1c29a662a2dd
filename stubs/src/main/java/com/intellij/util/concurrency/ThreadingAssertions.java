// Stand-in for the host's thread assertions.
package com.intellij.util.concurrency;

import javax.swing.SwingUtilities;

public final class ThreadingAssertions {
  private ThreadingAssertions() {}

  public static void assertBackgroundThread() {
    if (SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("Access from the event dispatch thread is not allowed");
  }

  public static void assertEventDispatchThread() {
    if (!SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("Access is allowed from the event dispatch thread only");
  }
}
