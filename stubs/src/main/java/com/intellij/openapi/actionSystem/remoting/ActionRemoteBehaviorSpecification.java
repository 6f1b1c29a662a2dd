// Stand-in for the host's contract of actions that say where they run in a remote session.
package com.intellij.openapi.actionSystem.remoting;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.Nullable;

public interface ActionRemoteBehaviorSpecification {
  /** Set on a template presentation: the action takes its update from the backend. */
  Key<Boolean> REMOTE_UPDATE_KEY = Key.create("remoteUpdate");

  @Nullable ActionRemoteBehavior getBehavior();
}
