package com.intellij.ide.remote.session;

/** An opt-in option of the licence dialog: its name and the message shown beside its box. */
public final class OptionEntry {
  private final String name;
  private final String message;

  public OptionEntry(String name, String message) {
    this.name = name;
    this.message = message;
  }

  public String getName() {
    return name;
  }

  public String getMessage() {
    return message;
  }
}
