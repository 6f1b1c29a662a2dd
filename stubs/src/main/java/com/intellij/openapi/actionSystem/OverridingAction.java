// Stand-in for the host's marker of actions that take the place of another action registered under the same id.
package com.intellij.openapi.actionSystem;

public interface OverridingAction {
}
