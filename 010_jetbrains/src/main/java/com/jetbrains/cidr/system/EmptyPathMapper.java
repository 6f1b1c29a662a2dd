/*
 * Path mapper with no mappings, shared through `INSTANCE`: it reports itself empty, claims no path
 * and returns every path unchanged.
 */
package com.jetbrains.cidr.system;

import com.intellij.util.PathMapper;
import org.jetbrains.annotations.NotNull;

/**
 * A path mapper that maps nothing: every path stays as it is.
 */
public final class EmptyPathMapper implements PathMapper {
  /**
   * Stateless, so one shared instance suffices; the private constructor prevents others.
   */
  public static final EmptyPathMapper INSTANCE = new EmptyPathMapper();

  private EmptyPathMapper() {}

  @Override public boolean isEmpty() { return true; }

  /**
   * Claims no path, so callers that ask first do not convert.
   */
  @Override public boolean canReplaceLocal(@NotNull String localPath) { return false; }

  @Override public @NotNull String convertToLocal(@NotNull String remotePath) { return remotePath; }

  @Override public boolean canReplaceRemote(@NotNull String remotePath) { return false; }

  @Override public @NotNull String convertToRemote(@NotNull String localPath) { return localPath; }
}
