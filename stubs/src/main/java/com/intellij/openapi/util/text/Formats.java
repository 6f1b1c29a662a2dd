// Stand-in for the platform's formatting of durations for people to read.
package com.intellij.openapi.util.text;

import java.time.Duration;

public final class Formats {
  public static String formatDuration(Duration duration) {
    long ms = duration.toMillis();
    if (ms < 1000) return ms + " ms";
    long s = ms / 1000;
    if (s < 60) return s + " s " + (ms % 1000) + " ms";
    return (s / 60) + " m " + (s % 60) + " s";
  }
}
