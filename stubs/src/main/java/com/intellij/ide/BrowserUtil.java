// Stand-in for the host's browser launcher: opens a URL in the desktop's browser where there is one.
package com.intellij.ide;

import com.intellij.openapi.diagnostic.Logger;
import org.jetbrains.annotations.NotNull;

import java.awt.Desktop;
import java.net.URI;

public final class BrowserUtil {
  private BrowserUtil() {}

  public static void browse(@NotNull String url) {
    try {
      if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        throw new UnsupportedOperationException("No browser on this machine");
      }
      Desktop.getDesktop().browse(new URI(url));
    }
    catch (Exception e) {
      Logger.getInstance(BrowserUtil.class).warn("Cannot open " + url + ": " + e);
    }
  }
}
