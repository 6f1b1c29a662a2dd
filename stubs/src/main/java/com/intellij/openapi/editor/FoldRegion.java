// Stand-in for the host's fold regions of an editor: a range shown collapsed or expanded.
package com.intellij.openapi.editor;

public interface FoldRegion {
  int getStartOffset();

  int getEndOffset();

  boolean isExpanded();

  void setExpanded(boolean expanded);
}
