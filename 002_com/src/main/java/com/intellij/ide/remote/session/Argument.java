package com.intellij.ide.remote.session;

/** A key of a model value: listeners and values of a {@link DialogEvent} model are kept per argument (by identity). */
public final class Argument<T> {
}
