// Stand-in for the host's file editor manager of a project: the files opened in text editors, in opening order; the
// project's FileEditorManagerListeners hear of each file opened.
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

  public @NotNull Project getProject() { return project; }

  public static @NotNull FileEditorManager getInstance(@NotNull Project project) {
    return ((ComponentManager)project).getService(com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl.class);
  }

  /**
   * Opens a text file in an editor (or returns the editor it is open in), and tells the project's listeners; null for a
   * file without a document.
   */
  public synchronized @Nullable TextEditor openFile(@NotNull VirtualFile file) {
    TextEditor open = editors.get(file);
    if (open != null) return open;
    Document document = FileDocumentManager.getInstance().getDocument(file);
    if (document == null) return null;
    TextEditor editor = new TextEditorImpl(file, new EditorImpl(document, project, file));
    editors.put(file, editor);
    project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file);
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

  /** The text editor of a file: an editor of its document. */
  public static final class TextEditorImpl extends UserDataHolderBase implements TextEditor {
    private final VirtualFile file;
    private final Editor editor;

    public TextEditorImpl(@NotNull VirtualFile file, @NotNull Editor editor) {
      this.file = file;
      this.editor = editor;
    }

    @Override
    public @NotNull VirtualFile getFile() { return file; }

    @Override
    public @NotNull Editor getEditor() { return editor; }
  }
}
