// Stand-in for the host's command of a test script: one line (its text and number), run on the UI thread or not; the
// promise is done when the command is.
package com.intellij.openapi.ui.playback.commands;

import com.intellij.openapi.ui.playback.PlaybackContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

import javax.swing.SwingUtilities;

public abstract class AbstractCommand {
  public static final String CMD_PREFIX = "%";

  private final String text;
  private final int line;
  private final boolean executeInAwt;

  protected AbstractCommand(@NotNull String text, int line, boolean executeInAwt) {
    this.text = text;
    this.line = line;
    this.executeInAwt = executeInAwt;
  }

  public @NotNull String getText() { return text; }

  public int getLine() { return line; }

  protected abstract @NotNull Promise<Object> _execute(@NotNull PlaybackContext context);

  /** Runs the command (on the UI thread when it asks to); a failure rejects the promise. */
  public @NotNull Promise<Object> execute(@NotNull PlaybackContext context) {
    AsyncPromise<Object> result = new AsyncPromise<>();
    Runnable run = () -> {
      try {
        _execute(context).onSuccess(result::setResult).onError(result::setError);
      }
      catch (Throwable t) {
        result.setError(t);
      }
    };
    if (executeInAwt && !SwingUtilities.isEventDispatchThread()) SwingUtilities.invokeLater(run);
    else run.run();
    return result;
  }
}
