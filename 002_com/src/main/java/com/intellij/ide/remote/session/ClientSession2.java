package com.intellij.ide.remote.session;

/** The session model of the licence dialog: its item list, selection, options and links. */
public interface ClientSession2 extends DialogEvent {
}
