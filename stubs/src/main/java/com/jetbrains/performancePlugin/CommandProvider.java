// Stand-in for the performance-test plug-in's providers of script commands: each maps command prefixes to a factory.
package com.jetbrains.performancePlugin;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public interface CommandProvider {
  @NotNull Map<String, CreateCommand> getCommands();
}
