package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import com.jetbrains.cidr.execution.debugger.memory.Address;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A register of a peripheral, at an offset from its base address; its fields are bits of its value.
 */
public final class SvdRegister extends SvdValue<SvdField> {
  private final long addressOffset;

  public SvdRegister(@NotNull String name, @Nullable String description, @NotNull SvdPeripheral peripheral, long addressOffset, int size,
                     @NotNull SvdAccess access) {
    super(name, description, peripheral, 0, size, access);
    this.addressOffset = addressOffset;
  }

  public @NotNull Address getAddress() {
    return new Address(((SvdPeripheral)getParent()).getBaseAddress() + addressOffset);
  }

  /** The register's value, and its fields' values taken from its bits. */
  @Override
  public void updateValue(@Nullable Long newValue) {
    super.updateValue(newValue);
    for (SvdField field : getChildren()) field.updateValue(newValue == null ? null : (newValue >>> field.getBitOffset()) & field.mask());
  }
}
