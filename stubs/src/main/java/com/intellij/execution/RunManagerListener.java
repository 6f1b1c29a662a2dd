// Stand-in for the host's listener of the run configurations of a project.
package com.intellij.execution;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

public interface RunManagerListener {
  Topic<RunManagerListener> TOPIC = Topic.create("RunManager", RunManagerListener.class);

  default void runConfigurationAdded(@NotNull RunnerAndConfigurationSettings settings) {}

  default void runConfigurationRemoved(@NotNull RunnerAndConfigurationSettings settings) {}
}
