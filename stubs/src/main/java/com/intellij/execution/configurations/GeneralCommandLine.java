// Stand-in for the host's command line: executable, parameters, working folder and environment of a real process.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;

public class GeneralCommandLine {
  public enum ParentEnvironmentType { NONE, SYSTEM, CONSOLE }

  private String exePath;
  private final List<String> parameters = new ArrayList<>();
  private File workDirectory;
  private final Map<String, String> environment = new LinkedHashMap<>();
  private ParentEnvironmentType parentEnvironmentType = ParentEnvironmentType.CONSOLE;
  private boolean redirectErrorStream;
  /**
   * UTF-8 here, where the real class defaults to the system's default charset.
   */
  private Charset charset = StandardCharsets.UTF_8;
  private File inputFile;

  public GeneralCommandLine() {}

  public GeneralCommandLine(String @NotNull ... command) { this(Arrays.asList(command)); }

  public GeneralCommandLine(@NotNull List<String> command) {
    if (!command.isEmpty()) {
      exePath = command.get(0);
      parameters.addAll(command.subList(1, command.size()));
    }
  }

  public @NotNull String getExePath() { return exePath; }

  public void setExePath(@NotNull String exePath) { this.exePath = exePath; }

  public @NotNull GeneralCommandLine withExePath(@NotNull String exePath) {
    this.exePath = exePath;
    return this;
  }

  public @NotNull List<String> getParameters() { return Collections.unmodifiableList(parameters); }

  public void addParameter(@NotNull String parameter) { parameters.add(parameter); }

  public void addParameters(String @NotNull ... parameters) { this.parameters.addAll(Arrays.asList(parameters)); }

  public void addParameters(@NotNull List<String> parameters) { this.parameters.addAll(parameters); }

  public @NotNull GeneralCommandLine withParameters(String @NotNull ... parameters) {
    addParameters(parameters);
    return this;
  }

  public @NotNull GeneralCommandLine withParameters(@NotNull List<String> parameters) {
    addParameters(parameters);
    return this;
  }

  public @Nullable File getWorkDirectory() { return workDirectory; }

  public void setWorkDirectory(@Nullable String path) { workDirectory = path == null ? null : new File(path); }

  public void setWorkDirectory(@Nullable File directory) { workDirectory = directory; }

  public @NotNull GeneralCommandLine withWorkDirectory(@Nullable String path) {
    setWorkDirectory(path);
    return this;
  }

  public @NotNull GeneralCommandLine withWorkDirectory(@Nullable File directory) {
    workDirectory = directory;
    return this;
  }

  public @NotNull GeneralCommandLine withWorkingDirectory(@Nullable Path directory) {
    workDirectory = directory == null ? null : directory.toFile();
    return this;
  }

  public @NotNull Map<String, String> getEnvironment() { return environment; }

  public @NotNull GeneralCommandLine withEnvironment(@Nullable Map<String, String> values) {
    if (values != null) environment.putAll(values);
    return this;
  }

  public @NotNull GeneralCommandLine withEnvironment(@NotNull String key, @NotNull String value) {
    environment.put(key, value);
    return this;
  }

  public @NotNull ParentEnvironmentType getParentEnvironmentType() { return parentEnvironmentType; }

  public @NotNull GeneralCommandLine withParentEnvironmentType(@NotNull ParentEnvironmentType type) {
    parentEnvironmentType = type;
    return this;
  }

  public @NotNull Map<String, String> getEffectiveEnvironment() {
    Map<String, String> result = new LinkedHashMap<>();
    // CONSOLE and SYSTEM both take System.getenv here; for CONSOLE the real class takes the
    // environment the platform loads from the user's shell.
    if (parentEnvironmentType != ParentEnvironmentType.NONE) result.putAll(System.getenv());
    result.putAll(environment);
    return result;
  }

  public boolean isRedirectErrorStream() { return redirectErrorStream; }

  public @NotNull GeneralCommandLine withRedirectErrorStream(boolean redirect) {
    redirectErrorStream = redirect;
    return this;
  }

  public @NotNull Charset getCharset() { return charset; }

  public @Nullable Path getWorkingDirectory() { return workDirectory == null ? null : workDirectory.toPath(); }

  /** The file fed to the process's standard input, if any. */
  public @Nullable File getInputFile() { return inputFile; }

  public @NotNull GeneralCommandLine withInput(@Nullable File file) {
    inputFile = file;
    return this;
  }

  /** The parameters as a changeable list. */
  public @NotNull ParametersList getParametersList() { return new ParametersList(parameters); }

  public @NotNull GeneralCommandLine withCharset(@NotNull Charset charset) {
    this.charset = charset;
    return this;
  }

  public @NotNull List<String> getCommandLineList(@Nullable String exeName) {
    List<String> result = new ArrayList<>();
    result.add(exeName != null ? exeName : exePath);
    result.addAll(parameters);
    return result;
  }

  /**
   * Parameters are joined unquoted here, unlike the real class, which quotes those holding spaces.
   */
  public @NotNull String getCommandLineString() { return String.join(" ", getCommandLineList(null)); }

  public @NotNull ProcessBuilder toProcessBuilder() {
    ProcessBuilder builder = new ProcessBuilder(getCommandLineList(null));
    builder.environment().clear();
    builder.environment().putAll(getEffectiveEnvironment());
    if (workDirectory != null) builder.directory(workDirectory);
    builder.redirectErrorStream(redirectErrorStream);
    if (inputFile != null) builder.redirectInput(inputFile);
    return builder;
  }

  public @NotNull Process createProcess() throws ExecutionException {
    // No check that the working folder exists, unlike the real class, which fails before starting
    // the process.
    if (exePath == null || exePath.isEmpty()) throw new ExecutionException("Executable is not specified");
    try {
      return toProcessBuilder().start();
    }
    catch (IOException e) {
      throw new ExecutionException("Cannot run program \"" + exePath + "\": " + e.getMessage(), e);
    }
  }

  @Override
  public String toString() { return getCommandLineString(); }
}
