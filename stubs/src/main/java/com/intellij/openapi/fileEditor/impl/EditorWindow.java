// Stand-in for the host's editor window: a tabbed pane of editors.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.ui.tabs.impl.JBEditorTabs;
import org.jetbrains.annotations.NotNull;

public class EditorWindow {
  private final EditorTabbedContainer tabbedPane = new EditorTabbedContainer();

  public @NotNull EditorTabbedContainer getTabbedPane() { return tabbedPane; }

  /** The tabs of an editor window. */
  public static class EditorTabbedContainer {
    private final JBEditorTabs tabs = new JBEditorTabs();

    public @NotNull JBEditorTabs getTabs() { return tabs; }
  }
}
