// Stand-in for the host's bean of a per-language extension: the language id and the implementation class.
package com.intellij.lang;

import com.intellij.openapi.application.ApplicationManager;

public class LanguageExtensionPoint<T> {
  public String language;
  public String implementationClass;
  private volatile T instance;

  @SuppressWarnings("unchecked")
  public T getInstance() {
    if (instance == null) {
      try {
        instance = (T)ApplicationManager.getApplication().instantiate(Class.forName(implementationClass));
      }
      catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
    return instance;
  }
}
