/*
 * Builds an immutable server configuration from a list of DOM nodes. `parse` walks the element
 * nodes and matches each tag name, ignoring case, against names produced by `decryptString`. It
 * reads the trimmed text of four scalar settings and passes the children of one element to
 * `parseEntries`, which builds `ConfigEntry` objects. If a scalar setting is missing, `parse`
 * throws an `Exception` whose message also comes from `decryptString`. The getters do not read
 * fields directly: each asks `CodeWithMeModelReflection.resolveField` for a field handle from a
 * fixed id and a caller-supplied key, then reads it from this instance. `decryptString` decodes
 * slots of a static table that the static initializer fills before any method can run.
 */
package com.jetbrains.crypto.provider;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances come only from `parse`, because the constructor is private; every field is final and
 * set once.
 */
public class ServerConfig {
  private final String url;
  private final String version;
  private final String path;
  private final String type;
  private final List<ConfigEntry> entries;

  private ServerConfig(String url, String version, String path, String type, List<ConfigEntry> entries) {
    this.url = url;
    this.version = version;
    this.path = path;
    this.type = type;
    // Wrapping makes the list read-only through this object, though it is a view over the list
    // `parse` built rather than a separate copy.
    this.entries = Collections.unmodifiableList(entries);
  }

  /**
   * Only element nodes whose tag matches one decoded name become entries; text, comment and other
   * element nodes are skipped. The key is cast to int, so only its low 32 bits affect which names
   * are decoded.
   */
  private static List<ConfigEntry> parseEntries(NodeList nodes, long key) {
    List<ConfigEntry> result = new ArrayList<>();

    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (!(node instanceof Element)) continue;
      Element element = (Element)node;
      String tagName = element.getTagName();
      // The first argument selects a table slot once `decryptString` XORs it with the key and
      // masks it to 16 bits, so every lookup in this method depends on the same key.
      if (!((decryptString(-791793870 - -(char) -15509, 791793870 - 25516, (int)key)).equalsIgnoreCase(tagName))) continue;

      // A flag that is present and not "true" excludes the entry; a missing or empty one keeps it.
      String enabled = element.getAttribute(decryptString(-791793870 - -(char) -15510, 791793870 - 31182, (int)key));
      // `Boolean.parseBoolean` ignores case, so "TRUE" keeps the entry while "yes", "0" or "false"
      // drop it.
      if (enabled != null && !enabled.isEmpty() && !Boolean.parseBoolean(enabled)) continue;

      String type = element.getAttribute(decryptString(-791793870 - -(char) -15507, 791793870 - (char) -13120, (int)key));
      String filter = element.getAttribute(decryptString(-791793870 - -(char) -15508, -791793870 - -20872, (int)key));
      // An entry is dropped here only when an attribute lookup returns null; under the DOM
      // contract a missing attribute normally comes back as an empty string instead.
      if (type == null || filter == null) continue;

      // The argument order is type, two further attributes, then filter; the two middle attributes
      // have no null check and may be empty strings.
      ConfigEntry entry = new ConfigEntry(type,
          element.getAttribute(decryptString(-791793870 - -(char) -15513, -791793870 - -30076, (int)key)),
          element.getAttribute(decryptString(-791793870 - -(char) -15514, 791793870 - (char) -12945, (int)key)),
          filter);
      result.add(entry);
    }

