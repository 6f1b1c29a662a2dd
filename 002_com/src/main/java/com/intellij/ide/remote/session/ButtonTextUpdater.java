package com.intellij.ide.remote.session;

/** The subscription options model of the licence dialog. */
public interface ButtonTextUpdater extends DialogEvent {
}
