// Stand-in for JCEF's holder of a string a callee hands back.
package org.cef.misc;

public class StringRef {
  private String value;

  public String get() { return value; }

  public void set(String value) { this.value = value; }
}
