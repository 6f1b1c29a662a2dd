// Stand-in for the host's icon manager: icons are loaded only once one is activated; layered and badged icons are
// drawn from their parts.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class IconManager {
  private static volatile IconManager active;

  public static void activate(@Nullable IconManager impl) { active = impl != null ? impl : new IconManager(); }

  public static @NotNull IconManager getInstance() {
    if (active == null) activate(null);
    return active;
  }

  public @NotNull Icon createLayered(Icon @NotNull ... icons) {
    return new Icon() {
      @Override public void paintIcon(Component c, Graphics g, int x, int y) { for (Icon icon : icons) icon.paintIcon(c, g, x, y); }

      @Override public int getIconWidth() { int w = 0; for (Icon icon : icons) w = Math.max(w, icon.getIconWidth()); return w; }

      @Override public int getIconHeight() { int h = 0; for (Icon icon : icons) h = Math.max(h, icon.getIconHeight()); return h; }
    };
  }

  public @NotNull Icon withIconBadge(@NotNull Icon icon, @NotNull Color color) {
    return new Icon() {
      @Override public void paintIcon(Component c, Graphics g, int x, int y) {
        icon.paintIcon(c, g, x, y);
        Color old = g.getColor();
        g.setColor(color);
        int size = Math.max(icon.getIconWidth() / 3, 2);
        g.fillOval(x + icon.getIconWidth() - size, y, size, size);
        g.setColor(old);
      }

      @Override public int getIconWidth() { return icon.getIconWidth(); }

      @Override public int getIconHeight() { return icon.getIconHeight(); }
    };
  }
}
