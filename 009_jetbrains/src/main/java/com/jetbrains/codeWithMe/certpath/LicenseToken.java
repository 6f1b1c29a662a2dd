package com.jetbrains.codeWithMe.certpath;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LicenseToken {

    private static final String EMPTY = "";

    private static final CertificatePathValidator primaryCodec;

    private static final CertificatePathValidator secondaryCodec;

    private static final Function<Map<String, JsonElement>, String> titleGetter;
    private static final Function<Map<String, JsonElement>, String> subjectGetter;
    private static final Function<Map<String, JsonElement>, String> issuerGetter;
    private static final Function<Map<String, JsonElement>, String> serialGetter;
    private static final Function<Map<String, JsonElement>, String> ownerGetter;
    private static final Function<Map<String, JsonElement>, Boolean> activeFlagGetter;
    private static final Function<Map<String, JsonElement>, String> versionGetter;
    private static final Function<Map<String, JsonElement>, String> typeGetter;
    private static final Function<Map<String, JsonElement>, Integer> countGetter;
    private static final Function<Map<String, JsonElement>, Boolean> trialFlagGetter;

    private static final Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> itemsGetter;
    private static final Function<Map<String, JsonElement>, String> codeGetter;
    private static final Function<Map<String, JsonElement>, LocalDate> startDateGetter;
    private static final Function<Map<String, JsonElement>, LocalDate> endDateGetter;
    private static final Function<Map<String, JsonElement>, Boolean> enabledFlagGetter;
    private static final Function<Map<String, JsonElement>, Map<String, JsonElement>> attributesGetter;

    private static final Function<Map<String, JsonElement>, String> tokenGetter;
    private static final Function<Map<String, JsonElement>, String> labelGetter;
    private static final Function<Map<String, JsonElement>, String> hashGetter;

    private final String source;
    private final Map<String, JsonElement> root;

    public LicenseToken(String source) throws Exception {
        this(source, false);
    }

    public LicenseToken(String source, boolean token) throws Exception {
        long seed = 72636575432076L;
        this.source = source;
        String[] parts = source.split(EMPTY);
        if (parts.length != 4) throw new LicenseException(decodeString(-88472250 + -(char) -20790, -88472250 + -(char) -24603, (int) seed));
        JsonElement json = Json.Default.parseToJsonElement(decodePayload(parts[1], parts[2], parts[3], token));
        if (!(json instanceof JsonObject)) throw new LicenseException(decodeString(-88472250 + -(char) -20791, 88472250 + (char) -12214, (int) seed));
        root = (JsonObject) json;
        if (!parts[0].equals(getTitle())) throw new LicenseException(decodeString(-88472250 + -(char) -20792, -88472250 + -(char) -16089, (int) seed));
    }

    public static LicenseToken firstMatching(String signature, Iterable<String> prefixes) {
        try {
            if (signature == null) {
                return null;
            }

            HashSet<String> allowedTokens = IterableUtil.toCollection(prefixes, new HashSet<>());
            if (allowedTokens.isEmpty()) {
                return null;
            }

            LicenseToken token = new LicenseToken(signature);
            for (String serverToken : token.getItemValues()) {
                if (allowedTokens.contains(serverToken)) {
                    return token;
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    public String getSource() {
        return this.source;
    }

    @Nullable
    public String getTitle() {
        return titleGetter.apply(root);
    }

    @Nullable
    public String getSubject() {
        return subjectGetter.apply(root);
    }

    @Nullable
    public String getIssuer() {
        return issuerGetter.apply(root);
    }

    @Nullable
    public String getLabel() {
        return labelGetter.apply(root);
    }

    @Nullable
    public String getOwner() {
        return ownerGetter.apply(root);
    }

    public boolean isActive() {
        return Boolean.TRUE.equals(activeFlagGetter.apply(root));
    }

    public boolean isTrial() {
        return Boolean.TRUE.equals(trialFlagGetter.apply(root));
    }

    @Nullable
    public String getType() {
        return typeGetter.apply(root);
    }

    @Nullable
    public String getCode() {
        return codeGetter.apply(root);
    }

    public int getCount() {
        Integer count = countGetter.apply(root);
        if (count == null) {
            return 0;
        }
        return count;
    }

    public @NotNull Iterable<String> getItemValues() {
        return IterableUtil.filter(
                IterableUtil.map(itemsGetter.apply(root), codeGetter),
                Objects::nonNull);
    }

    public @Nullable LocalDate readStartDate(String field) {
        return startDateGetter.apply(this.findItem(field));
    }

    public @Nullable LocalDate readEndDate(String field) {
        return endDateGetter.apply(this.findItem(field));
    }

    public boolean hasFlag(String field) {
        return Boolean.TRUE.equals(enabledFlagGetter.apply(this.findItem(field)));
    }

    /**
     * Expired means the end date has passed by more than one day plus {@link #getCount()} days;
     * an item that is not found counts as expired.
     */
    public boolean isExpired(String name) {
        Map<String, JsonElement> attributes = this.findItem(name);
        if (attributes.isEmpty()) {
            return true;
        }
        LocalDate date = endDateGetter.apply(attributes);
        if (date == null) {
            return false;
        }
        var today = LocalDate.now();
        return date.isBefore(today)
                && date.plusDays(1 + getCount()).isBefore(today);
    }

    /**
     * Get a predefined attribute of the item with the given code as int, or -1 if it is missing or not a number.
     */
    public int getIntField(String field) {
        long seed = 5366641376518L;
        try {
            String value = getField(field, decodeString(2067760320 - 11723, -2067760320 - -12916, (int) seed));
            int result = value == null ? -1 : Integer.parseInt(value);
            return result;
        }
        catch (NumberFormatException nf) {
            return -1;
        }
    }

    /**
     * Get the attribute of the item with the given code as boolean.
     */
    public @Nullable Boolean getBooleanField(String code) {
        String value = tokenGetter.apply(attributesGetter.apply(findItem(code)));
        return value == null ? null : Boolean.parseBoolean(value);
    }

    /**
     * Get the attribute of the item with the given code as string.
     */
    public @Nullable String getStringField(String code) {
        return tokenGetter.apply(attributesGetter.apply(findItem(code)));
    }

    /**
     * Get the named attribute of the item with the given code as string.
     */
    public @Nullable String getField(String code, String attribute) {
        long seed = 104542759994109L;
        Function<Map<String, JsonElement>, String> getter = decodeString(1038991890 - (char) -26359, -1038991890 - -31644, (int) seed).equals(attribute) ? tokenGetter : stringGetter(attribute);
        return getter.apply(attributesGetter.apply(findItem(code)));
    }

    private @NotNull Map<String, JsonElement> findItem(String code) {
        Iterable<Map<String, JsonElement>> entries = itemsGetter.apply(root);
        for (Map<String, JsonElement> jsonElementMap : entries) {
            var item = jsonElementMap;
            if (code.equals(codeGetter.apply(item))) return item;
        }
        return Collections.emptyMap();
    }

    private static String decodePayload(String data, String signature, String certificate, boolean token) throws Exception {
        long seed = 3694795998227L;
        ByteSink collector = new ByteSink();
        collector.initVerify((token ? primaryCodec : secondaryCodec)
                .validate(Base64Util.base64DecodeToBytes(certificate), Collections.emptySet(), false)
                .getCertificate()
                .getPublicKey());
        byte[] content = Base64Util.base64DecodeToBytes(data);
        collector.update(content, 0, content.length);
        if (collector.verify(Base64Util.base64DecodeToBytes(signature))) {
            return new String(content, StandardCharsets.UTF_8);
        }
        throw new LicenseException(decodeString(-1124187390 - -(char) -4892, 1124187390 - (char) -14335, (int) seed));
    }

    private static Function<Map<String, JsonElement>, Integer> intGetter(String property) {
        return mapGetter(
                property,
                (JsonElement v) -> {
                    if (!(v instanceof JsonPrimitive p)) {
                        return null;
                    }
                    if (p.isString()) {
                        return null;
                    }
                    try {
                        return Integer.parseInt(p.getContent());
                    } catch (NumberFormatException nf) {
                        return null;
                    }
                }
        );
    }

    private static Function<Map<String, JsonElement>, String> stringGetter(String property) {
        return mapGetter(
                property,
                (JsonElement v) -> !(v instanceof JsonPrimitive p) || !p.isString() ? null : p.getContent()
        );
    }

    private static Function<Map<String, JsonElement>, Boolean> booleanGetter(String property) {
        return mapGetter(
                property,
                (JsonElement v) -> !(v instanceof JsonPrimitive p) || p.isString() ? null : Boolean.parseBoolean(p.getContent())
        );
    }

    private static Function<Map<String, JsonElement>, LocalDate> dateGetter(String property) {
        return mapGetter(
                property,
                (JsonElement v) -> !(v instanceof JsonPrimitive p) || !p.isString() ? null : parseDate(p.getContent())
        );
    }

    public static @Nullable LocalDate parseDate(@NotNull String value) {
        try {
            return LocalDate.parse(value);
        } catch (DateTimeParseException dtp) {
            return null;
        }
    }

    private static Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> objectListGetter(String property) {
        return mapGetter(
                property,
                (JsonElement v) -> !(v instanceof JsonArray arr) ? Collections.<Map<String, JsonElement>>emptyList() :
                        IterableUtil.filter(
                                IterableUtil.<JsonElement, Map<String, JsonElement>>map(
                                        arr,
                                        (JsonElement e) -> e instanceof JsonObject o ? o : null),
                                Objects::nonNull)
        );
    }

    private static <T> Function<Map<String, JsonElement>, T> mapGetter(String property,
                                                                       Function<JsonElement, T> propertyGetter) {
        return (Map<String, JsonElement> e) -> {
            JsonElement child = e.get(property);
            return propertyGetter.apply(child);
        };
    }


    private static final String[] decodedStrings;
    private static final String[] decodeCache;

    static {
        try {
            long seed = 21056406015930L;
            // Decrypts the string table: each segment is preceded by its length; segments of the
            // first chunk use key 17, those of the second chunk key 4
            String[] strings = new String[24];
            int stringsIndex = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            char segmentLength = '\u0015';
            int encodedIndex = -1;
            int key = 17;
            boolean lastChunk = false;
            while (true) {
                String fragment = encoded.substring(++encodedIndex, encodedIndex + segmentLength);
                char[] fragmentChars = fragment.toCharArray();
                int i = 0;
                do {
                    int mask = switch (i % 7) {
                        case 0 -> 99;
                        case 1 -> 65;
                        case 2 -> 90;
                        case 3 -> 32;
                        case 4 -> 64;
                        case 5 -> 118;
                        default -> 72;
                    };
                    fragmentChars[i] = (char) (fragmentChars[i] ^ (key ^ mask));
                } while (++i < fragmentChars.length);
                strings[stringsIndex++] = new String(fragmentChars).intern();
                if ((encodedIndex += segmentLength) < encodedLength) {
                    segmentLength = encoded.charAt(encodedIndex);
                } else if (lastChunk) {
                    break;
                } else {
                    encoded = "";
                    encodedLength = encoded.length();
                    segmentLength = '\u000b';
                    encodedIndex = -1;
                    key = 4;
                    lastChunk = true;
                }
            }
            decodedStrings = strings;
            decodeCache = new String[24];
            primaryCodec = CertificatePathValidator.primary();
            secondaryCodec = CertificatePathValidator.secondary();
            titleGetter = stringGetter(decodeString(1818596250 + (char) -28494, 1818596250 + (char) -15677, (int) seed));
            subjectGetter = stringGetter(decodeString(1818596250 + (char) -28493, 1818596250 + (char) -31868, (int) seed));
            issuerGetter = stringGetter(decodeString(1818596250 + (char) -28504, 1818596250 + 30054, (int) seed));
            serialGetter = stringGetter(decodeString(1818596250 + (char) -28503, 1818596250 + (char) -26358, (int) seed));
            ownerGetter = stringGetter(decodeString(1818596250 + (char) -28506, -1818596250 + -(char) -29287, (int) seed));
            activeFlagGetter = booleanGetter(decodeString(1818596250 + (char) -28505, 1818596250 + (char) -31248, (int) seed));
            versionGetter = stringGetter(decodeString(1818596250 + (char) -28500, -1818596250 + -(char) -13615, (int) seed));
            typeGetter = stringGetter(decodeString(1818596250 + (char) -28499, -1818596250 + -(char) -31777, (int) seed));
            countGetter = intGetter(decodeString(1818596250 + (char) -28502, -1818596250 + -(char) -19117, (int) seed));
            trialFlagGetter = booleanGetter(decodeString(1818596250 + (char) -28501, 1818596250 + (char) -15481, (int) seed));
            itemsGetter = objectListGetter(decodeString(1818596250 + (char) -28480, -1818596250 + -(char) -12509, (int) seed));
            codeGetter = stringGetter(decodeString(1818596250 + (char) -28479, 1818596250 + (char) -28065, (int) seed));
            startDateGetter = dateGetter(decodeString(1818596250 + (char) -28482, -1818596250 + -(char) -6354, (int) seed));
            endDateGetter = dateGetter(decodeString(1818596250 + (char) -28481, 1818596250 + (char) -31459, (int) seed));
            enabledFlagGetter = booleanGetter(decodeString(1818596250 + (char) -28476, -1818596250 + -(char) -11329, (int) seed));
            attributesGetter = mapGetter(decodeString(1818596250 + (char) -28475, -1818596250 + -(char) -29062, (int) seed),
                    (JsonElement v) -> v instanceof JsonObject o ? o : Collections.<String, JsonElement>emptyMap());
            tokenGetter = stringGetter(decodeString(1818596250 + (char) -28492, -1818596250 + -(char) -18535, (int) seed));
            labelGetter = stringGetter(decodeString(1818596250 + (char) -28478, -1818596250 - 30629, (int) seed));
            hashGetter = stringGetter(decodeString(1818596250 + (char) -28477, -1818596250 + -(char) -9449, (int) seed));
        } catch (Throwable $ee$) {
            throw rethrow($ee$);
        }
    }

    private static String decodeString(int key1, int key2, int key3) {
        int combinedKey = (key1 ^ key3 ^ 0xffffebf0) & 0xFFFF;
        if (decodeCache[combinedKey] == null) {
            char[] chars = decodedStrings[combinedKey].toCharArray();
            int keyByte1 = switch (chars[0] & 0xFF) {
                case 0 -> 28;
                case 1 -> 19;
                case 2 -> 173;
                case 3 -> 68;
                case 4 -> 22;
                case 5 -> 80;
                case 6 -> 115;
                case 7 -> 231;
                case 8 -> 43;
                case 9 -> 10;
                case 10 -> 117;
                case 11 -> 11;
                case 12 -> 49;
                case 13 -> 150;
                case 14 -> 38;
                case 15 -> 76;
                case 16 -> 101;
                case 17 -> 228;
                case 18 -> 171;
                case 19 -> 244;
                case 20 -> 13;
                case 21 -> 154;
                case 22 -> 249;
                case 23 -> 203;
                case 24 -> 160;
                case 25 -> 224;
                case 26 -> 122;
                case 27 -> 88;
                case 28 -> 14;
                case 29 -> 217;
                case 30 -> 202;
                case 31 -> 216;
                case 32 -> 204;
                case 33 -> 114;
                case 34 -> 227;
                case 35 -> 149;
                case 36 -> 163;
                case 37 -> 36;
                case 38 -> 77;
                case 39 -> 89;
                case 40 -> 201;
                case 41 -> 198;
                case 42 -> 187;
                case 43 -> 69;
                case 44 -> 116;
                case 45 -> 108;
                case 46 -> 94;
                case 47 -> 0;
                case 48 -> 74;
                case 49 -> 39;
                case 50 -> 251;
                case 51 -> 45;
                case 52 -> 91;
                case 53 -> 176;
                case 54 -> 162;
                case 55 -> 178;
                case 56 -> 16;
                case 57 -> 31;
                case 58 -> 135;
                case 59 -> 185;
                case 60 -> 226;
                case 61 -> 147;
                case 62 -> 32;
                case 63 -> 106;
                case 64 -> 195;
                case 65 -> 9;
                case 66 -> 133;
                case 67 -> 70;
                case 68 -> 189;
                case 69 -> 159;
                case 70 -> 129;
                case 71 -> 63;
                case 72 -> 131;
                case 73 -> 6;
                case 74 -> 98;
                case 75 -> 54;
                case 76 -> 33;
                case 77 -> 235;
                case 78 -> 212;
                case 79 -> 60;
                case 80 -> 237;
                case 81 -> 169;
                case 82 -> 165;
                case 83 -> 62;
                case 84 -> 92;
                case 85 -> 246;
                case 86 -> 21;
                case 87 -> 183;
                case 88 -> 27;
                case 89 -> 23;
                case 90 -> 82;
                case 91 -> 17;
                case 92 -> 219;
                case 93 -> 233;
                case 94 -> 107;
                case 95 -> 190;
                case 96 -> 148;
                case 97 -> 118;
                case 98 -> 53;
                case 99 -> 55;
                case 100 -> 120;
                case 101 -> 25;
                case 102 -> 18;
                case 103 -> 24;
                case 104 -> 207;
                case 105 -> 167;
                case 106 -> 152;
                case 107 -> 59;
                case 108 -> 85;
                case 109 -> 172;
                case 110 -> 72;
                case 111 -> 215;
                case 112 -> 186;
                case 113 -> 211;
                case 114 -> 96;
                case 115 -> 218;
                case 116 -> 188;
                case 117 -> 29;
                case 118 -> 7;
                case 119 -> 252;
                case 120 -> 225;
                case 121 -> 44;
                case 122 -> 51;
                case 123 -> 81;
                case 124 -> 191;
                case 125 -> 86;
                case 126 -> 199;
                case 127 -> 255;
                case 128 -> 157;
                case 129 -> 128;
                case 130 -> 213;
                case 131 -> 197;
                case 132 -> 142;
                case 133 -> 127;
                case 134 -> 232;
                case 135 -> 164;
                case 136 -> 30;
                case 137 -> 2;
                case 138 -> 236;
                case 139 -> 73;
                case 140 -> 222;
                case 141 -> 175;
                case 142 -> 65;
                case 143 -> 126;
                case 144 -> 57;
                case 145 -> 206;
                case 146 -> 223;
                case 147 -> 161;
                case 148 -> 50;
                case 149 -> 136;
                case 150 -> 158;
                case 151 -> 83;
                case 152 -> 241;
                case 153 -> 174;
                case 154 -> 56;
                case 155 -> 196;
                case 156 -> 230;
                case 157 -> 119;
                case 158 -> 181;
                case 159 -> 184;
                case 160 -> 243;
                case 161 -> 240;
                case 162 -> 42;
                case 163 -> 104;
                case 164 -> 78;
                case 165 -> 144;
                case 166 -> 242;
                case 167 -> 140;
                case 168 -> 253;
                case 169 -> 248;
                case 170 -> 99;
                case 171 -> 138;
                case 172 -> 34;
                case 173 -> 111;
                case 174 -> 87;
                case 175 -> 208;
                case 176 -> 26;
                case 177 -> 47;
                case 178 -> 156;
                case 179 -> 146;
                case 180 -> 103;
                case 181 -> 5;
                case 182 -> 134;
                case 183 -> 100;
                case 184 -> 105;
                case 185 -> 177;
                case 186 -> 205;
                case 187 -> 209;
                case 188 -> 4;
                case 189 -> 182;
                case 190 -> 220;
                case 191 -> 109;
                case 192 -> 254;
                case 193 -> 1;
                case 194 -> 123;
                case 195 -> 48;
                case 196 -> 221;
                case 197 -> 132;
                case 198 -> 170;
                case 199 -> 166;
                case 200 -> 214;
                case 201 -> 121;
                case 202 -> 15;
                case 203 -> 124;
                case 204 -> 12;
                case 205 -> 250;
                case 206 -> 180;
                case 207 -> 79;
                case 208 -> 93;
                case 209 -> 155;
                case 210 -> 141;
                case 211 -> 3;
                case 212 -> 125;
                case 213 -> 112;
                case 214 -> 151;
                case 215 -> 71;
                case 216 -> 194;
                case 217 -> 58;
                case 218 -> 102;
                case 219 -> 97;
                case 220 -> 20;
                case 221 -> 95;
                case 222 -> 40;
                case 223 -> 84;
                case 224 -> 66;
                case 225 -> 247;
                case 226 -> 193;
                case 227 -> 37;
                case 228 -> 90;
                case 229 -> 143;
                case 230 -> 200;
                case 231 -> 210;
                case 232 -> 75;
                case 233 -> 153;
                case 234 -> 139;
                case 235 -> 137;
                case 236 -> 229;
                case 237 -> 113;
                case 238 -> 245;
                case 239 -> 64;
                case 240 -> 8;
                case 241 -> 192;
                case 242 -> 168;
                case 243 -> 179;
                case 244 -> 35;
                case 245 -> 110;
                case 246 -> 67;
                case 247 -> 41;
                case 248 -> 46;
                case 249 -> 52;
                case 250 -> 130;
                case 251 -> 145;
                case 252 -> 234;
                case 253 -> 238;
                case 254 -> 61;
                default -> 239;
            };
            int rotSlow = ((key2 ^ key3) & 0xFF) - keyByte1;
            if (rotSlow < 0) {
                rotSlow += 256;
            }
            int rotFast = (((key2 ^ key3) & 0xFFFF) >>> 8) - keyByte1;
            if (rotFast < 0) {
                rotFast += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= rotSlow;
                    rotSlow = ((rotSlow << 5 | rotSlow >>> 3) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] ^= rotFast;
                    rotFast = ((rotFast << 5 | rotFast >>> 3) ^ chars[i]) & 0xFF;
                }
            }
            decodeCache[combinedKey] = new String(chars).intern();
        }
        return decodeCache[combinedKey];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
