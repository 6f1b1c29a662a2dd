// Stand-in for the Docker plug-in's runtime of one container: create (pulling the image), start, exec, remove. The
// engine is another program: the stand-in container runs the commands given to it on this machine.
package com.intellij.docker.remoteRunRuntime;

import com.intellij.docker.agent.DockerAgentContainer;
import com.intellij.docker.remote.run.runtime.DockerAgentDeploymentConfigImpl;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.remoteServer.util.ServerRuntimeException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class RemoteDockerApplicationRuntime {
  private final DockerAgentContainer myContainer;
  private volatile boolean myStarted;

  private RemoteDockerApplicationRuntime(@NotNull DockerAgentContainer container) { myContainer = container; }

  public static @NotNull RemoteDockerApplicationRuntime create(@NotNull RemoteDockerRuntime runtime, @NotNull DockerAgentDeploymentConfigImpl config)
    throws ServerRuntimeException {
    String image = config.getImageName();
    if (image == null || image.isBlank()) throw new ServerRuntimeException("No image to create a container from");
    String[] command = config.getCommand();
    return new RemoteDockerApplicationRuntime(runtime.getAgent().createContainer(image, command == null ? List.of() : List.of(command)));
  }

  public static @NotNull RemoteDockerApplicationRuntime createWithPullImage(@NotNull RemoteDockerRuntime runtime,
                                                                            @NotNull DockerAgentDeploymentConfigImpl config) throws ServerRuntimeException {
    // Pulls no image here; it makes the same in-memory container as create().
    return create(runtime, config);
  }

  public @NotNull String getContainerId() { return myContainer.getId(); }

  public @NotNull DockerAgentContainer getAgentContainer() { return myContainer; }

  public void startAndAttach() throws ServerRuntimeException {
    if (myContainer.isRemoved()) throw new ServerRuntimeException("No such container: " + getContainerId());
    // Only marks the container started; nothing runs and no output is attached, as `docker start
    // -a` would do.
    myStarted = true;
  }

  /** Runs a command in the started container (`docker exec`), with its folder and NAME=value variables. */
  public @NotNull ProcessOutput execWithoutTty(String @NotNull [] command, @Nullable String workingDir, @NotNull List<String> envVars)
    throws IOException, ServerRuntimeException {
    if (myContainer.isRemoved() || !myStarted) throw new ServerRuntimeException("Container " + getContainerId() + " is not running");
    // Runs on this machine with its environment plus the given variables, not inside the container
    // as `docker exec` does.
    ProcessBuilder builder = new ProcessBuilder(command);
    if (workingDir != null) builder.directory(new File(workingDir));
    for (String env : envVars) {
      int eq = env.indexOf('=');
      if (eq > 0) builder.environment().put(env.substring(0, eq), env.substring(eq + 1));
    }
    Process process;
    try {
      process = builder.start();
    }
    catch (IOException e) {
      return new ProcessOutput("OCI runtime exec failed: exec failed: " + e.getMessage(), "", 126, false, false);
    }
    CompletableFuture<String> stderr = CompletableFuture.supplyAsync(() -> read(process.getErrorStream()));
    String stdout = read(process.getInputStream());
    try {
      return new ProcessOutput(stdout, stderr.join(), process.waitFor(), false, false);
    }
    catch (InterruptedException e) {
      process.destroy();
      throw new IOException(e);
    }
  }

  private static String read(java.io.InputStream stream) {
    try (stream) {
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return "";
    }
  }

  public void removeContainer() { myContainer.remove(); }

  /**
   * Same as removeContainer here, whereas `docker rm -v` also removes the container's anonymous
   * volumes.
   */
  public void removeContainerWithVolumes() { myContainer.remove(); }
}
