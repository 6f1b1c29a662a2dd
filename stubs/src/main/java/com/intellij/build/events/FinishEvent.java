// Stand-in for the host's event that a build step finished.
package com.intellij.build.events;

import org.jetbrains.annotations.NotNull;

public interface FinishEvent extends BuildEvent {
  @NotNull EventResult getResult();
}
