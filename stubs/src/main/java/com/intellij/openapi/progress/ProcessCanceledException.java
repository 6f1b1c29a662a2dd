// Stand-in for the host's cancellation signal of a progress.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
  public ProcessCanceledException() {}

  public ProcessCanceledException(Throwable cause) { super(cause); }
}
