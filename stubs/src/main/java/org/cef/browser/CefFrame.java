// Stand-in for JCEF's frame of a page: its id, name and URL, and whether it is the main one.
package org.cef.browser;

public interface CefFrame {
  String getIdentifier();

  String getName();

  String getURL();

  boolean isMain();
}
