// Stand-in for the host's bundle of common messages (messages/CommonBundle.properties in the stand-in).
package com.intellij;

import org.jetbrains.annotations.NotNull;

public final class CommonBundle {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.CommonBundle");

  private CommonBundle() {}

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) { return BUNDLE.getMessage(key, params); }
}
