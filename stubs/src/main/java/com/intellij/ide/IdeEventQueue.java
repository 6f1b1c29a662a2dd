// Stand-in for the host's UI event queue: flushing runs the events queued so far.
package com.intellij.ide;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import javax.swing.SwingUtilities;

public final class IdeEventQueue {
  private static final IdeEventQueue INSTANCE = new IdeEventQueue();

  public static IdeEventQueue getInstance() { return INSTANCE; }

  /** On the UI thread: processes the events queued before this call, then returns. */
  public void flushQueue() {
    if (!SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("flushQueue is for the event dispatch thread");
    SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
    SwingUtilities.invokeLater(loop::exit);
    loop.enter();
  }
}
