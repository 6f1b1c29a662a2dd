// Stand-in for the host's listener of the editors a project's file editor manager selects.
package com.intellij.openapi.fileEditor;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

public interface FileEditorManagerListener {
  Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER = Topic.create("file editor events", FileEditorManagerListener.class);

  default void selectionChanged(@NotNull FileEditorManagerEvent event) {}
}
