package com.intellij.ide.remote;

/** Gives the link the session model of the licence dialog opens. */
public interface LinkProvider {
}
