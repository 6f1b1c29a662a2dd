// Stand-in for the host's run configurations of a project: the list, the selected one, and the listeners told when
// one is added or removed.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RunManager {
  private final Project myProject;
  private final List<RunConfiguration> myConfigurations = new CopyOnWriteArrayList<>();
  private volatile RunConfiguration mySelected;

  public RunManager(@NotNull Project project) { myProject = project; }

  public static @NotNull RunManager getInstance(@NotNull Project project) {
    return ((ComponentManager)project).getService(RunManager.class);
  }

  public @NotNull List<RunConfiguration> getAllConfigurationsList() { return List.copyOf(myConfigurations); }

  public void addConfiguration(@NotNull RunConfiguration configuration) {
    myConfigurations.add(configuration);
    myProject.getMessageBus().syncPublisher(RunManagerListener.TOPIC).runConfigurationAdded(configuration);
  }

  public void removeConfiguration(@NotNull RunConfiguration configuration) {
    if (!myConfigurations.remove(configuration)) return;
    if (mySelected == configuration) mySelected = null;
    myProject.getMessageBus().syncPublisher(RunManagerListener.TOPIC).runConfigurationRemoved(configuration);
  }

  public @Nullable RunConfiguration getSelectedConfiguration() { return mySelected; }

  public void setSelectedConfiguration(@Nullable RunConfiguration configuration) { mySelected = configuration; }
}
