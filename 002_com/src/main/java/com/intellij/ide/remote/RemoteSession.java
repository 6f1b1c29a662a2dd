package com.intellij.ide.remote;

/** The item (product) the dialog host holds as current; the start-up checks compare it with another. */
public class RemoteSession {
}
