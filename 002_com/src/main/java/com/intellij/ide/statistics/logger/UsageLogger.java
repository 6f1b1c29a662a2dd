/*
 * Builds statistics events and passes them to logging calls, finding nearly every target method
 * and field at run time through CodeWithMeModelReflection from a pair of long keys. Most public
 * log methods XOR the incoming key with their own constants, get a starting object from a
 * reflected method of this, add each argument through chained reflected calls, build the result
 * and hand it to a reflected log call. The static disabled flag is set to true when the class
 * loads and changed by logDataEvent. It decides whether the session methods act on the objects
 * held in reflected fields of this. In the instance methods, any Throwable is passed on unchanged
 * through rethrow.
 */
package com.intellij.ide.statistics.logger;

import com.intellij.ide.session.AccountSession;
import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.internal.statistic.eventLog.events.VarargEventId;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UsageLogger {
  /**
   * Shared by all instances and created at zero in the static block.
   */
  private static final AtomicInteger eventCounter;

  /**
   * Result of the first reflected call in the constructor; it is fixed for the life of the
   * instance.
   */
  private final long groupId;

  /**
   * Int result of the second reflected call in the constructor, read from the object held in a
   * reflected static field.
   */
  protected final int version;

  /**
   * Declared volatile, so a value one thread writes is visible to later reads in other threads.
   */
  protected volatile PendingEvent session;
  /**
   * Volatile like session; typed as the EventSession class that startRecording creates.
   */
  protected volatile EventSession recorder;

  /**
   * Static, so one flag covers every instance and static method; the static block sets it to true
   * before any instance exists.
   */
  private static boolean disabled;
  /**
   * Filled with thirteen entries by the static block; decodeString reads it by index.
   */
  private static final String[] encodedStrings;
  /**
   * Cache that matches encodedStrings slot by slot; an entry stays null until decodeString first
   * decodes it.
   */
  private static final String[] decodedStrings;

  // Builds the encoded string table from two packed blobs of length-prefixed parts.
  static {
    // One slot per decoded part, with count as the next free slot. Thirteen parts fill it exactly,
    // and a fourteenth would run past the array's end.
    String[] decoded = new String[13];
    int count = 0;
    String blob = "";
    // End of the current blob; the loop keeps cutting parts while position stays below it.
    int blobLength = ""
            .length();
    // Length of the first part of the first blob, given directly as '*', which is char 42. Every
    // later length is read from the blob's own char that comes just before that part.
    char partLength = '*';
    // Starts at -1 because the loop increments position before cutting a part. The first part then
    // begins at 0, and each later part begins one past the length char that position points to.
    int position = -1;
    // Puts the shared flag in the disabled state at class load. isEnabled reports false until
    // setDisabled(false) runs, which in this class happens only through logDataEvent.
    setDisabled(true);
    // XOR key for the first blob; the second blob uses 95. Each char is XORed with key ^ mask, so
    // key 102 with mask 81 XORs the char with 55.
    int key = 102;
    // Becomes true once the second blob is in use, so running out of that blob ends the loop
    // instead of switching again.
    boolean lastBlob = false;
    // One pass per part; the only exit is the break after the last part of the second blob.
    while (true) {
      position++;
      // Copies the next partLength chars out of the current blob; the copy is changed in place
      // below, while the blob string itself stays as it is.
      char[] chars = blob.substring(position, position + partLength).toCharArray();
      int index = 0;
      // A do-while runs at least once, so each part must hold at least one char; a zero-length
      // part would fail at chars[0].
      do {
        int mask;
        // The mask repeats every seven chars: index 0 and 7 use 46, index 1 and 8 use 81, and
        // index 6 falls to the default 59.
        switch (index % 7) {
          case 0:
            mask = 46;
            break;
          case 1:
            mask = 81;
            break;
          case 2:
            mask = 93;
            break;
          case 3:
            mask = 40;
            break;
          case 4:
            mask = 103;
            break;
          case 5:
            mask = 25;
            break;
          default:
            mask = 59;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Interned so equal strings share one instance; count then moves to the next slot.
      decoded[count++] = new String(chars).intern();
      // Moves past the part just read. If the blob has more, the char at the new position is the
      // next part's length, and the loop's position++ steps over it.
      if ((position += partLength) < blobLength) {
        partLength = blob.charAt(position);
        continue;
      }
      // Reached when a blob is used up; after the second blob the table is complete.
      if (lastBlob) {
        break;
      }
      // Switches to the second blob with its own first length (char 19), a reset position and key
      // 95. lastBlob makes the next exhaustion end the loop.
      blob = "";
      blobLength = ""
              .length();
      partLength = '\u0013';
      position = -1;
      key = 95;
      lastBlob = true;
    }
    // Publishes the table. The cache starts as thirteen nulls that decodeString fills on demand,
    // and the counter starts at zero.
    encodedStrings = decoded;
    decodedStrings = new String[13];
    eventCounter = new AtomicInteger(0);
  }

  /**
   * Reads two values once per instance: groupId from a reflected static no-argument call, and
   * version from a reflected no-argument call on the object in a reflected static field. Both
   * fields are final, so they stay fixed. If either call fails, construction ends with the
   * original exception.
   */
  UsageLogger() {
    try {
      // The same second key selects both reflected methods and the static field below.
      long key = 101462222082110L;
      Object[] startArguments = CodeWithMeModelReflection.noArgs();
      Method startMethod = CodeWithMeModelReflection.method(-7980104223252100066L, key);
      long start;
      try {
        // Invoked with a null receiver, so the resolved method is static; its boxed Long result is
        // unboxed into start.
        start = (Long) startMethod.invoke(null, startArguments);
      } catch (InvocationTargetException e) {
        // Method.invoke wraps whatever the target throws in InvocationTargetException. Unwrapping
        // here lets callers see the target's own exception, and the same step follows every
        // reflected call in this class.
        throw e.getTargetException();
      }
      groupId = start;
      // Reads a static field (null receiver); its value becomes the receiver of the version call.
      Object source = CodeWithMeModelReflection.field(-7864604879799721805L, key).get(null);
      Object[] versionArguments = CodeWithMeModelReflection.noArgs();
      Method versionMethod = CodeWithMeModelReflection.method(-7864769784340046910L, key);
      int value;
      try {
        value = (Integer) versionMethod.invoke(source, versionArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      version = value;
    } catch (Throwable thrown) {
      // Passes any Throwable on as is; rethrow is declared to return RuntimeException only so this
      // line compiles as a throw.
      throw rethrow(thrown);
    }
  }

  /**
   * Hands a deferred logging action to a reflected static method chosen by count. The action is a
   * Runnable around id.log(record), so nothing is logged here; logging happens only if the
   * receiving method runs it. count is the lookup key and, XORed with a constant, also the first
   * argument.
   */
  protected void logVarargEvent(VarargEventId id, long count, List record) {
    try {
      Object[] arguments = CodeWithMeModelReflection.args(count ^ 0x714327c52e7L, (Runnable) () -> id.log(record));
      Method method = CodeWithMeModelReflection.method(5407983552040745703L, count);
      try {
        method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Starts an EventRecord and adds two values through the same reflected method: an int field read
   * from this, and the time elapsed since a long field of this, measured with a reflected static
   * clock call. Each addition returns the object the next one is called on, and the last result is
   * returned.
   */
  @NotNull
  protected EventRecord createEventData(long key) {
    try {
      // Splits fieldKey into the char, short and int pieces that every addition takes: bits 48–63,
      // bits 32–47 and bits 0–31. For fieldKey 0x0001000200000003 the pieces are 1, 2 and 3.
      long fieldKey = key ^ 0x1fb25c709581L;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      try {
        EventRecord record = new EventRecord();
        // Additions take (char piece, static field value, short piece, value, int piece), so the
        // key pieces surround the field and value pair. Every addition in this class uses the same
        // layout.
        Object[] versionArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
                CodeWithMeModelReflection.field(-976090335666562807L, key).get(null), (short) fieldKeyMid,
                Integer.valueOf(CodeWithMeModelReflection.field(-975950634709342407L, key).getInt(this)), fieldKeyLow);
        Method versionMethod = CodeWithMeModelReflection.method(-975203250442584227L, key);
        Object withVersion;
        try {
          // Called on the fresh record. Its return value, not the record, is what the next
          // addition is called on.
          withVersion = versionMethod.invoke(record, versionArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        char fieldKeyChar = (char) fieldKeyHigh;
        EventField durationField = (EventField) CodeWithMeModelReflection.field(-975937048241086497L, key).get(null);
        Object[] timeArguments = CodeWithMeModelReflection.noArgs();
        Method timeMethod = CodeWithMeModelReflection.method(-1013347229574189903L, key);
        long now;
        try {
          // The clock value comes from a reflected static no-argument method returning Long.
          now = (Long) timeMethod.invoke(null, timeArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The elapsed value is the clock result minus a long field read from this, e.g. 5000 -
        // 1200 = 3800; it is boxed to Long for the reflected call.
        Object[] durationArguments = CodeWithMeModelReflection.args(fieldKeyChar, durationField, (short) fieldKeyMid,
                Long.valueOf(now
                - CodeWithMeModelReflection.field(-975265090798552680L, key).getLong(this)), fieldKeyLow);
        // Same method key as the first addition, so both additions go through one reflected method
        // with a different field and value.
        Method durationMethod = CodeWithMeModelReflection.method(-975203250442584227L, key);
        EventRecord result;
        try {
          result = (EventRecord) durationMethod.invoke(withVersion, durationArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The null check runs only for positive keys, where a null result triggers a reflected
        // static call with code 0. For zero or negative keys a null result is returned as it is.
        if (key > 0L && result == null) {
          Object[] errorArguments = CodeWithMeModelReflection.args(0);
          Method errorMethod = CodeWithMeModelReflection.method(-975073286723807723L, key);
          try {
            errorMethod.invoke(null, errorArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalStateException e) {
        throw passException(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Rebuilds a 64-bit key from its three pieces, XORs it with a constant, splits the result again
   * and passes the pieces to a reflected static method chosen by the rebuilt key.
   */
  public void reportProgress(char event_c1, short event_c2, int event_c3) {
    try {
      // Packs char, short and int into one long: event_c1 fills bits 48–63, event_c2 bits 32–47
      // and event_c3 bits 0–31. The shifts drop sign extension, so event_c2 = -1 adds only
      // 0x0000FFFF00000000. (1, 2, 3) packs to 0x0001000200000003.
      long event = (long) event_c1 << 48 | (long) event_c2 << 48 >>> 16 | (long) event_c3 << 32 >>> 32;
      long progressKey = event ^ 0x6563f525e618L;
      // Splitting reverses the packing: the top 16 bits become the char, the next 16 the short
      // (cast back, so 0xFFFF becomes -1) and the low 32 bits the int.
      Object[] arguments = CodeWithMeModelReflection.args((char) (int) (progressKey >>> 48),
              (short) (int) (progressKey << 16 >>> 48), (int) (progressKey << 32 >>> 32));
      Method method = CodeWithMeModelReflection.method(-6188381995282131618L, event);
      try {
        method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs three booleans. It starts the chain from a reflected method of this, adds the three
   * values under three static fields through one reflected method, builds a List and passes it,
   * with another static field's value and logKey, to a reflected method of this. The key arrives
   * in three pieces mixed in among the values.
   */
  public void logBooleanEvent(boolean firstValue, char event_c1, short event_c2, boolean secondValue, boolean thirdValue,
                              int event_c3) {
    try {
      long event = (long) event_c1 << 48 | (long) event_c2 << 48 >>> 16 | (long) event_c3 << 32 >>> 32;
      // Each step gets its own key by XORing the packed event with a fixed constant. For any
      // event, two derived keys therefore differ exactly by the XOR of their two constants.
      long dataKey = event ^ 0xb4a75ac93fdL;
      long fieldKey = event ^ 0x14f829dc067cL;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0xeb8bbdf73c0L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x3008ab2997L;
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      // Called on this with the single long dataKey; its result is the start of the chain.
      Method dataMethod = CodeWithMeModelReflection.method(7028927304750006706L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(7028629166081929928L, event).get(null), (short) fieldKeyMid,
              Boolean.valueOf(firstValue), fieldKeyLow);
      // All three additions share this method key and the fieldKey pieces; only the static field
      // and the boolean change.
      Method firstMethod = CodeWithMeModelReflection.method(7028547292025892000L, event);
      Object withFirst;
      try {
        // Each addition is called on the previous result, so first, second and third enter the
        // chain in that order.
        withFirst = firstMethod.invoke(data, firstArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(7028789865196529281L, event).get(null), (short) fieldKeyMid,
              Boolean.valueOf(secondValue), fieldKeyLow);
      Method secondMethod = CodeWithMeModelReflection.method(7028547292025892000L, event);
      Object withSecond;
      try {
        withSecond = secondMethod.invoke(withFirst, secondArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(7028778394177709760L, event).get(null), (short) fieldKeyMid,
              Boolean.valueOf(thirdValue), fieldKeyLow);
      Method thirdMethod = CodeWithMeModelReflection.method(7028547292025892000L, event);
      Object withThird;
      try {
        withThird = thirdMethod.invoke(withSecond, thirdArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The build step takes only the split buildKey. Its result is cast to List, so a result of
      // any other type fails here with ClassCastException.
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(7028887118511184867L, event);
      List values;
      try {
        values = (List) buildMethod.invoke(withThird, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The final call is invoked on this and receives a static field's value, logKey and the
      // built List, in that order.
      Object[] logArguments = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(7026845097885795054L,
              event).get(null), logKey, values);
      Method logMethod = CodeWithMeModelReflection.method(7026789267616075953L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs two booleans along the same path as logBooleanEvent, but takes the key whole as a long
   * instead of in three pieces.
   */
  public void logFlagsEvent(boolean firstValue, long event, boolean secondValue) {
    try {
      long dataKey = event ^ 0x3a1f67e453eeL;
      long fieldKey = event ^ 0x25ad3b94c66fL;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x3feda997b3d3L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x31651ae3e984L;
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(-6802417368814075487L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(-6803049319772359388L, event).get(null), (short) fieldKeyMid,
              Boolean.valueOf(firstValue), fieldKeyLow);
      // One reflected method serves both additions; they differ only in field and value.
      Method firstMethod = CodeWithMeModelReflection.method(-6802304809388708685L, event);
      Object withFirst;
      try {
        withFirst = firstMethod.invoke(data, firstArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(-6803422749335869531L, event).get(null), (short) fieldKeyMid,
              Boolean.valueOf(secondValue), fieldKeyLow);
      Method secondMethod = CodeWithMeModelReflection.method(-6802304809388708685L, event);
      Object withSecond;
      try {
        withSecond = secondMethod.invoke(withFirst, secondArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(-6802495084946957328L, event);
      List values;
      try {
        values = (List) buildMethod.invoke(withSecond, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-6803493704830191488L,
              event).get(null), logKey, values);
      Method logMethod = CodeWithMeModelReflection.method(-6802939236069650270L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs two booleans like logFlagsEvent, with the key given in three pieces. The built result is
   * passed on as a plain Object instead of being cast to List.
   */
  public void logFlagPairEvent(char event_c1, short event_c2, int event_c3, boolean firstValue, boolean secondValue) {
    try {
      long event = (long) event_c1 << 48 | (long) event_c2 << 48 >>> 16 | (long) event_c3 << 32 >>> 32;
      long dataKey = event ^ 0x4130e02bbbdeL;
      long fieldKey = event ^ 0x5e82bc5b2e5fL;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x44c22e585be3L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x4a4a9d2c01b4L;
      // The static value for the final log call is read here, before any reflected call in the
      // chain runs.
      Object eventId = CodeWithMeModelReflection.field(5306379289103250154L, event).get(null);
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(5307648695673301393L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(5306850182477485901L, event).get(null), (short) fieldKeyMid,
              Boolean.valueOf(firstValue), fieldKeyLow);
      Method firstMethod = CodeWithMeModelReflection.method(5307809917061268611L, event);
      Object withFirst;
      try {
        withFirst = firstMethod.invoke(data, firstArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(5306899481129874512L, event).get(null), (short) fieldKeyMid,
              Boolean.valueOf(secondValue), fieldKeyLow);
      Method secondMethod = CodeWithMeModelReflection.method(5307809917061268611L, event);
      Object withSecond;
      try {
        withSecond = secondMethod.invoke(withFirst, secondArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(5307727376563221440L, event);
      Object built;
      try {
        built = buildMethod.invoke(withSecond, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(5307318306658564242L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs one boolean: it starts the chain from this, adds the value under one static field, builds
   * a List and passes it to the reflected log call.
   */
  public void logBoolEvent(long event, boolean value) {
    try {
      long dataKey = event ^ 0x790b122b0a50L;
      long fieldKey = event ^ 0x66b94e5b9fd1L;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x7cf9dc58ea6dL;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x72716f2cb03aL;
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(-565564154385229793L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] valueArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(-565264709507028123L, event).get(null), (short) fieldKeyMid,
              Boolean.valueOf(value), fieldKeyLow);
      Method valueMethod = CodeWithMeModelReflection.method(-565455995640531699L, event);
      Object withValue;
      try {
        withValue = valueMethod.invoke(data, valueArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(-565503197147692466L, event);
      List values;
      try {
        values = (List) buildMethod.invoke(withValue, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-564757601077289018L,
              event).get(null), logKey, values);
      Method logMethod = CodeWithMeModelReflection.method(-564821482865227492L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs a descriptor and a handler. A null descriptor first triggers a reflected static check
   * with code 1, and if that check returns, the null is still added to the chain. handler is added
   * even when it is null.
   */
  public void logDescriptorEvent(@NotNull long event, @NotNull @Nullable Descriptor descriptor,
                                 @Nullable DialogResultHandler handler) {
    try {
      long dataKey = event ^ 0x4052c9776cffL;
      long fieldKey = event ^ 0x5fe09507f97eL;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x45a007048cc2L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x4b28b470d695L;
      try {
        if (descriptor == null) {
          Object[] checkArguments = CodeWithMeModelReflection.args(1);
          Method checkMethod = CodeWithMeModelReflection.method(-7023196141941572886L, event);
          try {
            checkMethod.invoke(null, checkArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw passException(e);
      }
      // The static value for the log call is read after the check and before the chain starts.
      Object eventId = CodeWithMeModelReflection.field(-7024025863048793419L, event).get(null);
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(-7022924655183724880L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] descriptorArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(-7024121167128466630L, event).get(null), (short) fieldKeyMid, descriptor,
              fieldKeyLow);
      Method descriptorMethod = CodeWithMeModelReflection.method(-7023326659467586654L, event);
      Object withDescriptor;
      try {
        withDescriptor = descriptorMethod.invoke(data, descriptorArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] handlerArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(-7023519976779505389L, event).get(null), (short) fieldKeyMid, handler,
              fieldKeyLow);
      Method handlerMethod = CodeWithMeModelReflection.method(-7023326659467586654L, event);
      Object withHandler;
      try {
        withHandler = handlerMethod.invoke(withDescriptor, handlerArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(-7022848432088390431L, event);
      Object built;
      try {
        built = buildMethod.invoke(withHandler, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(-7023820451955380301L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs a single descriptor, with the key given in three pieces. A null descriptor triggers the
   * reflected check with code 2 before the chain starts.
   */
  public void logTypedEvent(@NotNull char event_c1, short event_c2, @NotNull Descriptor descriptor, int event_c3) {
    try {
      long event = (long) event_c1 << 48 | (long) event_c2 << 48 >>> 16 | (long) event_c3 << 32 >>> 32;
      long dataKey = event ^ 0x155082a13fb7L;
      long fieldKey = event ^ 0xae2ded1aa36L;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x10a24cd2df8aL;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x1e2affa685ddL;
      try {
        if (descriptor == null) {
          Object[] checkArguments = CodeWithMeModelReflection.args(2);
          Method checkMethod = CodeWithMeModelReflection.method(-3620668341750077022L, event);
          try {
            checkMethod.invoke(null, checkArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw passException(e);
      }
      Object eventId = CodeWithMeModelReflection.field(-3617078379778864466L, event).get(null);
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(-3620372663582151176L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] descriptorArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(-3617206330792134542L, event).get(null), (short) fieldKeyMid, descriptor,
              fieldKeyLow);
      Method descriptorMethod = CodeWithMeModelReflection.method(-3620765874103713558L, event);
      Object withDescriptor;
      try {
        withDescriptor = descriptorMethod.invoke(data, descriptorArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(-3620470182601803863L, event);
      Object built;
      try {
        built = buildMethod.invoke(withDescriptor, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(-3616894622417732357L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Same steps as logDescriptorEvent with its own constants and keys. A null descriptor uses check
   * code 3, and handler is added after descriptor.
   */
  public void logPayloadEvent(@NotNull Descriptor descriptor, @Nullable long event, @Nullable DialogResultHandler handler) {
    try {
      long dataKey = event ^ 0x75cc05ef03dL;
      long fieldKey = event ^ 0x18ee9c2e65bcL;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x2ae0e2d1000L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0xc26bd594a57L;
      try {
        if (descriptor == null) {
          Object[] checkArguments = CodeWithMeModelReflection.args(3);
          Method checkMethod = CodeWithMeModelReflection.method(165189938864989736L, event);
          try {
            checkMethod.invoke(null, checkArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw passException(e);
      }
      Object eventId = CodeWithMeModelReflection.field(162223548288375590L, event).get(null);
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(165445929382011506L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] descriptorArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(164108765617518584L, event).get(null), (short) fieldKeyMid, descriptor,
              fieldKeyLow);
      Method descriptorMethod = CodeWithMeModelReflection.method(165057119002742624L, event);
      Object withDescriptor;
      try {
        withDescriptor = descriptorMethod.invoke(data, descriptorArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] handlerArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(163597181710450129L, event).get(null), (short) fieldKeyMid, handler,
              fieldKeyLow);
      Method handlerMethod = CodeWithMeModelReflection.method(165057119002742624L, event);
      Object withHandler;
      try {
        withHandler = handlerMethod.invoke(withDescriptor, handlerArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(165387994878965795L, event);
      Object built;
      try {
        built = buildMethod.invoke(withHandler, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(163298974281429873L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs three values through one reflected method in a fixed order: input event, then handler,
   * then descriptor. A null descriptor triggers the check with code 4. inputEvent and handler may
   * be null and are added as they are.
   */
  public void logInputEvent(@Nullable FusInputEvent inputEvent, @Nullable DialogResultHandler handler,
                            @NotNull Descriptor descriptor, long event) {
    try {
      long dataKey = event ^ 0x402513825e8eL;
      long fieldKey = event ^ 0x5f974ff2cb0fL;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x45d7ddf1beb3L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x4b5f6e85e4e4L;
      try {
        if (descriptor == null) {
          Object[] checkArguments = CodeWithMeModelReflection.args(4);
          Method checkMethod = CodeWithMeModelReflection.method(-5982583340583581541L, event);
          try {
            checkMethod.invoke(null, checkArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw passException(e);
      }
      Object eventId = CodeWithMeModelReflection.field(-5984236641523276279L, event).get(null);
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(-5982874548758524735L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] inputArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(-5984350603384507680L, event).get(null), (short) fieldKeyMid, inputEvent,
              fieldKeyLow);
      Method inputMethod = CodeWithMeModelReflection.method(-5982713338628251181L, event);
      Object withInput;
      try {
        withInput = inputMethod.invoke(data, inputArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] handlerArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(-5983469999194926238L, event).get(null), (short) fieldKeyMid, handler,
              fieldKeyLow);
      Method handlerMethod = CodeWithMeModelReflection.method(-5982713338628251181L, event);
      Object withHandler;
      try {
        withHandler = handlerMethod.invoke(withInput, handlerArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] descriptorArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(-5984070643808446133L, event).get(null), (short) fieldKeyMid, descriptor,
              fieldKeyLow);
      Method descriptorMethod = CodeWithMeModelReflection.method(-5982713338628251181L, event);
      Object withDescriptor;
      try {
        withDescriptor = descriptorMethod.invoke(withHandler, descriptorArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(-5982797940676929904L, event);
      Object built;
      try {
        built = buildMethod.invoke(withDescriptor, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(-5983206976268116542L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Calls a reflected method with sessionKey on the PendingEvent held in a reflected field of
   * this. When the shared flag says disabled and that field is null, it returns without a call.
   */
  public void flushPendingEvent(long event) {
    try {
      long sessionKey = event ^ 0x7f9a6d6dade4L;
      // The flag is read once up front, so a later change by another thread does not alter which
      // branch this call takes.
      boolean enabled = isEnabled();
      PendingEvent current;
      try {
        current = (PendingEvent) CodeWithMeModelReflection.field(5893041737457448800L, event).get(this);
        if (!enabled) {
          if (current == null) {
            return;
          }
          // Reads the field a second time, so the call below uses its value at this moment rather
          // than the one just tested.
          current = (PendingEvent) CodeWithMeModelReflection.field(5893041737457448800L, event).get(this);
        }
      } catch (IllegalStateException e) {
        throw passException(e);
      }
      Object[] arguments = CodeWithMeModelReflection.args(sessionKey);
      Method method = CodeWithMeModelReflection.method(5893672293039523006L, event);
      try {
        method.invoke(current, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs handler, payload, input event and descriptor, and may also store them as a pending event
   * and change the shared flag. With a positive key it requires a handler, stores a new
   * PendingEvent in a reflected field and starts the chain from a reflected method of this. With a
   * zero or negative key the chain starts from handler itself.
   */
  public void logDataEvent(@NotNull Descriptor descriptor, @NotNull DialogResultHandler handler, @Nullable long event,
                           @Nullable String payload, @Nullable FusInputEvent inputEvent) {
    try {
      long sessionKey = event ^ 0x4be677089898L;
      long dataKey = event ^ 0x1051f47e9356L;
      long fieldKey = event ^ 0xfe3a80e06d7L;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x15a33a0d736bL;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x1b2b8979293cL;
      // Captured before any other step, as 1 for disabled and 0 for enabled, so the flag update at
      // the end works from the state at the start of this call.
      int wasDisabled = isDisabled() ? 1 : 0;
      try {
        // A null descriptor triggers the reflected check with code 5.
        if (descriptor == null) {
          Object[] checkArguments = CodeWithMeModelReflection.args(5);
          Method checkMethod = CodeWithMeModelReflection.method(6999095554695513411L, event);
          try {
            checkMethod.invoke(null, checkArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw passException(e);
      }
      Object data;
      try {
        data = handler;
        // Only a positive key needs a handler, and code 6 reports its absence. For other keys a
        // null handler simply becomes the chain's starting object.
        if (event > 0L && data == null) {
          Object[] checkArguments = CodeWithMeModelReflection.args(6);
          Method checkMethod = CodeWithMeModelReflection.method(6999095554695513411L, event);
          try {
            checkMethod.invoke(null, checkArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw passException(e);
      }
      if (event > 0L) {
        // The PendingEvent gets this, the four values and sessionKey. It is stored before the
        // chain starts, so it stays in place even if a later step throws.
        PendingEvent pending = new PendingEvent(this, descriptor, handler, payload, inputEvent, sessionKey);
        CodeWithMeModelReflection.field(7001507905792870274L, event).set(this, pending);
        Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
        Method dataMethod = CodeWithMeModelReflection.method(6998839282852495641L, event);
        try {
          data = dataMethod.invoke(this, dataArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The four additions run through one reflected method in the order handler, payload, input
      // event, descriptor; payload and inputEvent may be null.
      Object[] handlerArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(7002571614193409722L, event).get(null), (short) fieldKeyMid, handler,
              fieldKeyLow);
      Method handlerMethod = CodeWithMeModelReflection.method(6999000221307808779L, event);
      Object withHandler;
      try {
        withHandler = handlerMethod.invoke(data, handlerArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] payloadArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(7001874544188170338L, event).get(null), (short) fieldKeyMid, payload,
              fieldKeyLow);
      Method payloadMethod = CodeWithMeModelReflection.method(6999000221307808779L, event);
      Object withPayload;
      try {
        withPayload = payloadMethod.invoke(withHandler, payloadArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] inputArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(7001690740625768248L, event).get(null), (short) fieldKeyMid, inputEvent,
              fieldKeyLow);
      Method inputMethod = CodeWithMeModelReflection.method(6999000221307808779L, event);
      Object withInput;
      try {
        withInput = inputMethod.invoke(withPayload, inputArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] descriptorArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(7002005608518423699L, event).get(null), (short) fieldKeyMid, descriptor,
              fieldKeyLow);
      Method descriptorMethod = CodeWithMeModelReflection.method(6999000221307808779L, event);
      Object withDescriptor;
      try {
        withDescriptor = descriptorMethod.invoke(withInput, descriptorArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(6998739559794056008L, event);
      List values;
      try {
        // The built result is cast to List, the type the log call below receives.
        values = (List) buildMethod.invoke(withDescriptor, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      int status;
      try {
        Object[] logArguments = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(7001461644654874958L,
                event).get(null), logKey, values);
        Method logMethod = CodeWithMeModelReflection.method(7002869274014027802L, event);
        try {
          logMethod.invoke(this, logArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Read only after the log call returns, so an exception earlier leaves the flag untouched.
        status = AccountSession.getStatus();
        // With a positive key, a zero status returns at once and keeps the flag; any other status
        // is replaced by wasDisabled. With a zero or negative key the status is used directly.
        if (event > 0L) {
          if (status == 0) {
            return;
          }
          status = wasDisabled;
        }
      } catch (IllegalStateException e) {
        throw passException(e);
      }
      // Traced: a positive key, non-zero status and a flag disabled at the start give wasDisabled
      // 1, so setDisabled(false). The same case with the flag enabled at the start gives 0, so
      // setDisabled(true). A non-positive key with status 0 gives setDisabled(true), and any other
      // status gives setDisabled(false).
      setDisabled(status == 0);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Ends the pending event. A reflected method is called on the field's object, with sessionKey
   * and value, only while the flag says disabled and the field is non-null. Every run that reaches
   * the end then sets the field to null.
   */
  public void finishSession(boolean value, long event) {
    try {
      long sessionKey = event ^ 0x57d31249ed41L;
      boolean enabled = isEnabled();
      if (!enabled) {
        try {
          if ((PendingEvent) CodeWithMeModelReflection.field(-3777038812736443075L, event).get(this) != null) {
            // Re-reads the field instead of reusing the value just tested.
            Object current = CodeWithMeModelReflection.field(-3777038812736443075L, event).get(this);
            Object[] arguments = CodeWithMeModelReflection.args(sessionKey, value);
            Method method = CodeWithMeModelReflection.method(-3780653531018065939L, event);
            try {
              method.invoke(current, arguments);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } catch (IllegalStateException e) {
          throw passException(e);
        }
      }
      // Also cleared when the flag says enabled; in that case the held object is dropped without
      // the call above.
      CodeWithMeModelReflection.field(-3777038812736443075L, event).set(this, null);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Calls a reflected method with recorderKey on the EventSession in a reflected field of this.
   * When the flag says disabled and the field is null, it returns without a call.
   */
  public void closeSession(char event_c1, short event_c2, int event_c3) {
    try {
      long event = (long) event_c1 << 48 | (long) event_c2 << 48 >>> 16 | (long) event_c3 << 32 >>> 32;
      long recorderKey = event ^ 0x2c08d753961fL;
      boolean disabled = isDisabled();
      EventSession current;
      try {
        current = (EventSession) CodeWithMeModelReflection.field(8511851790087965599L, event).get(this);
        if (disabled) {
          if (current == null) {
            return;
          }
          current = (EventSession) CodeWithMeModelReflection.field(8511851790087965599L, event).get(this);
        }
      } catch (IllegalStateException e) {
        throw passException(e);
      }
      Object[] arguments = CodeWithMeModelReflection.args(recorderKey);
      Method method = CodeWithMeModelReflection.method(8512014436632218290L, event);
      try {
        method.invoke(current, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Same gating as closeSession, but takes the key whole and passes recorderKey together with
   * value.
   */
  public void clearSession(long event, boolean value) {
    try {
      long recorderKey = event ^ 0x1936719847d3L;
      boolean enabled = isEnabled();
      EventSession current;
      try {
        current = (EventSession) CodeWithMeModelReflection.field(-7354306095836584881L, event).get(this);
        if (!enabled) {
          if (current == null) {
            return;
          }
          current = (EventSession) CodeWithMeModelReflection.field(-7354306095836584881L, event).get(this);
        }
      } catch (IllegalStateException e) {
        throw passException(e);
      }
      Object[] arguments = CodeWithMeModelReflection.args(recorderKey, value);
      Method method = CodeWithMeModelReflection.method(-7354125779941839456L, event);
      try {
        method.invoke(current, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Same gating as closeSession; the receiving method gets recorderKey split into char, short and
   * int pieces.
   */
  public void notifyRecorder(long event) {
    try {
      long recorderKey = event ^ 0x145928c56a90L;
      int recorderKeyHigh = (int) (recorderKey >>> 48);
      int recorderKeyMid = (int) (recorderKey << 16 >>> 48);
      int recorderKeyLow = (int) (recorderKey << 32 >>> 32);
      boolean disabled = isDisabled();
      EventSession current;
      try {
        current = (EventSession) CodeWithMeModelReflection.field(2424659254539852825L, event).get(this);
        if (disabled) {
          if (current == null) {
            return;
          }
          current = (EventSession) CodeWithMeModelReflection.field(2424659254539852825L, event).get(this);
        }
      } catch (IllegalStateException e) {
        throw passException(e);
      }
      Object[] arguments = CodeWithMeModelReflection.args((char) recorderKeyHigh, (short) recorderKeyMid, recorderKeyLow);
      Method method = CodeWithMeModelReflection.method(2425037893774141677L, event);
      try {
        method.invoke(current, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Creates an EventSession from a derived key and this, and stores it in a reflected field. Any
   * object already in that field is replaced without a call on it.
   */
  public void startRecording(char event_c1, short event_c2, int event_c3) {
    try {
      long event = (long) event_c1 << 48 | (long) event_c2 << 48 >>> 16 | (long) event_c3 << 32 >>> 32;
      EventSession newSession = new EventSession(event ^ 0x6c0a7d61aa3eL, this);
      CodeWithMeModelReflection.field(7617927268283470855L, event).set(this, newSession);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Mirrors finishSession for the EventSession field: the reflected call happens only while the
   * flag says disabled and the field is non-null, and the field is nulled afterwards. The
   * arguments are value then recorderKey, the reverse of finishSession's order.
   */
  public void stopRecording(long event, boolean value) {
    try {
      long recorderKey = event ^ 0x5ec8e9543abcL;
      boolean enabled = isEnabled();
      if (!enabled) {
        try {
          if ((EventSession) CodeWithMeModelReflection.field(4407671102501945492L, event).get(this) != null) {
            Object current = CodeWithMeModelReflection.field(4407671102501945492L, event).get(this);
            Object[] arguments = CodeWithMeModelReflection.args(value, recorderKey);
            Method method = CodeWithMeModelReflection.method(4407383915655428028L, event);
            try {
              method.invoke(current, arguments);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } catch (IllegalStateException e) {
          throw passException(e);
        }
      }
      CodeWithMeModelReflection.field(4407671102501945492L, event).set(this, null);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs an event with no values of its own. It starts the chain from this, builds it with
   * buildKey's pieces and passes the result, a static field's value and logKey to the reflected
   * log call.
   */
  public void logCount(long event) {
    try {
      long dataKey = event ^ 0x69693b31089L;
      long buildKey = event ^ 0x3645dc0f0b4L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0xdeceeb4aae3L;
      Object eventId = CodeWithMeModelReflection.field(-2092217071985503119L, event).get(null);
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(-2089729633314110778L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(-2089790850733041513L, event);
      Object built;
      try {
        built = buildMethod.invoke(data, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(-2094131739909221435L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Same steps as logCount, with its own constants and reflected members.
   */
  public void logTimestamp(long event) {
    try {
      long dataKey = event ^ 0x7c9852304977L;
      long buildKey = event ^ 0x796a9c43a94aL;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x77e22f37f31dL;
      Object eventId = CodeWithMeModelReflection.field(-4969492796317985350L, event).get(null);
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(-4971494641674757320L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(-4971437126853770903L, event);
      Object built;
      try {
        built = buildMethod.invoke(data, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(-4967931866711307717L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs a boolean and a consent value. The second addition's result is cast to EventRecord before
   * building, so a result of any other type fails there with ClassCastException.
   */
  public void logHandlerEvent(char event_c1, short event_c2, int event_c3, boolean value, ConsentState consent) {
    try {
      long event = (long) event_c1 << 48 | (long) event_c2 << 48 >>> 16 | (long) event_c3 << 32 >>> 32;
      long dataKey = event ^ 0x3770a9558204L;
      long fieldKey = event ^ 0x28c2f5251785L;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x328267266239L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x3c0ad452386eL;
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(8102811488723537995L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] valueArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(8102970540210938673L, event).get(null), (short) fieldKeyMid,
              Boolean.valueOf(value), fieldKeyLow);
      Method valueMethod = CodeWithMeModelReflection.method(8102915533592444249L, event);
      Object withValue;
      try {
        withValue = valueMethod.invoke(data, valueArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] consentArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(8105807917995873726L, event).get(null), (short) fieldKeyMid, consent,
              fieldKeyLow);
      Method consentMethod = CodeWithMeModelReflection.method(8102915533592444249L, event);
      EventRecord withConsent;
      try {
        withConsent = (EventRecord) consentMethod.invoke(withValue, consentArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Unlike most other methods here, this one reads the static value for the log call after
      // both additions.
      Object eventId = CodeWithMeModelReflection.field(8105437705275467898L, event).get(null);
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(8102718643652299290L, event);
      Object built;
      try {
        built = buildMethod.invoke(withConsent, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(8105660885184381256L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs a boolean, a consent value and a handler through one reflected method, in that order;
   * consent and handler may be null.
   */
  public void logEventPair(long event, boolean value, @Nullable ConsentState consent,
                           @Nullable DialogResultHandler handler) {
    try {
      long dataKey = event ^ 0x54348241a2d8L;
      long fieldKey = event ^ 0x4b86de313759L;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x51c64c3242e5L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x5f4eff4618b2L;
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(5813754981849116823L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] valueArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(5814124588773032941L, event).get(null), (short) fieldKeyMid,
              Boolean.valueOf(value), fieldKeyLow);
      Method valueMethod = CodeWithMeModelReflection.method(5813924996175732101L, event);
      Object withValue;
      try {
        withValue = valueMethod.invoke(data, valueArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] consentArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(5810204402486965602L, event).get(null), (short) fieldKeyMid, consent,
              fieldKeyLow);
      Method consentMethod = CodeWithMeModelReflection.method(5813924996175732101L, event);
      Object withConsent;
      try {
        withConsent = consentMethod.invoke(withValue, consentArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] handlerArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(5809755314555481908L, event).get(null), (short) fieldKeyMid, handler,
              fieldKeyLow);
      Method handlerMethod = CodeWithMeModelReflection.method(5813924996175732101L, event);
      EventRecord withHandler;
      try {
        withHandler = (EventRecord) handlerMethod.invoke(withConsent, handlerArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object eventId = CodeWithMeModelReflection.field(5809799457859743749L, event).get(null);
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(5813796276189309638L, event);
      Object built;
      try {
        built = buildMethod.invoke(withHandler, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(5810053521317667220L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Same steps as logCount, with the key given in three pieces.
   */
  public void logMetric(char event_c1, short event_c2, int event_c3) {
    try {
      long event = (long) event_c1 << 48 | (long) event_c2 << 48 >>> 16 | (long) event_c3 << 32 >>> 32;
      long dataKey = event ^ 0x494d0ed7f4aeL;
      long buildKey = event ^ 0x4cbfc0a41493L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x423773d04ec4L;
      Object eventId = CodeWithMeModelReflection.field(490926985894136265L, event).get(null);
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(493291648186345185L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(493387771928837296L, event);
      Object built;
      try {
        built = buildMethod.invoke(data, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(492978805182560226L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Same steps as logCount, with its own constants.
   */
  public void logDuration(long event) {
    try {
      long dataKey = event ^ 0x5bf6a19bc830L;
      long buildKey = event ^ 0x5e046fe8280dL;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x508cdc9c725aL;
      Object eventId = CodeWithMeModelReflection.field(4201421662756265125L, event).get(null);
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(4199207084662479487L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(4199271486916837422L, event);
      Object built;
      try {
        built = buildMethod.invoke(data, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(4200023535671823228L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Same steps as logMetric, with its own constants.
   */
  public void logGroupEvent(char event_c1, short event_c2, int event_c3) {
    try {
      long event = (long) event_c1 << 48 | (long) event_c2 << 48 >>> 16 | (long) event_c3 << 32 >>> 32;
      long dataKey = event ^ 0x7a3be6d4dccaL;
      long buildKey = event ^ 0x7fc928a73cf7L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x71419bd366a0L;
      Object eventId = CodeWithMeModelReflection.field(3365473405626321605L, event).get(null);
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(3367765998526746245L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(3367829294760187092L, event);
      Object built;
      try {
        built = buildMethod.invoke(data, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(eventId, logKey, built);
      Method logMethod = CodeWithMeModelReflection.method(3365133309468270470L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs one record value under a static field and passes the built List to the reflected log
   * call.
   */
  public void logRecord(Record record, long event) {
    try {
      long dataKey = event ^ 0x5b248310cd15L;
      long fieldKey = event ^ 0x4496df605894L;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x5ed64d632d28L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x505efe17777fL;
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(4567657494663880538L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] recordArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(4569408056329607340L, event).get(null), (short) fieldKeyMid, record,
              fieldKeyLow);
      Method recordMethod = CodeWithMeModelReflection.method(4567277753140834888L, event);
      Object withRecord;
      try {
        withRecord = recordMethod.invoke(data, recordArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(4567723115698832651L, event);
      List values;
      try {
        values = (List) buildMethod.invoke(withRecord, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(4569534048691971072L,
              event).get(null), logKey, values);
      Method logMethod = CodeWithMeModelReflection.method(4570164014230064729L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Logs only a handler, which may be null, and passes the built List to the reflected log call.
   */
  public void logSimpleEvent(@Nullable long event, @Nullable DialogResultHandler handler) {
    try {
      long dataKey = event ^ 0x322bcf9ae328L;
      long fieldKey = event ^ 0x2d9993ea76a9L;
      int fieldKeyHigh = (int) (fieldKey >>> 48);
      int fieldKeyMid = (int) (fieldKey << 16 >>> 48);
      int fieldKeyLow = (int) (fieldKey << 32 >>> 32);
      long buildKey = event ^ 0x37d901e90315L;
      int buildKeyHigh = (int) (buildKey >>> 48);
      int buildKeyMid = (int) (buildKey << 16 >>> 48);
      int buildKeyLow = (int) (buildKey << 32 >>> 32);
      long logKey = event ^ 0x3951b29d5942L;
      Object[] dataArguments = CodeWithMeModelReflection.args(dataKey);
      Method dataMethod = CodeWithMeModelReflection.method(1251716220149657959L, event);
      Object data;
      try {
        data = dataMethod.invoke(this, dataArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] handlerArguments = CodeWithMeModelReflection.args((char) fieldKeyHigh,
              CodeWithMeModelReflection.field(1247501160120528580L, event).get(null), (short) fieldKeyMid, handler,
              fieldKeyLow);
      Method handlerMethod = CodeWithMeModelReflection.method(1251811461459270773L, event);
      Object withHandler;
      try {
        withHandler = handlerMethod.invoke(data, handlerArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArguments = CodeWithMeModelReflection.args((char) buildKeyHigh, (short) buildKeyMid, buildKeyLow);
      Method buildMethod = CodeWithMeModelReflection.method(1251621323073645366L, event);
      List values;
      try {
        values = (List) buildMethod.invoke(withHandler, buildArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArguments = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(1248899526590365887L,
              event).get(null), logKey, values);
      Method logMethod = CodeWithMeModelReflection.method(1247799437883793508L, event);
      try {
        logMethod.invoke(this, logArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Formats a message from decoded table entries and throws it. Categories 1 to 6 raise
   * IllegalArgumentException, and any other category raises IllegalStateException, so the method
   * never returns normally. The argument count and the chosen entries both depend on the shared
   * flag, read once at the start.
   */
  private static void throwFormattedError(int category) {
    long key = 42275712499893L;
    boolean enabled = isEnabled();
    String format;
    // Categories 1 to 6 share one format entry; every other value uses a second one.
    switch (category) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        format = decodeString(349432620 + 1942, 349432620 + 3723, (int) key);
        break;
      default:
        format = decodeString(349432620 + 1943, -349432620 - -5402, (int) key);
        break;
    }
    // When disabled, the array has three slots for categories 1 to 6 and two for any other value;
    // when enabled, its length is the category itself.
    int size = category;
    if (!enabled) {
      switch (category) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
          size = 3;
          break;
        default:
          size = 2;
          break;
      }
    }
    Object[] arguments = new Object[size];
    // Slot 0 is filled only when disabled. Categories 1, 4 and 5 share one entry, 2 and 3 share
    // another, 6 has its own, and any other value takes a fourth.
    if (!enabled) {
      switch (category) {
        case 1:
        case 4:
        case 5:
          arguments[0] = decodeString(349432620 + 1940, 349432620 - 15731, (int) key);
          break;
        case 2:
        case 3:
          arguments[0] = decodeString(349432620 + 1947, 349432620 - 13589, (int) key);
          break;
        case 6:
          arguments[0] = decodeString(349432620 + 1946, -349432620 - -5754, (int) key);
          break;
        default:
          arguments[0] = decodeString(349432620 + 1941, 349432620 - 3620, (int) key);
          break;
      }
    }
    // Categories 1 to 6 take one entry for slot 1. Other categories take a different entry when
    // disabled, and the same entry as 1 to 6 when enabled, because the second assignment
    // overwrites the first.
    switch (category) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        arguments[1] = decodeString(349432620 + 1944, -349432620 - -2555, (int) key);
        break;
      default:
        arguments[1] = decodeString(349432620 + 1945, -349432620 - 1526, (int) key);
        if (enabled) {
          arguments[1] = decodeString(349432620 + 1944, -349432620 - -2555, (int) key);
        }
        break;
    }
    // Each case falls through to the next one only while logging is enabled.
    switch (category) {
      // When enabled, every category runs down to the case 5 and 6 assignment, so slot 2 ends with
      // that entry. When disabled, categories 1 to 6 keep their own assignment (5 and 6 share
      // one), and other values break at once, leaving their two-slot array without a slot 2.
      default:
        if (!enabled) {
          break;
        }
      case 1:
        arguments[2] = decodeString(349432620 + 1951, -349432620 - -23694, (int) key);
        if (!enabled) {
          break;
        }
      case 2:
        arguments[2] = decodeString(349432620 + 1950, 349432620 + 143, (int) key);
        if (!enabled) {
          break;
        }
      case 3:
        arguments[2] = decodeString(349432620 + 1949, 349432620 - 22614, (int) key);
        if (!enabled) {
          break;
        }
      case 4:
        arguments[2] = decodeString(349432620 + 1948, 349432620 - 22178, (int) key);
        if (!enabled) {
          break;
        }
      case 5:
      case 6:
        arguments[2] = decodeString(349432620 + 1955, -349432620 - -18081, (int) key);
        break;
    }
    final String message = String.format(format, arguments);

    switch (category) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        throw new IllegalArgumentException(message);
      default:
        throw new IllegalStateException(message);
    }
  }

  /**
   * Writes the one flag shared by every instance and static method of the class.
   */
  public static void setDisabled(boolean disabled) {
    UsageLogger.disabled = disabled;
  }

  public static boolean isDisabled() {
    return disabled;
  }

  /**
   * Derived from isDisabled, so enabled and disabled are two views of the same flag.
   */
  public static boolean isEnabled() {
    return !isDisabled();
  }

  /**
   * Returns its argument untouched. Callers write throw passException(e), so the same
   * IllegalStateException object goes on.
   */
  private static IllegalStateException passException(IllegalStateException e) {
    return e;
  }

  // Decodes an entry of the string table on first use and caches it.
  private static String decodeString(int indexPart, int maskPart, int key) {
    // The table index is indexPart XOR key XOR 0x7276, keeping the low 16 bits. The arrays hold 13
    // slots, so only results 0 to 12 address an entry.
    int index = (indexPart ^ key ^ 0x7276) & 0xffff;
    // Each entry is decoded once; later calls with the same index return the cached string
    // whatever maskPart they pass.
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      // The low byte of the entry's first char picks a shift from a fixed 256-value table; byte
      // 255 falls to the default, 17.
      switch (chars[0] & 0xff) {
        case 0: shift = 236; break;
        case 1: shift = 127; break;
        case 2: shift = 42; break;
        case 3: shift = 77; break;
        case 4: shift = 28; break;
        case 5: shift = 3; break;
        case 6: shift = 43; break;
        case 7: shift = 151; break;
        case 8: shift = 98; break;
        case 9: shift = 105; break;
        case 10: shift = 2; break;
        case 11: shift = 146; break;
        case 12: shift = 201; break;
        case 13: shift = 126; break;
        case 14: shift = 85; break;
        case 15: shift = 45; break;
        case 16: shift = 8; break;
        case 17: shift = 185; break;
        case 18: shift = 70; break;
        case 19: shift = 174; break;
        case 20: shift = 48; break;
        case 21: shift = 63; break;
        case 22: shift = 234; break;
        case 23: shift = 224; break;
        case 24: shift = 134; break;
        case 25: shift = 252; break;
        case 26: shift = 216; break;
        case 27: shift = 139; break;
        case 28: shift = 180; break;
        case 29: shift = 231; break;
        case 30: shift = 107; break;
        case 31: shift = 60; break;
        case 32: shift = 67; break;
        case 33: shift = 34; break;
        case 34: shift = 132; break;
        case 35: shift = 160; break;
        case 36: shift = 80; break;
        case 37: shift = 9; break;
        case 38: shift = 108; break;
        case 39: shift = 131; break;
        case 40: shift = 81; break;
        case 41: shift = 25; break;
        case 42: shift = 232; break;
        case 43: shift = 65; break;
        case 44: shift = 143; break;
        case 45: shift = 76; break;
        case 46: shift = 116; break;
        case 47: shift = 233; break;
        case 48: shift = 72; break;
        case 49: shift = 169; break;
        case 50: shift = 255; break;
        case 51: shift = 237; break;
        case 52: shift = 99; break;
        case 53: shift = 83; break;
        case 54: shift = 54; break;
        case 55: shift = 40; break;
        case 56: shift = 123; break;
        case 57: shift = 58; break;
        case 58: shift = 166; break;
        case 59: shift = 148; break;
        case 60: shift = 16; break;
        case 61: shift = 10; break;
        case 62: shift = 184; break;
        case 63: shift = 163; break;
        case 64: shift = 238; break;
        case 65: shift = 198; break;
        case 66: shift = 89; break;
        case 67: shift = 128; break;
        case 68: shift = 73; break;
        case 69: shift = 235; break;
        case 70: shift = 88; break;
        case 71: shift = 172; break;
        case 72: shift = 47; break;
        case 73: shift = 97; break;
        case 74: shift = 194; break;
        case 75: shift = 196; break;
        case 76: shift = 200; break;
        case 77: shift = 57; break;
        case 78: shift = 61; break;
        case 79: shift = 170; break;
        case 80: shift = 145; break;
        case 81: shift = 191; break;
        case 82: shift = 46; break;
        case 83: shift = 87; break;
        case 84: shift = 152; break;
        case 85: shift = 186; break;
        case 86: shift = 117; break;
        case 87: shift = 82; break;
        case 88: shift = 206; break;
        case 89: shift = 7; break;
        case 90: shift = 110; break;
        case 91: shift = 55; break;
        case 92: shift = 248; break;
        case 93: shift = 104; break;
        case 94: shift = 49; break;
        case 95: shift = 141; break;
        case 96: shift = 118; break;
        case 97: shift = 75; break;
        case 98: shift = 111; break;
        case 99: shift = 12; break;
        case 100: shift = 182; break;
        case 101: shift = 33; break;
        case 102: shift = 136; break;
        case 103: shift = 22; break;
        case 104: shift = 242; break;
        case 105: shift = 162; break;
        case 106: shift = 227; break;
        case 107: shift = 106; break;
        case 108: shift = 4; break;
        case 109: shift = 164; break;
        case 110: shift = 15; break;
        case 111: shift = 24; break;
        case 112: shift = 11; break;
        case 113: shift = 230; break;
        case 114: shift = 121; break;
        case 115: shift = 122; break;
        case 116: shift = 171; break;
        case 117: shift = 202; break;
        case 118: shift = 228; break;
        case 119: shift = 13; break;
        case 120: shift = 239; break;
        case 121: shift = 69; break;
        case 122: shift = 38; break;
        case 123: shift = 157; break;
        case 124: shift = 95; break;
        case 125: shift = 129; break;
        case 126: shift = 79; break;
        case 127: shift = 66; break;
        case 128: shift = 91; break;
        case 129: shift = 213; break;
        case 130: shift = 154; break;
        case 131: shift = 159; break;
        case 132: shift = 226; break;
        case 133: shift = 177; break;
        case 134: shift = 254; break;
        case 135: shift = 41; break;
        case 136: shift = 109; break;
        case 137: shift = 207; break;
        case 138: shift = 32; break;
        case 139: shift = 222; break;
        case 140: shift = 161; break;
        case 141: shift = 250; break;
        case 142: shift = 84; break;
        case 143: shift = 113; break;
        case 144: shift = 195; break;
        case 145: shift = 179; break;
        case 146: shift = 101; break;
        case 147: shift = 244; break;
        case 148: shift = 78; break;
        case 149: shift = 23; break;
        case 150: shift = 221; break;
        case 151: shift = 100; break;
        case 152: shift = 210; break;
        case 153: shift = 167; break;
        case 154: shift = 178; break;
        case 155: shift = 31; break;
        case 156: shift = 220; break;
        case 157: shift = 205; break;
        case 158: shift = 18; break;
        case 159: shift = 150; break;
        case 160: shift = 120; break;
        case 161: shift = 140; break;
        case 162: shift = 197; break;
        case 163: shift = 187; break;
        case 164: shift = 29; break;
        case 165: shift = 251; break;
        case 166: shift = 51; break;
        case 167: shift = 173; break;
        case 168: shift = 229; break;
        case 169: shift = 19; break;
        case 170: shift = 204; break;
        case 171: shift = 35; break;
        case 172: shift = 175; break;
        case 173: shift = 64; break;
        case 174: shift = 21; break;
        case 175: shift = 192; break;
        case 176: shift = 94; break;
        case 177: shift = 190; break;
        case 178: shift = 137; break;
        case 179: shift = 125; break;
        case 180: shift = 144; break;
        case 181: shift = 103; break;
        case 182: shift = 114; break;
        case 183: shift = 92; break;
        case 184: shift = 215; break;
        case 185: shift = 1; break;
        case 186: shift = 59; break;
        case 187: shift = 253; break;
        case 188: shift = 74; break;
        case 189: shift = 183; break;
        case 190: shift = 249; break;
        case 191: shift = 56; break;
        case 192: shift = 211; break;
        case 193: shift = 26; break;
        case 194: shift = 0; break;
        case 195: shift = 241; break;
        case 196: shift = 240; break;
        case 197: shift = 158; break;
        case 198: shift = 217; break;
        case 199: shift = 36; break;
        case 200: shift = 124; break;
        case 201: shift = 243; break;
        case 202: shift = 155; break;
        case 203: shift = 218; break;
        case 204: shift = 223; break;
        case 205: shift = 6; break;
        case 206: shift = 212; break;
        case 207: shift = 168; break;
        case 208: shift = 62; break;
        case 209: shift = 119; break;
        case 210: shift = 219; break;
        case 211: shift = 135; break;
        case 212: shift = 188; break;
        case 213: shift = 199; break;
        case 214: shift = 14; break;
        case 215: shift = 209; break;
        case 216: shift = 90; break;
        case 217: shift = 37; break;
        case 218: shift = 130; break;
        case 219: shift = 20; break;
        case 220: shift = 214; break;
        case 221: shift = 147; break;
        case 222: shift = 165; break;
        case 223: shift = 153; break;
        case 224: shift = 176; break;
        case 225: shift = 193; break;
        case 226: shift = 112; break;
        case 227: shift = 93; break;
        case 228: shift = 189; break;
        case 229: shift = 247; break;
        case 230: shift = 27; break;
        case 231: shift = 156; break;
        case 232: shift = 133; break;
        case 233: shift = 53; break;
        case 234: shift = 71; break;
        case 235: shift = 225; break;
        case 236: shift = 50; break;
        case 237: shift = 208; break;
        case 238: shift = 149; break;
        case 239: shift = 30; break;
        case 240: shift = 39; break;
        case 241: shift = 115; break;
        case 242: shift = 96; break;
        case 243: shift = 52; break;
        case 244: shift = 86; break;
        case 245: shift = 68; break;
        case 246: shift = 203; break;
        case 247: shift = 246; break;
        case 248: shift = 181; break;
        case 249: shift = 245; break;
        case 250: shift = 138; break;
        case 251: shift = 44; break;
        case 252: shift = 5; break;
        case 253: shift = 102; break;
        case 254: shift = 142; break;
        default: shift = 17; break;
      }
      // The low byte of mask seeds the running key for even positions, and its second byte seeds
      // the key for odd positions.
      int mask = maskPart ^ key;
      // The subtraction wraps into 0–255: a low byte of 16 with shift 32 gives 16 - 32 = -16,
      // corrected to 240.
      int evenKey = (mask & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mask & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions keep separate running keys, so the two interleaved streams are
      // decoded independently.
      for (int position = 0; position < chars.length; position++) {
        char c = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (c ^ evenKey);
          // After each char the key is rotated right by three bits within a byte, then XORed with
          // the decoded char. Key 1 rotates to 32, and a decoded char 65 then gives 32 ^ 65 = 97.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      // Interned and cached, so the next call with this index skips decoding.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * Throws its argument without wrapping: the cast to the type parameter is unchecked and erased,
   * so checked exceptions pass without a throws clause. The declared RuntimeException return lets
   * callers write throw rethrow(t), but the method itself never returns.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
