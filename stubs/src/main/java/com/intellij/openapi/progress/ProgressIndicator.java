// Stand-in for the host's progress indicators: text, fraction and cancellation of a running task.
package com.intellij.openapi.progress;

import org.jetbrains.annotations.Nullable;

public class ProgressIndicator {
  private volatile String text;
  private volatile double fraction;
  private volatile boolean canceled;

  public @Nullable String getText() { return text; }

  public void setText(@Nullable String text) { this.text = text; }

  public double getFraction() { return fraction; }

  public void setFraction(double fraction) { this.fraction = fraction; }

  public void cancel() { canceled = true; }

  public boolean isCanceled() { return canceled; }

  public void checkCanceled() {
    if (canceled) throw new ProcessCanceledException();
  }
}
