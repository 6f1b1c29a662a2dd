package com.jetbrains.cidr.system;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Helpers of environments (variable maps).
 */
public final class CidrEnvironmentUtil {
  private CidrEnvironmentUtil() {}

  /** The variables of {@code environment} that {@code base} lacks or holds with another value. */
  public static @NotNull Map<String, String> subtractEnvironments(@NotNull Map<String, String> environment, @NotNull Map<String, String> base) {
    Map<String, String> result = new LinkedHashMap<>();
    environment.forEach((name, value) -> {
      if (!Objects.equals(base.get(name), value)) result.put(name, value);
    });
    return result;
  }
}
