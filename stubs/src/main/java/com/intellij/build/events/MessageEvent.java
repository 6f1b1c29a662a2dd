// Stand-in for the host's event of a message (error, warning...) a build reported.
package com.intellij.build.events;

import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageEvent extends BuildEvent {
  enum Kind { ERROR, WARNING, INFO, STATISTICS, SIMPLE }

  @NotNull Kind getKind();

  @NotNull String getGroup();

  @Nullable Navigatable getNavigatable(@NotNull Project project);

  @NotNull MessageEventResult getResult();
}
