// Stand-in for the host's persistent service that tells when its state changed (the store saves it only then).
package com.intellij.openapi.components;

public interface PersistentStateComponentWithModificationTracker<T> extends PersistentStateComponent<T> {
  long getStateModificationCount();
}
