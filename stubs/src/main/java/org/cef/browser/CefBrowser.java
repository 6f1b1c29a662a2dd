// Stand-in for JCEF's browser: a web page view, known by its id.
package org.cef.browser;

public interface CefBrowser {
  int getIdentifier();
}
