// Stand-in for the host's ids of its own actions.
package com.intellij.openapi.actionSystem;

public final class IdeActions {
  private IdeActions() {}

  public static final String ACTION_COPY = "$Copy";
  public static final String ACTION_EDITOR_SELECT_WORD_AT_CARET = "EditorSelectWord";
  public static final String ACTION_EDITOR_UNSELECT_WORD_AT_CARET = "EditorUnSelectWord";
  public static final String ACTION_SAFE_DELETE = "SafeDelete";
  public static final String ACTION_MOVE = "Move";
}
