/*
 * Builds and sends the license-server ticket requests (ping, obtain, prolong, release) and checks
 * the sign and timestamp of floating responses. Each public method takes a 64-bit key, either
 * whole or as char, short and int parts, and derives per-step subkeys by XOR with constants. It
 * then passes that key to CodeWithMeModelReflection to resolve Methods, and once a Field, and
 * invokes them reflectively in a fixed order. For the ticket calls that order is: compute values,
 * build and fill the request, send it, cast the result. A reflective failure is unwrapped to its
 * cause, and every Throwable leaves through sneakyThrow unchanged. A small string table is
 * unpacked in the static initializer and decoded lazily by decodeString into a shared cache; it
 * supplies error messages and the entry compared in resolveName.
 */
package com.jetbrains.crypto.provider;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;
import com.jetbrains.ls.requests.AbstractRequest;
import com.jetbrains.ls.requests.ObtainTicketRequest;
import com.jetbrains.ls.requests.PingRequest;
import com.jetbrains.ls.requests.ProlongTicketRequest;
import com.jetbrains.ls.requests.ReleaseTicketRequest;
import com.jetbrains.ls.responses.AbstractFloatingResponse;
import com.jetbrains.ls.responses.ObtainTicketResponse;
import com.jetbrains.ls.responses.PingResponse;
import com.jetbrains.ls.responses.ProlongTicketResponse;
import com.jetbrains.ls.responses.ReleaseTicketResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * All members are static, so callers use these calls without an instance; the only shared state is
 * the pair of string arrays below.
 */
public class TicketRpc extends RpcBase {
  /**
   * Entries unpacked by the static initializer; each one still needs the per-entry pass in
   * decodeString before it is used.
   */
  private static final String[] encodedStrings;

  /**
   * Cache parallel to encodedStrings: a null slot means that index has not been decoded yet, and a
   * filled slot is returned as is on every later call.
   */
  private static final String[] decodedStrings;

  // Unpacks the length-prefixed chunks of the packed string table.
  static {
    // Room for three entries only, so the packed data may hold at most three chunks; a fourth
    // would index past this array.
    String[] strings = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Length of the first chunk only; each later chunk's length is the single char stored just
    // before that chunk.
    char chunkLength = 'K';
    // Starts at -1 so the increment at the loop top lands on 0 for the first chunk; for later
    // chunks the same increment skips the length char. Example: the first chunk covers offsets 0
    // to 74 because 'K' is 75, offset then becomes 75, the length char there is read, and the next
    // chunk starts at 76.
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int key;
        // The per-position key repeats every seven chars, and each char is XORed with 86 ^ key;
        // positions 0 and 7 both use 86 ^ 33, which is 119.
        switch (pos % 7) {
          case 0: key = 33; break;
          case 1: key = 106; break;
          case 2: key = 31; break;
          case 3: key = 72; break;
          case 4: key = 80; break;
          case 5: key = 64; break;
          default: key = 122; break;
        }
        chars[pos] = (char) (chars[pos] ^ (86 ^ key));
        pos++;
      } while (pos < chars.length);
      // Interning lets equal strings share one instance.
      strings[count++] = new String(chars).intern();
      offset += chunkLength;
      // Stops once the chunk just read reaches the end of the packed data; otherwise the char at
      // offset gives the next chunk's length.
      if (offset >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    encodedStrings = strings;
    decodedStrings = new String[3];
  }

