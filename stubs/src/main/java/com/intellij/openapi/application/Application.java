// Stand-in for the host application: services, the UI thread (Swing's event dispatch thread) and a pooled executor.
package com.intellij.openapi.application;

import com.intellij.idea.ComponentContainer;
import com.intellij.openapi.components.ComponentManagerEx;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.ThrowableComputable;
import org.jetbrains.annotations.NotNull;

import javax.swing.SwingUtilities;
import java.util.concurrent.*;

public class Application extends ComponentContainer implements ComponentManagerEx {
  private static final Object LOCK = new Object();
  private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "ApplicationImpl pooled thread");
    thread.setDaemon(true);
    return thread;
  });

  public Application() { super("applicationService"); }


  public boolean isHeadlessEnvironment() { return java.awt.GraphicsEnvironment.isHeadless(); }

  public boolean isUnitTestMode() { return Boolean.getBoolean("idea.is.unit.test"); }

  public boolean isInternal() { return Boolean.getBoolean("idea.is.internal"); }

  public boolean isCommandLine() { return isHeadlessEnvironment(); }

  public boolean isDispatchThread() { return SwingUtilities.isEventDispatchThread(); }

  /**
   * Always true here, whatever the thread or lock.
   */
  public boolean isReadAccessAllowed() { return true; }

  /** Whether this thread is inside a read or write action. */
  public boolean holdsReadLock() { return Thread.holdsLock(LOCK); }

  public boolean isWriteAccessAllowed() { return isDispatchThread(); }

  public void invokeLater(@NotNull Runnable runnable) { SwingUtilities.invokeLater(runnable); }

  /**
   * The modality state and expiry condition are ignored here, unlike the platform, which waits for
   * the modality and drops expired runnables.
   */
  public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state) { SwingUtilities.invokeLater(runnable); }

  public void invokeLater(@NotNull Runnable runnable, @NotNull Condition<?> expired) { SwingUtilities.invokeLater(runnable); }

  public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state, @NotNull Condition<?> expired) {
    SwingUtilities.invokeLater(runnable);
  }

  public void invokeAndWait(@NotNull Runnable runnable) {
    if (isDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      if (e.getCause() instanceof RuntimeException re) throw re;
      if (e.getCause() instanceof Error error) throw error;
      throw new RuntimeException(e.getCause());
    }
  }

  public void invokeAndWait(@NotNull Runnable runnable, @NotNull ModalityState state) { invokeAndWait(runnable); }

  /**
   * Reads and writes share one monitor, so read actions also exclude each other, where the
   * platform lets reads run side by side.
   */
  public <T> T runReadAction(@NotNull Computable<T> computable) {
    synchronized (LOCK) { return computable.compute(); }
  }

  public void runReadAction(@NotNull Runnable runnable) {
    synchronized (LOCK) { runnable.run(); }
  }

  public <T, E extends Throwable> T runReadAction(@NotNull ThrowableComputable<T, E> computable) throws E {
    synchronized (LOCK) { return computable.compute(); }
  }

  public <T> T runWriteAction(@NotNull Computable<T> computable) {
    synchronized (LOCK) { return computable.compute(); }
  }

  public void runWriteAction(@NotNull Runnable runnable) {
    synchronized (LOCK) { runnable.run(); }
  }

  public @NotNull Future<?> executeOnPooledThread(@NotNull Runnable runnable) { return pool.submit(runnable); }

  public <T> @NotNull Future<T> executeOnPooledThread(@NotNull Callable<T> callable) { return pool.submit(callable); }

  public void assertIsDispatchThread() {
    if (!isDispatchThread()) throw new IllegalStateException("Access is allowed from the event dispatch thread only");
  }

  /**
   * Both asserts are empty here; the platform's throw when the thread lacks that access.
   */
  public void assertReadAccessAllowed() {}

  public void assertWriteAccessAllowed() {}

  public @NotNull ModalityState getDefaultModalityState() { return ModalityState.nonModal(); }
}
