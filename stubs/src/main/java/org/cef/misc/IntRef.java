// Stand-in for JCEF's holder of an int a callee hands back.
package org.cef.misc;

public class IntRef {
  private int value;

  public int get() { return value; }

  public void set(int value) { this.value = value; }
}
