// Stand-in for the host's changeable list of the parameters of a command line.
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ParametersList {
  private final List<String> myParameters;

  ParametersList(@NotNull List<String> parameters) { myParameters = parameters; }

  public @NotNull List<String> getList() { return List.copyOf(myParameters); }

  public void add(@NotNull String parameter) { myParameters.add(parameter); }

  public void clearAll() { myParameters.clear(); }
}
