// Stand-in for the host's error of an HTTP answer with an error status: the status and a message to show.
package com.intellij.remoteDev.downloader.exceptions;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

public class ErrorHttpResponseException extends IOException {
  private final int responseCode;

  public ErrorHttpResponseException(int responseCode, @NotNull String message) {
    super(message);
    this.responseCode = responseCode;
  }

  public int getResponseCode() { return responseCode; }

  public @NotNull String getPresentableMessage() { return "HTTP " + responseCode + ": " + getMessage(); }
}
