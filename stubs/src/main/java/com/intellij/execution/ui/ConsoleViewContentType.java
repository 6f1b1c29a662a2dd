// Stand-in for the host's kinds of console text.
package com.intellij.execution.ui;

public enum ConsoleViewContentType { NORMAL_OUTPUT, ERROR_OUTPUT, SYSTEM_OUTPUT }
