// Stand-in for the host's extended editor: an editor whose view sits in a scroll pane.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

import javax.swing.JScrollPane;

public interface EditorEx extends Editor {
  @NotNull JScrollPane getScrollPane();
}
