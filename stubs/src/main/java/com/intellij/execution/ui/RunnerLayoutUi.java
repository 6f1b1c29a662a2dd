// Stand-in for the host's layout of a run or debug tab: named contents (each a component) the tab shows.
package com.intellij.execution.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import java.util.LinkedHashMap;
import java.util.Map;

public class RunnerLayoutUi {
  private final Map<String, JComponent> contents = new LinkedHashMap<>();

  public void addContent(@NotNull String id, @NotNull String displayName, @NotNull JComponent component) { contents.put(displayName, component); }

  public @NotNull Map<String, JComponent> getContents() { return contents; }
}
