// Stand-in for the host's file helpers.
package com.intellij.openapi.util.io;

import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

public final class FileUtil {
  private FileUtil() {}

  public static @NotNull String toSystemIndependentName(@NotNull String path) { return path.replace('\\', '/'); }

  public static @NotNull String toSystemDependentName(@NotNull String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  /** Joins the parts with the platform's separator. */
  public static @NotNull String join(String @NotNull ... parts) { return String.join(File.separator, parts); }

  public static @NotNull File createTempFile(@NotNull String prefix, @Nullable String suffix, boolean deleteOnExit) throws IOException {
    File file = Files.createTempFile(prefix, suffix).toFile();
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }

  public static @NotNull File createTempDirectory(@NotNull String prefix, @Nullable String suffix) throws IOException {
    // The suffix goes before the random part of the directory name, while the platform puts it
    // after that part.
    return Files.createTempDirectory(prefix + (suffix == null ? "" : suffix)).toFile();
  }

  /** Deletes a file or a folder with its content; true when nothing is left. */
  public static boolean delete(@NotNull File file) {
    if (!file.exists()) return true;
    try (var walk = Files.walk(file.toPath())) {
      walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
    catch (IOException e) {
      return false;
    }
    return !file.exists();
  }

  public static boolean pathsEqual(@Nullable String path1, @Nullable String path2) {
    if (path1 == null || path2 == null) return Objects.equals(path1, path2);
    // Compares case-sensitively everywhere, while the platform ignores case on case-insensitive
    // file systems.
    return toCanonicalPath(path1, '/').equals(toCanonicalPath(path2, '/'));
  }

  /** Normalizes separators to {@code separator}, then drops empty and "." parts and resolves "..". */
  public static @NotNull String toCanonicalPath(@NotNull String path, char separator) {
    String unified = path.replace('\\', '/');
    boolean absolute = unified.startsWith("/");
    Deque<String> parts = new ArrayDeque<>();
    for (String part : unified.split("/")) {
      if (part.isEmpty() || part.equals(".")) continue;
      if (part.equals("..") && !parts.isEmpty() && !parts.peekLast().equals("..")) parts.removeLast();
      else if (!(part.equals("..") && absolute)) parts.addLast(part);
    }
    String joined = String.join(String.valueOf(separator), parts);
    return absolute ? separator + joined : joined;
  }

  /** The file and everything under it, parents before children. */
  public static @NotNull JBIterable<File> fileTraverser(@NotNull File root) {
    List<File> files = new ArrayList<>();
    // Walks breadth first and collects everything at once, while the platform's traverser is lazy
    // and depth first by default.
    Deque<File> queue = new ArrayDeque<>(List.of(root));
    while (!queue.isEmpty()) {
      File file = queue.removeFirst();
      if (!file.exists()) continue;
      files.add(file);
      File[] children = file.listFiles();
      if (children != null) queue.addAll(List.of(children));
    }
    return JBIterable.from(files);
  }
}
