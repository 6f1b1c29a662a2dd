// Stand-in for the host's file editor manager implementation: the manager of a project, with its editor splitters.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileEditorManagerImpl extends FileEditorManager {
  private final EditorsSplitters splitters = new EditorsSplitters();

  public FileEditorManagerImpl(@NotNull Project project) { super(project); }

  public @NotNull EditorsSplitters getSplitters() { return splitters; }

  /** The editor of the selected file: the one opened last. */
  public synchronized @Nullable FileEditor getSelectedEditor() {
    FileEditor[] all = getAllEditors();
    return all.length == 0 ? null : all[all.length - 1];
  }
}
