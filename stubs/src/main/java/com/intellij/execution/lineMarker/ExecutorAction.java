// Stand-in for the host's executor actions of a Run gutter icon: the host's Run and Debug actions, as registered.
package com.intellij.execution.lineMarker;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import org.jetbrains.annotations.NotNull;

import java.util.Objects;
import java.util.stream.Stream;

public final class ExecutorAction {
  private ExecutorAction() {}

  public static AnAction @NotNull [] getActions() {
    return Stream.of("Run", "Debug").map(ActionManager.getInstance()::getAction).filter(Objects::nonNull).toArray(AnAction[]::new);
  }
}
