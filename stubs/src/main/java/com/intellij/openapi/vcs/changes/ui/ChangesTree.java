// Stand-in for the host's local-changes tree component: the groupings it starts with.
package com.intellij.openapi.vcs.changes.ui;

import java.util.List;

public final class ChangesTree {
  public static final List<String> DEFAULT_GROUPING_KEYS = List.of(ChangesGroupingSupport.DIRECTORY_GROUPING);

  private ChangesTree() {}
}
