// Stand-in for the host's topic of plug-ins loaded and unloaded while it runs.
package com.intellij.ide.plugins;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

public interface DynamicPluginListener {
  Topic<DynamicPluginListener> TOPIC = new Topic<>(DynamicPluginListener.class);

  default void pluginLoaded(@NotNull IdeaPluginDescriptor pluginDescriptor) {}

  default void pluginUnloaded(@NotNull IdeaPluginDescriptor pluginDescriptor, boolean isUpdate) {}
}
