package com.intellij.ide.chain;

/**
 * A link of a key chain: two seed values, joined to the link before it (or to none), give the key state; each
 * derived value mixes a salt into that state. The encoded string classes take their class key from it.
 */
public final class HashKey {
  private final long state;

  private HashKey(long state) {
    this.state = state;
  }

  public static HashKey combine(long first, long second, HashKey previous) {
    long state = mix(first) ^ Long.rotateLeft(mix(second), 17);
    return new HashKey(previous == null ? state : mix(state ^ previous.state));
  }

  public long nextValue(long salt) {
    return mix(state ^ salt);
  }

  private static long mix(long value) {
    value = (value ^ (value >>> 30)) * 0xbf58476d1ce4e5b9L;
    value = (value ^ (value >>> 27)) * 0x94d049bb133111ebL;
    return value ^ (value >>> 31);
  }
}
