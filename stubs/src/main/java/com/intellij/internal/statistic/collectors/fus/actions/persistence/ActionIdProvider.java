// Stand-in for the host's contract of actions that report their own id.
package com.intellij.internal.statistic.collectors.fus.actions.persistence;

import org.jetbrains.annotations.Nullable;

public interface ActionIdProvider {
  @Nullable String getId();
}
