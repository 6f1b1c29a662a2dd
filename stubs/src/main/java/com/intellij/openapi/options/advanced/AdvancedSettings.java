// Stand-in for the host's advanced settings: values by id, defaulting to the advancedSetting registration's default.
package com.intellij.openapi.options.advanced;

import com.intellij.idea.PluginDescriptor;
import com.intellij.idea.Registration;
import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdvancedSettings {
  /**
   * Changed values live only in this map in memory; the host also persists advanced settings that
   * differ from their defaults.
   */
  private static final Map<String, String> values = new ConcurrentHashMap<>();

  private AdvancedSettings() {}

  private static String defaultValue(String id) {
    for (Registration registration : PluginDescriptor.INSTANCE.extensions("com.intellij.advancedSetting")) {
      if (id.equals(registration.get("id"))) return registration.get("default");
    }
    throw new IllegalArgumentException("No advanced setting is registered under " + id);
  }

  public static boolean getBoolean(@NotNull String id) {
    String value = values.get(id);
    return Boolean.parseBoolean(value != null ? value : defaultValue(id));
  }

  public static void setBoolean(@NotNull String id, boolean value) { values.put(id, String.valueOf(value)); }

  public static @NotNull String getString(@NotNull String id) {
    String value = values.get(id);
    return value != null ? value : String.valueOf(defaultValue(id));
  }
}
