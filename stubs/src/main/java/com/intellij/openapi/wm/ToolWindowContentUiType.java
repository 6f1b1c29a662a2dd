// Stand-in for the host's way of showing a tool window's contents: tabs or a combo box.
package com.intellij.openapi.wm;

public enum ToolWindowContentUiType {
  TABBED, COMBO
}
