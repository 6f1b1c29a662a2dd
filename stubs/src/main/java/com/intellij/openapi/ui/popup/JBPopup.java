// Stand-in for the host's popups: here, only that a popup is open until it is disposed.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;

public interface JBPopup extends Disposable {
  boolean isDisposed();
}
