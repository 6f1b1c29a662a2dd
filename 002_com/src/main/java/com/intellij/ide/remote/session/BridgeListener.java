package com.intellij.ide.remote.session;

/** The list refresh model of the licence dialog. */
public interface BridgeListener extends DialogEvent {
}
