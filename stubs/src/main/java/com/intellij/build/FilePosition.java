// Stand-in for the host's position in a file (line and column from 0).
package com.intellij.build;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public class FilePosition {
  private final File file;
  private final int line;
  private final int column;

  public FilePosition(@NotNull File file, int line, int column) {
    this.file = file;
    this.line = line;
    this.column = column;
  }

  public @NotNull File getFile() { return file; }
  public int getLine() { return line; }
  public int getColumn() { return column; }
}
