// Stand-in for the host's choice of thread for action updates.
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread { EDT, BGT }
