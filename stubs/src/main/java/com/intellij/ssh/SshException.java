// Stand-in for the SSH plug-in's failure of a connection or channel.
package com.intellij.ssh;

public class SshException extends RuntimeException {
  public SshException(String message) { super(message); }

  public SshException(String message, Throwable cause) { super(message, cause); }
}
