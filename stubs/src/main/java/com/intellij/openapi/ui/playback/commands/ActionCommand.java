// Stand-in for the host's script command that runs an action. A script runs with no input device here, so an action it
// runs gets no input event.
package com.intellij.openapi.ui.playback.commands;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.event.InputEvent;

public final class ActionCommand {
  private ActionCommand() {}

  public static @Nullable InputEvent getInputEvent(@NotNull String actionName) { return null; }
}
