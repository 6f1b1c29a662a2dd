// Stand-in for the host's action event: the data context, place and presentation an action is updated or run with.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.event.InputEvent;

public class AnActionEvent {
  private final InputEvent inputEvent;
  private final DataContext dataContext;
  private final String place;
  private final Presentation presentation;
  private final ActionManager actionManager;
  private final int modifiers;

  public AnActionEvent(@Nullable InputEvent inputEvent, @NotNull DataContext dataContext, @NotNull String place,
                       @NotNull Presentation presentation, @NotNull ActionManager actionManager, int modifiers) {
    this.inputEvent = inputEvent;
    this.dataContext = dataContext;
    this.place = place;
    this.presentation = presentation;
    this.actionManager = actionManager;
    this.modifiers = modifiers;
  }

  public static @NotNull AnActionEvent createFromDataContext(@NotNull String place, @Nullable Presentation presentation,
                                                             @NotNull DataContext dataContext) {
    return new AnActionEvent(null, dataContext, place, presentation == null ? new Presentation() : presentation,
                             ActionManager.getInstance(), 0);
  }

  public static @NotNull AnActionEvent createEvent(@NotNull DataContext dataContext, @Nullable Presentation presentation,
                                                  @NotNull String place, @NotNull ActionUiKind uiKind, @Nullable InputEvent event) {
    return new AnActionEvent(event, dataContext, place, presentation == null ? new Presentation() : presentation,
                             ActionManager.getInstance(), event == null ? 0 : event.getModifiersEx());
  }

  public static @NotNull AnActionEvent createFromAnAction(@NotNull AnAction action, @Nullable InputEvent event, @NotNull String place,
                                                          @NotNull DataContext dataContext) {
    return new AnActionEvent(event, dataContext, place, action.getTemplatePresentation().clone(), ActionManager.getInstance(),
                             event == null ? 0 : event.getModifiersEx());
  }

  public @Nullable InputEvent getInputEvent() { return inputEvent; }

  public @NotNull DataContext getDataContext() { return dataContext; }

  public @NotNull String getPlace() { return place; }

  public @NotNull Presentation getPresentation() { return presentation; }

  public @NotNull ActionManager getActionManager() { return actionManager; }

  public int getModifiers() { return modifiers; }

  public @Nullable Project getProject() { return getData(CommonDataKeys.PROJECT); }

  public <T> @Nullable T getData(@NotNull DataKey<T> key) { return key.getData(dataContext); }

  public <T> @NotNull T getRequiredData(@NotNull DataKey<T> key) {
    T data = getData(key);
    if (data == null) throw new IllegalStateException("No " + key.getName() + " in the data context");
    return data;
  }

  public boolean isFromActionToolbar() { return place.toLowerCase().contains("toolbar"); }

  public boolean isFromContextMenu() { return place.toLowerCase().contains("popup"); }

  public @NotNull AnActionEvent withDataContext(@NotNull DataContext context) {
    return new AnActionEvent(inputEvent, context, place, presentation, actionManager, modifiers);
  }
}
