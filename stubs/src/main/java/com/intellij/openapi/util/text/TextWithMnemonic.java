// Stand-in for the host's text with an optional mnemonic letter.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.NotNull;

public final class TextWithMnemonic {
  private final String text;

  private TextWithMnemonic(String text) { this.text = text; }

  public static @NotNull TextWithMnemonic fromPlainText(@NotNull String text) { return new TextWithMnemonic(text); }

  public @NotNull String getText() { return text; }

  @Override public String toString() { return text; }
}
