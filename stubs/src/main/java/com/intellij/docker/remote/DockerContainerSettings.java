// Stand-in for the Docker plug-in's container settings of a run: extra `docker run` options and variables.
package com.intellij.docker.remote;

import com.intellij.docker.agent.settings.DockerEnvVar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DockerContainerSettings {
  private String myRunCliOptions;
  private List<DockerEnvVar> myEnvVars = new ArrayList<>();

  public @Nullable String getRunCliOptions() { return myRunCliOptions; }

  public void setRunCliOptions(@Nullable String options) { myRunCliOptions = options; }

  public @NotNull List<DockerEnvVar> getEnvVars() { return myEnvVars; }

  @Override
  public boolean equals(Object o) {
    return o instanceof DockerContainerSettings s && Objects.equals(myRunCliOptions, s.myRunCliOptions) && myEnvVars.equals(s.myEnvVars);
  }

  @Override
  public int hashCode() { return Objects.hash(myRunCliOptions, myEnvVars); }
}