  /**
   * Sends a ping carrying the client id and payload. The key is rebuilt from its three parts, and
   * the PingRequest is filled only through reflective setters, each value computed by a static
   * call just before it is set. The send result is cast to PingResponse, so any other result type
   * fails with ClassCastException, which is rethrown as is.
   */
  public static PingResponse ping(char keyHigh, short keyMid, String serverUrl, int keyLow, String clientId, Map payload) throws BaseSession, IOException {
    try {
      // The three parts form the key that selects the reflective targets.
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      // Each subkey is the full key XORed with its own constant, so every step gets a distinct
      // value derived from the one caller key.
      long clientIdKey = key ^ 0x611556bf0a64L;
      long firstKey = key ^ 0x40813b8f08a0L;
      // Splits the subkey into the same char, short and int layout as the method's own key
      // parameters: bits 63-48, 47-32 and 31-0. Example: 0x0001000200000003L gives 1, 2 and 3.
      int firstHigh = (int) (firstKey >>> 48);
      int firstMid = (int) (firstKey << 16 >>> 48);
      int firstLow = (int) (firstKey << 32 >>> 32);
      long secondKey = key ^ 0x686b35e7c9acL;
      int secondHigh = (int) (secondKey >>> 48);
      int secondMid = (int) (secondKey << 16 >>> 48);
      int secondLow = (int) (secondKey << 32 >>> 32);
      long thirdKey = key ^ 0x161041f9ffdfL;
      long sendKey = key ^ 0x1a1dcadbdf5aL;
      PingRequest request = new PingRequest();
      Object[] encodeArgs = CodeWithMeModelReflection.packArgs(clientId, clientIdKey);
      Method encodeMethod = CodeWithMeModelReflection.resolveMethod(-7252592264087604669L, key);
      Object encodedClientId;
      try {
        // The receiver is null, so the resolved Method must be static; Method.invoke ignores the
        // receiver for static methods.
        encodedClientId = encodeMethod.invoke(null, encodeArgs);
      } catch (InvocationTargetException e) {
        // Unwraps the reflective wrapper so the caller sees the exception thrown by the target
        // itself, not InvocationTargetException.
        throw e.getTargetException();
      }
      Object[] setEncodedArgs = CodeWithMeModelReflection.packArgs(encodedClientId);
      Method setEncodedMethod = CodeWithMeModelReflection.resolveMethod(-7475272348691916315L, key);
      try {
        // Invoked on request, so this and the other setters must be instance methods applicable to
        // PingRequest.
        setEncodedMethod.invoke(request, setEncodedArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The split subkey goes to a static call, and its result is passed straight to the matching
      // setter below; the second value follows the same pattern.
      Object[] firstArgs = CodeWithMeModelReflection.packArgs((char) firstHigh, (short) firstMid, firstLow);
      Method firstMethod = CodeWithMeModelReflection.resolveMethod(-7475379428901525214L, key);
      Object firstValue;
      try {
        firstValue = firstMethod.invoke(null, firstArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setFirstArgs = CodeWithMeModelReflection.packArgs(firstValue);
      Method setFirstMethod = CodeWithMeModelReflection.resolveMethod(-7475189716242085971L, key);
      try {
        setFirstMethod.invoke(request, setFirstArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondArgs = CodeWithMeModelReflection.packArgs((char) secondHigh, (short) secondMid, secondLow);
      Method secondMethod = CodeWithMeModelReflection.resolveMethod(-7475244193718043217L, key);
      Object secondValue;
      try {
        secondValue = secondMethod.invoke(null, secondArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setSecondArgs = CodeWithMeModelReflection.packArgs(secondValue);
      Method setSecondMethod = CodeWithMeModelReflection.resolveMethod(-7475589773032963241L, key);
      try {
        setSecondMethod.invoke(request, setSecondArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setClientIdArgs = CodeWithMeModelReflection.packArgs(clientId);
      Method setClientIdMethod = CodeWithMeModelReflection.resolveMethod(-7475642760402533228L, key);
      try {
        setClientIdMethod.invoke(request, setClientIdArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Unlike the first two subkeys, thirdKey is passed whole, not split into parts.
      Object[] thirdArgs = CodeWithMeModelReflection.packArgs(thirdKey);
      Method thirdMethod = CodeWithMeModelReflection.resolveMethod(-7475454000757785436L, key);
      Object thirdValue;
      try {
        thirdValue = thirdMethod.invoke(null, thirdArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setThirdArgs = CodeWithMeModelReflection.packArgs(thirdValue);
      Method setThirdMethod = CodeWithMeModelReflection.resolveMethod(-7475511307820499655L, key);
      try {
        setThirdMethod.invoke(request, setThirdArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Unlike the ticket methods, ping fetches its nonce late, after the client id and three
      // computed values are already set.
      Object[] nonceArgs = CodeWithMeModelReflection.noArgs();
      Method nonceMethod = CodeWithMeModelReflection.resolveMethod(-7222101124423694693L, key);
      long nonce;
      try {
        // The result is unboxed from Long, so a null return would throw NullPointerException.
        nonce = (Long) nonceMethod.invoke(null, nonceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setNonceArgs = CodeWithMeModelReflection.packArgs(nonce);
      Method setNonceMethod = CodeWithMeModelReflection.resolveMethod(-7475840390708081133L, key);
      try {
        setNonceMethod.invoke(request, setNonceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setPayloadArgs = CodeWithMeModelReflection.packArgs(payload);
      Method setPayloadMethod = CodeWithMeModelReflection.resolveMethod(-7475972457249187872L, key);
      try {
        setPayloadMethod.invoke(request, setPayloadArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The request is sent only after all setters have run; serverUrl, request and sendKey are
      // passed in that order.
      Object[] sendArgs = CodeWithMeModelReflection.packArgs(serverUrl, request, sendKey);
      Method sendMethod = CodeWithMeModelReflection.resolveMethod(-7475736187050402798L, key);
      Object response;
      try {
        response = sendMethod.invoke(null, sendArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (PingResponse) response;
    } catch (Throwable thrown) {
      // Catches everything, including the unwrapped target exceptions, and rethrows each one
      // unchanged, so IOException and BaseSession reach the caller with their original type.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Obtains a ticket. Unlike ping, the key arrives as one long and the nonce is fetched first. The
   * encoded client id and three strings built from split subkeys go into the ObtainTicketRequest
   * constructor, together with timeout, requestedCount and reuse. Only the extra value and the
   * payload are set reflectively afterwards.
   */
  public static ObtainTicketResponse obtainTicket(String serverUrl, String clientId, int timeout, long key, int requestedCount, boolean reuse, Map payload) throws BaseSession, IOException {
    try {
      long clientIdKey = key ^ 0x74cb24a3dd0fL;
      long firstKey = key ^ 0x7db547fb1ec7L;
      int firstHigh = (int) (firstKey >>> 48);
      int firstMid = (int) (firstKey << 16 >>> 48);
      int firstLow = (int) (firstKey << 32 >>> 32);
      long secondKey = key ^ 0x555f4993dfcbL;
      int secondHigh = (int) (secondKey >>> 48);
      int secondMid = (int) (secondKey << 16 >>> 48);
      int secondLow = (int) (secondKey << 32 >>> 32);
      long thirdKey = key ^ 0x63995d98fa89L;
      int thirdHigh = (int) (thirdKey >>> 48);
      int thirdMid = (int) (thirdKey << 16 >>> 48);
      int thirdLow = (int) (thirdKey << 32 >>> 32);
      // extraKey and sendKey are used whole; only the first three subkeys are split into char,
      // short and int parts.
      long extraKey = key ^ 0x3ce33e528b4L;
      long sendKey = key ^ 0xfc3b8c70831L;
      Object[] nonceArgs = CodeWithMeModelReflection.noArgs();
      Method nonceMethod = CodeWithMeModelReflection.resolveMethod(5525605120774640112L, key);
      long nonce;
      try {
        nonce = (Long) nonceMethod.invoke(null, nonceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] encodeArgs = CodeWithMeModelReflection.packArgs(clientId, clientIdKey);
      Method encodeMethod = CodeWithMeModelReflection.resolveMethod(5490600551912777000L, key);
      String encodedClientId;
      try {
        // Cast to String because the constructor below takes String arguments; a different return
        // type fails here with ClassCastException.
        encodedClientId = (String) encodeMethod.invoke(null, encodeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstArgs = CodeWithMeModelReflection.packArgs((char) firstHigh, (short) firstMid, firstLow);
      Method firstMethod = CodeWithMeModelReflection.resolveMethod(5704245282149935812L, key);
      String firstValue;
      try {
        firstValue = (String) firstMethod.invoke(null, firstArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondArgs = CodeWithMeModelReflection.packArgs((char) secondHigh, (short) secondMid, secondLow);
      Method secondMethod = CodeWithMeModelReflection.resolveMethod(5704103435869306441L, key);
      String secondValue;
      try {
        secondValue = (String) secondMethod.invoke(null, secondArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdArgs = CodeWithMeModelReflection.packArgs((char) thirdHigh, (short) thirdMid, thirdLow);
      Method thirdMethod = CodeWithMeModelReflection.resolveMethod(5704832427683969962L, key);
      String thirdValue;
      try {
        thirdValue = (String) thirdMethod.invoke(null, thirdArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Argument order matters: nonce, clientId, timeout, requestedCount, reuse, then the encoded
      // client id and the three computed strings.
      ObtainTicketRequest request = new ObtainTicketRequest(nonce, clientId, timeout, requestedCount, reuse, encodedClientId, firstValue, secondValue, thirdValue);
      Object[] extraArgs = CodeWithMeModelReflection.packArgs(extraKey);
      Method extraMethod = CodeWithMeModelReflection.resolveMethod(5704600503759137743L, key);
      Object extraValue;
      try {
        extraValue = extraMethod.invoke(null, extraArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setExtraArgs = CodeWithMeModelReflection.packArgs(extraValue);
      Method setExtraMethod = CodeWithMeModelReflection.resolveMethod(5704569571016288850L, key);
      try {
        // Runs after construction, so the extra value is attached to a request that already holds
        // the constructor fields.
        setExtraMethod.invoke(request, setExtraArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setPayloadArgs = CodeWithMeModelReflection.packArgs(payload);
      Method setPayloadMethod = CodeWithMeModelReflection.resolveMethod(5704679151337865355L, key);
      try {
        setPayloadMethod.invoke(request, setPayloadArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sendArgs = CodeWithMeModelReflection.packArgs(serverUrl, request, sendKey);
      Method sendMethod = CodeWithMeModelReflection.resolveMethod(5704878021564894073L, key);
      Object response;
      try {
        response = sendMethod.invoke(null, sendArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (ObtainTicketResponse) response;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Same flow as obtainTicket, but for an existing ticket. The nonce, encoded client id and three
   * strings feed the constructor together with ticketId and clientId. The extra value and payload
   * are then set, and the request is sent to serverUrl.
   */
  public static ProlongTicketResponse prolongTicket(String serverUrl, String ticketId, String clientId, long key, Map payload) throws BaseSession, IOException {
    try {
      long clientIdKey = key ^ 0x1c5ae566cb46L;
      long firstKey = key ^ 0x1524863e088eL;
      int firstHigh = (int) (firstKey >>> 48);
      int firstMid = (int) (firstKey << 16 >>> 48);
      int firstLow = (int) (firstKey << 32 >>> 32);
      long secondKey = key ^ 0x3dce8856c982L;
      int secondHigh = (int) (secondKey >>> 48);
      int secondMid = (int) (secondKey << 16 >>> 48);
      int secondLow = (int) (secondKey << 32 >>> 32);
      long thirdKey = key ^ 0xb089c5decc0L;
      int thirdHigh = (int) (thirdKey >>> 48);
      int thirdMid = (int) (thirdKey << 16 >>> 48);
      int thirdLow = (int) (thirdKey << 32 >>> 32);
      long extraKey = key ^ 0x6b5ff2203efdL;
      long sendKey = key ^ 0x675279021e78L;
      Object[] nonceArgs = CodeWithMeModelReflection.noArgs();
      Method nonceMethod = CodeWithMeModelReflection.resolveMethod(6550358136557864889L, key);
      long nonce;
      try {
        nonce = (Long) nonceMethod.invoke(null, nonceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] encodeArgs = CodeWithMeModelReflection.packArgs(clientId, clientIdKey);
      Method encodeMethod = CodeWithMeModelReflection.resolveMethod(6520051783045624673L, key);
      String encodedClientId;
      try {
        encodedClientId = (String) encodeMethod.invoke(null, encodeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstArgs = CodeWithMeModelReflection.packArgs((char) firstHigh, (short) firstMid, firstLow);
      Method firstMethod = CodeWithMeModelReflection.resolveMethod(6440398488046648461L, key);
      String firstValue;
      try {
        firstValue = (String) firstMethod.invoke(null, firstArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondArgs = CodeWithMeModelReflection.packArgs((char) secondHigh, (short) secondMid, secondLow);
      Method secondMethod = CodeWithMeModelReflection.resolveMethod(6440256643880331264L, key);
      String secondValue;
      try {
        secondValue = (String) secondMethod.invoke(null, secondArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdArgs = CodeWithMeModelReflection.packArgs((char) thirdHigh, (short) thirdMid, thirdLow);
      Method thirdMethod = CodeWithMeModelReflection.resolveMethod(6440932861284347363L, key);
      String thirdValue;
      try {
        thirdValue = (String) thirdMethod.invoke(null, thirdArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Constructor order here is nonce, ticketId, clientId, then the encoded client id and the
      // three computed strings.
      ProlongTicketRequest request = new ProlongTicketRequest(nonce, ticketId, clientId, encodedClientId, firstValue, secondValue, thirdValue);
      Object[] extraArgs = CodeWithMeModelReflection.packArgs(extraKey);
      Method extraMethod = CodeWithMeModelReflection.resolveMethod(6441176055265295750L, key);
      Object extraValue;
      try {
        extraValue = extraMethod.invoke(null, extraArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setExtraArgs = CodeWithMeModelReflection.packArgs(extraValue);
      Method setExtraMethod = CodeWithMeModelReflection.resolveMethod(6441233085574462491L, key);
      try {
        setExtraMethod.invoke(request, setExtraArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setPayloadArgs = CodeWithMeModelReflection.packArgs(payload);
      Method setPayloadMethod = CodeWithMeModelReflection.resolveMethod(6440851048899221186L, key);
      try {
        setPayloadMethod.invoke(request, setPayloadArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sendArgs = CodeWithMeModelReflection.packArgs(serverUrl, request, sendKey);
      Method sendMethod = CodeWithMeModelReflection.resolveMethod(6440891580886424880L, key);
      Object response;
      try {
        response = sendMethod.invoke(null, sendArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (ProlongTicketResponse) response;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Same flow as prolongTicket, but the key comes in three parts spread among the other parameters
   * and is reassembled before any subkey is derived.
   */
  public static ReleaseTicketResponse releaseTicket(String serverUrl, String ticketId, String clientId, char keyHigh, Map payload, short keyMid, int keyLow) throws BaseSession, IOException {
    try {
      // keyHigh fills bits 63-48 and keyMid bits 47-32, with its sign extension shifted out.
      // keyLow fills bits 31-0, where the left-then-unsigned-right shift drops the int's sign
      // extension. Example: keyHigh 1, keyMid -1, keyLow -1 give 0x0001FFFFFFFFFFFFL.
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long clientIdKey = key ^ 0x10ee5965ae18L;
      long firstKey = key ^ 0x19903a3d6dd0L;
      int firstHigh = (int) (firstKey >>> 48);
      int firstMid = (int) (firstKey << 16 >>> 48);
      int firstLow = (int) (firstKey << 32 >>> 32);
      long secondKey = key ^ 0x317a3455acdcL;
      int secondHigh = (int) (secondKey >>> 48);
      int secondMid = (int) (secondKey << 16 >>> 48);
      int secondLow = (int) (secondKey << 32 >>> 32);
      long thirdKey = key ^ 0x7bc205e899eL;
      int thirdHigh = (int) (thirdKey >>> 48);
      int thirdMid = (int) (thirdKey << 16 >>> 48);
      int thirdLow = (int) (thirdKey << 32 >>> 32);
      long extraKey = key ^ 0x67eb4e235ba3L;
      long sendKey = key ^ 0x6be6c5017b26L;
      Object[] nonceArgs = CodeWithMeModelReflection.noArgs();
      Method nonceMethod = CodeWithMeModelReflection.resolveMethod(4591842795548599015L, key);
      long nonce;
      try {
        nonce = (Long) nonceMethod.invoke(null, nonceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] encodeArgs = CodeWithMeModelReflection.packArgs(clientId, clientIdKey);
      Method encodeMethod = CodeWithMeModelReflection.resolveMethod(4550302732138141247L, key);
      String encodedClientId;
      try {
        encodedClientId = (String) encodeMethod.invoke(null, encodeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstArgs = CodeWithMeModelReflection.packArgs((char) firstHigh, (short) firstMid, firstLow);
      Method firstMethod = CodeWithMeModelReflection.resolveMethod(4341163250868083155L, key);
      String firstValue;
      try {
        firstValue = (String) firstMethod.invoke(null, firstArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondArgs = CodeWithMeModelReflection.packArgs((char) secondHigh, (short) secondMid, secondLow);
      Method secondMethod = CodeWithMeModelReflection.resolveMethod(4341030232054386014L, key);
      String secondValue;
      try {
        secondValue = (String) secondMethod.invoke(null, secondArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdArgs = CodeWithMeModelReflection.packArgs((char) thirdHigh, (short) thirdMid, thirdLow);
      Method thirdMethod = CodeWithMeModelReflection.resolveMethod(4340562924079483069L, key);
      String thirdValue;
      try {
        thirdValue = (String) thirdMethod.invoke(null, thirdArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Here clientId precedes ticketId, the reverse of the ProlongTicketRequest constructor call.
      ReleaseTicketRequest request = new ReleaseTicketRequest(nonce, clientId, ticketId, encodedClientId, firstValue, secondValue, thirdValue);
      Object[] extraArgs = CodeWithMeModelReflection.packArgs(extraKey);
      Method extraMethod = CodeWithMeModelReflection.resolveMethod(4340814501702375640L, key);
      Object extraValue;
      try {
        extraValue = extraMethod.invoke(null, extraArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setExtraArgs = CodeWithMeModelReflection.packArgs(extraValue);
      Method setExtraMethod = CodeWithMeModelReflection.resolveMethod(4340863013749512517L, key);
      try {
        setExtraMethod.invoke(request, setExtraArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] setPayloadArgs = CodeWithMeModelReflection.packArgs(payload);
      Method setPayloadMethod = CodeWithMeModelReflection.resolveMethod(4340470944835597212L, key);
      try {
        setPayloadMethod.invoke(request, setPayloadArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sendArgs = CodeWithMeModelReflection.packArgs(serverUrl, request, sendKey);
      Method sendMethod = CodeWithMeModelReflection.resolveMethod(4340529343215794286L, key);
      Object response;
      try {
        response = sendMethod.invoke(null, sendArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (ReleaseTicketResponse) response;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Sends request and returns the floating response read from a field of the send result. Checks
   * run only when the marker is non-null and the response code is OK. In that case the response
   * must carry a non-null sign, pass the verify call over sign and content, and have a sign
   * timestamp no earlier than the current timestamp; otherwise BaseSession is thrown.
   */
  @NotNull
  public static AbstractFloatingResponse sendFloatingRequest(String serverUrl, AbstractRequest request, long key) throws BaseSession, IOException {
    try {
      long sendKey = key ^ 0x73f4e657cc65L;
      long verifyKey = key ^ 0x497ff12e10ceL;
      // Read once before sending; whether it is null decides below whether any check runs.
      String flag = BaseSession.marker();
      // Argument order differs from the ticket methods' sends: the key comes first, then serverUrl
      // and request.
      Object[] sendArgs = CodeWithMeModelReflection.packArgs(sendKey, serverUrl, request);
      Method sendMethod = CodeWithMeModelReflection.resolveMethod(5124327558649901318L, key);
      Object result;
      try {
        result = sendMethod.invoke(null, sendArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The response is read from a resolved Field of the send result via Field.get, not taken as
      // the send call's return value.
      AbstractFloatingResponse response = (AbstractFloatingResponse) CodeWithMeModelReflection.resolveField(4952568616924747762L, key).get(result);
      // With a null marker the response is returned with no code, sign or timestamp check.
      if (flag == null) {
        return response;
      }
      // Non-OK responses are returned without sign checks, so callers must inspect the response
      // code themselves.
      if (response.getResponseCode() != ResponseCode.OK) {
        return response;
      }
      Object[] signArgs = CodeWithMeModelReflection.noArgs();
      Method signMethod = CodeWithMeModelReflection.resolveMethod(5124304881005776838L, key);
      String sign;
      try {
        sign = (String) signMethod.invoke(response, signArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (sign == null) {
        // A (char) cast of a negative literal yields a value from 0 to 65535, so both arguments
        // are plain int sums; decodeString mixes them with the low 32 bits of key to pick and
        // decode the message.
        throw new BaseSession(decodeString(-1512154590 - -(char) -5803, -1512154590 - -(char) -2272, (int) key));
      }
      Object[] contentArgs = CodeWithMeModelReflection.noArgs();
      Method contentMethod = CodeWithMeModelReflection.resolveMethod(5124532346508239009L, key);
      Object content;
      try {
        content = contentMethod.invoke(response, contentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The verify call's return value is ignored, so a failed verification has to surface as an
      // exception from the target; an empty SessionCipherProvider array is passed as the last
      // argument.
      Object[] verifyArgs = CodeWithMeModelReflection.packArgs(verifyKey, sign, content, new SessionCipherProvider[] {
        
      });
      Method verifyMethod = CodeWithMeModelReflection.resolveMethod(4935536462198314936L, key);
      try {
        verifyMethod.invoke(null, verifyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The sign starts with its timestamp, followed by ':'.
      long timestamp = Long.parseLong(sign.substring(0, sign.indexOf(':')));
      Object[] timeArgs = CodeWithMeModelReflection.noArgs();
      Method timeMethod = CodeWithMeModelReflection.resolveMethod(4944929676383295937L, key);
      long currTimestamp;
      try {
        currTimestamp = (Long) timeMethod.invoke(null, timeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Equal timestamps pass; only an earlier sign timestamp throws. Example: sign "12345:abc"
      // passes with a current timestamp of 12344 or 12345 and throws with 12346. The parse above
      // throws StringIndexOutOfBoundsException if the sign has no ':', or NumberFormatException
      // for a non-numeric prefix.
      if (timestamp < currTimestamp) {
        throw new BaseSession(decodeString(-1512154590 - -(char) -5804, -1512154590 - -(char) -17934, (int) key));
      }
      // Reached only after the sign, verification and timestamp checks all pass.
      return response;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns one of two strings, chosen by comparing clientId with a decoded table entry. With a
   * null marker the entry itself is returned. If the entry equals clientId, the first resolved
   * static method supplies the result; otherwise the second does. A null clientId never matches,
   * so it takes the second path.
   */
  public static String resolveName(String clientId, long key) {
    try {
      long matchKey = key ^ 0x7b99677479cL;
      long otherKey = key ^ 0x16f9761203bL;
      String flag = BaseSession.marker();
      // Both leading arguments are plain int expressions; with the low 32 bits of key they select
      // and decode one table entry.
      String decoded = decodeString(968607300 - 12282, -968607300 - -7714, (int) key);
      if (flag == null) {
        return decoded;
      }
      if (decoded.equals(clientId)) {
        Object[] matchArgs = CodeWithMeModelReflection.packArgs(matchKey);
        Method matchMethod = CodeWithMeModelReflection.resolveMethod(-7916630659668356554L, key);
        try {
          return (String) matchMethod.invoke(null, matchArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] otherArgs = CodeWithMeModelReflection.packArgs(otherKey);
      Method otherMethod = CodeWithMeModelReflection.resolveMethod(-7916722741574308001L, key);
      try {
        return (String) otherMethod.invoke(null, otherArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      // The method declares no exceptions, yet reflective and target failures still leave through
      // sneakyThrow unchanged.
      throw sneakyThrow(thrown);
    }
  }

  // Decodes and caches an entry of the string table; the first char selects the base key.
  private static String decodeString(int hfName, int subscriptionId, int station) {
    // The index keeps only the low 16 bits after XOR with station and 0x697, yet the table has
    // three slots, so callers must pass values that reduce to 0, 1 or 2.
    int index = (hfName ^ station ^ 0x697) & 0xFFFF;
    // Only the first call for an index decodes, so that call's seed fixes the cached result; later
    // calls with another subscriptionId or station still get the cached string.
    if (TicketRpc.decodedStrings[index] == null) {
      char[] chars = TicketRpc.encodedStrings[index].toCharArray();
      int key;
      // Only the low byte of the first char selects the table key, so every first char maps to one
      // case; 255 falls to the default.
      switch (chars[0] & 0xFF) {
        case 0: key = 174; break;
        case 1: key = 99; break;
        case 2: key = 157; break;
        case 3: key = 70; break;
        case 4: key = 47; break;
        case 5: key = 73; break;
        case 6: key = 24; break;
        case 7: key = 131; break;
        case 8: key = 221; break;
        case 9: key = 145; break;
        case 10: key = 224; break;
        case 11: key = 249; break;
        case 12: key = 185; break;
        case 13: key = 106; break;
        case 14: key = 28; break;
        case 15: key = 54; break;
        case 16: key = 17; break;
        case 17: key = 164; break;
        case 18: key = 49; break;
        case 19: key = 68; break;
        case 20: key = 87; break;
        case 21: key = 194; break;
        case 22: key = 200; break;
        case 23: key = 116; break;
        case 24: key = 122; break;
        case 25: key = 9; break;
        case 26: key = 180; break;
        case 27: key = 67; break;
        case 28: key = 140; break;
        case 29: key = 168; break;
        case 30: key = 2; break;
        case 31: key = 76; break;
        case 32: key = 4; break;
        case 33: key = 11; break;
        case 34: key = 81; break;
        case 35: key = 128; break;
        case 36: key = 223; break;
        case 37: key = 26; break;
        case 38: key = 162; break;
        case 39: key = 216; break;
        case 40: key = 114; break;
        case 41: key = 55; break;
        case 42: key = 74; break;
        case 43: key = 21; break;
        case 44: key = 43; break;
        case 45: key = 95; break;
        case 46: key = 136; break;
        case 47: key = 14; break;
        case 48: key = 10; break;
        case 49: key = 121; break;
        case 50: key = 108; break;
        case 51: key = 205; break;
        case 52: key = 89; break;
        case 53: key = 130; break;
        case 54: key = 78; break;
        case 55: key = 7; break;
        case 56: key = 240; break;
        case 57: key = 236; break;
        case 58: key = 1; break;
        case 59: key = 48; break;
        case 60: key = 94; break;
        case 61: key = 88; break;
        case 62: key = 66; break;
        case 63: key = 146; break;
        case 64: key = 133; break;
        case 65: key = 19; break;
        case 66: key = 96; break;
        case 67: key = 246; break;
        case 68: key = 101; break;
        case 69: key = 124; break;
        case 70: key = 245; break;
        case 71: key = 165; break;
        case 72: key = 152; break;
        case 73: key = 147; break;
        case 74: key = 90; break;
        case 75: key = 149; break;
        case 76: key = 173; break;
        case 77: key = 13; break;
        case 78: key = 58; break;
        case 79: key = 93; break;
        case 80: key = 85; break;
        case 81: key = 41; break;
        case 82: key = 153; break;
        case 83: key = 191; break;
        case 84: key = 137; break;
        case 85: key = 227; break;
        case 86: key = 123; break;
        case 87: key = 37; break;
        case 88: key = 105; break;
        case 89: key = 59; break;
        case 90: key = 57; break;
        case 91: key = 255; break;
        case 92: key = 248; break;
        case 93: key = 225; break;
        case 94: key = 207; break;
        case 95: key = 22; break;
        case 96: key = 38; break;
        case 97: key = 120; break;
        case 98: key = 72; break;
        case 99: key = 202; break;
        case 100: key = 242; break;
        case 101: key = 187; break;
        case 102: key = 213; break;
        case 103: key = 103; break;
        case 104: key = 118; break;
        case 105: key = 241; break;
        case 106: key = 35; break;
        case 107: key = 171; break;
        case 108: key = 235; break;
        case 109: key = 229; break;
        case 110: key = 39; break;
        case 111: key = 27; break;
        case 112: key = 77; break;
        case 113: key = 29; break;
        case 114: key = 132; break;
        case 115: key = 151; break;
        case 116: key = 61; break;
        case 117: key = 172; break;
        case 118: key = 199; break;
        case 119: key = 218; break;
        case 120: key = 247; break;
        case 121: key = 158; break;
        case 122: key = 186; break;
        case 123: key = 143; break;
        case 124: key = 107; break;
        case 125: key = 232; break;
        case 126: key = 34; break;
        case 127: key = 119; break;
        case 128: key = 215; break;
        case 129: key = 156; break;
        case 130: key = 65; break;
        case 131: key = 192; break;
        case 132: key = 60; break;
        case 133: key = 104; break;
        case 134: key = 110; break;
        case 135: key = 64; break;
        case 136: key = 251; break;
        case 137: key = 184; break;
        case 138: key = 239; break;
        case 139: key = 141; break;
        case 140: key = 237; break;
        case 141: key = 160; break;
        case 142: key = 18; break;
        case 143: key = 51; break;
        case 144: key = 196; break;
        case 145: key = 36; break;
        case 146: key = 8; break;
        case 147: key = 117; break;
        case 148: key = 40; break;
        case 149: key = 30; break;
        case 150: key = 254; break;
        case 151: key = 161; break;
        case 152: key = 250; break;
        case 153: key = 134; break;
        case 154: key = 82; break;
        case 155: key = 226; break;
        case 156: key = 127; break;
        case 157: key = 53; break;
        case 158: key = 197; break;
        case 159: key = 212; break;
        case 160: key = 6; break;
        case 161: key = 234; break;
        case 162: key = 144; break;
        case 163: key = 154; break;
        case 164: key = 209; break;
        case 165: key = 252; break;
        case 166: key = 203; break;
        case 167: key = 69; break;
        case 168: key = 31; break;
        case 169: key = 231; break;
        case 170: key = 98; break;
        case 171: key = 44; break;
        case 172: key = 190; break;
        case 173: key = 182; break;
        case 174: key = 217; break;
        case 175: key = 167; break;
        case 176: key = 100; break;
        case 177: key = 56; break;
        case 178: key = 109; break;
        case 179: key = 238; break;
        case 180: key = 206; break;
        case 181: key = 46; break;
        case 182: key = 176; break;
        case 183: key = 112; break;
        case 184: key = 23; break;
        case 185: key = 148; break;
        case 186: key = 219; break;
        case 187: key = 50; break;
        case 188: key = 211; break;
        case 189: key = 126; break;
        case 190: key = 228; break;
        case 191: key = 253; break;
        case 192: key = 129; break;
        case 193: key = 208; break;
        case 194: key = 138; break;
        case 195: key = 183; break;
        case 196: key = 115; break;
        case 197: key = 125; break;
        case 198: key = 169; break;
        case 199: key = 233; break;
        case 200: key = 111; break;
        case 201: key = 84; break;
        case 202: key = 193; break;
        case 203: key = 139; break;
        case 204: key = 135; break;
        case 205: key = 75; break;
        case 206: key = 195; break;
        case 207: key = 163; break;
        case 208: key = 181; break;
        case 209: key = 198; break;
        case 210: key = 210; break;
        case 211: key = 204; break;
        case 212: key = 102; break;
        case 213: key = 25; break;
        case 214: key = 170; break;
        case 215: key = 201; break;
        case 216: key = 97; break;
        case 217: key = 62; break;
        case 218: key = 243; break;
        case 219: key = 113; break;
        case 220: key = 214; break;
        case 221: key = 175; break;
        case 222: key = 79; break;
        case 223: key = 220; break;
        case 224: key = 80; break;
        case 225: key = 142; break;
        case 226: key = 33; break;
        case 227: key = 86; break;
        case 228: key = 52; break;
        case 229: key = 83; break;
        case 230: key = 32; break;
        case 231: key = 222; break;
        case 232: key = 155; break;
        case 233: key = 179; break;
        case 234: key = 45; break;
        case 235: key = 177; break;
        case 236: key = 189; break;
        case 237: key = 3; break;
        case 238: key = 5; break;
        case 239: key = 178; break;
        case 240: key = 16; break;
        case 241: key = 63; break;
        case 242: key = 92; break;
        case 243: key = 166; break;
        case 244: key = 12; break;
        case 245: key = 159; break;
        case 246: key = 188; break;
        case 247: key = 20; break;
        case 248: key = 0; break;
        case 249: key = 230; break;
        case 250: key = 71; break;
        case 251: key = 91; break;
        case 252: key = 15; break;
        case 253: key = 150; break;
        case 254: key = 244; break;
        default: key = 42; break;
      }
      // The seed's low byte starts the key for even positions and its second byte the key for odd
      // positions, each reduced by the table key modulo 256. Example: low byte 16 with table key
      // 174 gives 16 - 174 = -158, plus 256 is 98.
      int seed = subscriptionId ^ station;
      int keyA = (seed & 0xFF) - key;
      if (keyA < 0) keyA += 255+1;
      int keyB = ((seed & 0xFFFF) >>> 8) - key;
      if (keyB < 0) keyB += 255+1;
      // Every char is decoded, including the first one used to choose the table key, and each next
      // key depends on the char just decoded, so chars must be processed in order.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char)(chars[i] ^ keyA);
          // The next even-position key is the decoded char XORed with the old key rotated right by
          // 3 within 8 bits, kept to one byte. Example: old key 98 (01100010) rotates to 01001100,
          // which is 76, so the next key is the decoded char's low byte XOR 76.
          keyA = chars[i] ^ (keyA >>> 3 | keyA << (8 - 3));
          keyA &= 255;
        } else {
          chars[i] = (char)(chars[i] ^ keyB);
          keyB = chars[i] ^ (keyB >>> 3 | keyB << (8 - 3));
          keyB &= 255;
        }
      }
      // Cached interned, so every later call for this index returns the same instance.
      TicketRpc.decodedStrings[index] = new String(chars).intern();
    }
    return TicketRpc.decodedStrings[index];
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to a type variable is erased, so nothing is checked at runtime and the original
    // object is thrown. The RuntimeException return type lets callers write throw
    // sneakyThrow(...), and the method never returns normally.
    throw (T) thrown;
  }
}
