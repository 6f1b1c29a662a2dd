/*
 * Builds Date values at midnight in a time zone whose ID is decrypted once, when the class loads.
 * The static block turns keySeed into a DES key, decrypts the zone ID and decodes it with
 * decodeUtf8. createDate then makes a US-locale Calendar in that zone and passes it to buildDate.
 */
package com.intellij.encodedstrings;

import com.intellij.ide.chain.HashKey;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DateFactory {
  private final static long keySeed = HashKey.combine(2922927173217606210L, -473420723519574168L, null)
    .nextValue(175496303333399L);

  private static final String zoneId;

  public static Date createDate(final char a, final int year, final short b, final int month, final int date, final int c) {
    final long seed = ((((long)a << 48) | ((((long)b << 48) >>> 16)) | (((long)c << 32) >>> 32)) ^ keySeed);
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(zoneId), Locale.US);
    return buildDate(year, month, date, cal);
  }


  public static Date buildDate(final int y, final int month, final int day, final Calendar c) {
    // clear() resets every field, so the time of day comes out as midnight. Month is zero-based,
    // and under the default lenient Calendar out-of-range values roll over: month 12 becomes
    // January of y + 1.
    c.clear();
    c.set(y, month, day);

    return c.getTime();
  }


  private static String decodeUtf8(final byte[] utfbytes) {
    int c2;
    char[] chars = new char[utfbytes.length];
    int i = 0;
    int j = 0;
    while (i < utfbytes.length) {
      c2 = 0xff & utfbytes[i];
      // Bytes below 0xC0 become one char each. Bytes 0xC0-0xDF start a two-byte sequence: C3 A9
      // gives (0x03 << 6) | 0x29 = 0xE9. Higher bytes start a three-byte sequence, which is
      // dropped if fewer than two bytes follow.
      if (c2 < 0xc0) {
        chars[j++] = (char)c2;
      } else if (c2 < 0xe0) {
        chars[j++] = (char)(((c2 & 0x1f) << 6) | (utfbytes[++i] & 0x3f));
      } else {
        if (i < utfbytes.length - 2) {
          chars[j++] =
            (char)(((c2 & 0x0f) << 12) |
                   (((utfbytes[++i] & 0x3f) << 6) | (utfbytes[++i] & 0x3f)));
        }
      }
      i++;
    }
    return new String(chars, 0, j);
  }


  private static <T extends Throwable> RuntimeException rethrow_generics(Throwable t) throws T {
    throw (T)t;
  }


  static {
    try {
      final long ksd = keySeed ^ 0x744a9b06859fL;
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      final byte[] keyBytes = new byte[8];
      // The key bytes are taken big-endian from ksd, so 0x0102030405060708 gives 01, 02, ..., 08.
      keyBytes[0] = (byte)(ksd >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)((ksd << i * 8) >>> 56);
      }

      cipher
        .init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      zoneId = (decodeUtf8(cipher.doFinal(""
        .getBytes("ISO-8859-1")))).intern();
    } catch (Throwable e) {
      // T is inferred as RuntimeException here, so the original Throwable is thrown unchanged and
      // class initialization fails.
      throw rethrow_generics(e);
    }
  }
}
