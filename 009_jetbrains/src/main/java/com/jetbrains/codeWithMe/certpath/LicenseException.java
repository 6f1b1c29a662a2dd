package com.jetbrains.codeWithMe.certpath;

/** A licence key, its signature or its certificate path was refused. */
public class LicenseException extends Exception {
  public LicenseException(String message) {
    super(message);
  }

  public LicenseException(String message, Throwable cause) {
    super(message, cause);
  }
}
