// Stand-in for the host's animated icons: the default progress spinner, its frames drawn in turn while it is painted.
package com.intellij.ui;

import javax.swing.Icon;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class AnimatedIcon implements Icon {
  private static final int FRAMES = 8;
  private static final long FRAME_MILLIS = 125;
  private final int size;

  /**
   * The int here is the icon's size in pixels; the host's AnimatedIcon constructors take a frame
   * delay and the frame icons instead.
   */
  public AnimatedIcon(int size) { this.size = size; }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    int frame = (int) (System.currentTimeMillis() / FRAME_MILLIS % FRAMES);
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    for (int i = 0; i < FRAMES; i++) {
      int alpha = 255 - ((i - frame + FRAMES) % FRAMES) * 25;
      g2.setColor(new Color(128, 128, 128, Math.max(40, alpha)));
      double angle = 2 * Math.PI * i / FRAMES;
      int cx = x + size / 2 + (int) Math.round(Math.cos(angle) * size / 3.0);
      int cy = y + size / 2 + (int) Math.round(Math.sin(angle) * size / 3.0);
      g2.fillOval(cx - 1, cy - 1, 3, 3);
    }
    g2.dispose();
    if (c != null) c.repaint(FRAME_MILLIS, x, y, size, size);
  }

  @Override
  public int getIconWidth() { return size; }

  @Override
  public int getIconHeight() { return size; }

  public static class Default extends AnimatedIcon {
    public static final AnimatedIcon INSTANCE = new Default();

    public Default() { super(16); }
  }
}
