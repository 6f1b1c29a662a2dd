// Stand-in for JCEF's request of a resource by a page: URL, method, headers and body.
package org.cef.network;

import java.util.Map;

public interface CefRequest {
  String getURL();

  String getMethod();

  void getHeaderMap(Map<String, String> headerMap);

  CefPostData getPostData();
}
