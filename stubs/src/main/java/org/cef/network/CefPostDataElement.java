// Stand-in for JCEF's element of a request's body: its bytes.
package org.cef.network;

public interface CefPostDataElement {
  int getBytesCount();

  /** Copies up to [size] bytes into [bytes]; returns how many it copied. */
  int getBytes(int size, byte[] bytes);
}
