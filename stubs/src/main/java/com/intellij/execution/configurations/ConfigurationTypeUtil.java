// Stand-in for the host's lookup of registered run configuration types.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConfigurationTypeUtil {
  private ConfigurationTypeUtil() {}

  public static @Nullable ConfigurationType findConfigurationType(@NotNull String id) {
    for (Object type : ExtensionPointName.Companion.extensions("com.intellij.configurationType")) {
      if (type instanceof ConfigurationType configurationType && configurationType.getId().equals(id)) return configurationType;
    }
    return null;
  }
}
