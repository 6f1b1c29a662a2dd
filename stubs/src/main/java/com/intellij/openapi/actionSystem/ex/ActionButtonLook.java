// Stand-in for the host's painter of toolbar buttons: the background of a button that is under the mouse or pushed.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionButtonComponent;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import java.awt.Graphics;

public class ActionButtonLook {
  public static final ActionButtonLook SYSTEM_LOOK = new ActionButtonLook();

  public void paintBackground(@NotNull Graphics g, @NotNull JComponent component) {
    if (component instanceof ActionButtonComponent button && button.getPopState() != ActionButtonComponent.NORMAL && component.getBackground() != null) {
      g.setColor(component.getBackground());
      g.fillRect(0, 0, component.getWidth(), component.getHeight());
    }
  }

  public void updateUI() {}
}
