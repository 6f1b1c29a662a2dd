// Stand-in for the host's extended tool window: the members of a tool window beyond showing its contents.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowContentUiType;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.openapi.wm.impl.InternalDecorator;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.function.Supplier;

public interface ToolWindowEx extends ToolWindow {
  @NotNull Disposable getDisposable();
  boolean isDisposed();
  @Nullable ContentManager getContentManagerIfCreated();
  @NotNull InternalDecorator getDecorator();
  @NotNull ToolWindowDecoration getDecoration();
  @NotNull ToolWindowAnchor getAnchor();
  void setAnchor(@NotNull ToolWindowAnchor anchor, @Nullable Runnable runnable);
  boolean canCloseContents();
  boolean isSplitMode();
  void setSplitMode(boolean isSideTool, @Nullable Runnable runnable);
  @NotNull ActionCallback getReady(@NotNull Object requestor);
  boolean isActive();
  void activate(@Nullable Runnable runnable, boolean autoFocusContents, boolean forced);
  void remove();
  boolean isAutoHide();
  void setAutoHide(boolean value);
  @NotNull ToolWindowType getType();
  void setType(@NotNull ToolWindowType type, @Nullable Runnable runnable);
  @NotNull ToolWindowType getInternalType();
  @NotNull Supplier<String> getStripeTitleProvider();
  void setStripeTitleProvider(@NotNull Supplier<String> title);
  void setAvailable(boolean available, @Nullable Runnable runnable);
  void setContentUiType(@NotNull ToolWindowContentUiType type, @Nullable Runnable runnable);
  void setDefaultContentUiType(@NotNull ToolWindowContentUiType type);
  @NotNull ToolWindowContentUiType getContentUiType();
  void installWatcher(@NotNull ContentManager contentManager);
  void addContentManagerListener(@NotNull ContentManagerListener listener);
  void setDefaultState(@Nullable ToolWindowAnchor anchor, @Nullable ToolWindowType type, @Nullable Rectangle floatingBounds);
  void setToHideOnEmptyContent(boolean hideOnEmpty);
  boolean isShowStripeButton();
  void setShowStripeButton(boolean value);
  void showContentPopup(@NotNull InputEvent inputEvent);
  void setTitleActions(@NotNull List<? extends AnAction> actions);
  void stretchWidth(int value);
  void stretchHeight(int value);
  void setAdditionalGearActions(@Nullable ActionGroup additionalGearActions);
  void setTabActions(AnAction @NotNull ... actions);
  void setTabDoubleClickActions(@NotNull List<? extends AnAction> actions);

  /** The icon and gear actions a tool window's header shows. */
  final class ToolWindowDecoration {
    private final Icon icon;
    private final ActionGroup actionGroup;

    public ToolWindowDecoration(@Nullable Icon icon, @Nullable ActionGroup actionGroup) {
      this.icon = icon;
      this.actionGroup = actionGroup;
    }

    public @Nullable Icon getIcon() { return icon; }

    public @Nullable ActionGroup getActionGroup() { return actionGroup; }
  }
}
