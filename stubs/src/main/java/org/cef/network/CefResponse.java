// Stand-in for JCEF's response to a resource request: it holds the status, MIME type and headers set on it.
package org.cef.network;

import java.util.LinkedHashMap;
import java.util.Map;

public class CefResponse {
  private int status;
  private String mimeType;
  private final Map<String, String> headers = new LinkedHashMap<>();

  public int getStatus() { return status; }

  public void setStatus(int status) { this.status = status; }

  public String getMimeType() { return mimeType; }

  public void setMimeType(String mimeType) { this.mimeType = mimeType; }

  public String getHeaderByName(String name) { return headers.get(name); }

  public void setHeaderByName(String name, String value, boolean overwrite) {
    if (overwrite || !headers.containsKey(name)) headers.put(name, value);
  }
}
