// Stand-in for the host's UI helpers: pumping waits until the UI thread has run the events queued so far.
package com.intellij.util.ui;

import javax.swing.SwingUtilities;
import java.lang.reflect.InvocationTargetException;

public final class UIUtil {
  private UIUtil() {}

  public static void pump() {
    if (SwingUtilities.isEventDispatchThread()) return;
    try {
      SwingUtilities.invokeAndWait(() -> {});
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    catch (InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    }
  }
}
