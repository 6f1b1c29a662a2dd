// Stand-in for the host's contract of objects that say on which thread they are updated.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public interface ActionUpdateThreadAware {
  default @NotNull ActionUpdateThread getActionUpdateThread() { return ActionUpdateThread.BGT; }
}
