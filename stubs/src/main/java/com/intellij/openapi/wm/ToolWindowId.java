// Stand-in for the host's ids of its own tool windows.
package com.intellij.openapi.wm;

public interface ToolWindowId {
  String DEBUG = "Debug";
  String RUN = "Run";
  String VCS = "Version Control";
  String SERVICES = "Services";
}
