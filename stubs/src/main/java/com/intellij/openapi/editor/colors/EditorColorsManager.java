// Stand-in for the platform's colour-scheme manager: one global scheme, with the link colours of a light theme.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;
import org.jetbrains.annotations.NotNull;

import java.awt.Color;
import java.awt.Font;

public final class EditorColorsManager {
  private static final EditorColorsManager INSTANCE = new EditorColorsManager();
  private final EditorColorsScheme globalScheme = new EditorColorsScheme();

  private EditorColorsManager() {
    // Link colours are fixed to blue and purple here, whereas the platform takes them from the
    // user's chosen colour scheme.
    globalScheme.setAttributes(CodeInsightColors.HYPERLINK_ATTRIBUTES, new TextAttributes(new Color(0x0000FF), null, Font.PLAIN));
    globalScheme.setAttributes(CodeInsightColors.FOLLOWED_HYPERLINK_ATTRIBUTES, new TextAttributes(new Color(0x800080), null, Font.PLAIN));
  }

  public static @NotNull EditorColorsManager getInstance() { return INSTANCE; }

  public @NotNull EditorColorsScheme getGlobalScheme() { return globalScheme; }
}
