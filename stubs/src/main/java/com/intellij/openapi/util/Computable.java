// Stand-in for one of the host's small functional interfaces.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Computable<T> {
  T compute();
}
