// Stand-in for the host's usage preview: an item marked with DO_NOT_ADJUST_NAME_RANGE has its name range shown as given.
package com.intellij.usages.impl;

import com.intellij.openapi.util.Key;

public final class UsagePreviewPanel {
  public static final Key<Boolean> DO_NOT_ADJUST_NAME_RANGE = Key.create("DO_NOT_ADJUST_NAME_RANGE");

  private UsagePreviewPanel() {}
}
