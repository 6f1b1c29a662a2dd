// Stand-in for the host's write-intent read action: the stand-in host has one UI thread and no read/write lock, so the
// action runs on the UI thread.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public final class WriteIntentReadAction {
  private WriteIntentReadAction() {}

  public static void run(@NotNull Runnable action) { ApplicationManager.getApplication().invokeAndWait(action); }
}
