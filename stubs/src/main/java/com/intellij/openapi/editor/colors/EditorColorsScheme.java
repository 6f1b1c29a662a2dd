// Stand-in for the platform's colour scheme: the attributes it gives each key.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EditorColorsScheme {
  private final Map<TextAttributesKey, TextAttributes> attributes = new ConcurrentHashMap<>();

  public @Nullable TextAttributes getAttributes(@NotNull TextAttributesKey key) { return attributes.get(key); }

  public void setAttributes(@NotNull TextAttributesKey key, @NotNull TextAttributes value) { attributes.put(key, value); }

  /** The keys this scheme gives attributes. */
  public @NotNull java.util.Set<TextAttributesKey> getKeys() { return attributes.keySet(); }
}
