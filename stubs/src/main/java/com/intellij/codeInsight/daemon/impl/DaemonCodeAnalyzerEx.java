// Stand-in for the host's code analysis daemon. The stand-in host runs no highlighting passes of its own, so a restart
// only marks the file as to be analysed again.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DaemonCodeAnalyzerEx {
  private final Set<PsiFile> restarted = ConcurrentHashMap.newKeySet();

  public DaemonCodeAnalyzerEx(@NotNull Project project) {}

  public static @NotNull DaemonCodeAnalyzerEx getInstanceEx(@NotNull Project project) { return project.getService(DaemonCodeAnalyzerEx.class); }

  public void restart(@NotNull PsiFile file) { restarted.add(file); }

  /** Whether [file] waits for the daemon to analyse it again. */
  public boolean isRestarted(@NotNull PsiFile file) { return restarted.contains(file); }
}
