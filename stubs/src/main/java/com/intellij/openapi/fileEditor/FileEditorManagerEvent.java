// Stand-in for the host's event of another editor selected: the manager, the editor selected before and the new one.
package com.intellij.openapi.fileEditor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileEditorManagerEvent {
  private final FileEditorManager manager;
  private final FileEditor oldEditor;
  private final FileEditor newEditor;

  public FileEditorManagerEvent(@NotNull FileEditorManager manager, @Nullable FileEditor oldEditor, @Nullable FileEditor newEditor) {
    this.manager = manager;
    this.oldEditor = oldEditor;
    this.newEditor = newEditor;
  }

  public @NotNull FileEditorManager getManager() { return manager; }

  public @Nullable FileEditor getOldEditor() { return oldEditor; }

  public @Nullable FileEditor getNewEditor() { return newEditor; }
}
