// Stand-in for the host's positions of an action added to a group.
package com.intellij.openapi.actionSystem;

public enum Anchor { FIRST, LAST, BEFORE, AFTER }
