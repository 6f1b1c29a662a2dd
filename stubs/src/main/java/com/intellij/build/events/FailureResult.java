// Stand-in for the host's Failure result of a finished build or build step.
package com.intellij.build.events;

public interface FailureResult extends EventResult {
}
