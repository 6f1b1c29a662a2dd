// Stand-in for the host's interface helpers: Swing's look-and-feel colours and component lookups; pumping waits until
// the UI thread has run the events queued so far.
package com.intellij.util.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import java.awt.Color;
import java.awt.Component;

/**
 * Colour getters read a look-and-feel key and fall back to a fixed colour when it is unset;
 * getParentOfType checks the component itself before its ancestors.
 */
public final class UIUtil {
  private UIUtil() {}

  public static <T> @Nullable T getParentOfType(@NotNull Class<? extends T> type, @Nullable Component component) {
    Component current = component;
    while (current != null) {
      if (type.isInstance(current)) return type.cast(current);
      current = current.getParent();
    }
    return null;
  }

  private static Color color(String key, Color fallback) {
    Color color = UIManager.getColor(key);
    return color == null ? fallback : color;
  }

  public static @org.jetbrains.annotations.Nullable javax.swing.JRootPane getRootPane(@NotNull Component component) { return javax.swing.SwingUtilities.getRootPane(component); }

  public static @NotNull Color getContextHelpForeground() { return color("Label.disabledForeground", Color.GRAY); }

  public static @NotNull Color getTableForeground() { return color("Table.foreground", Color.BLACK); }

  public static @NotNull Color getLabelDisabledForeground() { return color("Label.disabledForeground", Color.GRAY); }

  public static @NotNull Color getLabelForeground() { return color("Label.foreground", Color.BLACK); }

  public static @NotNull Color getPanelBackground() { return color("Panel.background", Color.WHITE); }

  public static void invokeLaterIfNeeded(@NotNull Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }

  public static void pump() {
    if (SwingUtilities.isEventDispatchThread()) return;
    try {
      SwingUtilities.invokeAndWait(() -> {});
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    }
  }
}
