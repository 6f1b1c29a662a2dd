// Stand-in for the host's action manager: the actions and groups the descriptor registers, created on first use.
package com.intellij.openapi.actionSystem;

import com.intellij.idea.PluginDescriptor;
import com.intellij.idea.Registration;
import com.intellij.idea.PluginDescriptorKt;
import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class ActionManager {
  private final Map<String, AnAction> actions = new ConcurrentHashMap<>();
  private final Map<AnAction, String> ids = Collections.synchronizedMap(new IdentityHashMap<>());

  public static @NotNull ActionManager getInstance() { return ApplicationManager.getApplication().getService(ActionManager.class); }

  public @Nullable AnAction getAction(@NotNull String id) {
    AnAction existing = actions.get(id);
    if (existing != null) return existing;
    Registration registration = PluginDescriptor.INSTANCE.getActions().stream().filter(it -> id.equals(it.get("id"))).findFirst().orElse(null);
    if (registration == null) return null;
    String className = registration.get("class") != null ? registration.get("class") : DefaultActionGroup.class.getName();
    AnAction action;
    try {
      action = (AnAction)ApplicationManager.getApplication().instantiate(Class.forName(className));
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException("Action class of " + id + " is missing", e);
    }
    if (registration.get("text") != null) action.getTemplatePresentation().setText(registration.get("text"));
    if (registration.get("description") != null) action.getTemplatePresentation().setDescription(registration.get("description"));
    registerAction(id, action);
    if (action instanceof DefaultActionGroup group) {
      for (Element child : PluginDescriptorKt.childElements(registration.getElement())) {
        String childId = child.getAttribute("id").isEmpty() ? child.getAttribute("ref") : child.getAttribute("id");
        if (child.getTagName().equals("separator")) group.addSeparator();
        else if (!childId.isEmpty()) {
          AnAction childAction = getAction(childId);
          if (childAction != null) group.add(childAction);
        }
      }
    }
    return action;
  }

  public void registerAction(@NotNull String id, @NotNull AnAction action) {
    // A duplicate id silently replaces the earlier action, which keeps its id in the reverse map;
    // the host reports an id already taken as an error.
    actions.put(id, action);
    ids.put(action, id);
  }

  public void unregisterAction(@NotNull String id) {
    AnAction action = actions.remove(id);
    if (action != null) ids.remove(action);
  }

  public @Nullable String getId(@NotNull AnAction action) { return ids.get(action); }

  public @NotNull List<String> getActionIdList(@NotNull String prefix) {
    Set<String> all = new LinkedHashSet<>();
    for (Registration registration : PluginDescriptor.INSTANCE.getActions()) {
      if (registration.get("id") != null) all.add(registration.get("id"));
    }
    all.addAll(actions.keySet());
    return all.stream().filter(it -> it.startsWith(prefix)).toList();
  }

  public @NotNull ActionToolbar createActionToolbar(@NotNull String place, @NotNull ActionGroup group, boolean horizontal) {
    return new com.intellij.openapi.actionSystem.impl.ActionToolbarImpl(place, group, horizontal);
  }

  public @NotNull ActionPopupMenu createActionPopupMenu(@NotNull String place, @NotNull ActionGroup group) {
    return new com.intellij.openapi.actionSystem.impl.ActionPopupMenuImpl(place, group);
  }

  public boolean isGroup(@NotNull String id) { return getAction(id) instanceof ActionGroup; }

  /** Updates the action for the component's data context and runs it when it is enabled. */
  public @NotNull com.intellij.openapi.util.ActionCallback tryToExecute(AnAction action, @Nullable java.awt.event.InputEvent inputEvent, @Nullable java.awt.Component contextComponent,
                                              @Nullable String place, boolean now) {
    // The now flag is ignored and the action runs within this call; the host defers the run to
    // later when now is false.
    com.intellij.openapi.util.ActionCallback result = new com.intellij.openapi.util.ActionCallback();
    if (action == null) return result.reject("No action to run");
    DataContext context = contextComponent == null ? DataContext.EMPTY_CONTEXT : com.intellij.ide.DataManager.getInstance().getDataContext(contextComponent);
    AnActionEvent event = AnActionEvent.createFromAnAction(action, inputEvent, place == null ? ActionPlaces.UNKNOWN : place, context);
    if (com.intellij.openapi.actionSystem.ex.ActionUtil.lastUpdateAndCheckDumb(action, event, true)) {
      com.intellij.openapi.actionSystem.ex.ActionUtil.performActionDumbAwareWithCallbacks(action, event);
      result.setDone();
    }
    else {
      result.setRejected();
    }
    return result;
  }
}
