// Stand-in for the host's parameters of a program run: arguments, working directory and environment.
package com.intellij.execution;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public interface CommonProgramRunConfigurationParameters {
  void setProgramParameters(@Nullable String value);

  @Nullable String getProgramParameters();

  void setWorkingDirectory(@Nullable String value);

  @Nullable String getWorkingDirectory();

  void setEnvs(@NotNull Map<String, String> envs);

  @NotNull Map<String, String> getEnvs();

  void setPassParentEnvs(boolean passParentEnvs);

  boolean isPassParentEnvs();
}
