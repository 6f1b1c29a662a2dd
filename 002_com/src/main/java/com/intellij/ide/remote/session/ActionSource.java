package com.intellij.ide.remote.session;

/** The model a themed popup of the licence dialog shows. */
public interface ActionSource extends DialogEvent {
}
