/*
 * Forwards each PathMapper query and conversion unchanged to the wrapped mapper, so its answers
 * are exactly that mapper's; getOriginal returns the wrapped instance, and no other state is kept.
 */
package com.jetbrains.cidr.system;

import com.intellij.util.PathMapper;
import org.jetbrains.annotations.NotNull;

/**
 * A path mapper that hands every conversion to the mapper it wraps.
 */
public class PathMapperWrapper implements PathMapper {
  private final PathMapper myOriginal;

  /**
   * Stored as given and never replaced, since the field is final.
   */
  public PathMapperWrapper(@NotNull PathMapper original) { myOriginal = original; }

  public @NotNull PathMapper getOriginal() { return myOriginal; }

  @Override public boolean isEmpty() { return myOriginal.isEmpty(); }

  @Override public boolean canReplaceLocal(@NotNull String localPath) { return myOriginal.canReplaceLocal(localPath); }

  @Override public @NotNull String convertToLocal(@NotNull String remotePath) { return myOriginal.convertToLocal(remotePath); }

  @Override public boolean canReplaceRemote(@NotNull String remotePath) { return myOriginal.canReplaceRemote(remotePath); }

  @Override public @NotNull String convertToRemote(@NotNull String localPath) { return myOriginal.convertToRemote(localPath); }
}
