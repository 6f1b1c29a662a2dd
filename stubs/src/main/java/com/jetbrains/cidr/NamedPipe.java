// Stand-in for the C/C++ execution core's named pipe that feeds a debuggee or tool.
package com.jetbrains.cidr;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.OutputStream;

public interface NamedPipe extends AutoCloseable {
  /** The path of the pipe on its host. */
  @NotNull String getName();

  @NotNull OutputStream getOutputStream() throws IOException;

  @Override
  void close() throws IOException;
}
