// Stand-in for the host's navigation targets: something a user can be taken to.
package com.intellij.pom;

public interface Navigatable {
  void navigate(boolean requestFocus);

  default boolean canNavigate() { return true; }

  default boolean canNavigateToSource() { return canNavigate(); }
}
