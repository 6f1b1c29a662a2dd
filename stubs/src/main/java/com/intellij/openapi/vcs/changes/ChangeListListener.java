// Stand-in for the host's listener of change-list changes.
package com.intellij.openapi.vcs.changes;

public interface ChangeListListener {
  default void changeListsChanged() {}
}
