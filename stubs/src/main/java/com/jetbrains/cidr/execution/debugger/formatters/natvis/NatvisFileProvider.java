// Stand-in for the C/C++ debugger core's extension point of providers of visualizer (.natvis) files.
package com.jetbrains.cidr.execution.debugger.formatters.natvis;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public interface NatvisFileProvider {
  ExtensionPointName<NatvisFileProvider> EP_NAME = ExtensionPointName.create("cidr.debugger.natvisFileProvider");

  @NotNull List<String> getNatvisPaths(@NotNull NatvisContext context);

  /** The .natvis files directly in the folder, by name. */
  static @NotNull List<File> listNatvisFilesInDirectory(@NotNull File directory) {
    File[] files = directory.listFiles((dir, name) -> name.toLowerCase().endsWith(".natvis"));
    if (files == null) return List.of();
    return Arrays.stream(files).filter(File::isFile).sorted(Comparator.comparing(File::getName)).toList();
  }
}
