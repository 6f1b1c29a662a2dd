package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import org.jetbrains.annotations.NotNull;

/**
 * A loaded SVD file: the peripherals of its device.
 */
public final class SvdFile extends SvdNode<SvdPeripheral> {
  private final String path;

  public SvdFile(@NotNull String name, @NotNull String path, @NotNull SvdRoot root) {
    super(name, path, root);
    this.path = path;
  }

  public @NotNull String getPath() { return path; }
}
