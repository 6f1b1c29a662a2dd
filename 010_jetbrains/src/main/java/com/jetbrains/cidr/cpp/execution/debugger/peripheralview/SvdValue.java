package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node with a value: a register, or a field (bits of its register). The value is shown in the node's format; a
 * value read anew that differs from the last is CHANGED, one set by the user and not yet written is WRITE_PENDING.
 */
public abstract class SvdValue<T extends SvdNode<?>> extends SvdNode<T> {
  public enum State { UNKNOWN, DEFAULT, CHANGED, DIRTY, WRITE_PENDING }

  private final int bitOffset;
  private final int bitSize;
  private final SvdAccess access;
  private final Map<Long, String> enumeratedValues = new LinkedHashMap<>();
  private Format format = Format.HEX;
  private State state = State.UNKNOWN;
  private Long value;

  protected SvdValue(@NotNull String name, @Nullable String description, @NotNull SvdNode<?> parent, int bitOffset, int bitSize,
                     @NotNull SvdAccess access) {
    super(name, description, parent);
    this.bitOffset = bitOffset;
    this.bitSize = bitSize;
    this.access = access;
  }

  public int getBitOffset() { return bitOffset; }

  public int getBitSize() { return bitSize; }

  public @NotNull SvdAccess getAccess() { return access; }

  public @NotNull Map<Long, String> getEnumeratedValues() { return enumeratedValues; }

  public boolean isEnumFormatSupported() { return !enumeratedValues.isEmpty(); }

  public @NotNull Format getFormat() { return format; }

  public void setFormat(@NotNull Format format) {
    if (format != Format.ENUM || isEnumFormatSupported()) this.format = format;
  }

  @Override public char getFormatSign() { return format.getSign(); }

  @Override public void setFormatFromSign(char sign) {
    Format restored = Format.fromSign(sign);
    if (restored != null) setFormat(restored);
  }

  public @NotNull State getState() { return state; }

  public void setState(@NotNull State state) { this.state = state; }

  public @Nullable Long getValue() { return value; }

  /** A value read from the target: CHANGED when it differs from the one read before. */
  public void updateValue(@Nullable Long newValue) {
    state = value != null && newValue != null && !value.equals(newValue) ? State.CHANGED : State.DEFAULT;
    value = newValue;
  }

  /** A value set by the user, to be written to the target. */
  public void setPendingValue(long newValue) {
    value = newValue & mask();
    state = State.WRITE_PENDING;
  }

  protected long mask() { return bitSize >= 64 ? -1L : (1L << bitSize) - 1; }

  public @NotNull String getDisplayValue() {
    if (value == null) return "-";
    long v = value;
    return switch (format) {
      case HEX -> "0x" + pad(Long.toHexString(v).toUpperCase(), (bitSize + 3) / 4);
      case DEC -> Long.toUnsignedString(v);
      case OCT -> "0" + Long.toOctalString(v);
      case BIN -> "0b" + pad(Long.toBinaryString(v), bitSize);
      case ENUM -> enumeratedValues.getOrDefault(v, "0x" + Long.toHexString(v).toUpperCase());
    };
  }

  /** Reads a value typed in any format ("0x1F", "0b101", "017", "31" or an enumerated name). */
  public @Nullable Long parseValue(@NotNull String text) {
    String t = text.trim();
    for (Map.Entry<Long, String> entry : enumeratedValues.entrySet()) if (entry.getValue().equals(t)) return entry.getKey();
    try {
      if (t.startsWith("0x") || t.startsWith("0X")) return Long.parseUnsignedLong(t.substring(2), 16);
      if (t.startsWith("0b") || t.startsWith("0B")) return Long.parseUnsignedLong(t.substring(2), 2);
      if (t.length() > 1 && t.startsWith("0")) return Long.parseUnsignedLong(t.substring(1), 8);
      return Long.parseUnsignedLong(t);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  private static String pad(String digits, int length) {
    return digits.length() >= length ? digits : "0".repeat(length - digits.length()) + digits;
  }
}
