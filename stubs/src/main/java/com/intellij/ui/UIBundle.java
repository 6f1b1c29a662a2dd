// Stand-in for the host's bundle of common interface texts (stubs/src/main/resources/messages/UIBundle.properties).
package com.intellij.ui;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NotNull;

public final class UIBundle {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.UIBundle");

  private UIBundle() {}

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) { return BUNDLE.getMessage(key, params); }
}
