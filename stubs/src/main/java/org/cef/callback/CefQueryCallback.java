// Stand-in for JCEF's callback answering a query a page sent to the message router: success with a response, or
// failure with a code and message.
package org.cef.callback;

public interface CefQueryCallback {
  void success(String response);

  void failure(int errorCode, String errorMessage);
}
