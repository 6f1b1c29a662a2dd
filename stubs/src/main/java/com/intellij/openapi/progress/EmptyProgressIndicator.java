// Stand-in for the host's plain progress indicator: only the cancel flag.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile boolean canceled;

  @Override
  public void cancel() { canceled = true; }

  @Override
  public boolean isCanceled() { return canceled; }
}
