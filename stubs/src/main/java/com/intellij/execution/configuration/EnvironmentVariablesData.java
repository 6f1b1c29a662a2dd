// Stand-in for the host's environment of a process: variables, whether the parent's are passed, and a file of more.
package com.intellij.execution.configuration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class EnvironmentVariablesData {
  public static final EnvironmentVariablesData DEFAULT = new EnvironmentVariablesData(Map.of(), true, null);
  private final Map<String, String> envs;
  private final boolean passParentEnvs;
  private final String environmentFile;

  private EnvironmentVariablesData(Map<String, String> envs, boolean passParentEnvs, @Nullable String environmentFile) {
    this.envs = Collections.unmodifiableMap(new LinkedHashMap<>(envs));
    this.passParentEnvs = passParentEnvs;
    this.environmentFile = environmentFile;
  }

  public static @NotNull EnvironmentVariablesData create(@NotNull Map<String, String> envs, boolean passParentEnvs) {
    return new EnvironmentVariablesData(envs, passParentEnvs, null);
  }

  public static @NotNull EnvironmentVariablesData create(@NotNull Map<String, String> envs, boolean passParentEnvs, @Nullable String environmentFile) {
    return new EnvironmentVariablesData(envs, passParentEnvs, environmentFile == null || environmentFile.isEmpty() ? null : environmentFile);
  }

  public @NotNull Map<String, String> getEnvs() { return envs; }

  public boolean isPassParentEnvs() { return passParentEnvs; }

  public @Nullable String getEnvironmentFile() { return environmentFile; }

  public @NotNull EnvironmentVariablesData with(@NotNull Map<String, String> envs) { return new EnvironmentVariablesData(envs, passParentEnvs, environmentFile); }

  /** Puts these variables into [environment] (the parent's first when they are passed). */
  public void configureCommandLine(@NotNull com.intellij.execution.configurations.GeneralCommandLine commandLine, boolean consoleParentEnvs) {
    // The consoleParentEnvs argument is ignored here, so passed parent variables always get
    // CONSOLE; the real class picks SYSTEM when that argument is false.
    commandLine.withParentEnvironmentType(passParentEnvs
                                          ? com.intellij.execution.configurations.GeneralCommandLine.ParentEnvironmentType.CONSOLE
                                          : com.intellij.execution.configurations.GeneralCommandLine.ParentEnvironmentType.NONE);
    commandLine.withEnvironment(envs);
  }

  @Override public boolean equals(Object o) {
    return o instanceof EnvironmentVariablesData other && envs.equals(other.envs) && passParentEnvs == other.passParentEnvs &&
           Objects.equals(environmentFile, other.environmentFile);
  }

  @Override public int hashCode() { return Objects.hash(envs, passParentEnvs, environmentFile); }

  @Override public String toString() { return "envs=" + envs + ", passParentEnvs=" + passParentEnvs + ", file=" + environmentFile; }
}
