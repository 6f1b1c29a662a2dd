// Stand-in for the host's Debug executor.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;
import org.jetbrains.annotations.NotNull;

public class DefaultDebugExecutor extends Executor {
  public static final String EXECUTOR_ID = "Debug";
  private static final DefaultDebugExecutor INSTANCE = new DefaultDebugExecutor();

  /**
   * A fixed instance made here, while the platform looks this executor up in its executor registry
   * by id.
   */
  public static @NotNull Executor getDebugExecutorInstance() { return INSTANCE; }

  @Override public @NotNull String getId() { return EXECUTOR_ID; }
}
