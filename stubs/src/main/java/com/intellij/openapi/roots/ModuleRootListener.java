// Stand-in for the host's listener of project root changes.
package com.intellij.openapi.roots;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

public interface ModuleRootListener {
  Topic<ModuleRootListener> TOPIC = Topic.create("project root changes", ModuleRootListener.class);

  default void beforeRootsChange(@NotNull ModuleRootEvent event) {}

  default void rootsChanged(@NotNull ModuleRootEvent event) {}
}
