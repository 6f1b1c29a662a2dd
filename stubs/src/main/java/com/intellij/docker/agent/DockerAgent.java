// Stand-in for the Docker plug-in's agent: the engine connection with its client and the containers it runs. The engine
// is another program; this stand-in engine keeps its containers in memory (see DockerAgentContainer).
package com.intellij.docker.agent;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.api.command.CreateContainerCmd;
import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DockerAgent {
  private final String myApiUrl;
  private final Map<String, DockerAgentContainer> myContainers = new ConcurrentHashMap<>();

  public DockerAgent(@NotNull String apiUrl) { myApiUrl = apiUrl; }

  public @NotNull String getApiUrl() { return myApiUrl; }

  /** A client whose only command is building a container-create command (its options are read, never sent). */
  public @NotNull DockerClient getDockerClient() {
    return (DockerClient)Proxy.newProxyInstance(DockerClient.class.getClassLoader(), new Class<?>[]{DockerClient.class}, (proxy, method, args) -> {
      if (method.getName().equals("createContainerCmd") && args != null && args.length == 1) {
        CreateContainerCmd cmd = CommandRecorder.create(CreateContainerCmd.class);
        return cmd.withImage((String)args[0]);
      }
      if (method.getName().equals("close")) return null;
      if (method.getName().equals("toString")) return "DockerClient(" + myApiUrl + ")";
      throw new UnsupportedOperationException("The stand-in Docker engine has no " + method.getName());
    });
  }

  public @NotNull DockerAgentContainer createContainer(@NotNull String image, @NotNull List<String> command) {
    DockerAgentContainer container = new DockerAgentContainer(this, image, command);
    myContainers.put(container.getId(), container);
    return container;
  }

  void removed(@NotNull DockerAgentContainer container) { myContainers.remove(container.getId()); }

  /** The ids of the containers that exist (`docker ps -a`). */
  public @NotNull List<String> listContainers() { return List.copyOf(myContainers.keySet()); }
}
