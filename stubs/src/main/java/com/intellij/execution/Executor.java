// Stand-in for the host's executors: the ways of running a configuration (Run, Debug), by id.
package com.intellij.execution;

import org.jetbrains.annotations.NotNull;

public abstract class Executor {
  public abstract @NotNull String getId();

  public @NotNull String getActionName() { return getId(); }

  @Override public String toString() { return getId(); }
}
