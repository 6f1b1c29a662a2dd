// Stand-in for the host's data context of fixed values, under its implementation package; the builder is the one of
// com.intellij.openapi.actionSystem.SimpleDataContext.
package com.intellij.openapi.actionSystem.impl;

import org.jetbrains.annotations.NotNull;

public final class SimpleDataContext {
  private SimpleDataContext() {}

  public static @NotNull com.intellij.openapi.actionSystem.SimpleDataContext.Builder builder() {
    return com.intellij.openapi.actionSystem.SimpleDataContext.builder();
  }
}
