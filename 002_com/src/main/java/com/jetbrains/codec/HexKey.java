/*
 * Keeps a bit string as a byte array and provides hex text, a hash code and an equality test that
 * treat the last byte by its used bits only. The first byte of the array counts the unused low
 * bits of the last byte (0 to 7). The first constructor checks raw content and a pad count, then
 * has a reflectively resolved helper build the stored array; the second takes an already built
 * array and checks it only when asked. Most steps, including field reads, go through
 * CodeWithMeModelReflection lookups keyed by long constants and a long parameter. Every failure
 * reaches the caller unchanged through rethrowUnchecked, with message texts supplied by
 * decodeString.
 */
package com.jetbrains.codec;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

public abstract class HexKey extends Base implements Keyed, ByteSource
{
    /**
     * Created once, at the end of the static initializer, from the computed seed, this class
     * object and the value 3, after both string tables are set.
     */
    static final KeyRegistry factory;
    /**
     * Sixteen digit characters indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX_DIGITS;
    /**
     * Byte 0 is the unused-bit count of the last byte and the rest are the bits. The second
     * constructor stores the caller's array itself, so later writes to that array show through
     * here.
     */
    byte[] bytes;
    /**
     * Masked message texts, one per slot of the eight, filled by the static initializer and read
     * by index in decodeString.
     */
    private static final String[] ENCRYPTED_STRINGS;
    /**
     * Lazy cache parallel to ENCRYPTED_STRINGS; a null slot means that text has not been decrypted
     * yet.
     */
    private static final String[] DECRYPTED_STRINGS;

