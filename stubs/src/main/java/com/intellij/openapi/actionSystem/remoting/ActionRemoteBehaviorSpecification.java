// Stand-in for the host's markers of where an action runs in remote development (no effect on a local host).
package com.intellij.openapi.actionSystem.remoting;

public interface ActionRemoteBehaviorSpecification {
  interface Frontend extends ActionRemoteBehaviorSpecification {}

  interface FrontendThenBackend extends ActionRemoteBehaviorSpecification {}

  interface BackendOnly extends ActionRemoteBehaviorSpecification {}
}
