// Stand-in for the C/C++ core's store of the custom build targets of a project; a change is published on the
// listener topic.
package com.jetbrains.cidr.cpp.execution.external.build;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CLionExternalBuildManager {
  private final Project myProject;
  private final List<CLionExternalBuildTarget> myTargets = new CopyOnWriteArrayList<>();
  private volatile CLionExternalBuildTarget mySettingsTarget;

  public CLionExternalBuildManager(@NotNull Project project) { myProject = project; }

  public static @NotNull CLionExternalBuildManager getInstance(@NotNull Project project) { return project.getService(CLionExternalBuildManager.class); }

  public @NotNull List<CLionExternalBuildTarget> getTargets() { return List.copyOf(myTargets); }

  /** Replaces the targets and tells the project's listeners what was added and removed. */
  public void setTargets(@NotNull List<CLionExternalBuildTarget> targets) {
    List<CLionExternalBuildManagerEvent> events = new ArrayList<>();
    for (CLionExternalBuildTarget old : myTargets) {
      if (!targets.contains(old)) events.add(new CLionExternalBuildManagerEvent(CLionExternalBuildManagerEvent.Kind.REMOVED, old));
    }
    for (CLionExternalBuildTarget target : targets) {
      if (!myTargets.contains(target)) events.add(new CLionExternalBuildManagerEvent(CLionExternalBuildManagerEvent.Kind.ADDED, target));
    }
    myTargets.clear();
    myTargets.addAll(targets);
    if (!events.isEmpty()) myProject.getMessageBus().syncPublisher(CLionExternalBuildManagerListener.TOPIC).externalTargetsChanged(events);
  }

  /** Opens the custom build targets settings at the target (this host logs it and keeps the target shown). */
  public void showSettings(@Nullable CLionExternalBuildTarget target) {
    mySettingsTarget = target;
    Logger.getInstance(CLionExternalBuildManager.class).info("Custom build targets settings opened at " + (target == null ? "the list" : target.getName()));
  }

  public @Nullable CLionExternalBuildTarget getSettingsTarget() { return mySettingsTarget; }
}
