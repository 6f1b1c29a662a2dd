// Stand-in for the host's annotations of the kind of user-visible text a string is.
package com.intellij.openapi.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class NlsContexts {
  private NlsContexts() {}

  @Retention(RetentionPolicy.CLASS) public @interface NotificationContent {}
}
