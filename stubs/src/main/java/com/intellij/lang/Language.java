// Stand-in for the host's languages, known by id.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
  private static final Map<String, Language> REGISTERED = new ConcurrentHashMap<>();
  public static final Language ANY = new Language("") {};
  private final String id;

  protected Language(@NotNull String id) {
    this.id = id;
    REGISTERED.putIfAbsent(id, this);
  }

  public @NotNull String getID() { return id; }

  public @NotNull String getDisplayName() { return id; }

  public static @Nullable Language findLanguageByID(@Nullable String id) { return id == null ? null : REGISTERED.get(id); }

  /** The language of this id, made when it is not known yet. */
  public static @NotNull Language getOrCreate(@NotNull String id) {
    Language known = REGISTERED.get(id);
    return known != null ? known : new Language(id) {};
  }

  @Override
  public String toString() { return "Language: " + id; }
}
