// Stand-in for JCEF's body of a request: its elements.
package org.cef.network;

import java.util.Vector;

public interface CefPostData {
  void getElements(Vector<CefPostDataElement> elements);
}
