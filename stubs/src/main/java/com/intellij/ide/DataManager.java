// Stand-in for the host's data contexts of components: what a component and its parents provide (DataProvider, or the
// client property "project"), the component itself, then the open project when there is only one; and values saved
// into a data context.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.awt.Component;

public class DataManager {
  private static final DataManager INSTANCE = new DataManager();

  public static @NotNull DataManager getInstance() { return INSTANCE; }

  public @NotNull DataContext getDataContext(@Nullable Component component) {
    return new DataContextWrapper(dataId -> {
      for (Component c = component; c != null; c = c.getParent()) {
        if (c instanceof DataProvider provider) {
          Object data = provider.getData(dataId);
          if (data != null) return data;
        }
        if (c instanceof JComponent jc && CommonDataKeys.PROJECT.is(dataId) && jc.getClientProperty("project") != null) {
          return jc.getClientProperty("project");
        }
      }
      if (PlatformDataKeys.CONTEXT_COMPONENT.is(dataId)) return component;
      if (CommonDataKeys.PROJECT.is(dataId)) {
        ProjectManager manager = ProjectManager.getInstanceIfCreated();
        Project[] open = manager == null ? new Project[0] : manager.getOpenProjects();
        return open.length == 1 ? open[0] : null;
      }
      return null;
    });
  }

  /**
   * With no component, the lookup walks no parents and can give only the single open project,
   * while the host's no-argument form uses the focused component.
   */
  public @NotNull DataContext getDataContext() { return getDataContext(null); }

  public <T> void saveInDataContext(@Nullable DataContext dataContext, @NotNull Key<T> dataKey, @Nullable T data) {
    if (dataContext instanceof UserDataHolder holder) holder.putUserData(dataKey, data);
  }

  public <T> @Nullable T loadFromDataContext(@NotNull DataContext dataContext, @NotNull Key<T> dataKey) {
    return dataContext instanceof UserDataHolder holder ? holder.getUserData(dataKey) : null;
  }
}
