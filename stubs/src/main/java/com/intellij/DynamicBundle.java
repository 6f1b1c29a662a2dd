// Stand-in for the host's message bundles: messages/<Name>.properties read with the bundle class's loader, the
// parameters put in with MessageFormat.
package com.intellij;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class DynamicBundle {
  private final String pathToBundle;
  private volatile ResourceBundle bundle;

  public DynamicBundle(@NotNull String pathToBundle) { this.pathToBundle = pathToBundle; }

  public @NotNull String getMessage(@NotNull String key, Object @NotNull ... params) {
    if (bundle == null) bundle = ResourceBundle.getBundle(pathToBundle, java.util.Locale.getDefault(), getClass().getClassLoader());
    String value = bundle.getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
