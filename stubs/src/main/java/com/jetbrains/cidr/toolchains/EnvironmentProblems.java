// Stand-in for the C/C++ toolchain core's list of problems met while setting up a toolchain environment.
package com.jetbrains.cidr.toolchains;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentProblems {
  private final List<String> myProblems = new ArrayList<>();

  public void addProblem(@NotNull String problem) { myProblems.add(problem); }

  public @NotNull List<String> getProblems() { return myProblems; }

  public boolean isEmpty() { return myProblems.isEmpty(); }

  @Override
  public String toString() { return String.join("\n", myProblems); }
}
