package com.jetbrains.crypto.provider;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * Reflection helper for bean property extraction.
 */
public class BeanReflector {

    private static final ConcurrentHashMap<Class, List<FieldInfo>> propertyCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Class, MethodHandle> handleCache = new ConcurrentHashMap<>();

    public static boolean isIgnored(char keyHigh, short keyMid, int keyLow, String name) {
        return ignoredNames.contains(name);
    }

    public static List getProperties(Class type, long seed) {
        long key = seed ^ 0x1ea464157310L;
        List cached = propertyCache.get(type);
        if (cached != null) return cached;
        List collected = collectProperties((char) (key >>> 48), (short) (key << 16 >>> 48), type, (int) (key << 32 >>> 32));
        propertyCache.put(type, collected);
        return collected;
    }

    private static List collectProperties(char keyHigh, short keyMid, Class beanClass, int keyLow) {
        // the three parts form one 64-bit key
        long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
        long ignoreKey = key ^ 0x32639b0e60dcL;
        List fields = new ArrayList();
        try {
            PropertyDescriptor[] props = Introspector.getBeanInfo(beanClass).getPropertyDescriptors();
            for (PropertyDescriptor p : props) {
                String propName = p.getName();
                if (isIgnored((char) (ignoreKey >>> 48), (short) (ignoreKey << 16 >>> 48), (int) (ignoreKey << 32 >>> 32), propName)) continue;
                long readHash = key ^ 0x5de510858220L;
                fields.add(new FieldInfo(propName, p.getPropertyType(), readHash, p.getReadMethod(), p.getWriteMethod()));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return fields;
    }

    @Nullable
    private static MethodHandle findMethodHandle(long seed, Class ownerClass) throws NoSuchMethodException, IllegalAccessException {
        MethodHandle cached = handleCache.get(ownerClass);
        if (cached != null) return cached;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        try {
            String methodName = decodeString(-1983482310 - 17341, 1983482310 - 1420, (int) seed);
            MethodType mt = MethodType.methodType(String.class, String.class, Object.class);
            MethodHandle mh = lookup.findVirtual(ownerClass, methodName, mt);
            handleCache.put(ownerClass, mh);
            return mh;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Builds a string representation of a bean object from its properties.
     */
    public static String buildString(Object obj, long seed) {
        StringBuilder sb = new StringBuilder();
        Class<?> objClass = obj.getClass();
        sb.append(objClass.getSimpleName());
        sb.append("");

        boolean first = true;
        List<FieldInfo> fields = BeanReflector.getProperties(objClass, seed ^ 0x3660e959c09eL);
        for (FieldInfo field : fields) {
            try {
                String name = field.getName(seed ^ 0x8a37f9187d6L);
                Method getter = field.getGetter(seed ^ 0x3e535f9dd27aL);
                Object val = getter.invoke(obj);
                String valStr;
                if (getter.getAnnotation(Excluded.class) != null) {
                    // non-empty values of annotated getters are replaced by a fixed text
                    valStr = val != null && !val.toString().isEmpty()
                            ? decodeString(2073134190 + 13803, -2073134190 - 13150, (int) seed) : "";
                } else {
                    MethodHandle formatter = findMethodHandle(seed ^ 0x7286f2578825L, objClass);
                    if (formatter != null) {
                        valStr = (String) formatter.bindTo(obj).invokeWithArguments(Arrays.asList(name, val));
                    } else {
                        valStr = obj.toString();
                    }
                }
                if (!first) sb.append(decodeString(2073134190 + 13804, 2073134190 + 25280, (int) seed));
                else first = false;

                sb.append(name).append(decodeString(2073134190 + 13805, 2073134190 + 8954, (int) seed)).append(valStr).append("");
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
        sb.append("");
        return sb.toString();
    }

    private static Exception passThrough(Exception e0) {
        return e0;
    }

    private static String decodeString(int enc0, int enc1, int key) {
        int idx = (enc0 ^ key ^ 0xFFFF9D74) & 0xFFFF;
        if (decodedStrings[idx] == null) {
            char[] chars = encodedStrings[idx].toCharArray();
            int seed = decodeSeed(chars[0] & 0xFF);
            int p1 = ((enc1 ^ key) & 0xFF) - seed;
            if (p1 < 0) p1 += 256;
            int p2 = (((key ^ enc1) & 0xFFFF) >>> 8) - seed;
            if (p2 < 0) p2 += 256;
            for (int k = 0; k < chars.length; k++) {
                if (k % 2 == 0) {
                    chars[k] = (char) (chars[k] ^ p1);
                    p1 = ((p1 >>> 3 | p1 << 5) ^ chars[k]) & 0xFF;
                } else {
                    chars[k] = (char) (chars[k] ^ p2);
                    p2 = ((p2 >>> 3 | p2 << 5) ^ chars[k]) & 0xFF;
                }
            }
            decodedStrings[idx] = new String(chars).intern();
        }
        return decodedStrings[idx];
    }

    private static int decodeSeed(int byteVal) {
        switch (byteVal) {
            case 0: return 7;
            case 1: return 132;
            case 2: return 196;
            case 3: return 27;
            case 4: return 54;
            case 5: return 22;
            case 6: return 18;
            case 7: return 204;
            case 8: return 33;
            case 9: return 253;
            case 10: return 235;
            case 11: return 230;
            case 12: return 152;
            case 13: return 108;
            case 14: return 59;
            case 15: return 211;
            case 16: return 83;
            case 17: return 206;
            case 18: return 21;
            case 19: return 250;
            case 20: return 163;
            case 21: return 181;
            case 22: return 162;
            case 23: return 188;
            case 24: return 60;
            case 25: return 239;
            case 26: return 50;
            case 27: return 147;
            case 28: return 16;
            case 29: return 173;
            case 30: return 166;
            case 31: return 42;
            case 32: return 10;
            case 33: return 66;
            case 34: return 153;
            case 35: return 65;
            case 36: return 243;
            case 37: return 48;
            case 38: return 24;
            case 39: return 15;
            case 40: return 222;
            case 41: return 221;
            case 42: return 29;
            case 43: return 143;
            case 44: return 200;
            case 45: return 64;
            case 46: return 9;
            case 47: return 100;
            case 48: return 2;
            case 49: return 242;
            case 50: return 158;
            case 51: return 113;
            case 52: return 182;
            case 53: return 218;
            case 54: return 99;
            case 55: return 5;
            case 56: return 176;
            case 57: return 145;
            case 58: return 180;
            case 59: return 115;
            case 60: return 137;
            case 61: return 189;
            case 62: return 198;
            case 63: return 112;
            case 64: return 187;
            case 65: return 131;
            case 66: return 81;
            case 67: return 139;
            case 68: return 252;
            case 69: return 157;
            case 70: return 34;
            case 71: return 39;
            case 72: return 220;
            case 73: return 26;
            case 74: return 92;
            case 75: return 70;
            case 76: return 123;
            case 77: return 121;
            case 78: return 179;
            case 79: return 231;
            case 80: return 183;
            case 81: return 122;
            case 82: return 216;
            case 83: return 201;
            case 84: return 11;
            case 85: return 195;
            case 86: return 82;
            case 87: return 55;
            case 88: return 57;
            case 89: return 210;
            case 90: return 118;
            case 91: return 68;
            case 92: return 146;
            case 93: return 103;
            case 94: return 111;
            case 95: return 46;
            case 96: return 69;
            case 97: return 238;
            case 98: return 190;
            case 99: return 217;
            case 100: return 126;
            case 101: return 154;
            case 102: return 175;
            case 103: return 167;
            case 104: return 140;
            case 105: return 226;
            case 106: return 62;
            case 107: return 208;
            case 108: return 130;
            case 109: return 63;
            case 110: return 174;
            case 111: return 156;
            case 112: return 45;
            case 113: return 165;
            case 114: return 109;
            case 115: return 98;
            case 116: return 97;
            case 117: return 53;
            case 118: return 234;
            case 119: return 135;
            case 120: return 237;
            case 121: return 73;
            case 122: return 107;
            case 123: return 186;
            case 124: return 56;
            case 125: return 76;
            case 126: return 44;
            case 127: return 32;
            case 128: return 93;
            case 129: return 75;
            case 130: return 23;
            case 131: return 31;
            case 132: return 12;
            case 133: return 255;
            case 134: return 184;
            case 135: return 160;
            case 136: return 149;
            case 137: return 40;
            case 138: return 127;
            case 139: return 170;
            case 140: return 88;
            case 141: return 141;
            case 142: return 254;
            case 143: return 61;
            case 144: return 192;
            case 145: return 232;
            case 146: return 101;
            case 147: return 168;
            case 148: return 150;
            case 149: return 128;
            case 150: return 30;
            case 151: return 133;
            case 152: return 72;
            case 153: return 85;
            case 154: return 79;
            case 155: return 116;
            case 156: return 177;
            case 157: return 249;
            case 158: return 213;
            case 159: return 224;
            case 160: return 246;
            case 161: return 74;
            case 162: return 25;
            case 163: return 13;
            case 164: return 51;
            case 165: return 95;
            case 166: return 19;
            case 167: return 49;
            case 168: return 0;
            case 169: return 197;
            case 170: return 102;
            case 171: return 4;
            case 172: return 142;
            case 173: return 151;
            case 174: return 212;
            case 175: return 47;
            case 176: return 193;
            case 177: return 36;
            case 178: return 105;
            case 179: return 110;
            case 180: return 52;
            case 181: return 41;
            case 182: return 215;
            case 183: return 229;
            case 184: return 117;
            case 185: return 129;
            case 186: return 119;
            case 187: return 228;
            case 188: return 178;
            case 189: return 28;
            case 190: return 120;
            case 191: return 104;
            case 192: return 125;
            case 193: return 144;
            case 194: return 84;
            case 195: return 14;
            case 196: return 58;
            case 197: return 20;
            case 198: return 205;
            case 199: return 136;
            case 200: return 89;
            case 201: return 94;
            case 202: return 114;
            case 203: return 236;
            case 204: return 223;
            case 205: return 38;
            case 206: return 247;
            case 207: return 37;
            case 208: return 78;
            case 209: return 171;
            case 210: return 164;
            case 211: return 214;
            case 212: return 77;
            case 213: return 203;
            case 214: return 185;
            case 215: return 245;
            case 216: return 194;
            case 217: return 161;
            case 218: return 3;
            case 219: return 209;
            case 220: return 191;
            case 221: return 86;
            case 222: return 90;
            case 223: return 225;
            case 224: return 71;
            case 225: return 91;
            case 226: return 251;
            case 227: return 1;
            case 228: return 169;
            case 229: return 17;
            case 230: return 138;
            case 231: return 8;
            case 232: return 233;
            case 233: return 96;
            case 234: return 43;
            case 235: return 6;
            case 236: return 87;
            case 237: return 202;
            case 238: return 207;
            case 239: return 172;
            case 240: return 35;
            case 241: return 67;
            case 242: return 227;
            case 243: return 155;
            case 244: return 199;
            case 245: return 219;
            case 246: return 80;
            case 247: return 240;
            case 248: return 134;
            case 249: return 106;
            case 250: return 248;
            case 251: return 159;
            case 252: return 124;
            case 253: return 148;
            case 254: return 241;
            default: return 244;
        }
    }

    private static int chunkMask(int index) {
        switch (index % 7) {
            case 0: return 100;
            case 1: return 43;
            case 2: return 51;
            case 3: return 36;
            case 4: return 107;
            case 5: return 89;
            default: return 102;
        }
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    static {
        // The encoded table comes from two packed blobs. The first chunk of each blob has a fixed
        // length, every further chunk is preceded by a length character.
        String[] chunks = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0016';
        int blobKey = 60;
        boolean secondBlob = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (blobKey ^ chunkMask(k)));
                k++;
            } while (k < chars.length);
            chunks[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
            } else if (!secondBlob) {
                packed = "";
                packedLength = packed.length();
                chunkLength = '\u0007';
                blobKey = 54;
                secondBlob = true;
                pos = -1;
            } else {
                break;
            }
        }
        encodedStrings = chunks;
        decodedStrings = new String[10];
    }

    /**
     * Property names skipped when collecting bean properties.
     */
    private static Set<String> ignoredNames;
    static {
        long stringKey = 25055646318779L;
        ignoredNames = new HashSet<>(Arrays.asList(
            decodeString(1192868070 - 6939, 1192868070 + 16690, (int) stringKey),
            decodeString(1192868070 - 6940, -1192868070 - 8747, (int) stringKey),
            decodeString(1192868070 - 6941, -1192868070 - 17611, (int) stringKey),
            decodeString(1192868070 - 6942, 1192868070 + 12797, (int) stringKey),
            decodeString(1192868070 - 6943, -1192868070 - -4706, (int) stringKey),
            decodeString(1192868070 - 6944, 1192868070 - 8299, (int) stringKey)
        ));
    }
}
