/*
 * Maps the access strings of an SVD file to an enum and answers whether a value may be read or
 * written.
 */
package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The access an SVD register or field allows.
 */
public enum SvdAccess {
  READ_ONLY("read-only"), WRITE_ONLY("write-only"), READ_WRITE("read-write"), WRITE_ONCE("writeOnce"), READ_WRITE_ONCE("read-writeOnce");

  private final String svdName;

  SvdAccess(String svdName) { this.svdName = svdName; }

  public boolean isWritable() { return this != READ_ONLY; }

  public boolean isReadable() { return this != WRITE_ONLY && this != WRITE_ONCE; }

  /**
   * Text matching no name, including null, yields inherited, so a field falls back to its
   * register's access and a register falls back to the device default.
   */
  public static @NotNull SvdAccess parse(@Nullable String text, @NotNull SvdAccess inherited) {
    for (SvdAccess access : values()) if (access.svdName.equals(text)) return access;
    return inherited;
  }
}
