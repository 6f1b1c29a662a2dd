package com.intellij.ide.remote.session;

/** A page model of the licence dialog that a button list shows. */
public interface CancelEvent extends DialogEvent {
}
