// Stand-in for the host's tool window placement types.
package com.intellij.openapi.wm;

public enum ToolWindowType {
  DOCKED, FLOATING, SLIDING, WINDOWED
}
