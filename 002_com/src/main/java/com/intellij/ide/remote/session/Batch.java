package com.intellij.ide.remote.session;

/** A container of the page models of one item of the licence dialog. */
public interface Batch extends DialogEvent {
}
