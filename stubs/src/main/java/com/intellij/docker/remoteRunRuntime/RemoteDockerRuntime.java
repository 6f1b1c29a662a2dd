// Stand-in for the Docker plug-in's runtime of one Docker connection: its settings and the engine agent.
package com.intellij.docker.remoteRunRuntime;

import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.agent.DockerAgent;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.util.ServerRuntimeException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteDockerRuntime {
  private static final Map<String, DockerAgent> AGENTS = new ConcurrentHashMap<>();
  private final DockerCloudConfiguration myAccount;
  private final DockerAgent myAgent;

  private RemoteDockerRuntime(@NotNull DockerCloudConfiguration account, @NotNull DockerAgent agent) {
    myAccount = account;
    myAgent = agent;
  }

  /** Connects to the engine at the account's API URL (one agent per URL). */
  public static @NotNull RemoteDockerRuntime create(@NotNull DockerCloudConfiguration account, @Nullable Project project) throws ServerRuntimeException {
    String url = account.getApiUrl();
    if (url == null || url.isBlank()) throw new ServerRuntimeException("The Docker connection has no engine API URL");
    return new RemoteDockerRuntime(account, AGENTS.computeIfAbsent(url, DockerAgent::new));
  }

  public @NotNull DockerCloudConfiguration getAccount() { return myAccount; }

  public @NotNull DockerAgent getAgent() { return myAgent; }
}
