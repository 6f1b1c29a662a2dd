// Stand-in for the host's per-language extensions: the ones registered for a language, or for any language.
package com.intellij.lang;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class LanguageExtension<T> {
  private final String name;

  public LanguageExtension(@NotNull String epName) { name = epName; }

  private List<LanguageExtensionPoint<T>> points() { return ExtensionPointName.Companion.extensions(name); }

  /** The extensions for the language, then those for any language. */
  public @NotNull List<T> allForLanguageOrAny(@NotNull Language language) {
    List<LanguageExtensionPoint<T>> points = points();
    return java.util.stream.Stream.concat(
      points.stream().filter(it -> language.getID().equals(it.language)),
      points.stream().filter(it -> it.language == null || it.language.isEmpty() || it.language.equals("any"))
    ).map(LanguageExtensionPoint::getInstance).toList();
  }

  public @NotNull List<T> allForLanguage(@NotNull Language language) {
    return points().stream().filter(it -> language.getID().equals(it.language)).map(LanguageExtensionPoint::getInstance).toList();
  }

  public @Nullable T forLanguage(@NotNull Language language) {
    List<T> all = allForLanguageOrAny(language);
    return all.isEmpty() ? null : all.get(0);
  }
}
