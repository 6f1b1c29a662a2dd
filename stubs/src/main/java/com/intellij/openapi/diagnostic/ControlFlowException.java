// Stand-in for the host's marker of exceptions that steer control flow (cancellations and the like): they are passed
// on, never logged.
package com.intellij.openapi.diagnostic;

public interface ControlFlowException {
}
