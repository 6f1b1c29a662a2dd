// Stand-in for the host's processors: each item in turn; false stops the caller.
package com.intellij.util;

@FunctionalInterface
public interface Processor<T> {
  boolean process(T t);
}
