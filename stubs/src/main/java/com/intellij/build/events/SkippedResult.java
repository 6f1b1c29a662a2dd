// Stand-in for the host's Skipped result of a finished build or build step.
package com.intellij.build.events;

public interface SkippedResult extends EventResult {
}
