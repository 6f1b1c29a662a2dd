package com.intellij.ide.dialog;

/** Runs the licence dialog's remote call when its system property is set ({@link RemoteBridge#invokeRemote}). */
public class CustomHandler {
}
