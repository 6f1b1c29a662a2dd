package com.intellij.ide.dialog;

/** Runs the licence dialog's remote call when its system property is not set ({@link RemoteBridge#invokeRemote}). */
public class DefaultHandler {
}
