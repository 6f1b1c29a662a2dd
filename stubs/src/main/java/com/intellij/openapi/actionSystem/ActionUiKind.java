// Stand-in for the host's kinds of place an action is shown in.
package com.intellij.openapi.actionSystem;

public interface ActionUiKind {
  ActionUiKind NONE = new ActionUiKind() {};
  ActionUiKind TOOLBAR = new ActionUiKind() {};
}
