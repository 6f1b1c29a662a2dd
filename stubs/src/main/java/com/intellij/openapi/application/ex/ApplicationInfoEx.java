// Stand-in for the host's information about the running product.
package com.intellij.openapi.application.ex;

import java.util.Calendar;

public interface ApplicationInfoEx {
  Calendar getMajorReleaseBuildDate();

  boolean isEAP();
}
