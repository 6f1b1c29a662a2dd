// Stand-in for the host's mapping of local paths to the paths of another machine and back.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface PathMapper {
  boolean isEmpty();

  boolean canReplaceLocal(@NotNull String localPath);

  @NotNull String convertToLocal(@NotNull String remotePath);

  boolean canReplaceRemote(@NotNull String remotePath);

  @NotNull String convertToRemote(@NotNull String localPath);

  default @NotNull List<String> convertToRemote(@NotNull Collection<String> paths) {
    List<String> result = new ArrayList<>(paths.size());
    for (String path : paths) result.add(convertToRemote(path));
    return result;
  }
}
