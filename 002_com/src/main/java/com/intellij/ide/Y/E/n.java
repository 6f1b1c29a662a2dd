/*
 * Builds an immutable record from a source object E and a directory, and supplies a type-dependent
 * item check built on that record. The constructor reads values from the source by invoking the
 * Method objects returned by z.d, stores them in six final fields, and finally builds an E5 around
 * a path resolved under the directory. The accessors read values back from this instance through
 * the object z.c returns, keyed by a caller-supplied long. Message texts and a date pattern come
 * from a 14-entry static table that decode unpacks on first use and caches. Failures leave
 * unchecked through rethrow, and null inputs or null stored values are reported by the private
 * Y(int).
 */
package com.intellij.ide.Y.E;

import com.intellij.ide.Y.S;
import com.intellij.ide.Y.Z.E5;
import com.intellij.ide.Y.Z.EL;
import com.intellij.ide.Y.Z.EU;
import com.intellij.ide.Y.Z.E_;
import com.intellij.ide.Y.Z.Eb;
import com.intellij.ide.Y.Z.El;
import com.intellij.ide.Y.Z.I;
import com.intellij.ide.Y.Z.W;
import com.intellij.ide.Y.Z.YG;
import com.intellij.ide.Y.Z.YT;
import com.intellij.ide.Y.Z.YU;
import com.intellij.ide.Y.Z.Yj;
import com.intellij.ide.Y.Z.Yy;
import com.intellij.ide.Y.q;
import com.jetbrains.codeWithMe.model.z;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements the R interface of the parent package. Every field is final and assigned once in the
 * constructor, so an instance does not change after it is built.
 */
public final class n implements com.intellij.ide.Y.R {
  /**
   * Result of the static call that combines the first two values read from the source.
   */
  private final q Y;
  /**
   * The source's date. When the G.Y() flag is clear and the source has no date, this holds the
   * current time instead, so it is non-null on that path.
   */
  private final Date Z;
  /**
   * The count read from the source, or the fallback call's result when the flag is clear and
   * either the count is zero or keyInt is negative.
   */
  private final int G_2;
  /**
   * Assigned last in the constructor: an E5 holding the caller's text, a key derived from the seed
   * and the absolute path built under the given directory.
   */
  private final Yj h;
  /**
   * The source's date rendered with a decoded pattern in Locale.US, or an empty string when the
   * source returned no date.
   */
  private final String n;
  /**
   * Boolean read from the source by the constructor; nothing else in the class changes it.
   */
  private final boolean E;
  /**
   * Filled once by the static initializer with 14 interned entries. decode only reads this table
   * and never writes to it.
   */
  private static final String[] encoded;
  /**
   * Same length as encoded. A null slot means that entry has not been decoded yet; decode fills a
   * slot the first time its index is requested and afterwards returns the cached String.
   */
  private static final String[] decodedCache;

