// Stand-in for the host's editor windows (tab groups): the composites open in one, and the selected one.
package com.intellij.openapi.fileEditor.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class EditorWindow {
  private final List<EditorComposite> composites = new ArrayList<>();
  private EditorComposite selected;

  public synchronized @NotNull List<EditorComposite> composites() { return new ArrayList<>(composites); }

  public synchronized @Nullable EditorComposite getSelectedComposite() { return selected; }

  synchronized void add(@NotNull EditorComposite composite) { composites.add(composite); }

  synchronized void remove(@NotNull EditorComposite composite) {
    composites.remove(composite);
    if (selected == composite) selected = composites.isEmpty() ? null : composites.get(composites.size() - 1);
  }

  synchronized void select(@NotNull EditorComposite composite) { selected = composite; }
}
