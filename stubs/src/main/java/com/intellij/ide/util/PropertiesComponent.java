// Stand-in for the host's store of simple named values of the application.
package com.intellij.ide.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropertiesComponent {
  private static final PropertiesComponent INSTANCE = new PropertiesComponent();
  /**
   * Values are kept only in memory for this run, unlike the host's store, which keeps them between
   * sessions.
   */
  private final Map<String, Object> values = new ConcurrentHashMap<>();

  public static @NotNull PropertiesComponent getInstance() { return INSTANCE; }

  @SuppressWarnings("unchecked")
  public @Nullable List<String> getList(@NotNull String name) { return (List<String>)values.get(name); }

  public void setList(@NotNull String name, @Nullable List<String> list) {
    if (list == null) values.remove(name);
    else values.put(name, List.copyOf(list));
  }

  public @Nullable String getValue(@NotNull String name) { return (String)values.get(name); }

  public void setValue(@NotNull String name, @Nullable String value) {
    if (value == null) values.remove(name);
    else values.put(name, value);
  }
}
