// Stand-in for the C/C++ language core's message bundle (messages/CidrLangBundle.properties).
package com.jetbrains.cidr.lang;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NotNull;

public final class CidrLangBundle {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.CidrLangBundle");

  private CidrLangBundle() {}

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) { return BUNDLE.getMessage(key, params); }
}
