// Stand-in for JCEF's callback of an asynchronous step of a resource request: go on, or cancel it.
package org.cef.callback;

public interface CefCallback {
  void Continue();

  void cancel();
}
