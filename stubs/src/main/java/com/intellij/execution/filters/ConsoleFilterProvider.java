// Stand-in for the platform's providers of the filters every console of a project runs.
package com.intellij.execution.filters;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface ConsoleFilterProvider {
  ExtensionPointName<ConsoleFilterProvider> FILTER_PROVIDERS = new ExtensionPointName<>("com.intellij.consoleFilterProvider");

  Filter @NotNull [] getDefaultFilters(@NotNull Project project);
}
