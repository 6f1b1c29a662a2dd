// Stand-in for the host's named keys of text attributes (the colours a scheme gives a kind of text).
package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TextAttributesKey implements Comparable<TextAttributesKey> {
  private static final Map<String, TextAttributesKey> KEYS = new ConcurrentHashMap<>();
  private final String externalName;

  private TextAttributesKey(@NotNull String externalName) { this.externalName = externalName; }

  /** The one key of that name. */
  public static @NotNull TextAttributesKey createTextAttributesKey(@NotNull String externalName) {
    return KEYS.computeIfAbsent(externalName, TextAttributesKey::new);
  }

  public @NotNull String getExternalName() { return externalName; }

  @Override
  public int compareTo(@NotNull TextAttributesKey other) { return externalName.compareTo(other.externalName); }

  @Override
  public String toString() { return externalName; }
}
