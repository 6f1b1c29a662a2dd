// Stand-in for the host's change lists: a named list of changes.
package com.intellij.openapi.vcs.changes;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.List;

public class LocalChangeList {
  private final String name;
  private final List<Change> changes;

  public LocalChangeList(@NotNull String name, @NotNull List<Change> changes) {
    this.name = name;
    this.changes = List.copyOf(changes);
  }

  public @NotNull String getName() { return name; }

  public @NotNull Collection<Change> getChanges() { return changes; }

  @Override
  public String toString() { return name; }
}
