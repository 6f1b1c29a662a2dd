// Stand-in for the host's editor windows (tab groups): the composites open in one, and the selected one, in a tabbed
// pane of editor tabs.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.ui.tabs.impl.JBEditorTabs;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class EditorWindow {
  private final List<EditorComposite> composites = new ArrayList<>();
  private EditorComposite selected;
  private final EditorTabbedContainer tabbedPane = new EditorTabbedContainer();

  public @NotNull EditorTabbedContainer getTabbedPane() { return tabbedPane; }

  /** The tabs of an editor window. */
  public static class EditorTabbedContainer {
    private final JBEditorTabs tabs = new JBEditorTabs();

    public @NotNull JBEditorTabs getTabs() { return tabs; }
  }

  public synchronized @NotNull List<EditorComposite> composites() { return new ArrayList<>(composites); }

  public synchronized @Nullable EditorComposite getSelectedComposite() { return selected; }

  synchronized void add(@NotNull EditorComposite composite) { composites.add(composite); }

  synchronized void remove(@NotNull EditorComposite composite) {
    composites.remove(composite);
    if (selected == composite) selected = composites.isEmpty() ? null : composites.get(composites.size() - 1);
  }

  synchronized void select(@NotNull EditorComposite composite) { selected = composite; }
}
