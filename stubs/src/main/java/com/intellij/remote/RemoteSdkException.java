// Stand-in for the host's failure of a remote run.
package com.intellij.remote;

import com.intellij.execution.ExecutionException;

public class RemoteSdkException extends ExecutionException {
  public RemoteSdkException(String message) { super(message); }

  public RemoteSdkException(String message, Throwable cause) { super(message, cause); }
}
