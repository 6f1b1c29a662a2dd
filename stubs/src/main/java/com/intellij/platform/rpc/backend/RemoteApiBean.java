// Stand-in for the host's registration of a remote API the backend serves (`com.intellij.platform.rpc.backend.remoteApi`):
// the API's interface and the class that implements it.
package com.intellij.platform.rpc.backend;

import com.intellij.openapi.extensions.Attribute;

public class RemoteApiBean {
  @Attribute("interface") public String interfaceClass;
  @Attribute("implementation") public String implementation;
}
