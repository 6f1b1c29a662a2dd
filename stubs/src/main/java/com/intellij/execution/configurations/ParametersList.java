// Stand-in for the host's changeable list of the parameters of a command line.
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ParametersList {
  private final List<String> myParameters;

  ParametersList(@NotNull List<String> parameters) { myParameters = parameters; }

  public void add(@NotNull String parameter) { myParameters.add(parameter); }

  public void clearAll() { myParameters.clear(); }
}
