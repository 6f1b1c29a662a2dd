// Stand-in for the host's document: an editable text with a modification stamp.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;

public interface Document extends UserDataHolder {
  @NotNull String getText();

  default @NotNull CharSequence getCharsSequence() { return getText(); }

  default int getTextLength() { return getText().length(); }

  long getModificationStamp();

  boolean isWritable();

  void setText(@NotNull CharSequence text);

  void insertString(int offset, @NotNull CharSequence text);
}
