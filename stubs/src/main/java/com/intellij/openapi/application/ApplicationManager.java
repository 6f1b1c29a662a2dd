// Stand-in for the host's access to the one application.
package com.intellij.openapi.application;

public final class ApplicationManager {
  private static volatile Application application;

  private ApplicationManager() {}

  public static Application getApplication() {
    if (application == null) {
      synchronized (ApplicationManager.class) {
        if (application == null) application = new Application();
      }
    }
    return application;
  }
}
