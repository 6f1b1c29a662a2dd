// Stand-in for the host's editor splitters: the editor area of a project frame, here one window of tabs.
package com.intellij.openapi.fileEditor.impl;

import org.jetbrains.annotations.Nullable;

public class EditorsSplitters {
  private final EditorWindow window = new EditorWindow();

  public @Nullable EditorWindow getCurrentWindow() { return window; }
}
