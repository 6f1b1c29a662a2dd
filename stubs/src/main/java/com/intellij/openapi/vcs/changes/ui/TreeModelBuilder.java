// Stand-in for the host's builder of the local-changes tree: a node per change list with its changes (under a node
// per folder when grouped by folder), then a heading per kind of file outside the change lists, with those files.
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.LocalChangeList;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.tree.DefaultTreeModel;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class TreeModelBuilder {
  private final Set<String> grouping;
  private final ChangesBrowserNode<String> root = new ChangesBrowserNode<>("root");

  public TreeModelBuilder(@NotNull Project project, @NotNull Set<String> grouping) { this.grouping = grouping; }

  /**
   * The project, skipSingleDefaultChangeList and changeDecoratorProvider are ignored in this stub:
   * every list gets its own node, even a lone default list, which the host's builder leaves out
   * when asked to skip it.
   */
  public @NotNull TreeModelBuilder setChangeLists(@NotNull List<? extends LocalChangeList> lists, boolean skipSingleDefaultChangeList,
                                                  @Nullable Function<Object, Object> changeDecoratorProvider) {
    for (LocalChangeList list : lists) {
      ChangesBrowserNode<LocalChangeList> listNode = new ChangesBrowserNode<>(list);
      root.add(listNode);
      Map<String, ChangesBrowserNode<String>> folders = new LinkedHashMap<>();
      for (Change change : list.getChanges()) {
        ChangesBrowserNode<?> parent = listNode;
        VirtualFile folder = change.getVirtualFile().getParent();
        // Grouping by folder gives one flat node per parent path under the list node, in order of
        // first appearance, unlike the host, which builds a nested tree of folders.
        if (grouping.contains(ChangesGroupingSupport.DIRECTORY_GROUPING) && folder != null) {
          parent = folders.computeIfAbsent(folder.getPath(), path -> {
            ChangesBrowserNode<String> node = new ChangesBrowserNode<>(path);
            listNode.add(node);
            return node;
          });
        }
        parent.add(new ChangesBrowserNode<>(change));
      }
    }
    return this;
  }

  public @NotNull TreeModelBuilder setLocallyDeletedPaths(@NotNull Collection<VirtualFile> files) { return addFiles("Locally Deleted Files", files); }

  public @NotNull TreeModelBuilder setModifiedWithoutEditing(@NotNull Collection<VirtualFile> files) { return addFiles("Modified Without Checkout", files); }

  public @NotNull TreeModelBuilder setSwitchedFiles(@NotNull Map<VirtualFile, String> branches) { return addFiles("Switched Files", branches.keySet()); }

  public @NotNull TreeModelBuilder setSwitchedRoots(@NotNull Map<VirtualFile, String> branches) { return addFiles("Switched Roots", branches.keySet()); }

  public @NotNull TreeModelBuilder setLockedFolders(@NotNull Collection<VirtualFile> files) { return addFiles("Locked Folders", files); }

  public @NotNull TreeModelBuilder setLogicallyLockedFiles(@NotNull Collection<VirtualFile> files) { return addFiles("Locked Files", files); }

  public @NotNull TreeModelBuilder setUnversioned(@NotNull Collection<VirtualFile> files) { return addFiles("Unversioned Files", files); }

  public @NotNull DefaultTreeModel build() { return new DefaultTreeModel(root); }

  private TreeModelBuilder addFiles(String heading, Collection<VirtualFile> files) {
    if (files.isEmpty()) return this;
    ChangesBrowserNode<String> node = new ChangesBrowserNode<>(heading);
    root.add(node);
    files.forEach(file -> node.add(new ChangesBrowserNode<>(file)));
    return this;
  }
}
