// Stand-in for the host's file editor manager with editor windows: beside the text editors of FileEditorManager, the
// composites of editors opened in windows (a new window for NEW_WINDOW and RIGHT_SPLIT), the selected one (its text
// editor is the selected one), and the selection changes published to the file editor manager listeners.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileEditorManagerImpl extends FileEditorManager {
  public enum OpenMode { NEW_WINDOW, RIGHT_SPLIT, DEFAULT }

  private final Project project;
  private final List<EditorWindow> windows = new CopyOnWriteArrayList<>(List.of(new EditorWindow()));
  private volatile EditorWindow currentWindow = windows.get(0);

  public FileEditorManagerImpl(@NotNull Project project) {
    super(project);
    this.project = project;
  }

  public @NotNull List<EditorWindow> getWindows() { return new ArrayList<>(windows); }

  private final EditorsSplitters splitters = new EditorsSplitters(this);

  public @NotNull EditorsSplitters getSplitters() { return splitters; }

  public @NotNull EditorWindow getCurrentWindow() { return currentWindow; }

  /** The first editor of the selected composite, or else the editor opened last. */
  public synchronized @Nullable FileEditor getSelectedEditor() {
    FileEditor selected = selectedEditor(currentWindow);
    if (selected != null) return selected;
    FileEditor[] all = getAllEditors();
    return all.length == 0 ? null : all[all.length - 1];
  }

  public @NotNull List<EditorComposite> getAllComposites(@NotNull VirtualFile file) {
    return windows.stream().flatMap(w -> w.composites().stream()).filter(c -> c.getFile().equals(file)).toList();
  }

  public @Nullable EditorComposite getSelectedComposite() { return currentWindow.getSelectedComposite(); }

  /** The text editor of the selected composite, or else the text editor opened last. */
  @Override
  public synchronized @Nullable Editor getSelectedTextEditor() {
    EditorComposite selected = getSelectedComposite();
    if (selected != null) {
      for (FileEditor editor : selected.getAllEditors()) {
        if (editor instanceof TextEditor textEditor) return textEditor.getEditor();
      }
    }
    return super.getSelectedTextEditor();
  }

  /** Opens a composite of [editors] for [file] in the current window or, by [openMode], a new one. */
  public @NotNull EditorComposite openComposite(@NotNull VirtualFile file, @NotNull List<FileEditorWithProvider> editors,
                                                boolean selectAsCurrent, @Nullable OpenMode openMode) {
    EditorWindow window = currentWindow;
    if (openMode == OpenMode.NEW_WINDOW || openMode == OpenMode.RIGHT_SPLIT) {
      window = new EditorWindow();
      windows.add(window);
    }
    EditorComposite composite = new EditorComposite(file, editors);
    window.add(composite);
    if (selectAsCurrent) select(window, composite);
    return composite;
  }

  /** Selects the composite of [file] in [window] (the current one when null). */
  public void openFile(@NotNull VirtualFile file, @Nullable EditorWindow window, @NotNull FileEditorOpenOptions options) {
    EditorWindow target = window != null ? window : currentWindow;
    target.composites().stream().filter(c -> c.getFile().equals(file)).findFirst().ifPresent(c -> select(target, c));
  }

  /** Closes [composite] (and disposes it). */
  public void closeFile(@NotNull EditorComposite composite) {
    for (EditorWindow window : windows) {
      if (!window.composites().contains(composite)) continue;
      FileEditor old = selectedEditor(window);
      window.remove(composite);
      if (window == currentWindow) fireSelection(old, selectedEditor(window));
    }
    Disposer.dispose(composite);
  }

  /** Closes [file]: its composites in every window when [closeAllCopies], else in the current one. */
  public void closeFile(@NotNull VirtualFile file, boolean moveFocus, boolean closeAllCopies) {
    for (EditorComposite composite : getAllComposites(file)) {
      if (closeAllCopies || currentWindow.composites().contains(composite)) closeFile(composite);
    }
    closeFile(file);
  }

  private void select(EditorWindow window, EditorComposite composite) {
    FileEditor old = selectedEditor(currentWindow);
    currentWindow = window;
    window.select(composite);
    fireSelection(old, selectedEditor(window));
  }

  private static @Nullable FileEditor selectedEditor(EditorWindow window) {
    EditorComposite selected = window.getSelectedComposite();
    return selected == null || selected.getAllEditors().isEmpty() ? null : selected.getAllEditors().get(0);
  }

  private void fireSelection(@Nullable FileEditor old, @Nullable FileEditor now) {
    if (old == now) return;
    ((com.intellij.openapi.components.ComponentManager)project).getMessageBus()
      .syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).selectionChanged(new FileEditorManagerEvent(this, old, now));
  }
}
