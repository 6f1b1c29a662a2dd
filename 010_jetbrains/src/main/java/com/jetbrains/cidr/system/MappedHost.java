package com.jetbrains.cidr.system;

import com.intellij.util.PathMapper;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * A host whose files are seen locally through a path mapping and a local cache of the files fetched from it.
 */
public interface MappedHost {
  @NotNull PathMapper getPathMapper();

  /** The canonical form of each path on the host (symbolic links resolved when asked). */
  @NotNull String @NotNull [] toCanonicalPath(@NotNull List<@NonNls String> paths, boolean resolveSymlink);

  /** The local copies of the host's paths, fetched into the cache when they are not there yet. */
  @NotNull List<String> resolveAndCache(@NotNull List<String> remotePaths);

  /** Deletes the cached copies. */
  void invalidateCache();

  /** Keeps the cached copies but fetches them again when next asked for. */
  void markCacheInvalid();
}
