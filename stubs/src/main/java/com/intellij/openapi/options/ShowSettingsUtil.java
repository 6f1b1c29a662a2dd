// Stand-in for the host's opening of a settings page: the page registered with the asked class opens in the project's
// session (printed there, a window under a display).
package com.intellij.openapi.options;

import com.intellij.idea.ProjectSession;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

  public static @NotNull ShowSettingsUtil getInstance() { return INSTANCE; }

  public <T extends Configurable> void showSettingsDialog(@Nullable Project project, @NotNull Class<T> configurableClass) {
    ProjectSession session = project == null ? null : ProjectSession.Companion.of(project);
    if (session == null) return;
    for (String point : new String[]{"com.intellij.projectConfigurable", "com.intellij.applicationConfigurable"}) {
      for (Object extension : ExtensionPointName.Companion.extensions(point)) {
        ConfigurableEP ep = (ConfigurableEP)extension;
        Configurable page = session.createConfigurable(ep);
        if (configurableClass.isInstance(page)) {
          session.openPage(page, ep.id);
          return;
        }
      }
    }
  }
}
