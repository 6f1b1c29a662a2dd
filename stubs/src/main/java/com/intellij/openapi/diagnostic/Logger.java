// Stand-in for the host's logger: writes to standard error; debug and trace lines when -Didea.log.debug=true, or for a
// category whose level is set to DEBUG or TRACE.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This Logger is a concrete class that prints to standard error itself, whereas the platform's
 * Logger is abstract and gets its implementation from a logger factory.
 */
public class Logger {
  private final String category;

  protected Logger(@NotNull String category) { this.category = category; }

  public static @NotNull Logger getInstance(@NotNull String category) { return new Logger(category); }

  public static @NotNull Logger getInstance(@NotNull Class<?> cl) { return new Logger("#" + cl.getName()); }

  private static final java.util.Map<String, LogLevel> LEVELS = new java.util.concurrent.ConcurrentHashMap<>();

  /**
   * The idea.log.debug system property turns on debug and trace output for every category at once;
   * the platform's logger takes levels only from its logging configuration.
   */
  public boolean isDebugEnabled() {
    LogLevel level = LEVELS.get(category);
    return Boolean.getBoolean("idea.log.debug") || level == LogLevel.DEBUG || level == LogLevel.TRACE;
  }

  public boolean isTraceEnabled() { return Boolean.getBoolean("idea.log.debug") || LEVELS.get(category) == LogLevel.TRACE; }

  /** Sets the level of this logger's category, for every logger of it. */
  public void setLevel(@NotNull LogLevel level) { LEVELS.put(category, level); }

  public void debug(@Nullable String message) { if (isDebugEnabled()) print("DEBUG", message, null); }

  public void debug(@Nullable Throwable t) { if (isDebugEnabled()) print("DEBUG", null, t); }

  public void debug(@Nullable String message, @Nullable Throwable t) { if (isDebugEnabled()) print("DEBUG", message, t); }

  public void trace(@Nullable String message) { if (isTraceEnabled()) print("TRACE", message, null); }

  public void trace(@Nullable Throwable t) { if (isTraceEnabled()) print("TRACE", null, t); }

  public void info(@Nullable String message) { print("INFO", message, null); }

  public void info(@Nullable String message, @Nullable Throwable t) { print("INFO", message, t); }

  public void info(@NotNull Throwable t) { print("INFO", t.getMessage(), t); }

  public void warn(@Nullable String message) { print("WARN", message, null); }

  public void warn(@Nullable String message, @Nullable Throwable t) { print("WARN", message, t); }

  public void warn(@NotNull Throwable t) { print("WARN", t.getMessage(), t); }

  public void error(@Nullable String message) { print("ERROR", message, null); }

  public void error(@NotNull Throwable t) { print("ERROR", t.getMessage(), t); }

  public void error(@Nullable String message, @Nullable Throwable t) { print("ERROR", message, t); }

  public void error(@Nullable String message, String @NotNull ... details) { print("ERROR", message + String.join("\n", details), null); }

  public void error(@Nullable String message, @Nullable Throwable t, String @NotNull ... details) {
    print("ERROR", message + String.join("\n", details), t);
  }

  /** Logs an error with the message (a Kotlin lambda's result, when it is one) if [value] is false; returns [value]. */
  public boolean assertTrue(boolean value, @Nullable Object message) {
    if (!value) error(String.valueOf(message instanceof kotlin.jvm.functions.Function0<?> lazy ? lazy.invoke() : message));
    return value;
  }

  public boolean assertTrue(boolean value) { return assertTrue(value, ""); }

  private void print(String level, @Nullable String message, @Nullable Throwable t) {
    System.err.println(level + " - " + category + " - " + (message == null ? "" : message));
    if (t != null) t.printStackTrace();
  }
}
