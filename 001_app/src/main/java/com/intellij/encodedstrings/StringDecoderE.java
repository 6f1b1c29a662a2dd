/*
 * Returns fixed messages that are stored as DES-encrypted text, decrypting each one at most once
 * per class load. The static block uses a key derived from keySeed to fill strings, and those
 * entries are still ciphertext. lookupMessage folds its char, short and int arguments with keySeed
 * into a seed, then picks a scrambled index and a per-message key for kinds 0-7. decryptString
 * unscrambles the slot, decrypts that entry with the per-message key, and caches the text.
 */
package com.intellij.encodedstrings;

import com.intellij.ide.chain.HashKey;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoderE {
  private final static long keySeed = HashKey.combine(-9085600828986061869L, -2623877540481761064L, null)
    .nextValue(120656391381310L);

  private static final String[] strings;
  private static final String[] cache;

  public static String lookupMessage(final int kind, final char a, final short b, final int c) {
    // the caller's key parts are packed into one long and mixed with the class seed
    final long seed = ((((long)a << 48) | ((((long)b << 48) >>> 16)) | (((long)c << 32) >>> 32)) ^ keySeed);
    try {
      switch (kind) {
        case 0:
          return decryptString(28105, (0x192e4103f0c53c4cL ^ seed));
        case 1:
          return decryptString(9604, (0x44a5481cb84c7402L ^ seed));
        case 2:
          return decryptString(4711, (0x4f2bec48963ac3e6L ^ seed));
        case 3:
          return decryptString(12379, (0x16314b5dc27361dfL ^ seed));
        case 4:
          return decryptString(6537, (0x6433e29859ddc809L ^ seed));
        case 5:
          return decryptString(27248, (0x543872096b4fbbf7L ^ seed));
        case 6:
          return decryptString(10576, (0x2b89992f9a1978d3L ^ seed));
        case 7:
          return decryptString(31713, (0x6aeb3224c576aa63L ^ seed));
        default:
          break;
      }
    } catch (IllegalArgumentException iae) {
      // passThrough hands back the same object, so the exception leaves unchanged.
      throw passThrough(iae);
    }
    // Any kind outside 0-7 ends here, with a further decrypted message followed by the kind.
    throw new IllegalArgumentException(decryptString(8753, (0x763c47be5849f3bcL ^ seed)) + kind);
  }


  private static IllegalArgumentException passThrough(IllegalArgumentException e) {
    return e;
  }


  private static final Map ciphers = new HashMap(13);

  private static String decodeUtf8(final byte[] utfbytes) {
    int c2;
    char[] chars = new char[utfbytes.length];
    int i = 0;
    int j = 0;
    while (i < utfbytes.length) {
      c2 = 0xff & utfbytes[i];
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


  private static String decryptString(int idx, final long iek) {
    try {
      // XORing with the low 15 bits of the key and a fixed mask recovers the real slot. It must
      // land in 0-8, or the array access throws and the exception is rethrown below.
      idx ^= (int)(iek & 0x7fff) ^ 0x4a5d;
      // Once a slot is filled, later calls return it without touching any cipher.
      if (cache[idx] == null) {
        Object[] cs;
        try {
          // cipher objects are kept per thread
          Long threadId = Thread.currentThread().getId();
          cs = (Object[])ciphers.get(threadId);
          if (cs == null) {
            // A thread's first call builds its own Cipher, key factory and IV spec. Later calls
            // reuse them and re-initialize the Cipher with each message's key.
            cs = new Object[3];
            cs[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cs[1] = SecretKeyFactory.getInstance("DES");
            cs[2] = new IvParameterSpec(new byte[8]);
            ciphers.put(threadId, cs);
          }

        } catch (Exception e) {
          throw new RuntimeException("com/intellij/Y/G/E", e);
        }

        final byte[] keydata = new byte[8];

        // iek is split big-endian into the eight DES key bytes, so every message uses a different
        // key.
        keydata[0] = (byte)(iek >>> 56);
        for (int i = 1; i < 8; i++) {
          keydata[i] = (byte)((iek << i * 8) >>> 56);
        }
        final DESKeySpec keyspec = new DESKeySpec(keydata);

        final SecretKey key = ((SecretKeyFactory)cs[1]).generateSecret(keyspec);
        ((Cipher)cs[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec)cs[2]);

        // ISO-8859-1 maps each char 0-255 to one byte, so the stored text gives back the raw
        // ciphertext.
        final byte[] encrypted = strings[idx].getBytes("ISO-8859-1");
        cache[idx] = decodeUtf8(((Cipher)cs[0]).doFinal(encrypted));
      }
      return cache[idx];
    } catch (Throwable e) {
      // Any failure, including a bad slot, is rethrown as is, and checked exceptions need no
      // throws clause.
      throw rethrow_generics(e);
    }
  }


  private static <T extends Throwable> RuntimeException rethrow_generics(Throwable t) throws T {
    throw (T)t;
  }


  static {
    try {
      final long ksd = keySeed ^ 0x3b137ededee1L;
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      final byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(ksd >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)((ksd << i * 8) >>> 56);
      }

      cipher
        .init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      final String[] decoded = new String[9];
      int j = 0;
      String encoded = "";
      int length = ""
        .length();
      // Only the first chunk's length is given here; each later length is the char just before its
      // chunk. DES/CBC/PKCS5Padding needs whole 8-byte blocks, so 24 means three blocks.
      char chunkLength = '\u0018';

      // start decrypting strings

      int pos = -1;
      // pos starts at -1, so the first chunk reads from 0. After a 24-char chunk pos is 24, the
      // char there is the next length, and pos++ skips it, so the next chunk starts at 25.
      while (true) {
        pos++;
        final String s = decodeUtf8(cipher.doFinal(encoded.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
        decoded[j++] = s;
        if ((pos += chunkLength) >= length) {
          break;
        }
        chunkLength = encoded.charAt(pos);
      }

      encoded = "";
      length = ""
        .length();
      chunkLength = ' ';

      pos = -1;
      while (true) {
        pos++;
        final String s = decodeUtf8(cipher.doFinal(encoded.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
        // j carries on from the first loop, so these strings follow the earlier ones in the
        // nine-slot decoded array.
        decoded[j++] = s;
        if ((pos += chunkLength) >= length) {
          break;
        }
        chunkLength = encoded.charAt(pos);
      }
      strings = decoded;
      // cache matches strings slot for slot; a null entry means that slot has not yet been
      // decrypted.
      cache = new String[9];
    } catch (Throwable e) {
      throw rethrow_generics(e);
    }
  }
}
