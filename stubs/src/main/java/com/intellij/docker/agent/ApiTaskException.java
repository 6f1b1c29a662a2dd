// Stand-in for the Docker plug-in's failure of an engine task.
package com.intellij.docker.agent;

public class ApiTaskException extends Exception {
  public ApiTaskException(String message) { super(message); }

  public ApiTaskException(String message, Throwable cause) { super(message, cause); }
}
