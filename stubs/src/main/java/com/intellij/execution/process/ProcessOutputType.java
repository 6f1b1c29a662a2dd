// Stand-in for the host's kind of process output (stdout, stderr, system).
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public class ProcessOutputType extends Key<Object> {
  public ProcessOutputType(@NotNull String name) { super(name); }

  public static boolean isStdout(@NotNull Key<?> key) { return key == ProcessOutputTypes.STDOUT; }

  public static boolean isStderr(@NotNull Key<?> key) { return key == ProcessOutputTypes.STDERR; }
}
