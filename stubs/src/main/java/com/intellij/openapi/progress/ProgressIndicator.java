// Stand-in for the host's progress indicator: text, fraction and a cancel flag.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void cancel();

  boolean isCanceled();

  default void checkCanceled() {
    if (isCanceled()) throw new ProcessCanceledException();
  }

  default void setText(String text) {}

  default void setFraction(double fraction) {}

  default void setIndeterminate(boolean indeterminate) {}
}
