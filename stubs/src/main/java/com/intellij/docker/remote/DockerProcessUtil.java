// Stand-in for the Docker plug-in's preparation of a container config from a command line and container settings.
package com.intellij.docker.remote;

import com.intellij.docker.agent.settings.DockerVolumeBinding;
import com.intellij.docker.remote.run.common.EnvsBuilder;
import com.intellij.docker.remote.run.common.PortsBuilder;
import com.intellij.docker.remote.run.runtime.DockerAgentDeploymentConfigImpl;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class DockerProcessUtil {
  private DockerProcessUtil() {}

  /** Puts the command line's variables (and the settings' when given) and, when asked, the published ports into the config. */
  public static void prepareConfig(@NotNull DockerAgentDeploymentConfigImpl config,
                                   @NotNull GeneralCommandLine commandLine,
                                   @Nullable DockerContainerSettings containerSettings,
                                   @NotNull PortsBuilder ports,
                                   boolean passParentEnvironment,
                                   boolean setupPorts) {
    EnvsBuilder envs = EnvsBuilder.builder().addEnvs(commandLine.getEnvironment());
    if (containerSettings != null) envs.addEnvs(containerSettings.getEnvVars());
    config.withEnvs(envs.withPassParentEnvironment(passParentEnvironment).buildEnvs());
    if (setupPorts) config.withPorts(ports.build());
  }

  /** Starts the volume bindings of a run with the ones its container settings name (`-v host:container[:ro]`). */
  public static @NotNull VolumesBuilder setupVolumesBinds(@Nullable Project project, @Nullable DockerContainerSettings containerSettings) {
    VolumesBuilder builder = new VolumesBuilder();
    String options = containerSettings == null ? null : containerSettings.getRunCliOptions();
    if (options != null) {
      List<String> args = com.intellij.util.execution.ParametersListUtil.parse(options);
      // Only `-v` or `--volume` followed by a separate `host:container[:ro]` value is read;
      // `--volume=...` and a one-part anonymous volume, both of which `docker run` accepts, bind
      // nothing here.
      for (int i = 0; i + 1 < args.size(); i++) {
        if (args.get(i).equals("-v") || args.get(i).equals("--volume")) {
          String[] parts = args.get(++i).split(":");
          if (parts.length >= 2) builder.myBindings.add(new DockerVolumeBinding(parts[0], parts[1], parts.length > 2 && parts[2].equals("ro")));
        }
      }
    }
    return builder;
  }

  public static final class VolumesBuilder {
    private final LinkedHashSet<DockerVolumeBinding> myBindings = new LinkedHashSet<>();

    public @NotNull VolumesBuilder addBoundVolumes(@NotNull List<DockerVolumeBinding> bindings) {
      myBindings.addAll(bindings);
      return this;
    }

    public DockerVolumeBinding @NotNull [] build() { return new ArrayList<>(myBindings).toArray(new DockerVolumeBinding[0]); }
  }
}
