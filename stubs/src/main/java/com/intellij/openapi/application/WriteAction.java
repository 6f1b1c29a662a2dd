// Stand-in for the host's write actions.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import org.jetbrains.annotations.NotNull;

public final class WriteAction {
  @FunctionalInterface
  public interface ThrowableRunnable<E extends Throwable> {
    void run() throws E;
  }

  public static <E extends Throwable> void run(@NotNull ThrowableRunnable<E> action) throws E {
    compute(() -> {
      action.run();
      return null;
    });
  }

  @SuppressWarnings("unchecked")
  public static <T, E extends Throwable> T compute(@NotNull ThrowableComputable<T, E> action) throws E {
    Object[] result = new Object[1];
    Throwable[] failure = new Throwable[1];
    // Runs the action on the UI thread through invokeAndWait, whereas the platform's WriteAction
    // runs it on the calling thread.
    ApplicationManager.getApplication().invokeAndWait(() -> ApplicationManager.getApplication().runWriteAction(() -> {
      try {
        result[0] = action.compute();
      }
      catch (Throwable t) {
        failure[0] = t;
      }
    }));
    if (failure[0] != null) throw (E)failure[0];
    return (T)result[0];
  }
}
