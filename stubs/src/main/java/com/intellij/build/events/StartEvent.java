// Stand-in for the host's event that a build step started.
package com.intellij.build.events;

public interface StartEvent extends BuildEvent {
}
