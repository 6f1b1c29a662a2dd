// Stand-in for the host's message dialogs: a Swing dialog, or a line on standard error when there is no display.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;

public final class Messages {
  private Messages() {}

  public static void showErrorDialog(@NotNull String message, @NotNull String title) {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println(title + ": " + message);
      return;
    }
    Runnable show = () -> JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    if (SwingUtilities.isEventDispatchThread()) show.run();
    else {
      try {
        SwingUtilities.invokeAndWait(show);
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }
}
