// Stand-in for the host's project: a folder opened with its own services and message bus.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManagerEx;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Project extends ComponentManagerEx, com.intellij.openapi.util.UserDataHolder {
  @NotNull String getName();

  @Nullable String getBasePath();

  default @Nullable String getProjectFilePath() { return null; }

  default @NotNull String getLocationHash() { return getName() + Integer.toHexString(String.valueOf(getBasePath()).hashCode()); }

  default boolean isOpen() { return !isDisposed(); }

  default boolean isInitialized() { return isOpen(); }

  default boolean isDefault() { return false; }
}
