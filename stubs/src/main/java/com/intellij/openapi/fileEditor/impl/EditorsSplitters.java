// Stand-in for the host's editor splitters: the editor area of a project frame, whose current window is the manager's.
package com.intellij.openapi.fileEditor.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorsSplitters {
  private final FileEditorManagerImpl manager;

  EditorsSplitters(@NotNull FileEditorManagerImpl manager) { this.manager = manager; }

  public @Nullable EditorWindow getCurrentWindow() { return manager.getCurrentWindow(); }
}
