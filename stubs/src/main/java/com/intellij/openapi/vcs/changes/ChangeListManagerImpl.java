// Stand-in for the host's change-list manager. No version control runs in the stand-in host, so the project has one
// empty default change list and no unversioned, deleted, switched or locked files.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

public class ChangeListManagerImpl extends ChangeListManager {
  private final List<LocalChangeList> changeLists = List.of(new LocalChangeList("Changes", List.of()));

  public static @NotNull ChangeListManagerImpl getInstanceImpl(@NotNull Project project) {
    return ((ComponentManager)project).getService(ChangeListManagerImpl.class);
  }

  public @NotNull List<LocalChangeList> getChangeLists() { return changeLists; }

  public @NotNull List<VirtualFile> getDeletedFiles() { return List.of(); }

  public @NotNull List<VirtualFile> getModifiedWithoutEditing() { return List.of(); }

  public @NotNull Map<VirtualFile, String> getSwitchedFilesMap() { return Map.of(); }

  public @NotNull Map<VirtualFile, String> getSwitchedRoots() { return Map.of(); }

  public @NotNull List<VirtualFile> getLockedFolders() { return List.of(); }

  public @NotNull List<VirtualFile> getLogicallyLockedFolders() { return List.of(); }

  public @NotNull List<VirtualFile> getUnversionedFilesPaths() { return List.of(); }
}
