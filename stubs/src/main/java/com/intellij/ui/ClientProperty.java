// Stand-in for the host's typed access to a Swing component's client properties.
package com.intellij.ui;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.awt.Component;

public final class ClientProperty {
  private ClientProperty() {}

  @SuppressWarnings("unchecked")
  public static <T> @Nullable T get(@Nullable Component component, @NotNull Key<T> key) {
    return component instanceof JComponent ? (T)((JComponent)component).getClientProperty(key) : null;
  }

  public static <T> void put(@NotNull JComponent component, @NotNull Key<T> key, @Nullable T value) {
    component.putClientProperty(key, value);
  }

  public static void remove(@NotNull JComponent component, @NotNull Key<?> key) {
    component.putClientProperty(key, null);
  }
}
