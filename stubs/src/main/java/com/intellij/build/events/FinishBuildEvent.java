// Stand-in for the host's event that a build finished.
package com.intellij.build.events;

public interface FinishBuildEvent extends FinishEvent {
}
