// Stand-in for the C/C++ execution core's run configuration: the build target it builds, the executable it starts and
// the program parameters.
package com.jetbrains.cidr.execution;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CidrRunConfiguration<BC extends CidrBuildConfiguration, TARGET extends CidrBuildTarget<BC>> extends UserDataHolderBase {
  private final Project myProject;
  private String myName;
  private BuildTargetData myTargetData;
  private ExecutableData myExecutableData;
  private String myProgramParameters;
  private String myWorkingDirectory;

  protected CidrRunConfiguration(@NotNull Project project, @NotNull String name) {
    myProject = project;
    myName = name;
  }

  public @NotNull Project getProject() { return myProject; }

  public @NotNull String getName() { return myName; }

  public void setName(@NotNull String name) { myName = name; }

  public abstract @NotNull SettingsEditor<? extends CidrRunConfiguration<BC, TARGET>> getConfigurationEditor();

  public @Nullable BuildTargetData getTargetData() { return myTargetData; }

  public void setTargetData(@Nullable BuildTargetData data) { myTargetData = data; }

  public @Nullable ExecutableData getExecutableData() { return myExecutableData; }

  public void setExecutableData(@Nullable ExecutableData data) { myExecutableData = data; }

  public @Nullable String getProgramParameters() { return myProgramParameters; }

  public void setProgramParameters(@Nullable String parameters) { myProgramParameters = parameters; }

  public @Nullable String getWorkingDirectory() { return myWorkingDirectory; }

  public void setWorkingDirectory(@Nullable String directory) { myWorkingDirectory = directory; }
}
