package com.intellij.ide.session;

/**
 * The licensing module's guard state (the same class is imported from ide.account, ide.licensing, ide.remote and
 * ide.statistics): the obfuscated code reads it to choose its paths. Nothing sets it here, so it stays 0. The counter
 * is read and advanced by the primality test's guard.
 */
public final class AccountSession {
  private static int status;
  private static int counter;

  private AccountSession() {}

  public static int getStatus() {
    return status;
  }

  public static int getCounter() {
    return counter;
  }

  public static void setCounter(int value) {
    counter = value;
  }
}
