// Stand-in for the host's details of a build message.
package com.intellij.build.events;

import org.jetbrains.annotations.Nullable;

public interface MessageEventResult {
  @Nullable String getDetails();
}
