// Stand-in for the host's Success result of a finished build or build step.
package com.intellij.build.events;

public interface SuccessResult extends EventResult {
}
