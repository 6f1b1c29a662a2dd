// Stand-in for the host's exception of a cancelled task.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
  public ProcessCanceledException() {}

  public ProcessCanceledException(Throwable cause) { super(cause); }
}
