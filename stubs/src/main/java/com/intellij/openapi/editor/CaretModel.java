// Stand-in for the host's carets of an editor.
package com.intellij.openapi.editor;

public interface CaretModel {
  int getOffset();

  void moveToOffset(int offset);

  default int getCaretCount() { return 1; }
}
