package com.jetbrains.cidr.system;

import com.intellij.util.PathMapper;
import org.jetbrains.annotations.NotNull;

/**
 * The path mapper of a remote host: a remote path outside the mapping maps to its copy in the host's file cache, and
 * a local path inside the cache maps back to the remote path it was fetched from.
 */
public class PathMapperWithRemoteFSCacheLookup implements PathMapper {
  private final PathMapper myDelegate;
  private final RemoteFSCache myCache;

  public PathMapperWithRemoteFSCacheLookup(@NotNull PathMapper delegate, @NotNull RemoteFSCache cache) {
    myDelegate = delegate;
    myCache = cache;
  }

  public @NotNull PathMapper getDelegateMapper() { return myDelegate; }

  @Override public boolean isEmpty() { return myDelegate.isEmpty(); }

  @Override
  public boolean canReplaceLocal(@NotNull String localPath) { return myDelegate.canReplaceLocal(localPath) || myCache.findRemotePath(localPath) != null; }

  @Override
  public @NotNull String convertToLocal(@NotNull String remotePath) {
    if (myDelegate.canReplaceRemote(remotePath)) return myDelegate.convertToLocal(remotePath);
    String cached = myCache.findLocalPath(remotePath);
    return cached != null ? cached : myDelegate.convertToLocal(remotePath);
  }

  @Override
  public boolean canReplaceRemote(@NotNull String remotePath) { return myDelegate.canReplaceRemote(remotePath) || myCache.findLocalPath(remotePath) != null; }

  @Override
  public @NotNull String convertToRemote(@NotNull String localPath) {
    if (myDelegate.canReplaceLocal(localPath)) return myDelegate.convertToRemote(localPath);
    String remote = myCache.findRemotePath(localPath);
    return remote != null ? remote : myDelegate.convertToRemote(localPath);
  }
}
