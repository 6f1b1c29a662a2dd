// Stand-in for the host's process output kinds.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
  Key<?> SYSTEM = new ProcessOutputType("system");
  Key<?> STDOUT = new ProcessOutputType("stdout");
  Key<?> STDERR = new ProcessOutputType("stderr");
}
