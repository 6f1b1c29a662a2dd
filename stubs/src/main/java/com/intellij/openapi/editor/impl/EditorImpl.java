// Stand-in for the host's text editor: a document in a text area, with its caret.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class EditorImpl extends UserDataHolderBase implements Editor {
  /** Set while the caret must stay where an edit puts it. */
  public static final Key<Boolean> DISABLE_CARET_POSITION_KEEPING = Key.create("editor.disable.caret.position.keeping");

  private final Document document;
  private final Project project;
  private final VirtualFile file;
  private final JTextArea component;
  private int caretOffset;

  public EditorImpl(@NotNull Document document, @Nullable Project project) { this(document, project, null); }

  public EditorImpl(@NotNull Document document, @Nullable Project project, @Nullable VirtualFile file) {
    this.document = document;
    this.project = project;
    this.file = file;
    // The text area copies the text once and does not follow later document changes, unlike the
    // platform's editor.
    component = new JTextArea(document.getText());
    component.putClientProperty("project", project);
  }

  @Override
  public @NotNull Document getDocument() { return document; }

  @Override
  public @Nullable Project getProject() { return project; }

  @Override
  public @Nullable VirtualFile getVirtualFile() { return file; }

  @Override
  public @NotNull JComponent getComponent() { return component; }

  @Override
  public @NotNull CaretModel getCaretModel() {
    return new CaretModel() {
      @Override
      public int getOffset() { return caretOffset; }

      @Override
      public void moveToOffset(int offset) { caretOffset = Math.max(0, Math.min(offset, document.getTextLength())); }
    };
  }
}
