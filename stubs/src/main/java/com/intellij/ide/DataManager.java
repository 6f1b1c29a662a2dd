// Stand-in for the host's data contexts of components: what a component and its parents provide (DataProvider), then
// the open project when there is only one.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;

public class DataManager {
  private static final DataManager INSTANCE = new DataManager();

  public static @NotNull DataManager getInstance() { return INSTANCE; }

  public @NotNull DataContext getDataContext(@Nullable Component component) {
    return dataId -> {
      for (Component c = component; c != null; c = c.getParent()) {
        if (c instanceof DataProvider provider) {
          Object data = provider.getData(dataId);
          if (data != null) return data;
        }
      }
      if (CommonDataKeys.PROJECT.is(dataId)) {
        ProjectManager manager = ProjectManager.getInstanceIfCreated();
        Project[] open = manager == null ? new Project[0] : manager.getOpenProjects();
        return open.length == 1 ? open[0] : null;
      }
      return null;
    };
  }

  public @NotNull DataContext getDataContext() { return getDataContext(null); }
}
