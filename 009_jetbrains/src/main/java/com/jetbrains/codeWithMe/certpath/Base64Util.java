package com.jetbrains.codeWithMe.certpath;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 of the parts of a licence key. */
final class Base64Util {
  private Base64Util() {}

  static byte[] base64DecodeToBytes(String text) {
    return Base64.getMimeDecoder().decode(text.getBytes(StandardCharsets.UTF_8));
  }
}
