// Stand-in for the host's log levels.
package com.intellij.openapi.diagnostic;

public enum LogLevel { OFF, ERROR, WARNING, INFO, DEBUG, TRACE, ALL }