    return result;
  }

  /**
   * Three keys come from `theLong`: its low 32 bits serve the tag-name and error-message lookups,
   * and two values XORed with fixed constants go to `readText` and `parseEntries`. If a tag
   * appears more than once, the later element overwrites the earlier value. `entries` stays null
   * when no element matches the entry-list name.
   */
  public static ServerConfig parse(long theLong, NodeList nodes) throws Exception {
    long readTextKey = theLong ^ 0x477a1444ebceL;
    // `parseEntries` casts this to int, so only the low 32 bits of `theLong ^ 0x7c7725e5a5beL`
    // reach its lookups.
    long entriesKey = theLong ^ 0x7c7725e5a5beL;
    String url = null;
    String version = null;
    String path = null;
    String typeRaw = null;
    List<ConfigEntry> entries = null;
    // Each element is compared against up to five decoded names in a fixed order, and the first
    // match wins; a tag matching none is ignored.
    for (int i = 0; i < nodes.getLength(); ++i) {
      Node node = nodes.item(i);
      if (node instanceof Element) {
        Element element = (Element)node;
        String tagName = element.getTagName();
        if ((decryptString(-181663020 + -(char) -19537, 181663020 + (char) -25994, (int)theLong)).equalsIgnoreCase(tagName)) {
          String data = readText(readTextKey, element);
          url = data;
        } else if ((decryptString(-181663020 + -(char) -19536, -181663020 + -(char) -3009, (int)theLong)).equalsIgnoreCase(tagName)) {
          String data = readText(readTextKey, element);
          version = data;
        } else if ((decryptString(-181663020 + -(char) -19543, -181663020 + -(char) -5672, (int)theLong)).equalsIgnoreCase(tagName)) {
          String data = readText(readTextKey, element);
          path = data;
        } else if ((decryptString(-181663020 + -(char) -19542, -181663020 + -(char) -29151, (int)theLong)).equalsIgnoreCase(tagName)) {
          String data = readText(readTextKey, element);
          typeRaw = data;
        } else if ((decryptString(-181663020 + -(char) -19541, 181663020 + (char) -9988, (int)theLong)).equalsIgnoreCase(tagName)) {
          // The matching element's child nodes, not the element itself, are scanned, so entries
          // must be direct children of it.
          NodeList list = element.getChildNodes();
          entries = parseEntries(list, entriesKey);
        }
      }
    }

    // The four checks run in this order, so a configuration missing both of the first two settings
    // reports only the first. A setting whose element was empty also fails here, because
    // `readText` returned null for it.
    if (!(url != null)) {
      throw new Exception(decryptString(-181663020 + -(char) -19540, 181663020 + (char) -27875, (int)theLong));
    }
    if (!(version != null)) {
      throw new Exception(decryptString(-181663020 + -(char) -19547, 181663020 + (char) -28984, (int)theLong));
    }
    if (!(path != null)) {
      throw new Exception(decryptString(-181663020 + -(char) -19546, 181663020 + (char) -20318, (int)theLong));
    }
    if (!(typeRaw != null)) {
      throw new Exception(decryptString(-181663020 + -(char) -19545, -181663020 + -(char) -11789, (int)theLong));
    }

    // The entry list is not checked, unlike the four strings.
    return new ServerConfig(url, version, path, typeRaw, entries);
  }

  /**
   * Only the first child node is read and trimmed, so `<x>  a </x>` yields "a". If that text is
   * split across several child nodes, only the first piece counts. An empty element gives null,
   * and so does one whose first child is an element, since DOM returns a null node value for
   * elements.
   */
  private static String readText(long key, Element element) {
    Node node = element.getFirstChild();
    String text = (node != null) ? node.getNodeValue() : null;
    return (text != null) ? text.trim() : null;
  }

  /**
   * `resolveField` maps the fixed id and the caller's key to a reflective field, and `get(this)`
   * reads it from this instance. Any Throwable, including checked reflection exceptions, is
   * rethrown unchanged through `sneakyThrow`.
   */
  public String getUrl(long key) {
    try {
      return (String) CodeWithMeModelReflection.resolveField(3125816023594140513L, key).get(this);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public String getVersion(long key) {
    try {
      return (String) CodeWithMeModelReflection.resolveField(559854067690544229L, key).get(this);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The three parts are packed into one 64-bit key: `high` fills bits 48 to 63, and `middle` fills
   * bits 32 to 47 because shifting left by 48 drops its sign extension before the unsigned shift
   * right by 16. `low` fills bits 0 to 31, zero-extended by the shift pair. For example, high=1,
   * middle=-1 and low=-1 give 0x0001FFFFFFFFFFFF.
   */
  public String getPath(char high, short middle, int low) {
    try {
      return (String) CodeWithMeModelReflection.resolveField(1817761887847695697L,
          (long)high << 48 | (long)middle << 48 >>> 16 | (long)low << 32 >>> 32).get(this);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Packs its key exactly as `getPath` does, so callers must split a 64-bit key into char, short
   * and int parts the same way.
   */
  public String getType(char high, short middle, int low) {
    try {
      return (String) CodeWithMeModelReflection.resolveField(1029331250785062628L,
          (long)high << 48 | (long)middle << 48 >>> 16 | (long)low << 32 >>> 32).get(this);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns a raw List, so callers must cast the elements themselves; failures are rethrown
   * unchanged as in the other getters.
   */
  public List getEntries(long key) {
    try {
      return (List) CodeWithMeModelReflection.resolveField(342327537422552165L, key).get(this);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The slot index is the low 16 bits of `id ^ key ^ 0x57AC`. The first call for a slot decodes
   * and caches the string, and later calls return the cached value without using `seed` again, so
   * the cache is keyed only by slot.
   */
  private static String decryptString(int id, int seed, int key) {
    int index = (id ^ key ^ 0x57AC) & 0xFFFF;
    if (decodedStrings[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      // Per-string offset chosen by the first character.
      int offset;
      // The low 8 bits of the first character pick a starting offset from a fixed mapping of all
      // 256 byte values; the default branch covers 255.
      switch (chars[0] & 0xFF) {
        case 0: offset = 146; break;
        case 1: offset = 181; break;
        case 2: offset = 70; break;
        case 3: offset = 87; break;
        case 4: offset = 3; break;
        case 5: offset = 203; break;
        case 6: offset = 167; break;
        case 7: offset = 113; break;
        case 8: offset = 149; break;
        case 9: offset = 55; break;
        case 10: offset = 247; break;
        case 11: offset = 126; break;
        case 12: offset = 39; break;
        case 13: offset = 34; break;
        case 14: offset = 155; break;
        case 15: offset = 195; break;
        case 16: offset = 207; break;
        case 17: offset = 72; break;
        case 18: offset = 185; break;
        case 19: offset = 105; break;
        case 20: offset = 40; break;
        case 21: offset = 57; break;
        case 22: offset = 43; break;
        case 23: offset = 168; break;
        case 24: offset = 37; break;
        case 25: offset = 15; break;
        case 26: offset = 69; break;
        case 27: offset = 4; break;
        case 28: offset = 142; break;
        case 29: offset = 95; break;
        case 30: offset = 5; break;
        case 31: offset = 44; break;
        case 32: offset = 220; break;
        case 33: offset = 243; break;
        case 34: offset = 160; break;
        case 35: offset = 130; break;
        case 36: offset = 48; break;
        case 37: offset = 191; break;
        case 38: offset = 109; break;
        case 39: offset = 81; break;
        case 40: offset = 245; break;
        case 41: offset = 133; break;
        case 42: offset = 159; break;
        case 43: offset = 25; break;
        case 44: offset = 240; break;
        case 45: offset = 145; break;
        case 46: offset = 27; break;
        case 47: offset = 216; break;
        case 48: offset = 184; break;
        case 49: offset = 65; break;
        case 50: offset = 112; break;
        case 51: offset = 239; break;
        case 52: offset = 107; break;
        case 53: offset = 196; break;
        case 54: offset = 212; break;
        case 55: offset = 33; break;
        case 56: offset = 9; break;
        case 57: offset = 232; break;
        case 58: offset = 151; break;
        case 59: offset = 64; break;
        case 60: offset = 226; break;
        case 61: offset = 29; break;
        case 62: offset = 134; break;
        case 63: offset = 186; break;
        case 64: offset = 80; break;
        case 65: offset = 153; break;
        case 66: offset = 242; break;
        case 67: offset = 74; break;
        case 68: offset = 156; break;
        case 69: offset = 182; break;
        case 70: offset = 90; break;
        case 71: offset = 7; break;
        case 72: offset = 210; break;
        case 73: offset = 201; break;
        case 74: offset = 17; break;
        case 75: offset = 8; break;
        case 76: offset = 118; break;
        case 77: offset = 56; break;
        case 78: offset = 50; break;
        case 79: offset = 170; break;
        case 80: offset = 114; break;
        case 81: offset = 83; break;
        case 82: offset = 197; break;
        case 83: offset = 108; break;
        case 84: offset = 138; break;
        case 85: offset = 199; break;
        case 86: offset = 231; break;
        case 87: offset = 58; break;
        case 88: offset = 223; break;
        case 89: offset = 217; break;
        case 90: offset = 46; break;
        case 91: offset = 1; break;
        case 92: offset = 209; break;
        case 93: offset = 41; break;
        case 94: offset = 246; break;
        case 95: offset = 51; break;
        case 96: offset = 193; break;
        case 97: offset = 150; break;
        case 98: offset = 94; break;
        case 99: offset = 79; break;
        case 100: offset = 42; break;
        case 101: offset = 6; break;
        case 102: offset = 38; break;
        case 103: offset = 73; break;
        case 104: offset = 117; break;
        case 105: offset = 235; break;
        case 106: offset = 89; break;
        case 107: offset = 119; break;
        case 108: offset = 32; break;
        case 109: offset = 178; break;
        case 110: offset = 22; break;
        case 111: offset = 101; break;
        case 112: offset = 171; break;
        case 113: offset = 213; break;
        case 114: offset = 166; break;
        case 115: offset = 85; break;
        case 116: offset = 179; break;
        case 117: offset = 53; break;
        case 118: offset = 111; break;
        case 119: offset = 144; break;
        case 120: offset = 174; break;
        case 121: offset = 230; break;
        case 122: offset = 129; break;
        case 123: offset = 100; break;
        case 124: offset = 18; break;
        case 125: offset = 219; break;
        case 126: offset = 24; break;
        case 127: offset = 143; break;
        case 128: offset = 229; break;
        case 129: offset = 0; break;
        case 130: offset = 190; break;
        case 131: offset = 162; break;
        case 132: offset = 116; break;
        case 133: offset = 214; break;
        case 134: offset = 68; break;
        case 135: offset = 194; break;
        case 136: offset = 66; break;
        case 137: offset = 187; break;
        case 138: offset = 11; break;
        case 139: offset = 141; break;
        case 140: offset = 19; break;
        case 141: offset = 121; break;
        case 142: offset = 177; break;
        case 143: offset = 60; break;
        case 144: offset = 77; break;
        case 145: offset = 139; break;
        case 146: offset = 253; break;
        case 147: offset = 127; break;
        case 148: offset = 97; break;
        case 149: offset = 96; break;
        case 150: offset = 62; break;
        case 151: offset = 249; break;
        case 152: offset = 103; break;
        case 153: offset = 255; break;
        case 154: offset = 172; break;
        case 155: offset = 248; break;
        case 156: offset = 175; break;
        case 157: offset = 176; break;
        case 158: offset = 91; break;
        case 159: offset = 208; break;
        case 160: offset = 26; break;
        case 161: offset = 45; break;
        case 162: offset = 188; break;
        case 163: offset = 241; break;
        case 164: offset = 31; break;
        case 165: offset = 106; break;
        case 166: offset = 54; break;
        case 167: offset = 16; break;
        case 168: offset = 78; break;
        case 169: offset = 200; break;
        case 170: offset = 28; break;
        case 171: offset = 206; break;
        case 172: offset = 205; break;
        case 173: offset = 125; break;
        case 174: offset = 164; break;
        case 175: offset = 61; break;
        case 176: offset = 225; break;
        case 177: offset = 71; break;
        case 178: offset = 92; break;
        case 179: offset = 147; break;
        case 180: offset = 104; break;
        case 181: offset = 131; break;
        case 182: offset = 254; break;
        case 183: offset = 93; break;
        case 184: offset = 237; break;
        case 185: offset = 23; break;
        case 186: offset = 30; break;
        case 187: offset = 234; break;
        case 188: offset = 21; break;
        case 189: offset = 222; break;
        case 190: offset = 35; break;
        case 191: offset = 215; break;
        case 192: offset = 211; break;
        case 193: offset = 157; break;
        case 194: offset = 202; break;
        case 195: offset = 236; break;
        case 196: offset = 204; break;
        case 197: offset = 154; break;
        case 198: offset = 59; break;
        case 199: offset = 124; break;
        case 200: offset = 67; break;
        case 201: offset = 136; break;
        case 202: offset = 158; break;
        case 203: offset = 14; break;
        case 204: offset = 98; break;
        case 205: offset = 86; break;
        case 206: offset = 120; break;
        case 207: offset = 52; break;
        case 208: offset = 189; break;
        case 209: offset = 88; break;
        case 210: offset = 192; break;
        case 211: offset = 224; break;
        case 212: offset = 169; break;
        case 213: offset = 76; break;
        case 214: offset = 132; break;
        case 215: offset = 12; break;
        case 216: offset = 227; break;
        case 217: offset = 198; break;
        case 218: offset = 140; break;
        case 219: offset = 63; break;
        case 220: offset = 110; break;
        case 221: offset = 36; break;
        case 222: offset = 47; break;
        case 223: offset = 173; break;
        case 224: offset = 251; break;
        case 225: offset = 250; break;
        case 226: offset = 75; break;
        case 227: offset = 102; break;
        case 228: offset = 244; break;
        case 229: offset = 2; break;
        case 230: offset = 99; break;
        case 231: offset = 148; break;
        case 232: offset = 49; break;
        case 233: offset = 82; break;
        case 234: offset = 161; break;
        case 235: offset = 135; break;
        case 236: offset = 218; break;
        case 237: offset = 183; break;
        case 238: offset = 252; break;
        case 239: offset = 238; break;
        case 240: offset = 163; break;
        case 241: offset = 123; break;
        case 242: offset = 10; break;
        case 243: offset = 233; break;
        case 244: offset = 122; break;
        case 245: offset = 128; break;
        case 246: offset = 152; break;
        case 247: offset = 115; break;
        case 248: offset = 221; break;
        case 249: offset = 84; break;
        case 250: offset = 228; break;
        case 251: offset = 165; break;
        case 252: offset = 180; break;
        case 253: offset = 20; break;
        case 254: offset = 137; break;
        default: offset = 13; break;
      }
      // Two starting values come from the low and second bytes of `seed ^ key`, each reduced by
      // the offset and wrapped into 0 to 255. For example, a byte of 10 with an offset of 20 gives
      // -10, which becomes 246.
      int mixed = seed ^ key;
      int low = (mixed & 0xFF) - offset;
      if (low < 0) {
        low += 256;
      }
      int high = ((mixed & 0xFFFF) >>> 8) - offset;
      if (high < 0) {
        high += 256;
      }
      // Even positions are XORed with `low` and odd positions with `high`. Each running value is
      // then rotated right by 3 within 8 bits and mixed with the character just decoded, so
      // decoding must run from index 0 in order. For example, rotating 0x01 gives 0x20.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char)(chars[i] ^ low);
          low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xFF;
        } else {
          chars[i] = (char)(chars[i] ^ high);
          high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xFF;
        }
      }
      // Storing the result means later calls for this slot skip decoding entirely.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * The cast to T is unchecked and erased, so the original Throwable, even a checked one, is
   * thrown without wrapping. The declared return type lets callers write `throw sneakyThrow(...)`,
   * although the method never returns normally.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Filled once by the static initializer with 15 entries, which `decryptString` reads by slot.
   */
  private static final String[] encryptedStrings;
  /**
   * Parallel cache of the same length, where null means the slot has not been decoded yet.
   */
  private static final String[] decodedStrings;

  // Unpacks the encrypted string table: each segment is preceded by its length.
  static {
    // Two packed blocks are read in turn. Each block is split into segments, and each segment's
    // characters are XORed with `xorKey ^ mask`, where `mask` depends on the position within the
    // segment. After the first segment, every segment is preceded by one character holding its
    // length.
    String[] unpacked = new String[15];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Only the first segment of a block has a preset length; later lengths are read from the
    // packed text.
    int segmentLength = 8;
    int pos = -1;
    int xorKey = 103;
    boolean secondBlock = false;
    while (true) {
      // `pos` starts at -1, so the first increment lands on index 0; for later segments it steps
      // past the length character read at the end of the previous pass.
      pos++;
      char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
      int j = 0;
      do {
        int mask;
        // The mask cycles with period 7 on `j`, so the pattern restarts at the start of every
        // segment.
        switch (j % 7) {
          case 0: mask = 126; break;
          case 1: mask = 34; break;
          case 2: mask = 63; break;
          case 3: mask = 105; break;
          case 4: mask = 20; break;
          case 5: mask = 48; break;
          default: mask = 123; break;
        }
        chars[j] = (char)(chars[j] ^ (xorKey ^ mask));
        j++;
      } while (j < chars.length);
      unpacked[count++] = new String(chars).intern();
      // After advancing past a segment, the character at `pos` is used directly as the next
      // segment's length.
      if ((pos += segmentLength) < packedLength) {
        segmentLength = packed.charAt(pos);
        continue;
      }
      // The loop ends only after the second block is exhausted; the first block's end switches to
      // the second.
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      packed = "";
      packedLength = packed.length();
      // The char literal '%' sets the second block's first segment length to 37.
      segmentLength = '%';
      pos = -1;
      // The second block uses its own XOR base, so its strings decode differently from the first
      // block's.
      xorKey = 8;
    }
    encryptedStrings = unpacked;
    // Sized to match the 15-slot table, so each slot index has one cache position.
    decodedStrings = new String[15];
  }
}
