// Stand-in for the host's data manager: the data context of a component (the component, and what it or its parents
// offer under the client property "project"), and values saved into a data context.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.awt.Component;

public class DataManager {
  public static @NotNull DataManager getInstance() { return ApplicationManager.getApplication().getService(DataManager.class); }

  public @NotNull DataContext getDataContext(@Nullable Component component) {
    return new DataContextWrapper(dataId -> {
      if (PlatformDataKeys.CONTEXT_COMPONENT.is(dataId)) return component;
      for (Component c = component; c != null; c = c.getParent()) {
        if (c instanceof JComponent jc && CommonDataKeys.PROJECT.is(dataId) && jc.getClientProperty("project") != null) {
          return jc.getClientProperty("project");
        }
      }
      return null;
    });
  }

  public <T> void saveInDataContext(@Nullable DataContext dataContext, @NotNull Key<T> dataKey, @Nullable T data) {
    if (dataContext instanceof UserDataHolder holder) holder.putUserData(dataKey, data);
  }

  public <T> @Nullable T loadFromDataContext(@NotNull DataContext dataContext, @NotNull Key<T> dataKey) {
    return dataContext instanceof UserDataHolder holder ? holder.getUserData(dataKey) : null;
  }
}
