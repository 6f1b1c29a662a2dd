package com.intellij.ide.remote.dialog.session;

import com.intellij.ide.remote.session.DialogEvent;

/** A page model of the licence dialog that shows a result. */
public interface ResultEvent extends DialogEvent {
}
