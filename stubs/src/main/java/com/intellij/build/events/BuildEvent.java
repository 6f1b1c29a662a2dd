// Stand-in for the host's build events: what a build reports to the build tool window.
package com.intellij.build.events;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BuildEvent {
  @NotNull Object getId();

  @Nullable Object getParentId();

  long getEventTime();

  @NotNull String getMessage();
}
