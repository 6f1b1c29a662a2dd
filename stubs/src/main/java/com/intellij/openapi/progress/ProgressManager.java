// Stand-in for the host's progress manager: cancellation checks against the running task's indicator.
package com.intellij.openapi.progress;

public class ProgressManager {
  public static void checkCanceled() { ProgressIndicatorProvider.checkCanceled(); }
}
