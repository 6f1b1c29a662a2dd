package com.intellij.ide.codewithme.props;

/** The calls the licence dialog's models make to the licence service ({@link ClientCallHandler} makes them). */
public interface ClientApi {
}
