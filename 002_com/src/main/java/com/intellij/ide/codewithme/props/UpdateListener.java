package com.intellij.ide.codewithme.props;

/** A listener of the call handler's updates (kept by {@link ClientCallHandler}). */
public interface UpdateListener {
}
