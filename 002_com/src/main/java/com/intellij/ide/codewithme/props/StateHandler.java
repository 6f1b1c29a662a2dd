package com.intellij.ide.codewithme.props;

/** A handler the call handler tells of a new state (kept by {@link ClientCallHandler}). */
public interface StateHandler {
}
