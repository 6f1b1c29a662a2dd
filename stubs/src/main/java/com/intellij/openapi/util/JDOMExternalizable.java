// Stand-in for the host's contract of an object written to and read from an XML element.
package com.intellij.openapi.util;

import org.jdom.Element;

public interface JDOMExternalizable {
  void readExternal(Element element);

  void writeExternal(Element element);
}
