package com.jetbrains.codeWithMe.certpath;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * In the code shown, this class holds only static helpers: a byte concatenator, a cached string
 * decoder and a rethrow helper.
 */
public class CertificatePathValidator {
  private static final String encodedName;

  /**
   * Read and written at the same index as decodedStrings, so both arrays must cover every index
   * decodeString can compute.
   */
  private static final String[] encodedStrings;

  /**
   * Each slot stays null until its string is first decoded, and afterwards holds the interned
   * result.
   */
  private static final String[] decodedStrings;

  /**
   * Writes the arrays in the collection's iteration order, then appends the UTF-8 bytes of one
   * decoded string. An empty collection yields only that suffix, and a null element throws.
   */
  private static byte[] concatenate(Collection<byte[]> data) {
    // Only the low 32 bits of this value reach decodeString, through the int cast below.
    long timestamp = 55157487376908L;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      for (byte[] data1 : data)
        bos.write(data1);
      // The char cast wraps a negative int into 0..65535 before it is negated. For example, (char)
      // -27534 is 38002.
      bos.write(decodeString(-1517397390 - -(char) -27534, -1517397390 - -13594,
          (int) timestamp).getBytes(StandardCharsets.UTF_8));
      return bos.toByteArray();
    }
    catch (IOException e) {
      // OutputStream.write(byte[]) declares IOException, so the catch is required even though this
      // stream stays in memory.
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the same instance it was given, without wrapping it.
   */
  private static Exception asException(final Exception e) {
    return e;
  }

  // Decodes the encoded string selected by the keys and caches the result.
  private static String decodeString(int i, int i2, int i3) {
    // Only the low 16 bits are kept, so the index is in 0..65535. An index past the arrays' length
    // throws ArrayIndexOutOfBoundsException.
    int index = (i ^ i3 ^ 0xfffff4f9) & 0xFFFF;
    // The cache is keyed by index alone. A later call with the same index but a different i2 gets
    // the first result back. Nothing locks here, so concurrent first calls may each decode and
    // write the slot.
    if (decodedStrings[index] == null) {
      int byte0;
      char[] chars;
      int l;
      int j;
      // toCharArray gives a fresh array, so decoding in place leaves encodedStrings unchanged. An
      // empty encoded string fails at chars[0].
      chars = encodedStrings[index].toCharArray();
      // The low 8 bits of the first char pick the seed k. The first char is also decoded in the
      // loop below, so it is part of the output.
      switch(chars[0] & 0xFF) {
        case 0:
          byte0 = 176;
          break;
        case 1:
          byte0 = 110;
          break;
        case 2:
          byte0 = 88;
          break;
        case 3:
          byte0 = 29;
          break;
        case 4:
          byte0 = 196;
          break;
        case 5:
          byte0 = 175;
          break;
        case 6:
          byte0 = 149;
          break;
        case 7:
          byte0 = 50;
          break;
        case 8:
          byte0 = 154;
          break;
        case 9:
          byte0 = 16;
          break;
        case 10:
          byte0 = 94;
          break;
        case 11:
          byte0 = 56;
          break;
        case 12:
          byte0 = 189;
          break;
        case 13:
          byte0 = 185;
          break;
        case 14:
          byte0 = 57;
          break;
        case 15:
          byte0 = 107;
          break;
        case 16:
          byte0 = 240;
          break;
        case 17:
          byte0 = 214;
          break;
        case 18:
          byte0 = 195;
          break;
        case 19:
          byte0 = 178;
          break;
        case 20:
          byte0 = 54;
          break;
        case 21:
          byte0 = 138;
          break;
        case 22:
          byte0 = 22;
          break;
        case 23:
          byte0 = 13;
          break;
        case 24:
          byte0 = 101;
          break;
        case 25:
          byte0 = 0;
          break;
        case 26:
          byte0 = 238;
          break;
        case 27:
          byte0 = 179;
          break;
        case 28:
          byte0 = 82;
          break;
        case 29:
          byte0 = 252;
          break;
        case 30:
          byte0 = 31;
          break;
        case 31:
          byte0 = 67;
          break;
        case 32:
          byte0 = 100;
          break;
        case 33:
          byte0 = 62;
          break;
        case 34:
          byte0 = 45;
          break;
        case 35:
          byte0 = 25;
          break;
        case 36:
          byte0 = 70;
          break;
        case 37:
          byte0 = 243;
          break;
        case 38:
          byte0 = 173;
          break;
        case 39:
          byte0 = 230;
          break;
        case 40:
          byte0 = 34;
          break;
        case 41:
          byte0 = 26;
          break;
        case 42:
          byte0 = 129;
          break;
        case 43:
          byte0 = 35;
          break;
        case 44:
          byte0 = 241;
          break;
        case 45:
          byte0 = 142;
          break;
        case 46:
          byte0 = 102;
          break;
        case 47:
          byte0 = 64;
          break;
        case 48:
          byte0 = 127;
          break;
        case 49:
          byte0 = 183;
          break;
        case 50:
          byte0 = 157;
          break;
        case 51:
          byte0 = 44;
          break;
        case 52:
          byte0 = 96;
          break;
        case 53:
          byte0 = 81;
          break;
        case 54:
          byte0 = 55;
          break;
        case 55:
          byte0 = 251;
          break;
        case 56:
          byte0 = 223;
          break;
        case 57:
          byte0 = 236;
          break;
        case 58:
          byte0 = 97;
          break;
        case 59:
          byte0 = 113;
          break;
        case 60:
          byte0 = 164;
          break;
        case 61:
          byte0 = 220;
          break;
        case 62:
          byte0 = 59;
          break;
        case 63:
          byte0 = 218;
          break;
        case 64:
          byte0 = 144;
          break;
        case 65:
          byte0 = 254;
          break;
        case 66:
          byte0 = 165;
          break;
        case 67:
          byte0 = 215;
          break;
        case 68:
          byte0 = 93;
          break;
        case 69:
          byte0 = 139;
          break;
        case 70:
          byte0 = 76;
          break;
        case 71:
          byte0 = 225;
          break;
        case 72:
          byte0 = 212;
          break;
        case 73:
          byte0 = 105;
          break;
        case 74:
          byte0 = 231;
          break;
        case 75:
          byte0 = 41;
          break;
        case 76:
          byte0 = 150;
          break;
        case 77:
          byte0 = 58;
          break;
        case 78:
          byte0 = 98;
          break;
        case 79:
          byte0 = 233;
          break;
        case 80:
          byte0 = 104;
          break;
        case 81:
          byte0 = 169;
          break;
        case 82:
          byte0 = 83;
          break;
        case 83:
          byte0 = 19;
          break;
        case 84:
          byte0 = 234;
          break;
        case 85:
          byte0 = 126;
          break;
        case 86:
          byte0 = 17;
          break;
        case 87:
          byte0 = 36;
          break;
        case 88:
          byte0 = 244;
          break;
        case 89:
          byte0 = 229;
          break;
        case 90:
          byte0 = 123;
          break;
        case 91:
          byte0 = 250;
          break;
        case 92:
          byte0 = 216;
          break;
        case 93:
          byte0 = 7;
          break;
        case 94:
          byte0 = 111;
          break;
        case 95:
          byte0 = 116;
          break;
        case 96:
          byte0 = 8;
          break;
        case 97:
          byte0 = 239;
          break;
        case 98:
          byte0 = 51;
          break;
        case 99:
          byte0 = 155;
          break;
        case 100:
          byte0 = 86;
          break;
        case 101:
          byte0 = 224;
          break;
        case 102:
          byte0 = 146;
          break;
        case 103:
          byte0 = 4;
          break;
        case 104:
          byte0 = 163;
          break;
        case 105:
          byte0 = 136;
          break;
        case 106:
          byte0 = 72;
          break;
        case 107:
          byte0 = 184;
          break;
        case 108:
          byte0 = 247;
          break;
        case 109:
          byte0 = 210;
          break;
        case 110:
          byte0 = 133;
          break;
        case 111:
          byte0 = 246;
          break;
        case 112:
          byte0 = 39;
          break;
        case 113:
          byte0 = 128;
          break;
        case 114:
          byte0 = 78;
          break;
        case 115:
          byte0 = 80;
          break;
        case 116:
          byte0 = 2;
          break;
        case 117:
          byte0 = 40;
          break;
        case 118:
          byte0 = 21;
          break;
        case 119:
          byte0 = 120;
          break;
        case 120:
          byte0 = 84;
          break;
        case 121:
          byte0 = 73;
          break;
        case 122:
          byte0 = 237;
          break;
        case 123:
          byte0 = 205;
          break;
        case 124:
          byte0 = 221;
          break;
        case 125:
          byte0 = 145;
          break;
        case 126:
          byte0 = 42;
          break;
        case 127:
          byte0 = 49;
          break;
        case 128:
          byte0 = 255;
          break;
        case 129:
          byte0 = 132;
          break;
        case 130:
          byte0 = 117;
          break;
        case 131:
          byte0 = 193;
          break;
        case 132:
          byte0 = 9;
          break;
        case 133:
          byte0 = 85;
          break;
        case 134:
          byte0 = 46;
          break;
        case 135:
          byte0 = 172;
          break;
        case 136:
          byte0 = 15;
          break;
        case 137:
          byte0 = 158;
          break;
        case 138:
          byte0 = 186;
          break;
        case 139:
          byte0 = 156;
          break;
        case 140:
          byte0 = 141;
          break;
        case 141:
          byte0 = 201;
          break;
        case 142:
          byte0 = 166;
          break;
        case 143:
          byte0 = 207;
          break;
        case 144:
          byte0 = 187;
          break;
        case 145:
          byte0 = 108;
          break;
        case 146:
          byte0 = 226;
          break;
        case 147:
          byte0 = 74;
          break;
        case 148:
          byte0 = 130;
          break;
        case 149:
          byte0 = 6;
          break;
        case 150:
          byte0 = 134;
          break;
        case 151:
          byte0 = 53;
          break;
        case 152:
          byte0 = 174;
          break;
        case 153:
          byte0 = 151;
          break;
        case 154:
          byte0 = 28;
          break;
        case 155:
          byte0 = 180;
          break;
        case 156:
          byte0 = 92;
          break;
        case 157:
          byte0 = 95;
          break;
        case 158:
          byte0 = 79;
          break;
        case 159:
          byte0 = 60;
          break;
        case 160:
          byte0 = 199;
          break;
        case 161:
          byte0 = 24;
          break;
        case 162:
          byte0 = 114;
          break;
        case 163:
          byte0 = 38;
          break;
        case 164:
          byte0 = 249;
          break;
        case 165:
          byte0 = 204;
          break;
        case 166:
          byte0 = 75;
          break;
        case 167:
          byte0 = 125;
          break;
        case 168:
          byte0 = 152;
          break;
        case 169:
          byte0 = 112;
          break;
        case 170:
          byte0 = 147;
          break;
        case 171:
          byte0 = 248;
          break;
        case 172:
          byte0 = 168;
          break;
        case 173:
          byte0 = 181;
          break;
        case 174:
          byte0 = 69;
          break;
        case 175:
          byte0 = 143;
          break;
        case 176:
          byte0 = 253;
          break;
        case 177:
          byte0 = 90;
          break;
        case 178:
          byte0 = 209;
          break;
        case 179:
          byte0 = 65;
          break;
        case 180:
          byte0 = 137;
          break;
        case 181:
          byte0 = 161;
          break;
        case 182:
          byte0 = 188;
          break;
        case 183:
          byte0 = 235;
          break;
        case 184:
          byte0 = 217;
          break;
        case 185:
          byte0 = 106;
          break;
        case 186:
          byte0 = 3;
          break;
        case 187:
          byte0 = 118;
          break;
        case 188:
          byte0 = 109;
          break;
        case 189:
          byte0 = 77;
          break;
        case 190:
          byte0 = 48;
          break;
        case 191:
          byte0 = 203;
          break;
        case 192:
          byte0 = 232;
          break;
        case 193:
          byte0 = 208;
          break;
        case 194:
          byte0 = 135;
          break;
        case 195:
          byte0 = 68;
          break;
        case 196:
          byte0 = 182;
          break;
        case 197:
          byte0 = 227;
          break;
        case 198:
          byte0 = 71;
          break;
        case 199:
          byte0 = 32;
          break;
        case 200:
          byte0 = 190;
          break;
        case 201:
          byte0 = 159;
          break;
        case 202:
          byte0 = 222;
          break;
        case 203:
          byte0 = 245;
          break;
        case 204:
          byte0 = 171;
          break;
        case 205:
          byte0 = 200;
          break;
        case 206:
          byte0 = 148;
          break;
        case 207:
          byte0 = 52;
          break;
        case 208:
          byte0 = 23;
          break;
        case 209:
          byte0 = 18;
          break;
        case 210:
          byte0 = 1;
          break;
        case 211:
          byte0 = 5;
          break;
        case 212:
          byte0 = 115;
          break;
        case 213:
          byte0 = 119;
          break;
        case 214:
          byte0 = 162;
          break;
        case 215:
          byte0 = 170;
          break;
        case 216:
          byte0 = 91;
          break;
        case 217:
          byte0 = 191;
          break;
        case 218:
          byte0 = 194;
          break;
        case 219:
          byte0 = 242;
          break;
        case 220:
          byte0 = 20;
          break;
        case 221:
          byte0 = 131;
          break;
        case 222:
          byte0 = 33;
          break;
        case 223:
          byte0 = 197;
          break;
        case 224:
          byte0 = 66;
          break;
        case 225:
          byte0 = 37;
          break;
        case 226:
          byte0 = 153;
          break;
        case 227:
          byte0 = 228;
          break;
        case 228:
          byte0 = 121;
          break;
        case 229:
          byte0 = 213;
          break;
        case 230:
          byte0 = 219;
          break;
        case 231:
          byte0 = 10;
          break;
        case 232:
          byte0 = 192;
          break;
        case 233:
          byte0 = 43;
          break;
        case 234:
          byte0 = 27;
          break;
        case 235:
          byte0 = 11;
          break;
        case 236:
          byte0 = 140;
          break;
        case 237:
          byte0 = 14;
          break;
        case 238:
          byte0 = 124;
          break;
        case 239:
          byte0 = 47;
          break;
        case 240:
          byte0 = 177;
          break;
        case 241:
          byte0 = 122;
          break;
        case 242:
          byte0 = 167;
          break;
        case 243:
          byte0 = 211;
          break;
        case 244:
          byte0 = 99;
          break;
        case 245:
          byte0 = 61;
          break;
        case 246:
          byte0 = 87;
          break;
        case 247:
          byte0 = 198;
          break;
        case 248:
          byte0 = 30;
          break;
        case 249:
          byte0 = 206;
          break;
        case 250:
          byte0 = 12;
          break;
        case 251:
          byte0 = 160;
          break;
        case 252:
          byte0 = 89;
          break;
        case 253:
          byte0 = 103;
          break;
        case 254:
          byte0 = 202;
          break;
        default:
          byte0 = 63;
      }
      // j = (low byte of i2 ^ i3 minus k) mod 256. For example, a low byte of 10 with k = 16 gives
      // 10 + 256 - 16 = 250.
      int k = byte0;
      if(((l = i2 ^ i3) & 0xFF) - k < 0)
        j = (l & 0xFF) + 256 - k;
      else
        j = (l & 0xFF) - k;
      // The second key comes from bits 8..15 of i2 ^ i3, reduced mod 256 in the same way. Bits
      // above 15 have no effect, and l is reused to hold this key.
      if(((l & 0xFFFF) >>> 8) - k < 0)
        l = ((l & 0xFFFF) >>> 8) + 256 - k;
      else
        l = ((l & 0xFFFF) >>> 8) - k;
      // Even positions use key j and odd positions use key l. Each key only touches the low 8 bits
      // of a char, so the high byte passes through unchanged.
      for(int i1 = 0; i1 < chars.length; i1++)
        if(i1 % 2 == 0) {
          chars[i1] ^= j;
          // Rotates the 8-bit key right by 3, then mixes in the char that was just decoded. The
          // XOR above must come first, because reordering these lines changes every later char.
          j = ((j >>> 3 | j << 5) ^ chars[i1]) & 0xFF;
        } else {
          chars[i1] ^= l;
          l = ((l >>> 3 | l << 5) ^ chars[i1]) & 0xFF;
        }
      // Interning makes equal decoded strings share one instance across the JVM.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * The cast to T is erased, which lets a checked Throwable escape without a throws clause. This
   * method never returns normally, so callers can write "throw rethrow$(t)". A null t raises
   * NullPointerException.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
    //noinspection unchecked
    throw (T) t;
  }
}
