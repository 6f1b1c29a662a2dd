package com.intellij.ide.codewithme.props;

/** The outcome of a licence-service call (its constants' names name the cards of the licence panel). */
public enum HandleResult {
  ;

  private static int[] flags;

  /** The guard flags the call handler's obfuscated code reads to choose its paths; nothing sets them here (null). */
  public static int[] controlFlags() {
    return flags;
  }
}
