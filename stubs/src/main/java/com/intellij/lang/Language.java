// Stand-in for the host's languages: known by id; ANY stands for every language.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
  private static final Map<String, Language> registered = new ConcurrentHashMap<>();
  public static final Language ANY = new Language("");

  private final String id;

  protected Language(@NotNull String id) {
    this.id = id;
    registered.putIfAbsent(id, this);
  }

  public @NotNull String getID() { return id; }

  public static @Nullable Language findLanguageByID(@Nullable String id) { return id == null ? null : registered.get(id); }

  /** The language of this id, made when it is not known yet. */
  public static @NotNull Language getOrCreate(@NotNull String id) {
    Language known = registered.get(id);
    return known != null ? known : new Language(id);
  }

  @Override
  public String toString() { return "Language: " + id; }
}