  // Fills the table of encoded strings
  static {
    // Holds the decoded entries in the order they are read. count is the next free slot and has to
    // stay below 14.
    String[] table = new String[14];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    // Each chunk's length is stored in the character just before it in data. The first chunk uses
    // the fixed length here, and position always points at a length character before the increment
    // at the top of the loop.
    char chunkLength = '\b';
    int position = -1;
    chunks:
    while (true) {
      // Key mixed into every character of the first set of chunks; the second set uses 62 instead.
      int key = 81;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int phase = -1;
      while (true) {
        int currentPhase = phase;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int currentKey = key;
        int ready;
        if (charCount <= 1) {
          ready = 0;
        } else {
          ready = 1;
        }
        // Alternates between the end-of-chunk check and transforming one character. Because both
        // keys are nonzero, each character of the chunk is XORed exactly once before the chunk is
        // interned.
        while (true) {
          if (ready != 0) {
            if (limit <= index) {
              String decoded = new String(buffer).intern();
              // Phase -1 (the default) is the first set of chunks: when its data runs out, data,
              // length and start position are reset for the second set. Phase 0 is the second set:
              // when it runs out, the table is published to encoded and decodedCache is allocated,
              // which ends initialization.
              switch (currentPhase) {
                case 0:
                  table[count++] = decoded;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    break;
                  }
                  encoded = table;
                  decodedCache = new String[14];
                  break chunks;
                default:
                  table[count++] = decoded;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue chunks;
                  }
                  data = "";
                  dataLength = ""
                      .length();
                  chunkLength = '\u0015';
                  position = -1;
                  break;
              }
              // Moves on to the next chunk of the second set. This path is reached both after the
              // reset and after each further chunk of phase 0.
              key = 62;
              position++;
              chunk = data.substring(position, position + chunkLength);
              phase = 0;
              break;
            }
            ready = 0;
            continue;
          }
          int xorKey = currentKey;
          char[] target = buffer;
          int targetIndex = index;
          while (true) {
            char current = target[targetIndex];
            int mask;
            // The mask cycles through seven values by position, so position 7 reuses the mask of
            // position 0. With key 81, position 9 takes 9 % 7 = 2, mask 34, and its character is
            // XORed with 81 ^ 34 = 115.
            switch (index % 7) {
              case 0:
                mask = 86;
                break;
              case 1:
                mask = 117;
                break;
              case 2:
                mask = 34;
                break;
              case 3:
                mask = 74;
                break;
              case 4:
                mask = 46;
                break;
              case 5:
                mask = 83;
                break;
              default:
                mask = 101;
                break;
            }
            target[targetIndex] = (char) (current ^ (xorKey ^ mask));
            index++;
            if (currentKey != 0) {
              ready = 1;
              break;
            }
            xorKey = currentKey;
            target = buffer;
            targetIndex = currentKey;
          }
        }
      }
    }
  }

  /**
   * Checks source and file for null, then reads values from source in a fixed order and derives
   * every field from them. keyChar, keyShort and keyInt are packed into one 64-bit seed, and each
   * XOR with a constant gives a separate key for one reflective call, so a different triple
   * changes every derived key. Any failure, including one thrown inside an invoked method, aborts
   * construction unchecked.
   */
  public n(@NotNull E source, @Nullable String text, @NotNull char keyChar, short keyShort, @NotNull File file, int keyInt) {
    try {
      // keyChar fills bits 48 to 63, the low 16 bits of keyShort fill bits 32 to 47, and keyInt
      // fills bits 0 to 31 without sign extension. For example, keyChar 1, keyShort -1 and keyInt
      // -1 give 0x0001FFFFFFFFFFFF.
      long seed = (long) keyChar << 48 | (long) keyShort << 48 >>> 16 | (long) keyInt << 32 >>> 32;
      long firstKey = seed ^ 0x5a8ec7d38da0L;
      long secondKey = seed ^ 0x35eef0ae2c98L;
      long contextKey = seed ^ 0x380d413619cfL;
      long dateKey = seed ^ 0x9211d5da4e9L;
      long activeKey = seed ^ 0x274064e02fc1L;
      long countKey = seed ^ 0x508206b5e47dL;
      long fallbackKey = seed ^ 0x10fff643bae4L;
      // Unpacks fallbackKey into the char, short and int triple passed to the fallback call. This
      // reverses the packing above: the top 16 bits, the next 16 bits, then the low 32 bits.
      int fallbackChar = (int) (fallbackKey >>> 48);
      int fallbackShort = (int) (fallbackKey << 16 >>> 48);
      int fallbackInt = (int) (fallbackKey << 32 >>> 32);
      long extensionKey = seed ^ 0x3976ffb0db1aL;
      long storeKey = seed ^ 0x70833ce68361L;
      // The flag from G.Y() selects the alternative branches further down, for the timestamp and
      // for the count fallback.
      int flag = G.Y() ? 1 : 0;
      // Y(int) never returns normally, so a null source or a null file stops construction before
      // any value is read.
      if (source == null) {
        Y(0);
      }
      if (file == null) {
        Y(1);
      }
      Object[] firstArgs = z.a(firstKey);
      Method firstMethod = z.d(-64564178335779173L, seed);
      Object first;
      try {
        // Every read below follows the same pattern. The Method that z.d returns for a constant
        // and the seed is invoked with the arguments z.a builds. An InvocationTargetException is
        // unwrapped so that the invoked method's own exception propagates.
        first = firstMethod.invoke(source, firstArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] secondArgs = z.a(secondKey);
      Method secondMethod = z.d(-201462179183515164L, seed);
      Object second;
      try {
        second = secondMethod.invoke(source, secondArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] contextArgs = z.a(contextKey, first, second);
      Method contextMethod = z.d(-40407405317966397L, seed);
      q context;
      try {
        // Invoked statically with the first two values read from source, in that order. The result
        // is stored in Y before any further read.
        context = (q) contextMethod.invoke(null, contextArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Y = context;
      Object[] dateArgs = z.a(dateKey);
      Method dateMethod = z.d(-201495106427830232L, seed);
      Date date;
      try {
        date = (Date) dateMethod.invoke(source, dateArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Date timestamp;
      // With the flag set, the source's date is kept even when it is null. Otherwise a null date
      // is replaced by the current time.
      timestampSet: {
        try {
          timestamp = date;
          if (flag != 0) {
            break timestampSet;
          }
        } catch (Throwable ex) {
          throw passThrough(ex);
        }
        timestamp = timestamp != null ? date : new Date();
      }
      String formatted;
      try {
        Z = timestamp;
        // The pattern comes from the decoded table. Locale.US keeps the output independent of the
        // default locale. A null date yields an empty string, so the format call is never made
        // with null.
        formatted = date != null
            ? new SimpleDateFormat(decode(-1844548110 - -(char) -14603, -1844548110 - -(char) -14140, (int) seed),
            Locale.US).format(date) : "";
      } catch (Throwable ex) {
        throw passThrough(ex);
      }
      n = formatted;
      Object[] activeArgs = z.a(activeKey);
      Method activeMethod = z.d(-66023435558766616L, seed);
      boolean active;
      try {
        active = (Boolean) activeMethod.invoke(source, activeArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      E = active;
      Object[] countArgs = z.a(countKey);
      Method countMethod = z.d(-201296045191604696L, seed);
      int count;
      try {
        count = (Integer) countMethod.invoke(source, countArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      // The fallback runs only when the flag is clear and either keyInt is negative or the count
      // read is zero. For example, keyInt 5 with count 0 runs it, keyInt 5 with count 3 keeps 3,
      // and keyInt -1 runs it whatever the count.
      countReady: {
        try {
          int check = flag;
          if (keyInt >= 0) {
            if (check != 0) {
              break countReady;
            }
            check = count;
          }
          if (check != 0) {
            break countReady;
          }
        } catch (Throwable ex) {
          throw passThrough(ex);
        }
        // A failing fallback lookup keeps the count read above
        try {
          // The static method receives the unpacked fallback triple, with a value read from this
          // instance placed between the short and the int. Whatever it returns replaces the count.
          Object[] fallbackArgs = z.a((char) fallbackChar, (short) fallbackShort, z.c(-201336883242900339L, seed).get(this), fallbackInt);
          Method fallbackMethod = z.d(-62933139520684734L, seed);
          try {
            count = (Integer) fallbackMethod.invoke(null, fallbackArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        } catch (Throwable ignored) {
        }
      }
      // Assigned on every path that reaches here: either the source's count or the fallback's
      // result.
      G_2 = count;
      Object contextValue = z.c(-200462489851274739L, seed).get(this);
      Object[] extensionArgs = z.a(extensionKey);
      Method extensionMethod = z.d(-8350097497787735L, seed);
      String extension;
      try {
        extension = (String) extensionMethod.invoke(contextValue, extensionArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      // Builds a file name from two decoded pieces around the returned string, resolves it against
      // file and makes it absolute. The same path is passed twice to E5.
      String absolutePath = new File(file,
          decode(-1844548110 - -(char) -14604, 1844548110 - (char) -17710, (int) seed) + extension
              + decode(-1844548110 - -(char) -14605, 1844548110 - (char) -24424, (int) seed)).getAbsolutePath();
      // Built last, from values read back from this instance, storeKey, the caller's text and the
      // path. Two of the Date arguments come from the same read.
      h = new E5((q) z.c(-200462489851274739L, seed).get(this), (Date) z.c(-201336883242900339L, seed).get(this),
          (Date) z.c(-201336883242900339L, seed).get(this), storeKey, text, absolutePath, absolutePath);
    } catch (Throwable undeclared) {
      // Any Throwable, checked or not, is thrown from the constructor as the same object.
      throw rethrow(undeclared);
    }
  }

  /**
   * Returns a boolean read from this instance through z.c with the caller's seed. A failing read
   * escapes unchecked through rethrow.
   */
  @Override
  public boolean Y_6(long seed) {
    try {
      return z.c(4556863602869042784L, seed).getBoolean(this);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Builds a YT from the caller's text, a string produced by calling a method on a value read from
   * this instance, and a Date read twice. The token triple is unpacked from tokenKey in the same
   * way the constructor unpacks fallbackKey.
   */
  @Override
  public com.intellij.Y.R.n Y(char keyChar, String text, short keyShort, int keyInt) {
    // Packs the triple exactly as the constructor does, so the same arguments yield the same seed.
    long seed = (long) keyChar << 48 | (long) keyShort << 48 >>> 16 | (long) keyInt << 32 >>> 32;
    long idKey = seed ^ 0x5a0a664bf49dL;
    long tokenKey = seed ^ 0x36c38f58be5bL;
    int tokenHigh = (int) (tokenKey >>> 48);
    int tokenMid = (int) (tokenKey << 16 >>> 48);
    int tokenLow = (int) (tokenKey << 32 >>> 32);
    try {
      char tokenChar = (char) tokenHigh;
      Object contextValue = z.c(-3264912840281754230L, seed).get(this);
      Object[] args = z.a(idKey);
      Method method = z.d(-3430275214243078866L, seed);
      String id;
      try {
        id = (String) method.invoke(contextValue, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new YT(tokenChar, text, id, (Date) z.c(-3264029633684419830L, seed).get(this), (short) tokenMid, tokenLow,
          (Date) z.c(-3264029633684419830L, seed).get(this));
    } catch (Throwable e) {
      // Unlike the other accessors, this one swallows every failure and returns null, so callers
      // have to handle a null result.
      return null;
    }
  }

  /**
   * Creates a Yy from the arguments in their given order, except that seed, XORed with a constant,
   * moves to sixth place after count. No field of this instance is used.
   */
  @Override
  public Yy Y(String type, long number, long seed, String buildNumber, String message, int count, String id, String scStackTrace, String finalMessage) {
    return new Yy(type, number, buildNumber, message, count, seed ^ 0x5749c1abf6fbL, id, scStackTrace, finalMessage);
  }

  /**
   * Returns an S whose result depends on the item's runtime type and on values read from this
   * instance. Each call recomputes its keys from the fixed seed inside the lambda.
   */
  @Override
  public S Y() {
    // Checks an item according to its type
    return item -> {
      try {
        // Fixed seed: the keys derived from it are the same for every instance and every call.
        long seed = 75054303549678L;
        long checkKey = seed ^ 0x172a0a6b1081L;
        long conditionKey = seed ^ 0x67f16babf56cL;
        long idKey = seed ^ 0x80e635a3d76L;
        long matchKey = seed ^ 0x17d9681a3ef4L;
        int matchChar = (int) (matchKey >>> 48);
        int matchShort = (int) (matchKey << 16 >>> 48);
        int matchInt = (int) (matchKey << 32 >>> 32);
        long dateKey = seed ^ 0x3253e1388cc1L;
        long errorKey = seed ^ 0x50469cd2b187L;
        long validKey = seed ^ 0x9a20dae6d0dL;
        long valueKey = seed ^ 0x2c80a1a78dd8L;
        long parseKey = seed ^ 0x2a29fa2e3715L;
        int parseChar = (int) (parseKey >>> 48);
        int parseShort = (int) (parseKey << 16 >>> 48);
        int parseInt = (int) (parseKey << 32 >>> 32);
        long selfKey = seed ^ 0x2dbde544c0deL;
        long formatKey = seed ^ 0x7127c8a18831L;
        // When the flag from G.Y() is set, the lambda returns whether the item is a YU and calls
        // nothing on it. The comments below follow the path taken when the flag is clear.
        boolean flag = G.Y();
        boolean result;
        typeChecked: {
          notLink: {
            Eb failure;
            Eb lastFailure;
            failed: {
              Eb pending;
              pendingFailure: {
                try {
                  if (false) {
                    throw (Eb) null;
                  }
                  // A YU yields true when its check method reports false, and otherwise fails with
                  // EU.
                  result = item instanceof YU;
                  if (flag) {
                    break typeChecked;
                  }
                  if (!result) {
                    break notLink;
                  }
                } catch (Eb caught) {
                  try {
                    throw passThrough(caught);
                  } catch (Eb rethrown) {
                    pending = rethrown;
                    break pendingFailure;
                  }
                }
                try {
                  boolean accepted;
                  try {
                    Object[] args = z.a(checkKey);
                    Method method = z.d(1845881253628149362L, seed);
                    try {
                      accepted = (Boolean) method.invoke(item, args);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (flag) {
                      return accepted;
                    }
                  } catch (Eb caught) {
                    pending = caught;
                    break pendingFailure;
                  }
                  if (!accepted) {
                    accepted = true;
                    return accepted;
                  }
                } catch (Eb caught) {
                  failure = caught;
                  break failed;
                }
                // Reached only when the YU's check reported true. The EU leaves the lambda through
                // rethrow at the end.
                try {
                  throw new EU();
                } catch (Eb caught) {
                  lastFailure = caught;
                  throw passThrough(lastFailure);
                }
              }
              try {
                throw passThrough(pending);
              } catch (Eb caught) {
                failure = caught;
              }
            }
            try {
              throw passThrough(failure);
            } catch (Eb pending) {
              lastFailure = pending;
            }
            throw passThrough(lastFailure);
          }
          // Tested only when the item is not a YU. A YG never yields false: it returns true or
          // throws one of E_, EU or EL.
          result = item instanceof YG;
        }
        resolved: {
          notExtended: {
            try {
              if (false) {
                throw (Eb) null;
              }
              if (flag) {
                break resolved;
              }
              if (!result) {
                break notExtended;
              }
            } catch (Eb failure) {
              throw passThrough(failure);
            }
            // The node's condition object is asked to match a W that wraps a string obtained from
            // a value read from this instance.
            YG node = (YG) item;
            Boolean expected = Boolean.TRUE;
            Object[] args = z.a(conditionKey);
            Method method = z.d(1845732158328094719L, seed);
            Object target;
            try {
              target = method.invoke(node, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object value = z.c(1971416746132061281L, seed).get(this);
            Object[] moreArgs = z.a(idKey);
            Method idMethod = z.d(1841520184840885445L, seed);
            String text;
            try {
              text = (String) idMethod.invoke(value, moreArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            W wrapper = new W(text);
            boolean matched;
            compared: {
              matchedFirst: {
                Eb failure;
                try {
                  Object[] callArgs = z.a((char) matchChar, (short) matchShort, wrapper, matchInt);
                  Method callMethod = z.d(1845641458250199319L, seed);
                  Object outcome;
                  try {
                    outcome = callMethod.invoke(target, callArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  // Only an outcome equal to Boolean.TRUE counts as a match. A null outcome or any
                  // other value does not.
                  matched = expected.equals(outcome);
                  if (flag) {
                    break compared;
                  }
                  if (matched) {
                    break matchedFirst;
                  }
                } catch (Eb lastFailure) {
                  try {
                    throw passThrough(lastFailure);
                  } catch (Eb pending) {
                    failure = pending;
                    throw passThrough(failure);
                  }
                }
                try {
                  // A failed match ends with E_ carrying a decoded message.
                  throw new E_(decode(249950490 - 7826, -249950490 - 1186, (int) seed));
                } catch (Eb lastFailure) {
                  failure = lastFailure;
                }
                throw passThrough(failure);
              }
              // After a match, the item's check method decides: a false result returns true at
              // once.
              Object[] callArgs = z.a(checkKey);
              Method callMethod = z.d(1845881253628149362L, seed);
              try {
                matched = (Boolean) callMethod.invoke(item, callArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            try {
              if (false) {
                throw (Eb) null;
              }
              if (flag) {
                return matched;
              }
              if (!matched) {
                matched = true;
                return matched;
              }
            } catch (Eb failure) {
              throw passThrough(failure);
            }
            // When the check is true, the condition is asked again with a fresh El probe. A TRUE
            // answer throws EU. Any other answer throws EL with the item's date and errorKey, so
            // this path never returns.
            Boolean required = Boolean.TRUE;
            Object[] callArgs = z.a(conditionKey);
            Method callMethod = z.d(1845732158328094719L, seed);
            Object outcome;
            try {
              outcome = callMethod.invoke(node, callArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            El probe = new El();
            try {
              Object[] extraArgs = z.a((char) matchChar, (short) matchShort, probe, matchInt);
              Method extraMethod = z.d(1845641458250199319L, seed);
              Object extraOutcome;
              try {
                extraOutcome = extraMethod.invoke(outcome, extraArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (required.equals(extraOutcome)) {
                throw new EU();
              }
            } catch (Eb failure) {
              throw passThrough(failure);
            }
            Object[] extraArgs = z.a(dateKey);
            Method extraMethod = z.d(1815119156809199788L, seed);
            Date date;
            try {
              date = (Date) extraMethod.invoke(item, extraArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            throw new EL(date, errorKey);
          }
          // The item is neither a YU nor a YG. A non-Yy item returns false.
          result = item instanceof Yy;
        }
        try {
          if (false) {
            throw (Eb) null;
          }
          if (flag) {
            return result;
          }
          if (!result) {
            result = false;
            return result;
          }
        } catch (Eb failure) {
          throw passThrough(failure);
        }
        Yy entry = (Yy) item;
        try {
          // A Yy whose first method reports false also returns false, before its string is read.
          Object[] args = z.a(validKey);
          Method method = z.d(1831889133027036462L, seed);
          try {
            result = (Boolean) method.invoke(entry, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (flag) {
            return result;
          }
          if (!result) {
            result = false;
            return result;
          }
        } catch (Eb failure) {
          throw passThrough(failure);
        }
        Object[] args = z.a(valueKey);
        Method method = z.d(1817231286572348119L, seed);
        String text;
        try {
          text = (String) method.invoke(entry, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        I parsed = new I(text);
        Object[] moreArgs = z.a((char) parseChar, (short) parseShort, parseInt);
        Method idMethod = z.d(1990106890024265118L, seed);
        String parsedValue;
        try {
          parsedValue = (String) idMethod.invoke(parsed, moreArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Eb failure;
        noValue: {
          String candidate;
          try {
            if (false) {
              throw (Eb) null;
            }
            candidate = parsedValue;
            if (!flag) {
              if (candidate == null) {
                break noValue;
              }
              candidate = parsedValue;
            }
          } catch (Eb lastFailure) {
            throw passThrough(lastFailure);
          }
          // The expected value comes from a static method that receives formatKey and a value
          // obtained through a method of this instance.
          try {
            Object[] callArgs = z.a(selfKey);
            Method callMethod = z.d(1971371582732755814L, seed);
            Object target;
            try {
              target = callMethod.invoke(this, callArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] extraArgs = z.a(idKey);
            Method extraMethod = z.d(1841520184840885445L, seed);
            Object value;
            try {
              value = extraMethod.invoke(target, extraArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] lastArgs = z.a(value, formatKey);
            Method lastMethod = z.d(1804973614216343574L, seed);
            String expectedValue;
            try {
              expectedValue = (String) lastMethod.invoke(null, lastArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // Equal values return false. Unequal values fall through to E_, so with the flag clear
            // a Yy never yields true.
            result = candidate.equals(expectedValue);
            if (flag) {
              return result;
            }
            if (result) {
              result = false;
              return result;
            }
          } catch (Eb lastFailure) {
            try {
              throw passThrough(lastFailure);
            } catch (Eb pending) {
              failure = pending;
              throw passThrough(failure);
            }
          }
        }
        // Shared end for a null parsed value and for a mismatch. Both throw E_ with the same
        // decoded message.
        try {
          throw new E_(decode(249950490 - 7819, 249950490 - 12155, (int) seed));
        } catch (Eb lastFailure) {
          failure = lastFailure;
        }
        throw passThrough(failure);
      } catch (Throwable undeclared) {
        // Any Throwable from the branches above, including EU, EL and E_, leaves the lambda as the
        // same object.
        throw rethrow(undeclared);
      }
    };
  }

  /**
   * Returns a Yj value read from this instance through z.c with the caller's seed. Y_4 follows the
   * same pattern for an int.
   */
  @Override
  public Yj Y_5(long seed) {
    try {
      return (Yj) z.c(525962504713533450L, seed).get(this);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public int Y_4(long seed) {
    try {
      return z.c(-1087747155821294968L, seed).getInt(this);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  @NotNull
  public q Y_3(long seed) {
    try {
      try {
        q context = (q) z.c(-2628469785369641793L, seed).get(this);
        // A null value with a positive seed triggers the static call with kind 2. If that call
        // returns normally, the null is still returned. With a seed of 0 or below, a null is
        // returned without the call.
        if (seed > 0L && context == null) {
          Object[] args = z.a(2);
          Method method = z.d(-2628049501875389290L, seed);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return context;
      } catch (IllegalArgumentException e) {
        // IllegalArgumentException passes unchanged to the outer catch, which throws it as it is.
        throw passThrough(e);
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  @NotNull
  public Date Y(long seed) {
    try {
      try {
        Date date = (Date) z.c(1149261846162019915L, seed).get(this);
        // Same shape as Y_3, but for a Date: the null check also applies at seed 0, and the static
        // call receives 3.
        if (seed >= 0L && date == null) {
          Object[] args = z.a(3);
          Method method = z.d(1149293696748349666L, seed);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return date;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  // Reports a null argument or a null return value
  private static void Y(int kind) {
    // Kinds 0 and 1 use one message format and end in IllegalArgumentException. Kinds 2 and 3 use
    // another format and end in IllegalStateException.
    try {
      long seed = 54155288634412L;
      boolean flag = G.Y();
      String format;
      formatChosen: {
        try {
          switch (kind) {
            case 2:
            case 3:
              break;
            default:
              format = decode(-46005570 - -11150, -46005570 - -11801, (int) seed);
              break formatChosen;
          }
        } catch (IllegalArgumentException ex) {
          throw passThrough(ex);
        }
        format = decode(-46005570 - -11153, -46005570 - -21063, (int) seed);
      }
      // With the flag clear, kinds 2 and 3 get two format arguments and every other kind gets
      // three. With the flag set, the array size is the kind itself.
      int size;
      sizeChosen: {
        IllegalArgumentException ex;
        try {
          size = kind;
          if (flag) {
            break sizeChosen;
          }
          switch (size) {
            case 2:
            case 3:
              size = 2;
              break sizeChosen;
            default:
              break;
          }
        } catch (IllegalArgumentException caught) {
          try {
            throw passThrough(caught);
          } catch (IllegalArgumentException pending) {
            ex = pending;
            throw passThrough(ex);
          }
        }
        try {
          size = 3;
          break sizeChosen;
        } catch (IllegalArgumentException caught) {
          ex = caught;
        }
        throw passThrough(ex);
      }
      Object[] args;
      firstArgSet: {
        IllegalArgumentException ex;
        stateCase: {
          IllegalArgumentException caught;
          firstFailure: {
            parameterCase: {
              IllegalArgumentException pending;
              switchFailure: {
                try {
                  // First argument: kind 1 takes one decoded text, kinds 2 and 3 share a second,
                  // and every other kind takes a third.
                  args = new Object[size];
                  if (flag) {
                    break firstArgSet;
                  }
                  switch (kind) {
                    case 1:
                      break parameterCase;
                    case 2:
                    case 3:
                      break stateCase;
                    default:
                      break;
                  }
                } catch (IllegalArgumentException inner) {
                  try {
                    throw passThrough(inner);
                  } catch (IllegalArgumentException rethrown) {
                    pending = rethrown;
                    break switchFailure;
                  }
                }
                try {
                  try {
                    args[0] = decode(-46005570 - -11152, 46005570 - 27592, (int) seed);
                    if (flag) {
                      break parameterCase;
                    }
                    break firstArgSet;
                  } catch (IllegalArgumentException inner) {
                    pending = inner;
                  }
                } catch (IllegalArgumentException inner) {
                  caught = inner;
                  break firstFailure;
                }
              }
              try {
                throw passThrough(pending);
              } catch (IllegalArgumentException inner) {
                caught = inner;
                break firstFailure;
              }
            }
            try {
              try {
                args[0] = decode(-46005570 - -11139, 46005570 - 4076, (int) seed);
                if (flag) {
                  break stateCase;
                }
                break firstArgSet;
              } catch (IllegalArgumentException pending) {
                caught = pending;
              }
            } catch (IllegalArgumentException pending) {
              ex = pending;
              throw passThrough(ex);
            }
          }
          try {
            throw passThrough(caught);
          } catch (IllegalArgumentException pending) {
            ex = pending;
            throw passThrough(ex);
          }
        }
        try {
          args[0] = decode(-46005570 - -11138, -46005570 - -30084, (int) seed);
          break firstArgSet;
        } catch (IllegalArgumentException caught) {
          ex = caught;
        }
        throw passThrough(ex);
      }
      secondArgSet: {
        IllegalArgumentException ex;
        thirdCase: {
          IllegalArgumentException caught;
          secondFailure: {
            try {
              // Second argument: kind 2, kind 3 and the remaining kinds each take a different
              // decoded text.
              switch (kind) {
                case 2:
                  break;
                case 3:
                  break thirdCase;
                default:
                  args[1] = decode(-46005570 - -11141, -46005570 - -10656, (int) seed);
                  if (flag) {
                    break;
                  }
                  break secondArgSet;
              }
            } catch (IllegalArgumentException pending) {
              try {
                throw passThrough(pending);
              } catch (IllegalArgumentException inner) {
                caught = inner;
                break secondFailure;
              }
            }
            try {
              try {
                args[1] = decode(-46005570 - -11140, -46005570 - -29881, (int) seed);
                if (flag) {
                  break thirdCase;
                }
                break secondArgSet;
              } catch (IllegalArgumentException pending) {
                caught = pending;
              }
            } catch (IllegalArgumentException pending) {
              ex = pending;
              throw passThrough(ex);
            }
          }
          try {
            throw passThrough(caught);
          } catch (IllegalArgumentException pending) {
            ex = pending;
            throw passThrough(ex);
          }
        }
        try {
          args[1] = decode(-46005570 - -11143, 46005570 - 25453, (int) seed);
          break secondArgSet;
        } catch (IllegalArgumentException caught) {
          ex = caught;
        }
        throw passThrough(ex);
      }
      // Only kinds other than 2 and 3 fill a third slot, which matches the three-element array
      // those kinds receive.
      try {
        switch (kind) {
          case 2:
          case 3:
            break;
          default:
            args[2] = decode(-46005570 - -11142, -46005570 - -3964, (int) seed);
            break;
        }
      } catch (IllegalArgumentException ex) {
        try {
          throw passThrough(ex);
        } catch (IllegalArgumentException caught) {
          throw passThrough(caught);
        }
      }
      RuntimeException ex;
      exceptionChosen: {
        String message;
        try {
          // String.format fills the chosen format with args. The message and the exception type
          // both depend on the kind alone.
          message = String.format(format, args);
          switch (kind) {
            case 2:
            case 3:
              break;
            default:
              ex = new IllegalArgumentException(message);
              break exceptionChosen;
          }
        } catch (IllegalArgumentException caught) {
          throw passThrough(caught);
        }
        ex = new IllegalStateException(message);
      }
      // Y(int) ends here on every path, so a call to it never returns normally.
      throw ex;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Returns its argument unchanged. Callers write throw passThrough(e), so the exception thrown is
   * the same object that was caught.
   */
  private static Throwable passThrough(Throwable e) {
    return e;
  }

  // Decodes an entry of the string table once and caches it
  private static String decode(int id, int key, int seed) {
    // The id, the seed and a fixed mask are XORed and cut to 16 bits to choose the slot. The
    // result has to fall within the 14 entries of encoded.
    int index = (id ^ seed ^ 0xffffca65) & 0xffff;
    if (decodedCache[index] == null) {
      char[] chars = encoded[index].toCharArray();
      int shift;
      // The first stored character, cut to 8 bits, selects an offset from a fixed table of 256
      // cases. For example, a first character of 0 gives 54, and the default covers 255.
      switch (chars[0] & 0xff) {
        case 0:
          shift = 54;
          break;
        case 1:
          shift = 81;
          break;
        case 2:
          shift = 179;
          break;
        case 3:
          shift = 78;
          break;
        case 4:
          shift = 40;
          break;
        case 5:
          shift = 96;
          break;
        case 6:
          shift = 138;
          break;
        case 7:
          shift = 208;
          break;
        case 8:
          shift = 119;
          break;
        case 9:
          shift = 149;
          break;
        case 10:
          shift = 223;
          break;
        case 11:
          shift = 255;
          break;
        case 12:
          shift = 90;
          break;
        case 13:
          shift = 140;
          break;
        case 14:
          shift = 152;
          break;
        case 15:
          shift = 145;
          break;
        case 16:
          shift = 44;
          break;
        case 17:
          shift = 204;
          break;
        case 18:
          shift = 64;
          break;
        case 19:
          shift = 153;
          break;
        case 20:
          shift = 43;
          break;
        case 21:
          shift = 35;
          break;
        case 22:
          shift = 126;
          break;
        case 23:
          shift = 244;
          break;
        case 24:
          shift = 191;
          break;
        case 25:
          shift = 198;
          break;
        case 26:
          shift = 254;
          break;
        case 27:
          shift = 192;
          break;
        case 28:
          shift = 130;
          break;
        case 29:
          shift = 239;
          break;
        case 30:
          shift = 209;
          break;
        case 31:
          shift = 207;
          break;
        case 32:
          shift = 235;
          break;
        case 33:
          shift = 82;
          break;
        case 34:
          shift = 29;
          break;
        case 35:
          shift = 227;
          break;
        case 36:
          shift = 83;
          break;
        case 37:
          shift = 139;
          break;
        case 38:
          shift = 148;
          break;
        case 39:
          shift = 156;
          break;
        case 40:
          shift = 53;
          break;
        case 41:
          shift = 38;
          break;
        case 42:
          shift = 182;
          break;
        case 43:
          shift = 194;
          break;
        case 44:
          shift = 92;
          break;
        case 45:
          shift = 113;
          break;
        case 46:
          shift = 114;
          break;
        case 47:
          shift = 157;
          break;
        case 48:
          shift = 219;
          break;
        case 49:
          shift = 236;
          break;
        case 50:
          shift = 39;
          break;
        case 51:
          shift = 41;
          break;
        case 52:
          shift = 32;
          break;
        case 53:
          shift = 68;
          break;
        case 54:
          shift = 222;
          break;
        case 55:
          shift = 123;
          break;
        case 56:
          shift = 165;
          break;
        case 57:
          shift = 66;
          break;
        case 58:
          shift = 133;
          break;
        case 59:
          shift = 63;
          break;
        case 60:
          shift = 21;
          break;
        case 61:
          shift = 22;
          break;
        case 62:
          shift = 135;
          break;
        case 63:
          shift = 57;
          break;
        case 64:
          shift = 2;
          break;
        case 65:
          shift = 161;
          break;
        case 66:
          shift = 124;
          break;
        case 67:
          shift = 249;
          break;
        case 68:
          shift = 224;
          break;
        case 69:
          shift = 163;
          break;
        case 70:
          shift = 136;
          break;
        case 71:
          shift = 85;
          break;
        case 72:
          shift = 5;
          break;
        case 73:
          shift = 211;
          break;
        case 74:
          shift = 127;
          break;
        case 75:
          shift = 121;
          break;
        case 76:
          shift = 52;
          break;
        case 77:
          shift = 7;
          break;
        case 78:
          shift = 110;
          break;
        case 79:
          shift = 103;
          break;
        case 80:
          shift = 201;
          break;
        case 81:
          shift = 60;
          break;
        case 82:
          shift = 98;
          break;
        case 83:
          shift = 87;
          break;
        case 84:
          shift = 109;
          break;
        case 85:
          shift = 168;
          break;
        case 86:
          shift = 15;
          break;
        case 87:
          shift = 74;
          break;
        case 88:
          shift = 0;
          break;
        case 89:
          shift = 216;
          break;
        case 90:
          shift = 186;
          break;
        case 91:
          shift = 42;
          break;
        case 92:
          shift = 226;
          break;
        case 93:
          shift = 220;
          break;
        case 94:
          shift = 180;
          break;
        case 95:
          shift = 147;
          break;
        case 96:
          shift = 176;
          break;
        case 97:
          shift = 188;
          break;
        case 98:
          shift = 232;
          break;
        case 99:
          shift = 202;
          break;
        case 100:
          shift = 252;
          break;
        case 101:
          shift = 37;
          break;
        case 102:
          shift = 155;
          break;
        case 103:
          shift = 167;
          break;
        case 104:
          shift = 160;
          break;
        case 105:
          shift = 125;
          break;
        case 106:
          shift = 108;
          break;
        case 107:
          shift = 62;
          break;
        case 108:
          shift = 80;
          break;
        case 109:
          shift = 36;
          break;
        case 110:
          shift = 159;
          break;
        case 111:
          shift = 197;
          break;
        case 112:
          shift = 25;
          break;
        case 113:
          shift = 210;
          break;
        case 114:
          shift = 128;
          break;
        case 115:
          shift = 45;
          break;
        case 116:
          shift = 55;
          break;
        case 117:
          shift = 31;
          break;
        case 118:
          shift = 67;
          break;
        case 119:
          shift = 56;
          break;
        case 120:
          shift = 93;
          break;
        case 121:
          shift = 171;
          break;
        case 122:
          shift = 218;
          break;
        case 123:
          shift = 97;
          break;
        case 124:
          shift = 183;
          break;
        case 125:
          shift = 117;
          break;
        case 126:
          shift = 195;
          break;
        case 127:
          shift = 151;
          break;
        case 128:
          shift = 26;
          break;
        case 129:
          shift = 187;
          break;
        case 130:
          shift = 84;
          break;
        case 131:
          shift = 141;
          break;
        case 132:
          shift = 200;
          break;
        case 133:
          shift = 143;
          break;
        case 134:
          shift = 14;
          break;
        case 135:
          shift = 137;
          break;
        case 136:
          shift = 50;
          break;
        case 137:
          shift = 199;
          break;
        case 138:
          shift = 132;
          break;
        case 139:
          shift = 105;
          break;
        case 140:
          shift = 215;
          break;
        case 141:
          shift = 214;
          break;
        case 142:
          shift = 144;
          break;
        case 143:
          shift = 104;
          break;
        case 144:
          shift = 134;
          break;
        case 145:
          shift = 99;
          break;
        case 146:
          shift = 49;
          break;
        case 147:
          shift = 16;
          break;
        case 148:
          shift = 3;
          break;
        case 149:
          shift = 46;
          break;
        case 150:
          shift = 48;
          break;
        case 151:
          shift = 111;
          break;
        case 152:
          shift = 94;
          break;
        case 153:
          shift = 225;
          break;
        case 154:
          shift = 166;
          break;
        case 155:
          shift = 122;
          break;
        case 156:
          shift = 106;
          break;
        case 157:
          shift = 238;
          break;
        case 158:
          shift = 76;
          break;
        case 159:
          shift = 196;
          break;
        case 160:
          shift = 70;
          break;
        case 161:
          shift = 116;
          break;
        case 162:
          shift = 242;
          break;
        case 163:
          shift = 230;
          break;
        case 164:
          shift = 12;
          break;
        case 165:
          shift = 89;
          break;
        case 166:
          shift = 30;
          break;
        case 167:
          shift = 205;
          break;
        case 168:
          shift = 240;
          break;
        case 169:
          shift = 86;
          break;
        case 170:
          shift = 248;
          break;
        case 171:
          shift = 11;
          break;
        case 172:
          shift = 19;
          break;
        case 173:
          shift = 181;
          break;
        case 174:
          shift = 241;
          break;
        case 175:
          shift = 178;
          break;
        case 176:
          shift = 245;
          break;
        case 177:
          shift = 71;
          break;
        case 178:
          shift = 174;
          break;
        case 179:
          shift = 1;
          break;
        case 180:
          shift = 234;
          break;
        case 181:
          shift = 75;
          break;
        case 182:
          shift = 24;
          break;
        case 183:
          shift = 129;
          break;
        case 184:
          shift = 177;
          break;
        case 185:
          shift = 72;
          break;
        case 186:
          shift = 172;
          break;
        case 187:
          shift = 185;
          break;
        case 188:
          shift = 17;
          break;
        case 189:
          shift = 206;
          break;
        case 190:
          shift = 175;
          break;
        case 191:
          shift = 142;
          break;
        case 192:
          shift = 18;
          break;
        case 193:
          shift = 33;
          break;
        case 194:
          shift = 65;
          break;
        case 195:
          shift = 231;
          break;
        case 196:
          shift = 115;
          break;
        case 197:
          shift = 164;
          break;
        case 198:
          shift = 158;
          break;
        case 199:
          shift = 10;
          break;
        case 200:
          shift = 251;
          break;
        case 201:
          shift = 237;
          break;
        case 202:
          shift = 59;
          break;
        case 203:
          shift = 253;
          break;
        case 204:
          shift = 88;
          break;
        case 205:
          shift = 189;
          break;
        case 206:
          shift = 13;
          break;
        case 207:
          shift = 184;
          break;
        case 208:
          shift = 203;
          break;
        case 209:
          shift = 100;
          break;
        case 210:
          shift = 102;
          break;
        case 211:
          shift = 69;
          break;
        case 212:
          shift = 131;
          break;
        case 213:
          shift = 250;
          break;
        case 214:
          shift = 146;
          break;
        case 215:
          shift = 4;
          break;
        case 216:
          shift = 229;
          break;
        case 217:
          shift = 243;
          break;
        case 218:
          shift = 91;
          break;
        case 219:
          shift = 170;
          break;
        case 220:
          shift = 73;
          break;
        case 221:
          shift = 169;
          break;
        case 222:
          shift = 190;
          break;
        case 223:
          shift = 20;
          break;
        case 224:
          shift = 154;
          break;
        case 225:
          shift = 193;
          break;
        case 226:
          shift = 221;
          break;
        case 227:
          shift = 228;
          break;
        case 228:
          shift = 118;
          break;
        case 229:
          shift = 173;
          break;
        case 230:
          shift = 95;
          break;
        case 231:
          shift = 150;
          break;
        case 232:
          shift = 101;
          break;
        case 233:
          shift = 6;
          break;
        case 234:
          shift = 246;
          break;
        case 235:
          shift = 247;
          break;
        case 236:
          shift = 112;
          break;
        case 237:
          shift = 23;
          break;
        case 238:
          shift = 120;
          break;
        case 239:
          shift = 213;
          break;
        case 240:
          shift = 51;
          break;
        case 241:
          shift = 61;
          break;
        case 242:
          shift = 233;
          break;
        case 243:
          shift = 212;
          break;
        case 244:
          shift = 8;
          break;
        case 245:
          shift = 79;
          break;
        case 246:
          shift = 47;
          break;
        case 247:
          shift = 28;
          break;
        case 248:
          shift = 217;
          break;
        case 249:
          shift = 27;
          break;
        case 250:
          shift = 107;
          break;
        case 251:
          shift = 77;
          break;
        case 252:
          shift = 34;
          break;
        case 253:
          shift = 9;
          break;
        case 254:
          shift = 58;
          break;
        default:
          shift = 162;
          break;
      }
      int offset = shift;
      int mixed;
      // Two starting keys come from the low byte and the second byte of key ^ seed. Each is
      // reduced by the offset and wrapped into 0 to 255. For example, a low byte of 16 with offset
      // 54 gives 16 - 54 + 256 = 218.
      int evenKey = ((mixed = key ^ seed) & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even positions use one rolling key and odd positions the other, starting with position 0.
      // After each character, its key is rotated right by 3 within a byte and XORed with the
      // character just produced. For example, 218 rotates to 91 before that XOR.
      for (int pos = 0; pos < chars.length; pos++) {
        int parity = pos % 2;
        int slot = pos;
        char current = chars[slot];
        if (parity == 0) {
          chars[slot] = (char) (current ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[slot] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      // The decoded String is interned and cached, so later calls for the same slot return the
      // identical String without decoding again.
      decodedCache[index] = new String(chars).intern();
    }
    return decodedCache[index];
  }

  // Throws any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to T lets any Throwable, checked or not, be thrown from methods that
    // declare none. The RuntimeException return type only lets callers write throw rethrow(e); no
    // value is ever returned.
    throw (T) thrown;
  }
}
