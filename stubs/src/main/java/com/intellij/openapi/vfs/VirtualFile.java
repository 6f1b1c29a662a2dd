// Stand-in for the host's virtual file: a file or folder of the local file system, found by its path.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class VirtualFile extends UserDataHolderBase {
  public static final String PROP_NAME = "name";
  public static final String PROP_WRITABLE = "writable";
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];
  private final Path path;

  VirtualFile(@NotNull Path path) { this.path = path.toAbsolutePath().normalize(); }

  public @NotNull String getName() { return path.getFileName() == null ? path.toString() : path.getFileName().toString(); }

  public @NotNull String getPath() { return path.toString().replace('\\', '/'); }

  public @NotNull String getUrl() { return VfsUtilCore.pathToUrl(getPath()); }

  public @NotNull String getPresentableUrl() { return path.toString(); }

  public @Nullable String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public @NotNull String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  /**
   * Directory, existence, writability, length and timestamp are read from the disk on each call,
   * so isValid turns false as soon as the file is gone; the host answers from its cached snapshot
   * until a refresh records the deletion.
   */
  public boolean isDirectory() { return Files.isDirectory(path); }

  public boolean isValid() { return Files.exists(path); }

  public boolean isWritable() { return Files.isWritable(path); }

  public boolean exists() { return isValid(); }

  public long getLength() {
    try { return Files.size(path); } catch (IOException e) { return 0; }
  }

  public long getTimeStamp() {
    try { return Files.getLastModifiedTime(path).toMillis(); } catch (IOException e) { return 0; }
  }

  public @Nullable VirtualFile getParent() { return path.getParent() == null ? null : new VirtualFile(path.getParent()); }

  public VirtualFile @NotNull [] getChildren() {
    if (!isDirectory()) return EMPTY_ARRAY;
    try (Stream<Path> children = Files.list(path)) {
      return children.sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
    }
    catch (IOException e) {
      return EMPTY_ARRAY;
    }
  }

  public @Nullable VirtualFile findChild(@NotNull String name) {
    Path child = path.resolve(name);
    return Files.exists(child) ? new VirtualFile(child) : null;
  }

  public @Nullable VirtualFile findFileByRelativePath(@NotNull String relativePath) { return findChild(relativePath); }

  public @NotNull FileType getFileType() { return FileTypeManager.getInstance().getFileTypeByFileName(getName()); }

  public byte @NotNull [] contentsToByteArray() throws IOException { return Files.readAllBytes(path); }

  public @NotNull Path toNioPath() { return path; }

  public boolean isInLocalFileSystem() { return true; }

  public @NotNull VirtualFileSystem getFileSystem() { return LocalFileSystem.getInstance(); }

  /**
   * Files are equal when their normalized absolute paths are, since each lookup here makes a new
   * object; the host keeps one object per file.
   */
  @Override
  public boolean equals(Object o) { return o instanceof VirtualFile other && other.path.equals(path); }

  @Override
  public int hashCode() { return path.hashCode(); }

  @Override
  public String toString() { return "file://" + getPath(); }
}
