// Stand-in for the host's process handler: listeners told of start, text and termination; waiting for the end.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ProcessHandler extends UserDataHolderBase {
  private final List<ProcessListener> listeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch terminated = new CountDownLatch(1);
  private volatile boolean started;
  private volatile boolean terminating;
  private volatile Integer exitCode;

  protected abstract void destroyProcessImpl();

  protected abstract void detachProcessImpl();

  public abstract boolean detachIsDefault();

  public abstract @Nullable OutputStream getProcessInput();

  public void startNotify() {
    if (started) return;
    started = true;
    ProcessEvent event = new ProcessEvent(this);
    for (ProcessListener listener : listeners) listener.startNotified(event);
  }

  public boolean isStartNotified() { return started; }

  public void addProcessListener(@NotNull ProcessListener listener) { listeners.add(listener); }

  public void addProcessListener(@NotNull ProcessListener listener, @NotNull com.intellij.openapi.Disposable parent) {
    listeners.add(listener);
    com.intellij.openapi.util.Disposer.register(parent, () -> listeners.remove(listener));
  }

  public void removeProcessListener(@NotNull ProcessListener listener) { listeners.remove(listener); }

  public void notifyTextAvailable(@NotNull String text, @NotNull Key outputType) {
    ProcessEvent event = new ProcessEvent(this, text);
    for (ProcessListener listener : listeners) listener.onTextAvailable(event, outputType);
  }

  /**
   * Unlike the platform's handler, this stub sends no processWillTerminate before
   * processTerminated, so a process that ends by itself or is detached gives listeners only
   * processTerminated.
   */
  protected void notifyProcessTerminated(int exitCode) {
    if (this.exitCode != null) return;
    this.exitCode = exitCode;
    ProcessEvent event = new ProcessEvent(this, exitCode);
    for (ProcessListener listener : listeners) listener.processTerminated(event);
    terminated.countDown();
  }

  protected void notifyProcessDetached() { notifyProcessTerminated(0); }

  /**
   * Each call here notifies listeners and destroys again, whereas the platform's handler acts only
   * on the first call made while the process runs.
   */
  public void destroyProcess() {
    terminating = true;
    ProcessEvent event = new ProcessEvent(this);
    for (ProcessListener listener : listeners) listener.processWillTerminate(event, true);
    destroyProcessImpl();
  }

  public void detachProcess() {
    terminating = true;
    detachProcessImpl();
  }

  public boolean isProcessTerminated() { return exitCode != null; }

  public boolean isProcessTerminating() { return terminating && exitCode == null; }

  public @Nullable Integer getExitCode() { return exitCode; }

  public boolean waitFor() {
    try {
      terminated.await();
      return true;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  public boolean waitFor(long timeoutInMilliseconds) {
    try {
      return terminated.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }
}
