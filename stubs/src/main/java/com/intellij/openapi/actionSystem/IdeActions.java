// Stand-in for the host's ids of its own actions.
package com.intellij.openapi.actionSystem;

public final class IdeActions {
  private IdeActions() {}

  public static final String ACTION_COPY = "$Copy";
}
