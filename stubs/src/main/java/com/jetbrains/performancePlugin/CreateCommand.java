// Stand-in for the performance-test plug-in's factory of a script command from its line's text and number.
package com.jetbrains.performancePlugin;

import com.intellij.openapi.ui.playback.commands.AbstractCommand;
import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface CreateCommand {
  @NotNull AbstractCommand invoke(@NotNull String text, int line);
}
