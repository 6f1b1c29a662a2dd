// Stand-in for the host's event that a build started.
package com.intellij.build.events;

import com.intellij.build.BuildDescriptor;
import org.jetbrains.annotations.NotNull;

public interface StartBuildEvent extends StartEvent {
  @NotNull BuildDescriptor getBuildDescriptor();
}
