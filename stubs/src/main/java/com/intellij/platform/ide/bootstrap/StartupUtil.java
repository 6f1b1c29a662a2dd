// Stand-in for the host's start-up: the deferred of its initial start (null while the host has not started one).
package com.intellij.platform.ide.bootstrap;

import kotlinx.coroutines.CompletableDeferred;

public final class StartupUtil {
  public static volatile CompletableDeferred<Object> isInitialStart;

  private StartupUtil() {}
}
