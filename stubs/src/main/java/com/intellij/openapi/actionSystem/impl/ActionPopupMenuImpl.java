// Stand-in for the host's popup menu of a group of actions: a real Swing popup menu, filled from the group's children
// (updated for the data context) when it opens; the host keeps it as the last popup (HostPopups) so that a typed
// `choose <item>` picks an item, with or without a display.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.DataManager;
import com.intellij.idea.HostPopups;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import org.jetbrains.annotations.NotNull;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class ActionPopupMenuImpl implements ActionPopupMenu {
  private final String place;
  private final ActionGroup group;
  private Supplier<? extends DataContext> dataContext;
  private final JPopupMenu menu = new JPopupMenu() {
    @Override public void show(Component invoker, int x, int y) {
      fill(invoker);
      if (!GraphicsEnvironment.isHeadless() && invoker != null && invoker.isShowing()) super.show(invoker, x, y);
    }
  };

  public ActionPopupMenuImpl(@NotNull String place, @NotNull ActionGroup group) {
    this.place = place;
    this.group = group;
  }

  private void fill(Component invoker) {
    DataContext context = dataContext != null ? dataContext.get() : DataManager.getInstance().getDataContext(invoker);
    menu.removeAll();
    List<HostPopups.Item> items = new ArrayList<>();
    // Children are added flat: a nested group becomes one item that performs the group, where the
    // platform's menu opens it as a submenu.
    for (AnAction action : group.getChildren(event(group, context))) {
      if (action instanceof Separator) {
        menu.addSeparator();
        continue;
      }
      AnActionEvent event = event(action, context);
      ActionUtil.lastUpdateAndCheckDumb(action, event, true);
      if (!event.getPresentation().isVisible()) continue;
      String text = event.getPresentation().getText();
      Runnable choose = () -> {
        menu.setVisible(false);
        ActionUtil.performAction(action, event(action, context));
      };
      JMenuItem item = new JMenuItem(text, event.getPresentation().getIcon());
      item.setEnabled(event.getPresentation().isEnabled());
      item.addActionListener(e -> choose.run());
      menu.add(item);
      items.add(new HostPopups.Item(text == null ? action.toString() : text, event.getPresentation().isEnabled(), () -> { choose.run(); return kotlin.Unit.INSTANCE; }));
    }
    HostPopups.INSTANCE.open(new HostPopups.Popup(null, items));
  }

  private AnActionEvent event(AnAction action, DataContext context) {
    return new AnActionEvent(null, context, place, action.getTemplatePresentation().clone(), ActionManager.getInstance(), 0);
  }

  @Override public @NotNull JPopupMenu getComponent() { return menu; }

  @Override public @NotNull String getPlace() { return place; }

  @Override public @NotNull ActionGroup getActionGroup() { return group; }

  @Override public void setDataContext(@NotNull Supplier<? extends DataContext> dataProvider) { dataContext = dataProvider; }
}
