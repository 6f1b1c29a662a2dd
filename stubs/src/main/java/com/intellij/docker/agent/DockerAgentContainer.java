// Stand-in for a container of the Docker engine. The engine is another program: a container of this stand-in has an id,
// an image name and a command, and runs the processes given to it on this machine.
package com.intellij.docker.agent;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.UUID;

public final class DockerAgentContainer {
  private final DockerAgent myAgent;
  private final String myId = UUID.randomUUID().toString().replace("-", "");
  private final String myImage;
  private final List<String> myCommand;
  private volatile boolean myRemoved;

  DockerAgentContainer(@NotNull DockerAgent agent, @NotNull String image, @NotNull List<String> command) {
    myAgent = agent;
    myImage = image;
    myCommand = List.copyOf(command);
  }

  public @NotNull String getId() { return myId; }

  public boolean isRemoved() { return myRemoved; }

  public void remove() {
    myRemoved = true;
    myAgent.removed(this);
  }
}
