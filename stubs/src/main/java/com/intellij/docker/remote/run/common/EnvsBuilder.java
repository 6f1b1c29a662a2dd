// Stand-in for the Docker plug-in's builder of container environment variables.
package com.intellij.docker.remote.run.common;

import com.intellij.docker.agent.settings.DockerEnvVar;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EnvsBuilder {
  private final Map<String, String> myEnvs = new LinkedHashMap<>();
  private boolean myPassParentEnvironment;

  public static @NotNull EnvsBuilder builder() { return new EnvsBuilder(); }

  public @NotNull EnvsBuilder addEnvs(@NotNull Map<String, String> envs) {
    myEnvs.putAll(envs);
    return this;
  }

  public @NotNull EnvsBuilder addEnvs(@NotNull List<DockerEnvVar> envs) {
    for (DockerEnvVar env : envs) myEnvs.put(env.getName(), env.getValue());
    return this;
  }

  /** With true, the variables of this program's environment come first and the added ones override them. */
  public @NotNull EnvsBuilder withPassParentEnvironment(boolean pass) {
    myPassParentEnvironment = pass;
    return this;
  }

  public @NotNull List<DockerEnvVar> buildEnvs() {
    Map<String, String> all = new LinkedHashMap<>();
    if (myPassParentEnvironment) all.putAll(System.getenv());
    all.putAll(myEnvs);
    List<DockerEnvVar> result = new ArrayList<>();
    all.forEach((name, value) -> result.add(new DockerEnvVar(name, value)));
    return result;
  }
}
