// Stand-in for the host's modification trackers: a count that grows with each change.
package com.intellij.openapi.util;

public interface ModificationTracker {
  long getModificationCount();
}
