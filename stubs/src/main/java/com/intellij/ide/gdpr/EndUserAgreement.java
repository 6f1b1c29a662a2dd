// Stand-in for the host's user agreements: the accepted version of each document and its stored text, kept in a
// folder (idea.agreements.dir, else ~/.agreements) as <id>.accepted and <id>.html.
package com.intellij.ide.gdpr;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class EndUserAgreement {
  private EndUserAgreement() {}

  private static Path folder() {
    return Path.of(System.getProperty("idea.agreements.dir", System.getProperty("user.home") + "/.agreements"));
  }

  public static Version getAcceptedVersion(String documentId) {
    Path file = folder().resolve(documentId + ".accepted");
    try {
      return Files.exists(file) ? Version.fromString(Files.readString(file, StandardCharsets.UTF_8)) : Version.UNKNOWN;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static void updateContent(String documentId, String content) {
    try {
      Files.createDirectories(folder());
      Files.writeString(folder().resolve(documentId + ".html"), content, StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
