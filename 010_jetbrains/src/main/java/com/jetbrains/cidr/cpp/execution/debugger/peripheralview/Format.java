package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a register or field value is shown; each format has a sign character under which a node's format is saved.
 */
public enum Format {
  HEX("Hex", 'X'), DEC("Decimal", 'D'), OCT("Octal", 'O'), BIN("Binary", 'B'), ENUM("Enum", 'E');

  private final String readableName;
  private final char sign;

  Format(String readableName, char sign) {
    this.readableName = readableName;
    this.sign = sign;
  }

  public @NotNull String getReadableName() { return readableName; }

  public char getSign() { return sign; }

  public static @Nullable Format fromSign(char sign) {
    for (Format format : values()) if (format.sign == sign) return format;
    return null;
  }
}
