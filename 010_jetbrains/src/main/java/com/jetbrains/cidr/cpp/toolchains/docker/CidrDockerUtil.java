/*
 * Starts toolchain commands inside Docker containers. It turns stored Docker credentials into a
 * runtime, turns a local command line into a container deployment config, and launches it through
 * startProcessWithRemove. getDockerRuntime resolves the server by account name.
 * createDockerProcess maps paths into the container, wraps stdin redirection in a remote shell
 * when needed, and takes its config from getConfig, which merges volumes, filtered run options,
 * TTY and the container user. The registry flag read by isContainerOptionsEnabled decides whether
 * user-written container options are applied and which of two start paths is used. suggestPath and
 * isValid derive a per-image directory from the same credentials.
 */
package com.jetbrains.cidr.cpp.toolchains.docker;

import com.github.dockerjava.api.command.CreateContainerCmd;
import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.DockerCloudType;
import com.intellij.docker.agent.ApiTaskException;
import com.intellij.docker.agent.cli.model.DockerRunCliParser;
import com.intellij.docker.agent.settings.DockerVolumeBinding;
import com.intellij.docker.connection.DockerConnectionConfigurator;
import com.intellij.docker.connection.DockerDefaultConnectionConfigurator;
import com.intellij.docker.connection.DockerWslConnectionConfiguratorKt;
import com.intellij.docker.remote.DockerContainerSettings;
import com.intellij.docker.remote.DockerCredentialsHolder;
import com.intellij.docker.remote.DockerProcessUtil;
import com.intellij.docker.remote.run.common.EnvsBuilder;
import com.intellij.docker.remote.run.common.PortsBuilder;
import com.intellij.docker.remote.run.runtime.DockerAgentDeploymentConfigImpl;
import com.intellij.docker.remote.run.runtime.DockerExecProcess;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import com.intellij.execution.CommandLineUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteSdkException;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.RemoteServersManager;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.PathMapper;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.execution.ParametersListUtil;
import com.jetbrains.cidr.system.CidrProcessBuilder;
import com.jetbrains.cidr.system.RemoteHostUtil;
import com.jetbrains.cidr.toolchains.CidrToolsUtil;
import com.jetbrains.cidr.toolchains.wsl.WSLCidrUtil;
import com.sun.security.auth.module.UnixSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CidrDockerUtil {
  public static final Logger LOG = Logger.getInstance("#com.jetbrains.cidr.docker");

  /**
   * Passes a null project to the two-argument overload.
   */
  public static RemoteDockerRuntime getDockerRuntime(@NotNull DockerCredentialsHolder holder) throws ExecutionException {
    return getDockerRuntime(null, holder);
  }

  /**
   * Fails with an ExecutionException when the account name is null or no Docker server is
   * registered under it. A ServerRuntimeException from runtime creation is rethrown as its cause,
   * or as itself if it has none, so callers see the underlying error.
   */
  public static RemoteDockerRuntime getDockerRuntime(@Nullable Project project, @NotNull DockerCredentialsHolder holder) throws ExecutionException {
    final String name = holder.getAccountName();
    if (name == null) {
      throw new ExecutionException(CidrDockerBundle.message("docker.message.empty.server.name"));
    }
    final RemoteServer<DockerCloudConfiguration> dockerServer = RemoteServersManager.getInstance().findByName(name, DockerCloudType.getInstance());
    if (dockerServer == null) {
      throw new ExecutionException(CidrDockerBundle.message("docker.message.cannot.find.server", name));
    }
    DockerCloudConfiguration dockerConfiguration = dockerServer.getConfiguration();
    try {
      return RemoteDockerRuntime.create(dockerConfiguration, project);
    }
    catch (ServerRuntimeException e) {
      Throwable cause = e.getCause();
      throw new ExecutionException(cause != null ? cause : e);
    }
  }

  /**
   * Changes the given commandLine as a side effect: it adds an environment variable, replaces the
   * exe path and, when an input file is set, replaces the parameters with a shell invocation.
   */
  @NotNull
  public static DockerExecProcess createDockerProcess(@NotNull DockerCredentialsHolder holder,
                                                      @Nullable DockerContainerSettings containerSettings,
                                                      @NotNull RemoteDockerRuntime dockerRuntime,
                                                      @NotNull List<DockerVolumeBinding> implicitBindVolumes,
                                                      @NotNull PathMapper pathMapper,
                                                      @NotNull GeneralCommandLine commandLine,
                                                      @NotNull CidrProcessBuilder.Parameters parameters) throws ExecutionException {
    commandLine.getEnvironment().put("JETBRAINS_REMOTE_RUN", "1");
    DockerAgentDeploymentConfigImpl config = getConfig(holder, containerSettings, dockerRuntime, implicitBindVolumes, parameters);

    // The exe is mapped to its container path and switched to forward slashes before the command
    // list is built from it. The remaining arguments are then mapped through the same PathMapper.
    String exe = FileUtil.toSystemIndependentName(pathMapper.convertToRemote(commandLine.getExePath()));
    List<String> command = pathMapper.convertToRemote(commandLine.getCommandLineList(exe));

    File inputFile = commandLine.getInputFile();
    // With an input file, the whole command becomes one shell string: each argument is
    // POSIX-quoted, the arguments are joined with spaces, and "< mappedInputPath" is appended.
    // That string runs as "remoteShell -c string", so the redirection happens inside the
    // container.
    if (inputFile != null) {
      String commandStr = command.stream()
                            .map(CommandLineUtil::posixQuote)
                            .collect(Collectors.joining(" ")) +
                          " < " + pathMapper.convertToRemote(inputFile.getPath());
      // The old arguments must be cleared before "-c" is added, or they would follow the shell
      // string as extra parameters.
      commandLine.getParametersList().clearAll();
      exe = RemoteHostUtil.remoteShell();
      commandLine.withExePath(exe).withParameters("-c", commandStr);
      command = commandLine.getCommandLineList(exe);
    }

    config.withCommand(ArrayUtilRt.toStringArray(command));
    // Keeps the caller's command line pointing at the exe actually sent, which is the shell when
    // input is redirected.
    commandLine.setExePath(exe);
    Path workDirectory = commandLine.getWorkingDirectory();
    if (workDirectory != null) {
      // The working directory is normalized before mapping, so /p/./build/.. becomes /p and then
      // its container path.
      config.withWorkingDir(pathMapper.convertToRemote(workDirectory.normalize().toString()));
    }

    try {
      // With the flag on, the shared Docker helper applies container settings and ports. With it
      // off, the simpler internal path clears the entrypoint and forwards the environment.
      if (isContainerOptionsEnabled()) {
        // ports are set up only if the run/debug environment is requested
        boolean setupPorts = parameters.getSetupRunDebugEnv();
        DockerProcessUtil.prepareConfig(config, commandLine, containerSettings, PortsBuilder.builder(), false, setupPorts);
        return DockerExecProcess.Factory.startProcessWithRemove(dockerRuntime, config);
      }
      return prepareAndStartProcessInternal(config, commandLine, dockerRuntime);
    }
    catch (IOException | ServerRuntimeException e) {
      throw new ExecutionException(e);
    }
  }

  /**
   * Volumes from container settings and custom run options are used only when the registry flag is
   * on, while implicit bindings are always added. The anonymous subclass captures these values
   * when it is created. A TTY is requested only when parameters are non-null and ask for a pty.
   */
  @NotNull
  public static DockerAgentDeploymentConfigImpl getConfig(@NotNull DockerCredentialsHolder holder,
                                                          @Nullable DockerContainerSettings containerSettings,
                                                          @NotNull RemoteDockerRuntime dockerRuntime,
                                                          @NotNull List<DockerVolumeBinding> implicitBindVolumes,
                                                          @Nullable CidrProcessBuilder.Parameters parameters) {
    final boolean isOptionsEnabled = isContainerOptionsEnabled();
    final String[] customRunOptions = isOptionsEnabled ? getCustomRunOptions(containerSettings) : null;
    DockerVolumeBinding[] volumeBinding =
    DockerProcessUtil.setupVolumesBinds(null, isOptionsEnabled ? containerSettings : null)
      .addBoundVolumes(implicitBindVolumes).build();
    DockerAgentDeploymentConfigImpl config = new DockerAgentDeploymentConfigImpl(holder.getImageName(), null) {
      @Override
      public DockerVolumeBinding[] getVolumeBindings() {
        return volumeBinding;
      }

      @Nullable
      @Override
      public String[] getCustomRunOptions() {
        return customRunOptions;
      }

      @Override
      public boolean withTty() {
        return parameters != null && parameters.isPty();
      }
    };

    // The user is chosen here unless the settings' run options already name one. For example,
    // options "--user 1000" leave the config user unset, so that option decides. The options are
    // checked even when the registry flag is off.
    if (containerSettings == null || !optionsHaveUserSpecified(dockerRuntime, containerSettings.getRunCliOptions())) {
      tweakUserInConfig(dockerRuntime, parameters, config);
    }
    return config;
  }

  /**
   * In cases when docker user was not specified, sets the <code>user</code> field of the docker config.
   */
  private static void tweakUserInConfig(@NotNull RemoteDockerRuntime dockerRuntime,
                                        @Nullable CidrProcessBuilder.Parameters parameters,
                                        DockerAgentDeploymentConfigImpl config) {
    DockerCloudConfiguration account = dockerRuntime.getAccount();
    String url = account.getApiUrl();
    // Since && binds tighter than ||, root is chosen for an elevated run or for a rootless daemon
    // URL. Otherwise a Unix host uses its own uid:gid, for example "1000:1000". A WSL-configured
    // account uses the WSL user's ids. On any other host the user is left unset.
    if (parameters != null && parameters.isElevated() || DockerDefaultConnectionConfigurator.isRootless(url)) {
      // run as root if elevated or rootless
      config.withUser("root");
    } else if (SystemInfo.isUnix) {
      // run as the current user if not elevated
      final UnixSystem unixSystem = new UnixSystem();
      config.withUser(unixSystem.getUid() + ":" + unixSystem.getGid());
    }
    else if (DockerConnectionConfigurator.isWsl(account.getCustomConfiguratorId())) {
      // run with the user ID and group ID of the current user in WSL
      final String wsl = DockerWslConnectionConfiguratorKt.getWSLId(account);
      if (wsl != null) {
        WSLDistribution wslDistribution = WSLCidrUtil.getDistributionByMsId(wsl);
        if (wslDistribution != null) {
          // Asks the distribution for its numeric user and group ids. A failure or non-numeric
          // output is only logged, leaving the user unset.
          try {
            final int uid =
              Integer.parseInt(wslDistribution.executeOnWsl(CidrToolsUtil.DEFAULT_COMMAND_TIMEOUT, "id", "-u").getStdout().trim());
            final int gid =
              Integer.parseInt(wslDistribution.executeOnWsl(CidrToolsUtil.DEFAULT_COMMAND_TIMEOUT, "id", "-g").getStdout().trim());
            config.withUser(uid + ":" + gid);
          }
          catch (ExecutionException | NumberFormatException e) {
            LOG.warn("Failed to get uid/gid for WSL user: ", e);
          }
        }
      }
    }
  }

  /**
   * Builds a create-container command only to serve as the parse target, with a placeholder image.
   * The options string is split with shell-like quoting rules. A parse error is logged and gives
   * null.
   */
  @Nullable
  static CreateContainerCmd tryParseContainerCmd(@NotNull RemoteDockerRuntime dockerRuntime, @NotNull String options) {
    final CreateContainerCmd createCommand = dockerRuntime
      .getAgent()
      .getDockerClient()
      // a dummy image name; only the parsed options are of interest
      .createContainerCmd("just-something");
    DockerRunCliParser parser = new DockerRunCliParser();

    try {
      parser.parse(createCommand, ParametersListUtil.parseToArray(options));
      return createCommand;
    }
    catch (ApiTaskException ex) {
      LOG.warn(ex);
      return null;
    }
  }

  /**
   * Returns <code>true</code> if run options specify a user.
   */
  private static boolean optionsHaveUserSpecified(@NotNull RemoteDockerRuntime dockerRuntime, @Nullable String options) {
    if (options != null) {
      // try-with-resources closes the parsed command and skips the close when the helper returned
      // null.
      try (CreateContainerCmd cmd = tryParseContainerCmd(dockerRuntime, options)) {
        return cmd != null && cmd.getUser() != null;
      }
    }
    return false;
  }

  /**
   * The registry key defaults to false, so container options stay off unless it is enabled.
   */
  public static boolean isContainerOptionsEnabled() {
    return Registry.is("clion.docker.enable.options", false);
  }

  private static DockerExecProcess prepareAndStartProcessInternal(
    @NotNull DockerAgentDeploymentConfigImpl config,
    @NotNull GeneralCommandLine commandLine,
    @NotNull RemoteDockerRuntime dockerRuntime) throws ServerRuntimeException, RemoteSdkException, IOException {
    // An empty entrypoint replaces any entrypoint from the image, so the command array is run
    // directly.
    config.withEntrypoint(ArrayUtil.EMPTY_STRING_ARRAY);
    EnvsBuilder envsBuilder = EnvsBuilder.builder().addEnvs(commandLine.getEnvironment());

    // The command line's environment, including the JETBRAINS_REMOTE_RUN marker, is sent with
    // parent-environment passing turned on.
    config.withEnvs(envsBuilder.withPassParentEnvironment(true).buildEnvs());

    return DockerExecProcess.Factory.startProcessWithRemove(dockerRuntime, config);
  }

  /**
   * Get filtered string[] from customRunOptions
   *
   * @param containerSettings Container settings
   * @return String[] array or null
   */
  static String @Nullable [] getCustomRunOptions(@Nullable DockerContainerSettings containerSettings) {
    if (containerSettings == null) return null;
    final String runOptions = containerSettings.getRunCliOptions();
    if (runOptions == null) return null;
    // Removes both the bare "--rm" token and "--rm=value" forms. For example, "-it --rm -v a:b"
    // gives ["-it", "-v", "a:b"].
    final List<String> filteredOptions = ContainerUtil.filter(
      ParametersListUtil.parse(runOptions), option -> !("--rm".equals(option) || option.startsWith("--rm=")));
    return ArrayUtilRt.toStringArray(filteredOptions);
  }

  /**
   * Returns root unchanged for invalid credentials. Otherwise it appends the IDE short version
   * (when ApplicationInfo is available), then the account name, then the image name, each made
   * into a safe file name. Example: root /cache, account "local", image "gcc:12" give
   * /cache/version/local/sanitized-image.
   */
  @NotNull
  public static Path suggestPath(@NotNull Path root, @NotNull DockerCredentialsHolder credentialsHolder) {
    var result = root;

    if (!isValid(credentialsHolder)) {
      return result;
    }

    ApplicationInfo info = ApplicationInfo.getInstance();
    if (info != null) {
      result = result.resolve(PathUtil.suggestFileName(info.getShortVersion()));
    }
    result = result.resolve(PathUtil.suggestFileName(credentialsHolder.getAccountName()));
    result = result.resolve(PathUtil.suggestFileName(credentialsHolder.getImageName()));
    return result;
  }

  /**
   * A null name counts as empty, so both the account and image names must be non-empty.
   */
  public static boolean isValid(@NotNull DockerCredentialsHolder credentialsHolder) {
    return StringUtil.isNotEmpty(credentialsHolder.getAccountName()) &&
           StringUtil.isNotEmpty(credentialsHolder.getImageName());
  }
}
