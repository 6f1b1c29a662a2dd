// Stand-in for the Docker plug-in's parser of `docker run` options into a container-create command.
package com.intellij.docker.agent.cli.model;

import com.github.dockerjava.api.command.CreateContainerCmd;
import com.github.dockerjava.api.model.Bind;
import com.github.dockerjava.api.model.Capability;
import com.github.dockerjava.api.model.HostConfig;
import com.intellij.docker.agent.ApiTaskException;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DockerRunCliParser {
  private static final Set<String> FLAGS = Set.of("-i", "--interactive", "-t", "--tty", "-it", "-ti", "-d", "--detach", "--rm", "--init", "--privileged");

  public void parse(@NotNull CreateContainerCmd cmd, String @NotNull [] args) throws ApiTaskException {
    List<String> env = new ArrayList<>();
    List<Bind> binds = new ArrayList<>();
    HostConfig hostConfig = HostConfig.newHostConfig();
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      String option = arg;
      String value = null;
      int eq = arg.indexOf('=');
      if (arg.startsWith("--") && eq > 0) {
        option = arg.substring(0, eq);
        value = arg.substring(eq + 1);
      }
      // Here -i, -t, -d, --rm and --init (and -it, -ti) set nothing on the command, whereas
      // `docker run` would keep stdin open, give a TTY, detach, remove the container on exit or
      // add an init.
      if (FLAGS.contains(option)) {
        if (option.equals("--privileged")) hostConfig.withPrivileged(value == null || Boolean.parseBoolean(value));
        continue;
      }
      if (!option.startsWith("-")) throw new ApiTaskException("unexpected argument: " + arg);
      if (value == null) {
        if (i + 1 >= args.length) throw new ApiTaskException("flag needs an argument: " + option);
        value = args[++i];
      }
      switch (option) {
        case "-u", "--user" -> cmd.withUser(value);
        case "-e", "--env" -> env.add(value);
        case "-w", "--workdir" -> cmd.withWorkingDir(value);
        case "--name" -> cmd.withName(value);
        case "-h", "--hostname" -> cmd.withHostName(value);
        case "--entrypoint" -> cmd.withEntrypoint(value);
        case "-v", "--volume" -> binds.add(Bind.parse(value));
        case "--network", "--net" -> hostConfig.withNetworkMode(value);
        case "--cap-add" -> hostConfig.withCapAdd(Capability.valueOf(value.toUpperCase()));
        default -> throw new ApiTaskException("unknown flag: " + option);
      }
    }
    if (!env.isEmpty()) cmd.withEnv(env);
    if (!binds.isEmpty()) hostConfig.withBinds(binds);
    cmd.withHostConfig(hostConfig);
  }
}
