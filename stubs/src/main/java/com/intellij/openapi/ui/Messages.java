// Stand-in for the host's message dialogs: a Swing dialog, or a line on standard error when there is no display.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;

public final class Messages {
  private Messages() {}

  public static final int YES = 0;
  public static final int NO = 1;

  /** Asks a yes/no question; the host stand-in answers it (HostPopups.dialogAnswer). */
  public static int showYesNoDialog(@NotNull String message, @NotNull String title) {
    System.err.println(title + ": " + message);
    return com.intellij.idea.HostPopups.INSTANCE.getDialogAnswer() ? YES : NO;
  }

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
