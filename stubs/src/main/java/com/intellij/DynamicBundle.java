// Stand-in for the host's message bundles: messages/<Name>.properties read with the bundle class's loader, the
// parameters put in with MessageFormat.
package com.intellij;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.function.Supplier;

public class DynamicBundle {
  private final String pathToBundle;
  private volatile ResourceBundle bundle;

  public DynamicBundle(@NotNull String pathToBundle) { this.pathToBundle = pathToBundle; }

  /**
   * This stub ignores bundleClass, unlike the IntelliJ Platform, which finds the bundle with that
   * class's loader; here getClass()'s loader is used.
   */
  protected DynamicBundle(@NotNull Class<?> bundleClass, @NotNull String pathToBundle) { this(pathToBundle); }

  public @NotNull String getMessage(@NotNull String key, Object @NotNull ... params) {
    if (bundle == null) bundle = ResourceBundle.getBundle(pathToBundle, java.util.Locale.ROOT, getClass().getClassLoader());
    String pattern;
    try {
      pattern = bundle.getString(key);
    }
    catch (MissingResourceException e) {
      return "!" + key + "!";
    }
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }

  public @NotNull Supplier<String> getLazyMessage(@NotNull String key, Object @NotNull ... params) {
    return () -> getMessage(key, params);
  }

  public boolean containsKey(@NotNull String key) {
    if (bundle == null) bundle = ResourceBundle.getBundle(pathToBundle, java.util.Locale.ROOT, getClass().getClassLoader());
    return bundle.containsKey(key);
  }
}
