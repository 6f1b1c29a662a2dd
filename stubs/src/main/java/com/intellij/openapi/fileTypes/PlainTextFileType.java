// Stand-in for the host's plain text file type, the type of files no other type claims.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public final class PlainTextFileType implements FileType {
  public static final PlainTextFileType INSTANCE = new PlainTextFileType();

  private PlainTextFileType() {}

  @Override
  public @NotNull String getName() { return "PLAIN_TEXT"; }

  @Override
  public String toString() { return getName(); }
}
