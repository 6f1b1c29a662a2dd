// Stand-in for the platform's link of a console text: what clicking it does in a project.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface HyperlinkInfo {
  void navigate(@NotNull Project project);

  /** Whether the next/previous occurrence actions stop at this link. */
  default boolean includeInOccurenceNavigation() { return true; }
}
