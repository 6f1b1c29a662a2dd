// Stand-in for the host's icon manager: icons are loaded only once one is activated.
package com.intellij.ui;

import org.jetbrains.annotations.Nullable;

public class IconManager {
  private static volatile IconManager active;

  public static void activate(@Nullable IconManager impl) { active = impl != null ? impl : new IconManager(); }
}
