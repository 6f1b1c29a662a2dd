// Stand-in for the host's process listener.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public interface ProcessListener extends java.util.EventListener {
  default void startNotified(@NotNull ProcessEvent event) {}

  default void processTerminated(@NotNull ProcessEvent event) {}

  default void processWillTerminate(@NotNull ProcessEvent event, boolean willBeDestroyed) {}

  default void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {}
}
