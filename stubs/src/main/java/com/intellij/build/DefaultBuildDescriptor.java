// Stand-in for the host's plain build description, with how the build tool window reacts to the build.
package com.intellij.build;

import org.jetbrains.annotations.NotNull;

public class DefaultBuildDescriptor implements BuildDescriptor {
  private final Object id;
  private final String title;
  private final String workingDir;
  private final long startTime;
  /**
   * These three flags are fixed in this stub, unlike the IntelliJ Platform class, whose setters
   * can change them.
   */
  private final boolean activateToolWindowWhenAdded = false;
  private final boolean activateToolWindowWhenFailed = true;
  private final boolean autoFocusContent = false;

  public DefaultBuildDescriptor(@NotNull Object id, @NotNull String title, @NotNull String workingDir, long startTime) {
    this.id = id;
    this.title = title;
    this.workingDir = workingDir;
    this.startTime = startTime;
  }

  @Override public @NotNull Object getId() { return id; }
  @Override public @NotNull String getTitle() { return title; }
  @Override public @NotNull String getWorkingDir() { return workingDir; }
  @Override public long getStartTime() { return startTime; }

  public boolean isActivateToolWindowWhenAdded() { return activateToolWindowWhenAdded; }
  public boolean isActivateToolWindowWhenFailed() { return activateToolWindowWhenFailed; }
  public boolean isAutoFocusContent() { return autoFocusContent; }
}
