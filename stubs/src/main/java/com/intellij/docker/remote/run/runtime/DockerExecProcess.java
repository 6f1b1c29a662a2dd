// Stand-in for the Docker plug-in's process run in a new container that is removed when the process ends. The engine
// is another program: the stand-in container runs the process on this machine (see DockerAgentContainer).
package com.intellij.docker.remote.run.runtime;

import com.intellij.docker.agent.DockerAgentContainer;
import com.intellij.docker.agent.settings.DockerEnvVar;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class DockerExecProcess extends Process {
  private final Process myProcess;
  private final DockerAgentContainer myContainer;

  private DockerExecProcess(@NotNull Process process, @NotNull DockerAgentContainer container) {
    myProcess = process;
    myContainer = container;
    process.onExit().thenRun(container::remove);
  }

  public @NotNull String getContainerId() { return myContainer.getId(); }

  @Override public OutputStream getOutputStream() { return myProcess.getOutputStream(); }

  @Override public InputStream getInputStream() { return myProcess.getInputStream(); }

  @Override public InputStream getErrorStream() { return myProcess.getErrorStream(); }

  @Override public int waitFor() throws InterruptedException { return myProcess.waitFor(); }

  @Override public int exitValue() { return myProcess.exitValue(); }

  @Override public void destroy() { myProcess.destroy(); }

  public static final class Factory {
    private Factory() {}

    public static @NotNull DockerExecProcess startProcessWithRemove(@NotNull RemoteDockerRuntime runtime,
                                                                    @NotNull DockerAgentDeploymentConfigImpl config) throws IOException {
      String[] command = config.getCommand();
      if (command == null || command.length == 0) throw new IOException("No command for image " + config.getImageName());
      DockerAgentContainer container = runtime.getAgent().createContainer(String.valueOf(config.getImageName()), List.of(command));
      // Runs the command on this machine rather than in a container, with a host folder as working
      // folder and without the config's entrypoint or user, which `docker run` would apply.
      ProcessBuilder builder = new ProcessBuilder(command);
      if (config.getWorkingDir() != null) builder.directory(new File(config.getWorkingDir()));
      builder.environment().clear();
      for (DockerEnvVar env : config.getEnvs()) builder.environment().put(env.getName(), env.getValue());
      if (!builder.environment().containsKey("PATH")) builder.environment().put("PATH", System.getenv("PATH"));
      try {
        return new DockerExecProcess(builder.start(), container);
      }
      catch (IOException e) {
        container.remove();
        throw e;
      }
    }
  }
}
