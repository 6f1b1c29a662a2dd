// Stand-in for the toolchain registry: the toolchains the user has set up (a name, a tool set, a CMake, a debugger) and
// the default one. The stand-in starts with one "Default" toolchain made of this machine's tools on PATH.
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.jetbrains.cidr.toolchains.EnvironmentProblems;
import com.jetbrains.cidr.toolchains.OSType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CPPToolchains {
  private final List<Toolchain> myToolchains = new CopyOnWriteArrayList<>();

  public CPPToolchains() {
    Toolchain toolchain = new Toolchain(OSType.getCurrent());
    toolchain.setName(Toolchain.DEFAULT);
    myToolchains.add(toolchain);
  }

  public static @NotNull CPPToolchains getInstance() { return ApplicationManager.getApplication().getService(CPPToolchains.class); }

  public @NotNull List<Toolchain> getToolchains() { return List.copyOf(myToolchains); }

  /** The first toolchain is the default one. */
  public @Nullable Toolchain getDefaultToolchain() { return myToolchains.isEmpty() ? null : myToolchains.get(0); }

  public @Nullable Toolchain getToolchainByNameOrDefault(@Nullable String name) {
    if (name != null) for (Toolchain toolchain : myToolchains) if (name.equals(toolchain.getName())) return toolchain;
    return getDefaultToolchain();
  }

  public void setToolchains(@NotNull List<Toolchain> toolchains) {
    myToolchains.clear();
    myToolchains.addAll(toolchains);
  }

  /** The environment of the toolchain, or null (with the reason among the problems) when its tool set has no home it needs. */
  public static @Nullable CPPEnvironment createCPPEnvironment(@Nullable Project project, @NotNull Toolchain toolchain,
                                                              @NotNull EnvironmentProblems problems, boolean checkFiles) {
    CPPToolSet toolSet = toolchain.getToolSet();
    if (checkFiles && toolSet.getKind() != CPPToolSet.Kind.SYSTEM && (toolSet.getHome() == null || !new File(toolSet.getHome()).isDirectory())) {
      problems.add("The tool set of '" + toolchain.getName() + "' has no folder: " + toolSet.getHome());
      return null;
    }
    return new CPPEnvironment(toolchain, project, null);
  }

  /** The environment of the toolchain named [toolchainName] (the default one when null or unknown) for a project folder. */
  public static @Nullable CPPEnvironment createCPPEnvironment(@Nullable Project project, @Nullable File projectBaseDir, @Nullable String toolchainName,
                                                              @NotNull EnvironmentProblems problems, boolean checkFiles,
                                                              @Nullable com.intellij.openapi.progress.ProgressIndicator indicator) {
    Toolchain toolchain = getInstance().getToolchainByNameOrDefault(toolchainName);
    if (toolchain == null) {
      problems.add("No toolchain is set up");
      return null;
    }
    CPPEnvironment environment = createCPPEnvironment(project, toolchain, problems, checkFiles);
    return environment == null ? null : new CPPEnvironment(toolchain, project, projectBaseDir);
  }

  public static class Toolchain {
    public static final String DEFAULT = "Default";

    private final OSType myOSType;
    private String myName = DEFAULT;
    private CPPToolSet myToolSet = new CPPToolSet(CPPToolSet.Kind.SYSTEM, null);
    private String myCustomCMakePath;
    private CPPDebugger myDebugger = CPPDebugger.bundledGdb();

    public Toolchain(@NotNull OSType osType) { myOSType = osType; }

    /** A toolchain name as settings keep it: none (null) for a blank name, which stands for the default toolchain. */
    public static @Nullable String normalizeToolchainName(@Nullable String name) {
      return name == null || name.isBlank() ? null : name.trim();
    }

    public @NotNull OSType getOSType() { return myOSType; }

    public @NotNull String getName() { return myName; }

    public void setName(@NotNull String name) { myName = name; }

    public @NotNull CPPToolSet getToolSet() { return myToolSet; }

    public void setToolSet(@NotNull CPPToolSet toolSet) { myToolSet = toolSet; }

    public @Nullable String getCustomCMakePath() { return myCustomCMakePath; }

    public void setCustomCMakePath(@Nullable String path) { myCustomCMakePath = path; }

    /** The CMake to run: the custom path, or `cmake` (the host bundles none; this machine's stands in). */
    public @NotNull String getCMakePath() {
      return myCustomCMakePath == null || myCustomCMakePath.isBlank() ? System.getProperty("cidr.bundled.cmake", "cmake") : myCustomCMakePath;
    }

    public @NotNull CPPDebugger getDebugger() { return myDebugger; }

    public void setDebugger(@NotNull CPPDebugger debugger) { myDebugger = debugger; }

    @Override
    public String toString() { return myName; }
  }
}
