package com.intellij.ide.dialog;

/** The kind of a licence dialog model (its page models and {@code ProxyBase} answer it; a switch maps it to a descriptor). */
public enum ClientOptions {
  PRIMARY,
  SECONDARY
}