    static {
        // Seed handed to KeyFactory at the end of this block.
        long seed = 0x4ec7c5e417b8L ^ 0xa4ab736358fL;
        // count is the next free slot, so a ninth chunk would throw
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk only; each later chunk length is read from the packed text
        // itself.
        int chunkLength = '\u0015';
        // Starts at -1 because the loop increments first, so the first chunk starts at 0 and each
        // later chunk skips its length character.
        int offset = -1;
        // Combined with each position key below; the second pass switches it to 108.
        int mask = 4;
        boolean lastPart = false;
        // each chunk is prefixed by its length and xor-masked with a rotating key
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The position key repeats every seven characters, so positions 0, 7 and 14 of a
                // chunk share one key.
                switch (index % 7) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 35;
                        break;
                    case 4:
                        key = 79;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 81;
                        break;
                }
                // With mask 4 and key 6 at position 0, that character is XORed with 2.
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            // Interned so equal texts share one String instance.
            decoded[count++] = new String(chars).intern();
            // If packed text remains after this chunk, the character at offset gives the next
            // chunk's length and the loop goes on.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The second pass sets lastPart, so running out of text a second time ends the loop.
            if (lastPart) {
                break;
            }
            // Prepares the second pass with its own text, first-chunk length and mask.
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '0';
            offset = -1;
            mask = 108;
            lastPart = true;
        }
        ENCRYPTED_STRINGS = decoded;
        // Empty cache sized to match the eight masked texts.
        DECRYPTED_STRINGS = new String[8];
        factory = new KeyFactory(seed, HexKey.class, 3);
        // Maps nibble 0 to 9 onto '0' to '9' and 10 to 15 onto 'A' to 'F'.
        HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    }
    
    /**
     * Checks the raw content and the pad count, then asks a static helper for the encoding that
     * becomes this key's stored array; n also selects the helper and the message texts.
     */
    HexKey(final long n, final byte[] array, final int unusedBits) {
        super();
        try {
            if (array == null) {
                throw new NullPointerException(decodeString(1684773780 + 8069, 1684773780 + 24911, (int) n));
            }
            // No bytes means no last byte, so a nonzero count of unused bits cannot apply.
            if (array.length == 0 && unusedBits != 0) {
                throw new IllegalArgumentException(decodeString(1684773780 + 8068, 1684773780 + 6772, (int) n));
            }
            // A byte has eight bits, so at most seven of them can be unused.
            if (unusedBits > 7 || unusedBits < 0) {
                throw new IllegalArgumentException(decodeString(1684773780 + 8071, -1684773780 - -6341, (int) n));
            }
            // the stored encoding is built by a reflectively resolved helper
            Object[] args = CodeWithMeModelReflection.packArguments(array, n ^ 0x6d5119ae5ac0L, (byte) unusedBits);
            Method method = CodeWithMeModelReflection.resolveMethod(5163124605741325943L, n);
            byte[] encoded;
            try {
                // Null receiver, so the resolved helper is called as a static method.
                encoded = (byte[]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the caller sees the helper's own exception.
                throw e.getTargetException();
            }
            this.bytes = encoded;
        } catch (Throwable t) {
            // Also catches the NullPointerException and IllegalArgumentException thrown above;
            // they are passed on unchanged, not wrapped.
            throw rethrowUnchecked(t);
        }
    }
    
    /**
     * Takes an array already in stored form; when b is true it checks the layout first, when false
     * it stores the array with no checks at all.
     */
    HexKey(final long n, final byte[] bytes, final boolean b) {
        super();
        try {
            if (b) {
                if (null == bytes) {
                    throw new NullPointerException(decodeString(1970244240 + 14426, -1970244240 - 18445, (int) n));
                }
                if (bytes.length < 1) {
                    throw new IllegalArgumentException(decodeString(1970244240 + 14429, -1970244240 - -2393, (int) n));
                }
                // Masking with 255 reads the count unsigned, so a first byte of 0xFF counts as 255
                // and fails the range check instead of passing as -1.
                int padBits = bytes[0] & 255;
                if (padBits > 0) {
                    // A nonzero pad count needs at least one content byte after the count byte; a
                    // lone 0 byte passes as an empty bit string.
                    if (bytes.length < 2) {
                        throw new IllegalArgumentException(decodeString(1970244240 + 14428, -1970244240 - 24650,
                                (int) n));
                    }
                    if (padBits > 7) {
                        throw new IllegalArgumentException(decodeString(1970244240 + 14431, -1970244240 - 17815,
                                (int) n));
                    }
                }
            }
            this.bytes = bytes;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    
    @Override
    public String toHexString(final long n) throws IllegalAccessException {
        try {
            // argsKey goes to the helper; exceptionKey is split only for the exception built on an
            // IOException.
            long argsKey = n ^ 0x36d42d563b45L;
            long exceptionKey = n ^ 0x2a806d83b4L;
            // Splits 64 bits as 16, 16 and 32: 0x0001000200000003 gives high 1, middle 2 and low
            // 3.
            int high = (int) (exceptionKey >>> 48);
            int middle = (int) (exceptionKey << 16 >>> 48);
            int low = (int) (exceptionKey << 32 >>> 32);
            byte[] encoded;
            try {
                Object[] args = CodeWithMeModelReflection.packArguments(argsKey);
                Method method = CodeWithMeModelReflection.resolveMethod(-1160325612523968956L, n);
                try {
                    // Instance helper called on this; it returns the bytes to print.
                    encoded = (byte[]) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (IOException e) {
                // Decoded prefix plus the cause's message, with the cause and the three key parts
                // attached.
                throw new EncodingFailureException(decodeString(-272232390 + -(char) -802, 272232390 + (char) -24711,
                        (int) n) + e.getMessage(), e, (char) high, (short) middle, low);
            }
            // One '#' plus two digits per byte, so the buffer never has to grow.
            final StringBuffer stringBuffer = new StringBuffer(1 + encoded.length * 2);
            stringBuffer.append('#');
            for (int i = 0; i != encoded.length; i++) {
                byte b = encoded[i];
                // The byte is sign-extended before the shift, so the mask is needed: 0xA7 becomes
                // 0xFFFFFFA7, shifts to 0x0FFFFFFA and masks to 10, then the low nibble below
                // gives 7.
                stringBuffer.append(((char[]) CodeWithMeModelReflection.resolveField(-1160308070056126627L, n)
                        .get(null))[b >>> 4 & 0xF]);
                stringBuffer.append(((char[]) CodeWithMeModelReflection.resolveField(-1160308070056126627L, n)
                        .get(null))[b & 0xF]);
            }
            return stringBuffer.toString();
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    
    @Override
    public String toString() {
        try {
            long n = 50546036109287L;
            Object[] args = CodeWithMeModelReflection.packArguments(n ^ 0x77cbabc04efL);
            Method method = CodeWithMeModelReflection.resolveMethod(-1510663022080319962L, n);
            try {
                return (String) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    
    @Override
    public int hashCode() {
        try {
            long n = 107119359332441L;
            // Split into three parts the same way as in toHexString and passed to the hash helper.
            long key = n ^ 0x542bc9457a1cL;
            int high = (int) (key >>> 48);
            int middle = (int) (key << 16 >>> 48);
            int low = (int) (key << 32 >>> 32);
            // With no content bytes there is nothing to hash, so every such key hashes to 1.
            if (((byte[]) CodeWithMeModelReflection.resolveField(-7730662731552367474L, n).get(this)).length < 2) {
                return 1;
            }
            int padBits = ((byte[]) CodeWithMeModelReflection.resolveField(-7730662731552367474L, n).get(this))[0] & 255;
            // In the next statement & binds looser than <<, so the mask is 255 << padBits; with 3
            // unused bits 0xAF becomes 0xAF & 0x7F8 = 0xA8.
            int last = ((byte[]) CodeWithMeModelReflection.resolveField(-7730662731552367474L, n).get(this)).length - 1;
            // the unused low bits of the last byte do not take part in the hash
            byte lastByte = (byte) (((byte[]) CodeWithMeModelReflection.resolveField(-7730662731552367474L, n)
                    .get(this))[last] & 255 << padBits);
            // The static helper gets the array with 0 and last next to the key parts; the masked
            // last byte is mixed in separately afterwards.
            Object[] args = CodeWithMeModelReflection.packArguments(
                    (byte[]) CodeWithMeModelReflection.resolveField(-7730662731552367474L, n).get(this), (char) high, 0,
                    (short) middle, last, low);
            Method method = CodeWithMeModelReflection.resolveMethod(-7730480858012320488L, n);
            int hash;
            try {
                hash = (Integer) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // lastByte is sign-extended before the XOR, so 0xA8 contributes 0xFFFFFFA8.
            return hash * 257 ^ lastByte;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    
    @Override
    boolean sameBytes10(final Base obj, final long n) {
        try {
            // Also false for null, since instanceof never matches null.
            if (!(obj instanceof HexKey)) {
                return false;
            }
            HexKey other = (HexKey) obj;
            byte[] mine = (byte[]) CodeWithMeModelReflection.resolveField(7165312476655758153L, n).get(this);
            byte[] theirs = (byte[]) CodeWithMeModelReflection.resolveField(7165312476655758153L, n).get(other);
            int length = mine.length;
            if (theirs.length != length) {
                return false;
            }
            // With one byte each, true is returned without comparing that byte.
            if (length == 1) {
                return true;
            }
            int last = length - 1;
            // Index 0 is covered, so both pad counts already match when mine's count masks both
            // last bytes.
            for (int i = 0; i < last; i++) {
                if (mine[i] != theirs[i]) {
                    return false;
                }
            }
            // only the used bits of the last byte are compared
            int padBits = mine[0] & 0xFF;
            // With 2 unused bits, 0x6D and 0x6E both mask to 0x6C and compare equal.
            byte lastMine = (byte) (mine[last] & 255 << padBits);
            byte lastTheirs = (byte) (theirs[last] & 255 << padBits);
            return lastMine == lastTheirs;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    
    @Override
    Base copyWithKey(final long n) {
        try {
            // The derived key is split into 16, 16 and 32 bits for the Flags constructor.
            long key = n ^ 0x79481ddf3ca0L;
            // Flags gets the same array object read through the field, not a copy, so both keys
            // share one array.
            return new Flags((char) (int) (key >>> 48),
                    (byte[]) CodeWithMeModelReflection.resolveField(-7111457689373616778L, n).get(this),
                    (short) (int) (key << 16 >>> 48), false, (int) (key << 32 >>> 32));
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    
    @Override
    Base withFlags(final char c, final short n, final int n2) {
        try {
            // Rebuilds the long that the usual split takes apart: c=1, n=2, n2=3 give
            // 0x0001000200000003. The shifts drop sign extension, so a negative short or int fills
            // only its own bits.
            long n3 = (long) c << 48 | (long) n << 48 >>> 16 | (long) n2 << 32 >>> 32;
            long key = n3 ^ 0x59d2bf4a9a6fL;
            // Same shape as copyWithKey, with FlaggedKey and its own argument order.
            return new FlaggedKey((char) (int) (key >>> 48),
                    (byte[]) CodeWithMeModelReflection.resolveField(-5906387501707598287L, n3).get(this),
                    (short) (int) (key << 16 >>> 48), (int) (key << 32 >>> 32), false);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    
    // decrypts and caches one of the class's encrypted string constants
    private static String decodeString(final int n, final int n2, final int n3) {
        // n, n2 and n3 both select the slot and key the decryption, so a caller must pass the set
        // matching the wanted text. The result is cached and interned, so each slot is decrypted
        // at most once.
        final int n5 = (n ^ n3 ^ 0xfffff853) & 0xffff;
        if (DECRYPTED_STRINGS[n5] == null) {
            final char[] charArray = ENCRYPTED_STRINGS[n5].toCharArray();
            int n6;
            // The first masked character, taken as an unsigned byte, picks the value n6 that is
            // taken from both running keys.
            switch (charArray[0] & 0xff) {
                case 0: n6 = 27; break;
                case 1: n6 = 183; break;
                case 2: n6 = 102; break;
                case 3: n6 = 152; break;
                case 4: n6 = 202; break;
                case 5: n6 = 105; break;
                case 6: n6 = 60; break;
                case 7: n6 = 199; break;
                case 8: n6 = 246; break;
                case 9: n6 = 31; break;
                case 10: n6 = 209; break;
                case 11: n6 = 220; break;
                case 12: n6 = 35; break;
                case 13: n6 = 123; break;
                case 14: n6 = 130; break;
                case 15: n6 = 84; break;
                case 16: n6 = 98; break;
                case 17: n6 = 255; break;
                case 18: n6 = 87; break;
                case 19: n6 = 171; break;
                case 20: n6 = 147; break;
                case 21: n6 = 107; break;
                case 22: n6 = 153; break;
                case 23: n6 = 4; break;
                case 24: n6 = 6; break;
                case 25: n6 = 10; break;
                case 26: n6 = 174; break;
                case 27: n6 = 113; break;
                case 28: n6 = 155; break;
                case 29: n6 = 138; break;
                case 30: n6 = 168; break;
                case 31: n6 = 203; break;
                case 32: n6 = 92; break;
                case 33: n6 = 8; break;
                case 34: n6 = 1; break;
                case 35: n6 = 37; break;
                case 36: n6 = 88; break;
                case 37: n6 = 20; break;
                case 38: n6 = 39; break;
                case 39: n6 = 188; break;
                case 40: n6 = 197; break;
                case 41: n6 = 26; break;
                case 42: n6 = 144; break;
                case 43: n6 = 161; break;
                case 44: n6 = 100; break;
                case 45: n6 = 148; break;
                case 46: n6 = 77; break;
                case 47: n6 = 91; break;
                case 48: n6 = 175; break;
                case 49: n6 = 108; break;
                case 50: n6 = 196; break;
                case 51: n6 = 70; break;
                case 52: n6 = 193; break;
                case 53: n6 = 218; break;
                case 54: n6 = 240; break;
                case 55: n6 = 167; break;
                case 56: n6 = 61; break;
                case 57: n6 = 195; break;
                case 58: n6 = 164; break;
                case 59: n6 = 110; break;
                case 60: n6 = 80; break;
                case 61: n6 = 234; break;
                case 62: n6 = 214; break;
                case 63: n6 = 142; break;
                case 64: n6 = 251; break;
                case 65: n6 = 51; break;
                case 66: n6 = 253; break;
                case 67: n6 = 90; break;
                case 68: n6 = 134; break;
                case 69: n6 = 65; break;
                case 70: n6 = 223; break;
                case 71: n6 = 95; break;
                case 72: n6 = 19; break;
                case 73: n6 = 189; break;
                case 74: n6 = 145; break;
                case 75: n6 = 181; break;
                case 76: n6 = 222; break;
                case 77: n6 = 185; break;
                case 78: n6 = 3; break;
                case 79: n6 = 36; break;
                case 80: n6 = 156; break;
                case 81: n6 = 227; break;
                case 82: n6 = 42; break;
                case 83: n6 = 159; break;
                case 84: n6 = 122; break;
                case 85: n6 = 93; break;
                case 86: n6 = 57; break;
                case 87: n6 = 21; break;
                case 88: n6 = 14; break;
                case 89: n6 = 242; break;
                case 90: n6 = 46; break;
                case 91: n6 = 241; break;
                case 92: n6 = 184; break;
                case 93: n6 = 249; break;
                case 94: n6 = 56; break;
                case 95: n6 = 54; break;
                case 96: n6 = 172; break;
                case 97: n6 = 30; break;
                case 98: n6 = 224; break;
                case 99: n6 = 238; break;
                case 100: n6 = 137; break;
                case 101: n6 = 74; break;
                case 102: n6 = 190; break;
                case 103: n6 = 204; break;
                case 104: n6 = 12; break;
                case 105: n6 = 201; break;
                case 106: n6 = 231; break;
                case 107: n6 = 53; break;
                case 108: n6 = 125; break;
                case 109: n6 = 22; break;
                case 110: n6 = 208; break;
                case 111: n6 = 154; break;
                case 112: n6 = 254; break;
                case 113: n6 = 200; break;
                case 114: n6 = 47; break;
                case 115: n6 = 221; break;
                case 116: n6 = 205; break;
                case 117: n6 = 16; break;
                case 118: n6 = 228; break;
                case 119: n6 = 48; break;
                case 120: n6 = 62; break;
                case 121: n6 = 192; break;
                case 122: n6 = 187; break;
                case 123: n6 = 9; break;
                case 124: n6 = 7; break;
                case 125: n6 = 68; break;
                case 126: n6 = 34; break;
                case 127: n6 = 38; break;
                case 128: n6 = 243; break;
                case 129: n6 = 157; break;
                case 130: n6 = 73; break;
                case 131: n6 = 52; break;
                case 132: n6 = 89; break;
                case 133: n6 = 239; break;
                case 134: n6 = 67; break;
                case 135: n6 = 211; break;
                case 136: n6 = 78; break;
                case 137: n6 = 179; break;
                case 138: n6 = 86; break;
                case 139: n6 = 45; break;
                case 140: n6 = 82; break;
                case 141: n6 = 114; break;
                case 142: n6 = 216; break;
                case 143: n6 = 217; break;
                case 144: n6 = 149; break;
                case 145: n6 = 160; break;
                case 146: n6 = 129; break;
                case 147: n6 = 232; break;
                case 148: n6 = 24; break;
                case 149: n6 = 118; break;
                case 150: n6 = 206; break;
                case 151: n6 = 166; break;
                case 152: n6 = 128; break;
                case 153: n6 = 25; break;
                case 154: n6 = 41; break;
                case 155: n6 = 248; break;
                case 156: n6 = 2; break;
                case 157: n6 = 146; break;
                case 158: n6 = 85; break;
                case 159: n6 = 140; break;
                case 160: n6 = 104; break;
                case 161: n6 = 141; break;
                case 162: n6 = 162; break;
                case 163: n6 = 103; break;
                case 164: n6 = 49; break;
                case 165: n6 = 150; break;
                case 166: n6 = 191; break;
                case 167: n6 = 194; break;
                case 168: n6 = 133; break;
                case 169: n6 = 75; break;
                case 170: n6 = 230; break;
                case 171: n6 = 120; break;
                case 172: n6 = 28; break;
                case 173: n6 = 97; break;
                case 174: n6 = 136; break;
                case 175: n6 = 55; break;
                case 176: n6 = 11; break;
                case 177: n6 = 135; break;
                case 178: n6 = 15; break;
                case 179: n6 = 32; break;
                case 180: n6 = 236; break;
                case 181: n6 = 117; break;
                case 182: n6 = 121; break;
                case 183: n6 = 94; break;
                case 184: n6 = 207; break;
                case 185: n6 = 210; break;
                case 186: n6 = 177; break;
                case 187: n6 = 182; break;
                case 188: n6 = 83; break;
                case 189: n6 = 18; break;
                case 190: n6 = 116; break;
                case 191: n6 = 132; break;
                case 192: n6 = 225; break;
                case 193: n6 = 131; break;
                case 194: n6 = 23; break;
                case 195: n6 = 50; break;
                case 196: n6 = 72; break;
                case 197: n6 = 215; break;
                case 198: n6 = 76; break;
                case 199: n6 = 126; break;
                case 200: n6 = 58; break;
                case 201: n6 = 247; break;
                case 202: n6 = 235; break;
                case 203: n6 = 119; break;
                case 204: n6 = 226; break;
                case 205: n6 = 139; break;
                case 206: n6 = 186; break;
                case 207: n6 = 151; break;
                case 208: n6 = 0; break;
                case 209: n6 = 59; break;
                case 210: n6 = 178; break;
                case 211: n6 = 99; break;
                case 212: n6 = 63; break;
                case 213: n6 = 13; break;
                case 214: n6 = 170; break;
                case 215: n6 = 66; break;
                case 216: n6 = 43; break;
                case 217: n6 = 33; break;
                case 218: n6 = 250; break;
                case 219: n6 = 109; break;
                case 220: n6 = 176; break;
                case 221: n6 = 115; break;
                case 222: n6 = 106; break;
                case 223: n6 = 180; break;
                case 224: n6 = 40; break;
                case 225: n6 = 96; break;
                case 226: n6 = 212; break;
                case 227: n6 = 229; break;
                case 228: n6 = 245; break;
                case 229: n6 = 29; break;
                case 230: n6 = 79; break;
                case 231: n6 = 165; break;
                case 232: n6 = 111; break;
                case 233: n6 = 173; break;
                case 234: n6 = 127; break;
                case 235: n6 = 44; break;
                case 236: n6 = 69; break;
                case 237: n6 = 198; break;
                case 238: n6 = 143; break;
                case 239: n6 = 158; break;
                case 240: n6 = 101; break;
                case 241: n6 = 244; break;
                case 242: n6 = 237; break;
                case 243: n6 = 213; break;
                case 244: n6 = 219; break;
                case 245: n6 = 5; break;
                case 246: n6 = 71; break;
                case 247: n6 = 163; break;
                case 248: n6 = 17; break;
                case 249: n6 = 64; break;
                case 250: n6 = 81; break;
                case 251: n6 = 112; break;
                case 252: n6 = 233; break;
                case 253: n6 = 252; break;
                case 254: n6 = 124; break;
                default: n6 = 169; break;
            }
            int n4 = n2 ^ n3;
            // Low byte of n2 ^ n3 minus n6, wrapped into 0 to 255: low byte 5 and n6 10 give 251.
            int n8 = (n4 & 0xff) - n6;
            if (n8 < 0) {
                n8 += 256;
            }
            // The same for the second byte of n2 ^ n3; this key serves the odd positions.
            int n9 = ((n4 & 0xffff) >>> 8) - n6;
            if (n9 < 0) {
                n9 += 256;
            }
            // Even positions use the first key and odd positions the second, so each key evolves
            // on its own half of the text.
            for (int n10 = 0; n10 < charArray.length; n10++) {
                if (n10 % 2 == 0) {
                    charArray[n10] = (char) (charArray[n10] ^ n8);
                    // Rotates the key right by three within eight bits and mixes in the decrypted
                    // character: key 0x01 becomes 0x20 before that XOR.
                    n8 = ((n8 >>> 3 | n8 << 5) ^ charArray[n10]) & 0xff;
                }
                else {
                    charArray[n10] = (char) (charArray[n10] ^ n9);
                    n9 = ((n9 >>> 3 | n9 << 5) ^ charArray[n10]) & 0xff;
                }
            }
            // Interned and cached so later calls with the same slot return the same instance
            // without decrypting again.
            DECRYPTED_STRINGS[n5] = new String(charArray).intern();
        }
        return DECRYPTED_STRINGS[n5];
    }
    
    // lets checked exceptions pass through methods that do not declare them
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws E {
        // The cast is unchecked and erased, so any Throwable, checked or not, leaves unchanged.
        // The method never returns, and its RuntimeException return type lets callers write throw
        // rethrowUnchecked(t) to satisfy the compiler.
        throw (E) thrown;
    }
}
