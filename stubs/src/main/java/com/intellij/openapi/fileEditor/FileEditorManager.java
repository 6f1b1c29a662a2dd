// Stand-in for the host's file editor manager of a project: the files opened in text editors, in opening order.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileEditorManager {
  private final Project project;
  private final Map<VirtualFile, TextEditor> editors = new LinkedHashMap<>();

  public FileEditorManager(@NotNull Project project) { this.project = project; }

  public static @NotNull FileEditorManager getInstance(@NotNull Project project) {
    return ((ComponentManager)project).getService(com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl.class);
  }

  /** Opens a text file in an editor (or returns the editor it is open in); null for a file without a document. */
  public synchronized @Nullable TextEditor openFile(@NotNull VirtualFile file) {
    TextEditor open = editors.get(file);
    if (open != null) return open;
    Document document = FileDocumentManager.getInstance().getDocument(file);
    if (document == null) return null;
    TextEditor editor = new TextEditorImpl(file, new EditorImpl(document, project, file));
    editors.put(file, editor);
    return editor;
  }

  /** The editor of the file opened last, which is the one selected. */
  public synchronized @Nullable Editor getSelectedTextEditor() {
    TextEditor last = null;
    for (TextEditor editor : editors.values()) last = editor;
    return last == null ? null : last.getEditor();
  }

  public synchronized void closeFile(@NotNull VirtualFile file) { editors.remove(file); }

  public synchronized VirtualFile @NotNull [] getOpenFiles() { return editors.keySet().toArray(VirtualFile.EMPTY_ARRAY); }

  public synchronized FileEditor @NotNull [] getAllEditors() { return editors.values().toArray(new FileEditor[0]); }

  public synchronized @NotNull List<FileEditor> getAllEditorList() { return new ArrayList<>(editors.values()); }

  private record TextEditorImpl(@NotNull VirtualFile getFile, @NotNull Editor getEditor) implements TextEditor {}
}
