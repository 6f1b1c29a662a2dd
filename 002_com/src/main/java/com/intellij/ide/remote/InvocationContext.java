package com.intellij.ide.remote;

/** The state of an item the start-up checks look up and ask for its status. */
public class InvocationContext {
}
