// Stand-in for the host's refusal to diff sequences too long for it.
package com.intellij.util.diff;

public class FilesTooBigForDiffException extends Exception {
  public FilesTooBigForDiffException() { super("Too big to diff"); }
}
