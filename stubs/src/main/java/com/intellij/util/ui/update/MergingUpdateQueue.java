// Stand-in for the host's merging update queue: queued updates wait for the merging time span, an update equal to a
// waiting one replaces it, then all run in queue order (on the UI thread or a pooled thread). With pass-through on,
// an update runs at once.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.concurrency.AppExecutorUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Queueing an update equal to a waiting one drops the old and appends the new at the end; flush
 * takes and clears the waiting set under the lock, then runs it outside.
 */
public class MergingUpdateQueue implements Disposable {
  public static final JComponent ANY_COMPONENT = new JComponent() {};
  private final String name;
  private final int mergingTimeSpan;
  private final boolean executeInDispatchThread;
  private final Map<Update, Update> pending = new LinkedHashMap<>();
  private boolean restartTimerOnAdd = true;
  private boolean passThrough;
  private boolean disposed;
  private ScheduledFuture<?> scheduled;

  /**
   * isActive, modalityStateComponent and activationComponent are ignored, so updates are scheduled
   * at once; the platform's queue holds them while inactive or while the activation component is
   * hidden.
   */
  public MergingUpdateQueue(@NotNull String name, int mergingTimeSpan, boolean isActive, @Nullable JComponent modalityStateComponent,
                            @Nullable Disposable parent, @Nullable JComponent activationComponent, boolean executeInDispatchThread) {
    this.name = name;
    this.mergingTimeSpan = mergingTimeSpan;
    this.executeInDispatchThread = executeInDispatchThread;
    this.passThrough = ApplicationManager.getApplication().isUnitTestMode();
    if (parent != null) Disposer.register(parent, this);
  }

  public MergingUpdateQueue(@NotNull String name, int mergingTimeSpan, boolean isActive, @Nullable JComponent modalityStateComponent,
                            @Nullable Disposable parent) {
    this(name, mergingTimeSpan, isActive, modalityStateComponent, parent, null, true);
  }

  public @NotNull MergingUpdateQueue setRestartTimerOnAdd(boolean restart) {
    restartTimerOnAdd = restart;
    return this;
  }

  public void setPassThrough(boolean passThrough) { this.passThrough = passThrough; }

  public void queue(@NotNull Update update) {
    if (passThrough) {
      run(List.of(update));
      return;
    }
    synchronized (pending) {
      if (disposed) return;
      pending.remove(update);
      pending.put(update, update);
      if (scheduled != null && restartTimerOnAdd) scheduled.cancel(false);
      if (scheduled == null || scheduled.isDone() || restartTimerOnAdd) {
        scheduled = AppExecutorUtil.getAppScheduledExecutorService().schedule(this::flush, mergingTimeSpan, TimeUnit.MILLISECONDS);
      }
    }
  }

  /** Runs the waiting updates now, on the calling thread. */
  public void flush() {
    List<Update> updates;
    synchronized (pending) {
      updates = new ArrayList<>(pending.values());
      pending.clear();
      scheduled = null;
    }
    if (executeInDispatchThread && !ApplicationManager.getApplication().isDispatchThread()) {
      ApplicationManager.getApplication().invokeAndWait(() -> run(updates));
    }
    else {
      run(updates);
    }
  }

  public boolean isEmpty() {
    synchronized (pending) { return pending.isEmpty(); }
  }

  private void run(List<Update> updates) {
    for (Update update : updates) {
      try {
        update.run();
      }
      catch (Throwable t) {
        com.intellij.openapi.diagnostic.Logger.getInstance(MergingUpdateQueue.class).error("Update of " + name + " failed", t);
      }
    }
  }

  @Override
  public void dispose() {
    synchronized (pending) {
      disposed = true;
      pending.clear();
      if (scheduled != null) scheduled.cancel(false);
    }
  }

  @Override
  public String toString() { return "MergingUpdateQueue(" + name + ")"; }
}
