// Stand-in for the Docker plug-in's container config: image, command, entrypoint, user, folder, variables, volumes.
package com.intellij.docker.remote.run.runtime;

import com.intellij.docker.agent.settings.DockerEnvVar;
import com.intellij.docker.agent.settings.DockerVolumeBinding;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;

public class DockerAgentDeploymentConfigImpl {
  private final String myImageName;
  private final String myContainerName;
  private String[] myCommand;
  private String[] myEntrypoint;
  private String myUser;
  private String myWorkingDir;
  private List<DockerEnvVar> myEnvs = List.of();
  private Map<Integer, Integer> myPorts = Map.of();

  public DockerAgentDeploymentConfigImpl(@Nullable String imageName, @Nullable String containerName) {
    myImageName = imageName;
    myContainerName = containerName;
  }

  public @Nullable String getImageName() { return myImageName; }

  /**
   * Always empty in this stub, so a run binds no host folder, as `docker run -v` would.
   */
  public DockerVolumeBinding @NotNull [] getVolumeBindings() { return new DockerVolumeBinding[0]; }

  public String @Nullable [] getCustomRunOptions() { return null; }

  /**
   * Always false in this stub, so no run gets a TTY, as `docker run -t` would give.
   */
  public boolean withTty() { return false; }

  public @NotNull DockerAgentDeploymentConfigImpl withCommand(String @NotNull ... command) {
    myCommand = command;
    return this;
  }

  public String @Nullable [] getCommand() { return myCommand; }

  public @NotNull DockerAgentDeploymentConfigImpl withEntrypoint(String @NotNull [] entrypoint) {
    myEntrypoint = entrypoint;
    return this;
  }

  public @NotNull DockerAgentDeploymentConfigImpl withUser(@Nullable String user) {
    myUser = user;
    return this;
  }

  public @Nullable String getUser() { return myUser; }

  public @NotNull DockerAgentDeploymentConfigImpl withWorkingDir(@Nullable String workingDir) {
    myWorkingDir = workingDir;
    return this;
  }

  public @Nullable String getWorkingDir() { return myWorkingDir; }

  public @NotNull DockerAgentDeploymentConfigImpl withEnvs(@NotNull List<DockerEnvVar> envs) {
    myEnvs = List.copyOf(envs);
    return this;
  }

  public @NotNull List<DockerEnvVar> getEnvs() { return myEnvs; }

  public @NotNull DockerAgentDeploymentConfigImpl withPorts(@NotNull Map<Integer, Integer> ports) {
    myPorts = Map.copyOf(ports);
    return this;
  }

}
