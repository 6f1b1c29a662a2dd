// Stand-in for the host's nodes of the local-changes tree: a node holds a change list, a change, a file, or a heading
// (a string: a group of files such as the unversioned ones, or a folder the changes are grouped by).
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.LocalChangeList;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ColoredTextContainer;
import com.intellij.ui.SimpleTextAttributes;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.tree.DefaultMutableTreeNode;
import java.awt.Color;

public class ChangesBrowserNode<T> extends DefaultMutableTreeNode {
  public ChangesBrowserNode(T userObject) { super(userObject); }

  @SuppressWarnings("unchecked")
  @Override
  public T getUserObject() { return (T)super.getUserObject(); }

  public @NotNull String getTextPresentation() {
    Object data = getUserObject();
    if (data instanceof Change change) return change.getVirtualFile().getName();
    if (data instanceof LocalChangeList list) return list.getName();
    if (data instanceof VirtualFile file) return file.getName();
    return String.valueOf(data);
  }

  /** Renders the node into [renderer]: its text, then the number of files below a heading or change list, greyed. */
  public void render(@NotNull ColoredTextContainer renderer) {
    renderer.append(getTextPresentation(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
    if (!(getUserObject() instanceof Change) && !(getUserObject() instanceof VirtualFile)) {
      renderer.append(" " + getLeafCount() + (getLeafCount() == 1 ? " file" : " files"), SimpleTextAttributes.GRAY_ATTRIBUTES);
    }
  }

  /** The file colour of the node's file; the stand-in host has no file colours. */
  public @Nullable Color getBackgroundColor(@NotNull Project project) { return null; }
}
