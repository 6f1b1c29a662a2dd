// Stand-in for the host's markers of where an action runs in remote development (no effect on a local host).
package com.intellij.openapi.actionSystem.remoting;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.Nullable;

public interface ActionRemoteBehaviorSpecification {
  /** Set on a template presentation: the action takes its update from the backend. */
  Key<Boolean> REMOTE_UPDATE_KEY = Key.create("remoteUpdate");

  default @Nullable ActionRemoteBehavior getBehavior() { return null; }

  interface Frontend extends ActionRemoteBehaviorSpecification {
    @Override
    default @Nullable ActionRemoteBehavior getBehavior() { return ActionRemoteBehavior.FrontendOnly; }
  }

  interface FrontendThenBackend extends ActionRemoteBehaviorSpecification {
    @Override
    default @Nullable ActionRemoteBehavior getBehavior() { return ActionRemoteBehavior.FrontendThenBackend; }
  }

  interface BackendOnly extends ActionRemoteBehaviorSpecification {
    @Override
    default @Nullable ActionRemoteBehavior getBehavior() { return ActionRemoteBehavior.BackendOnly; }
  }
}
