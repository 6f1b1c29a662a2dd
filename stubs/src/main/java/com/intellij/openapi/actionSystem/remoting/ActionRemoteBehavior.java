// Stand-in for the host's choice of where an action runs in a remote session.
package com.intellij.openapi.actionSystem.remoting;

public enum ActionRemoteBehavior {
  FrontendOnly, FrontendThenBackend, BackendOnly, BackendThenFrontend, Duplicated, Disabled
}
