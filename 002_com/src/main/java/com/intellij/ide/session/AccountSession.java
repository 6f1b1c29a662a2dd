package com.intellij.ide.session;

/**
 * The licensing module's guard state (the same class is imported from ide.account, ide.licensing, ide.remote and
 * ide.statistics): the obfuscated code reads it to choose its paths. Nothing sets it here, so it stays 0.
 */
public final class AccountSession {
  private static int status;

  private AccountSession() {}

  public static int getStatus() {
    return status;
  }
}
