// Stand-in for the host's list of path mappings (local root <-> remote root), itself a path mapper.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PathMappingSettings implements PathMapper {
  private List<PathMapping> myPathMappings;

  public PathMappingSettings() { this(new ArrayList<>()); }

  public PathMappingSettings(@Nullable List<? extends PathMapping> mappings) { myPathMappings = new ArrayList<>(mappings == null ? List.of() : mappings); }

  public @NotNull List<PathMapping> getPathMappings() { return myPathMappings; }

  public void setPathMappings(@Nullable List<? extends PathMapping> mappings) { myPathMappings = new ArrayList<>(mappings == null ? List.of() : mappings); }

  @Override
  public boolean isEmpty() { return myPathMappings.isEmpty(); }

  @Override
  public boolean canReplaceLocal(@NotNull String localPath) { return find(localPath, true) != null; }

  @Override
  public @NotNull String convertToLocal(@NotNull String remotePath) {
    PathMapping mapping = find(remotePath, false);
    return mapping == null ? remotePath : mapping.mapToLocal(remotePath);
  }

  @Override
  public boolean canReplaceRemote(@NotNull String remotePath) { return find(remotePath, false) != null; }

  @Override
  public @NotNull String convertToRemote(@NotNull String localPath) {
    PathMapping mapping = find(localPath, true);
    return mapping == null ? localPath : mapping.mapToRemote(localPath);
  }

  /** The mapping with the longest root that holds the path. */
  private @Nullable PathMapping find(@NotNull String path, boolean local) {
    PathMapping best = null;
    for (PathMapping mapping : myPathMappings) {
      String root = local ? mapping.getLocalRoot() : mapping.getRemoteRoot();
      if (PathMapping.isUnder(path, root) && (best == null || root.length() > (local ? best.getLocalRoot() : best.getRemoteRoot()).length())) {
        best = mapping;
      }
    }
    return best;
  }

  @Override
  public String toString() { return myPathMappings.toString(); }

  public static class PathMapping {
    private String myLocalRoot;
    private String myRemoteRoot;

    public PathMapping(@Nullable String localRoot, @Nullable String remoteRoot) {
      myLocalRoot = norm(localRoot);
      myRemoteRoot = norm(remoteRoot);
    }

    public @NotNull String getLocalRoot() { return myLocalRoot == null ? "" : myLocalRoot; }

    public @NotNull String getRemoteRoot() { return myRemoteRoot == null ? "" : myRemoteRoot; }

    public void setRemoteRoot(@Nullable String remoteRoot) { myRemoteRoot = norm(remoteRoot); }

    public @NotNull String mapToRemote(@NotNull String localPath) { return replace(localPath, getLocalRoot(), getRemoteRoot()); }

    public @NotNull String mapToLocal(@NotNull String remotePath) { return replace(remotePath, getRemoteRoot(), getLocalRoot()); }

    static boolean isUnder(@NotNull String path, @NotNull String root) {
      String p = path.replace('\\', '/');
      return !root.isEmpty() && (p.equals(root) || p.startsWith(root.endsWith("/") ? root : root + "/"));
    }

    private static String replace(String path, String from, String to) {
      String p = path.replace('\\', '/');
      return isUnder(p, from) ? to + p.substring(from.length()) : path;
    }

    private static String norm(String root) {
      if (root == null) return null;
      String r = root.replace('\\', '/');
      return r.length() > 1 && r.endsWith("/") ? r.substring(0, r.length() - 1) : r;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof PathMapping m && Objects.equals(getLocalRoot(), m.getLocalRoot()) && Objects.equals(getRemoteRoot(), m.getRemoteRoot());
    }

    @Override
    public int hashCode() { return Objects.hash(getLocalRoot(), getRemoteRoot()); }

    @Override
    public String toString() { return getLocalRoot() + "=" + getRemoteRoot(); }
  }
}
