// Stand-in for the host's description of a registered service.
package com.intellij.openapi.components;

public final class ServiceDescriptor {
  public String serviceInterface;
  public String serviceImplementation;
  public String testServiceImplementation;
  public String headlessImplementation;
  public boolean overrides;
  public String preload;
  public String client;
}
