// Stand-in for the host's change-list manager of a project: its change lists and their listeners.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ChangeListManager {
  protected final List<ChangeListListener> listeners = new CopyOnWriteArrayList<>();

  public static @NotNull ChangeListManager getInstance(@NotNull Project project) {
    return ((ComponentManager)project).getService(ChangeListManagerImpl.class);
  }

  public void addChangeListListener(@NotNull ChangeListListener listener, @NotNull Disposable disposable) {
    listeners.add(listener);
    Disposer.register(disposable, () -> listeners.remove(listener));
  }
}
