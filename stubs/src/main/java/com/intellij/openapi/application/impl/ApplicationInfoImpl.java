// Stand-in for the host's product information, read from system properties (idea.build.date as yyyyMMdd, idea.is.eap).
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ex.ApplicationInfoEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class ApplicationInfoImpl implements ApplicationInfoEx {
  private static final ApplicationInfoImpl INSTANCE = new ApplicationInfoImpl();

  public static ApplicationInfoEx getShadowInstance() { return INSTANCE; }

  @Override
  public Calendar getMajorReleaseBuildDate() {
    Calendar calendar = Calendar.getInstance(Locale.US);
    String date = System.getProperty("idea.build.date");
    // Without idea.build.date this gives the current time rather than a build date, unlike the
    // platform's product information.
    if (date != null) {
      try {
        calendar.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date));
      }
      catch (ParseException e) {
        throw new IllegalStateException("idea.build.date is not yyyyMMdd: " + date, e);
      }
    }
    return calendar;
  }

  @Override
  public boolean isEAP() { return Boolean.getBoolean("idea.is.eap"); }
}
