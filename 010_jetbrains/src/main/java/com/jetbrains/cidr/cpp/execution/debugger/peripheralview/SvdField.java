/*
 * A field spans bits bitOffset through bitOffset+bitWidth−1 of its register and has its own
 * access; its value logic comes from SvdValue.
 */
package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Bits of a register.
 */
public final class SvdField extends SvdValue<SvdField> {
  public SvdField(@NotNull String name, @Nullable String description, @NotNull SvdRegister register, int bitOffset, int bitWidth,
                  @NotNull SvdAccess access) {
    super(name, description, register, bitOffset, bitWidth, access);
  }
}
