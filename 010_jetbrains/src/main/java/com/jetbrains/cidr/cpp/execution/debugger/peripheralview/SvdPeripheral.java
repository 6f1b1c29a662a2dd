package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A peripheral of a device: its registers from its base address on.
 */
public final class SvdPeripheral extends SvdNode<SvdRegister> {
  private final long baseAddress;

  public SvdPeripheral(@NotNull String name, @Nullable String description, @NotNull SvdFile file, long baseAddress) {
    super(name, description, file);
    this.baseAddress = baseAddress;
  }

  public long getBaseAddress() { return baseAddress; }
}
