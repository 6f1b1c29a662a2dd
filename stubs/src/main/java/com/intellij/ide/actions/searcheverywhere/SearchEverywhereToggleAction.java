// Stand-in for the host's Search Everywhere toggle that widens a search beyond the project.
package com.intellij.ide.actions.searcheverywhere;

public interface SearchEverywhereToggleAction {
  boolean isEverywhere();

  void setEverywhere(boolean everywhere);
}
