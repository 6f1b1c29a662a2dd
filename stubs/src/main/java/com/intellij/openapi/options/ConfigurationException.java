// Stand-in for the host's error of a settings page that cannot apply its values.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public class ConfigurationException extends Exception {
  private final String title;

  public ConfigurationException(@Nls String message) { this(message, null); }

  public ConfigurationException(@Nls String message, @Nls @Nullable String title) {
    super(message);
    this.title = title;
  }

  public @Nullable String getTitle() { return title; }
}
