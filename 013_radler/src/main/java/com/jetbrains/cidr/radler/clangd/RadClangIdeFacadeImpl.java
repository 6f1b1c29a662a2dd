package com.jetbrains.cidr.radler.clangd;

import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangIdeFacade;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * IDE side of the clangd server beside the language backend: the backend indexes and resolves, so clangd builds no
 * background index and is asked for its diagnostics and clang-tidy checks only.
 */
public class RadClangIdeFacadeImpl implements ClangIdeFacade {
  private final String moduleExecutionRoot;

  public RadClangIdeFacadeImpl(@NotNull String moduleExecutionRoot) {
    this.moduleExecutionRoot = moduleExecutionRoot;
  }

  @Override
  public @NotNull String getModuleExecutionRoot() {
    return moduleExecutionRoot;
  }

  @Override
  public @NotNull List<String> getServerArguments() {
    return List.of("--background-index=false", "--clang-tidy", "--log=error");
  }
}
