// Stand-in for the Docker plug-in's builder of published ports (host port -> container port).
package com.intellij.docker.remote.run.common;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PortsBuilder {
  private final Map<Integer, Integer> myPorts = new LinkedHashMap<>();

  public static @NotNull PortsBuilder builder() { return new PortsBuilder(); }

  public @NotNull Map<Integer, Integer> build() { return Map.copyOf(myPorts); }
}
