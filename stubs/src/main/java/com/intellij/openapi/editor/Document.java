// Stand-in for the host's documents: the editable text of a file, with a stamp that grows on each change.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

/**
 * The whole text is held as one string in a concrete class, whereas the platform's Document is an
 * interface.
 */
public class Document extends UserDataHolderBase {
  private String text;
  private long modificationStamp;
  private boolean writable = true;

  public Document(@NotNull String text) { this.text = text; }

  public synchronized @NotNull String getText() { return text; }

  public @NotNull CharSequence getCharsSequence() { return getText(); }

  public synchronized int getTextLength() { return text.length(); }

  public boolean isWritable() { return writable; }

  public void setReadOnly(boolean readOnly) { writable = !readOnly; }

  public synchronized long getModificationStamp() { return modificationStamp; }

  /**
   * Changes go through without checking writable or a write action, both of which the platform's
   * document requires.
   */
  public synchronized void setText(@NotNull CharSequence text) {
    this.text = text.toString();
    modificationStamp++;
  }

  public synchronized void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
    setText(text.substring(0, startOffset) + s + text.substring(endOffset));
  }

  public synchronized void insertString(int offset, @NotNull CharSequence s) { replaceString(offset, offset, s); }

  public int getLineCount() { return (int)getText().chars().filter(c -> c == '\n').count() + 1; }

  public int getLineStartOffset(int line) {
    String t = getText();
    int offset = 0;
    for (int i = 0; i < line; i++) offset = t.indexOf('\n', offset) + 1;
    return offset;
  }

  /** The end of [line], before its line break. */
  public int getLineEndOffset(int line) {
    String t = getText();
    int end = t.indexOf('\n', getLineStartOffset(line));
    return end < 0 ? t.length() : end;
  }

  public int getLineNumber(int offset) {
    String t = getText();
    int line = 0;
    for (int i = 0; i < offset && i < t.length(); i++) if (t.charAt(i) == '\n') line++;
    return line;
  }
}
