// Stand-in for the host's handler of read-only files: asked to make files writable, it clears their read-only flag
// (there is no version control to check them out and nobody to ask), and reports those that stay read-only.
package com.intellij.openapi.vfs;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ReadonlyStatusHandler {
  private final Project project;

  public ReadonlyStatusHandler(@NotNull Project project) { this.project = project; }

  public static @NotNull ReadonlyStatusHandler getInstance(@NotNull Project project) { return project.getService(ReadonlyStatusHandler.class); }

  public @NotNull OperationStatus ensureFilesWritable(@NotNull Collection<? extends VirtualFile> files) {
    List<VirtualFile> readonly = new ArrayList<>();
    for (VirtualFile file : files) {
      if (!file.isWritable() && !(file.toNioPath().toFile().setWritable(true) && file.isWritable())) readonly.add(file);
    }
    return new OperationStatus(readonly);
  }

  public static final class OperationStatus {
    private final List<VirtualFile> readonlyFiles;

    OperationStatus(@NotNull List<VirtualFile> readonlyFiles) { this.readonlyFiles = readonlyFiles; }

    public boolean hasReadonlyFiles() { return !readonlyFiles.isEmpty(); }

    public @Nullable String getReadonlyFilesMessage() {
      if (readonlyFiles.isEmpty()) return null;
      return "Failed to make the following files writable: " + readonlyFiles.stream().map(VirtualFile::getPresentableUrl).collect(Collectors.joining(", "));
    }
  }
}
