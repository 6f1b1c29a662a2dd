// Stand-in for the C/C++ core's listener of changes to the custom build targets of a project.
package com.jetbrains.cidr.cpp.execution.external.build;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface CLionExternalBuildManagerListener {
  Topic<CLionExternalBuildManagerListener> TOPIC = Topic.create("custom build targets", CLionExternalBuildManagerListener.class);

  void externalTargetsChanged(@NotNull List<CLionExternalBuildManagerEvent> events);
}
