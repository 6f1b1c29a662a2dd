// Stand-in for the host's composite of the editors of one file in an editor window: the editors (each with its provider
// and display name, and the components shown above and below it), in a panel; disposed when closed.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorComposite implements Disposable {
  private final VirtualFile file;
  private final List<FileEditorWithProvider> editors = new ArrayList<>();
  private final Map<FileEditor, String> displayNames = new HashMap<>();
  private final Map<FileEditor, JPanel> tops = new HashMap<>();
  private final Map<FileEditor, JPanel> bottoms = new HashMap<>();
  /**
   * The panel holds only the top and bottom panels of each editor, not the editors' own
   * components, unlike the host, whose composite shows each editor's component between them.
   */
  private final JPanel component = new JPanel();

  public EditorComposite(@NotNull VirtualFile file, @NotNull List<FileEditorWithProvider> editors) {
    this.file = file;
    component.setLayout(new BoxLayout(component, BoxLayout.Y_AXIS));
    editors.forEach(it -> addEditor(it.getFileEditor(), it.getProvider()));
  }

  public @NotNull VirtualFile getFile() { return file; }

  public @NotNull List<FileEditor> getAllEditors() { return editors.stream().map(FileEditorWithProvider::getFileEditor).toList(); }

  public @NotNull JComponent getComponent() { return component; }

  public void addEditor(@NotNull FileEditor editor, @NotNull FileEditorProvider provider) {
    editors.add(new FileEditorWithProvider(editor, provider));
    JPanel top = new JPanel();
    JPanel bottom = new JPanel();
    tops.put(editor, top);
    bottoms.put(editor, bottom);
    component.add(top);
    component.add(bottom);
  }

  public void setDisplayName(@NotNull FileEditor editor, @NotNull String name) { displayNames.put(editor, name); }

  public @Nullable String getDisplayName(@NotNull FileEditor editor) { return displayNames.get(editor); }

  public void addTopComponent(@NotNull FileEditor editor, @NotNull JComponent c) { tops.get(editor).add(c); }

  public void removeTopComponent(@NotNull FileEditor editor, @NotNull JComponent c) { tops.get(editor).remove(c); }

  public void addBottomComponent(@NotNull FileEditor editor, @NotNull JComponent c) { bottoms.get(editor).add(c); }

  public void removeBottomComponent(@NotNull FileEditor editor, @NotNull JComponent c) { bottoms.get(editor).remove(c); }

  /** The components shown above and below [editor], in order. */
  public @NotNull List<JComponent> getTopComponents(@NotNull FileEditor editor) { return children(tops.get(editor)); }

  public @NotNull List<JComponent> getBottomComponents(@NotNull FileEditor editor) { return children(bottoms.get(editor)); }

  private static List<JComponent> children(JPanel panel) {
    List<JComponent> result = new ArrayList<>();
    for (var c : panel.getComponents()) result.add((JComponent)c);
    return result;
  }

  @Override
  public void dispose() {}

  @Override
  public String toString() { return "EditorComposite(" + file.getName() + ")"; }
}
