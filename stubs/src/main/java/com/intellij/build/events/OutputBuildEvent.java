// Stand-in for the host's event of output a build printed.
package com.intellij.build.events;

public interface OutputBuildEvent extends BuildEvent {
  boolean isStdOut();
}
