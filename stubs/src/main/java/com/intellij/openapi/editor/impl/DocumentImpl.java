// Stand-in for the host's document: the text, a stamp that grows with each change, and a writable flag.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

public class DocumentImpl extends UserDataHolderBase implements Document {
  private final StringBuilder text;
  private long modificationStamp;
  private boolean writable = true;

  public DocumentImpl(@NotNull CharSequence text) { this.text = new StringBuilder(text); }

  @Override
  public synchronized @NotNull String getText() { return text.toString(); }

  @Override
  public synchronized long getModificationStamp() { return modificationStamp; }

  @Override
  public boolean isWritable() { return writable; }

  public void setReadOnly(boolean readOnly) { writable = !readOnly; }

  @Override
  public synchronized void setText(@NotNull CharSequence newText) {
    text.setLength(0);
    text.append(newText);
    modificationStamp++;
  }

  @Override
  public synchronized void insertString(int offset, @NotNull CharSequence s) {
    text.insert(offset, s);
    modificationStamp++;
  }
}
