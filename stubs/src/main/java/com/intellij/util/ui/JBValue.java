// Stand-in for the host's scaled UI value (the stand-in draws at scale 1).
package com.intellij.util.ui;

public class JBValue {
  private final float value;

  public JBValue(float value) { this.value = value; }

  public float getFloat() { return value; }

  public int get() { return Math.round(value); }
}
