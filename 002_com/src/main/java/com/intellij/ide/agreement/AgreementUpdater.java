package com.intellij.ide.agreement;

import com.intellij.ide.session.AccountSession;
import com.intellij.ide.session.ItemSnapshot;
import com.intellij.ide.session.ListenerInfo;
import com.intellij.ide.session.RuntimeFlags;
import com.intellij.ide.gdpr.EndUserAgreement;
import com.intellij.ide.gdpr.Version;
import com.intellij.license.model.ClientNode;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.crypto.provider.CryptoException;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;
import com.jetbrains.ls.responses.ObtainAgreementResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AgreementUpdater {
    private static final Logger LOG;
    private static final String lookupKey;

    @NotNull
    private final String productCode;
    @NotNull
    private final String agreementId;
    private final long buildDate;
    private final boolean eap;

    private static final String[] encryptedStrings;
    private static final String[] decodedStrings;

    static {
        long seed = 45272290581693L;
        String[] strings = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char segmentLength = '\b';
        int position = -1;
        int key = 116;
        boolean lastPart = false;
        // Unpacks the length-prefixed segments of both packed parts
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0 -> 35;
                    case 1 -> 12;
                    case 2 -> 52;
                    case 3 -> 37;
                    case 4 -> 108;
                    case 5 -> 61;
                    default -> 91;
                };
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            segmentLength = '\u000f';
            position = -1;
            key = 123;
            lastPart = true;
        }
        encryptedStrings = strings;
        decodedStrings = new String[23];
        lookupKey = decode(959685598, -959708811, (int) seed);
        LOG = Logger.getInstance(decode(959694540 - 8969, 959694540 + 12012, (int) seed));
    }

    public AgreementUpdater(@NotNull String productCode, @NotNull String agreementId) {
        long seed = 7108947735664L;
        this.productCode = productCode;
        this.agreementId = agreementId;
        ApplicationInfoEx appInfo = ApplicationInfoImpl.getShadowInstance();
        buildDate = Long.parseLong(new SimpleDateFormat(decode(-776851890 - 9033, 776851890 - 9170, (int) seed), Locale.US).format(appInfo.getMajorReleaseBuildDate().getTime()));
        eap = appInfo.isEAP();
    }

    @NotNull
    private Version getAcceptedVersion() {
        return EndUserAgreement.getAcceptedVersion(agreementId);
    }

    public void updateAgreement() {
        long seed = 43585832631456L;
        long sessionKey = seed ^ 0x1aabb6911f90L;
        int sessionKeyHigh = (int) (sessionKey >>> 48);
        int sessionKeyMiddle = (int) (sessionKey << 16 >>> 48);
        int sessionKeyLow = (int) (sessionKey << 32 >>> 32);
        long snapshotKey = seed ^ 0x1e18d3b430e3L;
        int snapshotKeyHigh = (int) (snapshotKey >>> 48);
        int snapshotKeyMiddle = (int) (snapshotKey << 16 >>> 48);
        int snapshotKeyLow = (int) (snapshotKey << 32 >>> 32);
        long clientNodeKey = seed ^ 0x4f9b8fd36b98L;
        long flagsKey = seed ^ 0x5c872e591582L;
        long flagValueKey = seed ^ 0x2f709257f276L;
        long clientIdKey = seed ^ 0x786cac3e67d7L;
        int clientIdKeyHigh = (int) (clientIdKey >>> 48);
        int clientIdKeyMiddle = (int) (clientIdKey << 16 >>> 48);
        int clientIdKeyLow = (int) (clientIdKey << 32 >>> 32);
        long settingsKey = seed ^ 0x6fe9675d386fL;
        Version version = getAcceptedVersion();
        if (!version.isUnknown()) {
            LOG.info(decode(-504488430 - 23102, 504488430 + 15501, (int) seed) + agreementId + decode(-504488430 - 23099, -504488430 - 22107, (int) seed));
        } else {
            return;
        }

        try {
            String settingsPath = null;
            String pluginClientIdEncrypted = null;
            Object[] sessionArguments = CodeWithMeModelReflection.arguments((char) sessionKeyHigh, (short) sessionKeyMiddle, sessionKeyLow);
            Method sessionMethod = CodeWithMeModelReflection.resolveMethod(4449725160377303655L, seed);
            AccountSession accountSession = (AccountSession) invoke(sessionMethod, null, sessionArguments);
            Object[] snapshotArguments = CodeWithMeModelReflection.arguments((char) snapshotKeyHigh, (short) snapshotKeyMiddle, snapshotKeyLow);
            Method snapshotMethod = CodeWithMeModelReflection.resolveMethod(4453966508597195957L, seed);
            ItemSnapshot pluginIdSnapshot = (ItemSnapshot) invoke(snapshotMethod, accountSession, snapshotArguments);
            Object[] clientNodeArguments = CodeWithMeModelReflection.arguments(clientNodeKey);
            Method clientNodeMethod = CodeWithMeModelReflection.resolveMethod(4454862210738337804L, seed);
            ClientNode clientNode = (ClientNode) invoke(clientNodeMethod, pluginIdSnapshot, clientNodeArguments);
            if (accountSession instanceof RuntimeFlags) {
                RuntimeFlags runtimeFlags = (RuntimeFlags) accountSession;
                Object[] flagsArguments = CodeWithMeModelReflection.arguments(flagsKey);
                Method flagsMethod = CodeWithMeModelReflection.resolveMethod(4457828727075868313L, seed);
                Object flags = invoke(flagsMethod, runtimeFlags, flagsArguments);
                Object[] flagValueArguments = CodeWithMeModelReflection.arguments(flagValueKey);
                Method flagValueMethod = CodeWithMeModelReflection.resolveMethod(4409584250494003692L, seed);
                Object flagValue = invoke(flagValueMethod, flags, flagValueArguments);
                Object[] encryptedIdArguments = CodeWithMeModelReflection.noArguments();
                Method encryptedIdMethod = CodeWithMeModelReflection.resolveMethod(4409616588108935864L, seed);
                pluginClientIdEncrypted = (String) invoke(encryptedIdMethod, flagValue, encryptedIdArguments);
            }
            if (clientNode instanceof ListenerInfo) {
                ListenerInfo listenerInfo = (ListenerInfo) clientNode;
                if (pluginClientIdEncrypted == null) {
                    Object[] clientIdArguments = CodeWithMeModelReflection.arguments((char) clientIdKeyHigh, (short) clientIdKeyMiddle, clientIdKeyLow);
                    Method clientIdMethod = CodeWithMeModelReflection.resolveMethod(4399584283768737712L, seed);
                    pluginClientIdEncrypted = (String) invoke(clientIdMethod, listenerInfo, clientIdArguments);
                }
                Object[] settingsArguments = CodeWithMeModelReflection.arguments(settingsKey);
                Method settingsMethod = CodeWithMeModelReflection.resolveMethod(4505702939808130452L, seed);
                settingsPath = (String) invoke(settingsMethod, listenerInfo, settingsArguments);
            }
            try {
                downloadAgreement(version, settingsPath, pluginClientIdEncrypted);
            } catch (Throwable ex) {
                // failures are ignored
            }
        } catch (Throwable ex) {
            // failures are ignored
        }
    }

    private void downloadAgreement(@NotNull Version version, @Nullable String pluginClientId, @Nullable String pluginClientIdEncrypted) throws IOException, CryptoException {
        long seed = 77790436642496L;
        long requestKey = seed ^ 0x253fdbba59a1L;
        String errorMessage = null;
        try {
            try {
                Object[] requestArguments = CodeWithMeModelReflection.arguments(productCode, agreementId, version.toString(), pluginClientId, pluginClientIdEncrypted, requestKey, null, buildDate, eap);
                Method requestMethod = CodeWithMeModelReflection.resolveMethod(-3504048115946925562L, seed);
                ObtainAgreementResponse agreementResponse = (ObtainAgreementResponse) invoke(requestMethod, null, requestArguments);
                Object[] codeArguments = CodeWithMeModelReflection.noArguments();
                Method codeMethod = CodeWithMeModelReflection.resolveMethod(-3640668733809471942L, seed);
                ResponseCode responseCode = (ResponseCode) invoke(codeMethod, agreementResponse, codeArguments);
                if (responseCode == ResponseCode.OK) {
                    Object[] contentArguments = CodeWithMeModelReflection.noArguments();
                    Method contentMethod = CodeWithMeModelReflection.resolveMethod(-3640564344259320738L, seed);
                    String response = (String) invoke(contentMethod, agreementResponse, contentArguments);
                    if (response == null || response.isEmpty()) {
                        LOG.info(decode(11009880 + 12888, -11009880 - 24864, (int) seed) + agreementId + decode(11009880 + 12891, 11009880 + 10041, (int) seed));
                    } else {
                        LOG.info(decode(11009880 + 12894, 11009880 + 19840, (int) seed) + agreementId + decode(11009880 + 12889, -11009880 - 25965, (int) seed));
                        EndUserAgreement.updateContent(agreementId, response);
                    }
                } else {
                    Object[] errorArguments = CodeWithMeModelReflection.noArguments();
                    Method errorMethod = CodeWithMeModelReflection.resolveMethod(-3640516655067359079L, seed);
                    errorMessage = (String) invoke(errorMethod, agreementResponse, errorArguments);
                }
            } catch (IOException | CryptoException ex) {
                errorMessage = ex.getMessage();
                throw ex;
            }
        } catch (Throwable ex) {
            if (errorMessage != null) {
                LOG.info(decode(11009880 + 12900, 11009880 + 13098, (int) seed) + agreementId + decode(11009880 + 12903, -11009880 - 14046, (int) seed) + errorMessage);
            }
            throw sneakyThrow(ex);
        }
        if (errorMessage != null) {
            LOG.info(decode(11009880 + 12890, -11009880 - 13266, (int) seed) + agreementId + decode(11009880 + 12901, 11009880 + 20816, (int) seed) + errorMessage);
        }
    }

    // Calls a method resolved through CodeWithMeModelReflection and rethrows what the target threw
    private static Object invoke(Method method, Object target, Object[] arguments) throws Throwable {
        try {
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    // Decodes one of the unpacked strings and caches the result
    private static String decode(int encodedIndex, int encodedKey, int seed) {
        int index = (encodedIndex ^ seed ^ 0xffffff75) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int offset = switch (chars[0] & 0xff) {
                case 0 -> 160;
                case 1 -> 32;
                case 2 -> 123;
                case 3 -> 201;
                case 4 -> 194;
                case 5 -> 116;
                case 6 -> 6;
                case 7 -> 150;
                case 8 -> 225;
                case 9 -> 78;
                case 10 -> 65;
                case 11 -> 80;
                case 12 -> 130;
                case 13 -> 10;
                case 14 -> 118;
                case 15 -> 244;
                case 16 -> 13;
                case 17 -> 254;
                case 18 -> 255;
                case 19 -> 222;
                case 20 -> 155;
                case 21 -> 215;
                case 22 -> 243;
                case 23 -> 228;
                case 24 -> 163;
                case 25 -> 238;
                case 26 -> 22;
                case 27 -> 12;
                case 28 -> 117;
                case 29 -> 226;
                case 30 -> 180;
                case 31 -> 110;
                case 32 -> 109;
                case 33 -> 143;
                case 34 -> 250;
                case 35 -> 137;
                case 36 -> 121;
                case 37 -> 75;
                case 38 -> 98;
                case 39 -> 192;
                case 40 -> 30;
                case 41 -> 72;
                case 42 -> 168;
                case 43 -> 158;
                case 44 -> 112;
                case 45 -> 174;
                case 46 -> 90;
                case 47 -> 224;
                case 48 -> 138;
                case 49 -> 177;
                case 50 -> 69;
                case 51 -> 25;
                case 52 -> 1;
                case 53 -> 76;
                case 54 -> 38;
                case 55 -> 166;
                case 56 -> 242;
                case 57 -> 85;
                case 58 -> 154;
                case 59 -> 173;
                case 60 -> 247;
                case 61 -> 172;
                case 62 -> 43;
                case 63 -> 252;
                case 64 -> 216;
                case 65 -> 132;
                case 66 -> 60;
                case 67 -> 96;
                case 68 -> 39;
                case 69 -> 240;
                case 70 -> 29;
                case 71 -> 126;
                case 72 -> 178;
                case 73 -> 101;
                case 74 -> 188;
                case 75 -> 64;
                case 76 -> 140;
                case 77 -> 49;
                case 78 -> 89;
                case 79 -> 115;
                case 80 -> 91;
                case 81 -> 58;
                case 82 -> 131;
                case 83 -> 227;
                case 84 -> 99;
                case 85 -> 51;
                case 86 -> 233;
                case 87 -> 187;
                case 88 -> 92;
                case 89 -> 8;
                case 90 -> 106;
                case 91 -> 57;
                case 92 -> 202;
                case 93 -> 21;
                case 94 -> 53;
                case 95 -> 19;
                case 96 -> 171;
                case 97 -> 97;
                case 98 -> 161;
                case 99 -> 40;
                case 100 -> 20;
                case 101 -> 66;
                case 102 -> 100;
                case 103 -> 55;
                case 104 -> 36;
                case 105 -> 235;
                case 106 -> 3;
                case 107 -> 2;
                case 108 -> 237;
                case 109 -> 248;
                case 110 -> 67;
                case 111 -> 179;
                case 112 -> 211;
                case 113 -> 73;
                case 114 -> 37;
                case 115 -> 86;
                case 116 -> 195;
                case 117 -> 251;
                case 118 -> 182;
                case 119 -> 119;
                case 120 -> 41;
                case 121 -> 175;
                case 122 -> 147;
                case 123 -> 120;
                case 124 -> 190;
                case 125 -> 54;
                case 126 -> 219;
                case 127 -> 17;
                case 128 -> 149;
                case 129 -> 167;
                case 130 -> 191;
                case 131 -> 213;
                case 132 -> 181;
                case 133 -> 31;
                case 134 -> 145;
                case 135 -> 127;
                case 136 -> 197;
                case 137 -> 16;
                case 138 -> 218;
                case 139 -> 231;
                case 140 -> 253;
                case 141 -> 59;
                case 142 -> 103;
                case 143 -> 239;
                case 144 -> 151;
                case 145 -> 71;
                case 146 -> 212;
                case 147 -> 206;
                case 148 -> 7;
                case 149 -> 157;
                case 150 -> 15;
                case 151 -> 87;
                case 152 -> 35;
                case 153 -> 146;
                case 154 -> 232;
                case 155 -> 45;
                case 156 -> 114;
                case 157 -> 93;
                case 158 -> 241;
                case 159 -> 102;
                case 160 -> 186;
                case 161 -> 185;
                case 162 -> 203;
                case 163 -> 152;
                case 164 -> 88;
                case 165 -> 223;
                case 166 -> 4;
                case 167 -> 183;
                case 168 -> 104;
                case 169 -> 84;
                case 170 -> 200;
                case 171 -> 129;
                case 172 -> 94;
                case 173 -> 234;
                case 174 -> 74;
                case 175 -> 23;
                case 176 -> 142;
                case 177 -> 0;
                case 178 -> 105;
                case 179 -> 249;
                case 180 -> 229;
                case 181 -> 184;
                case 182 -> 205;
                case 183 -> 63;
                case 184 -> 28;
                case 185 -> 26;
                case 186 -> 33;
                case 187 -> 42;
                case 188 -> 230;
                case 189 -> 113;
                case 190 -> 141;
                case 191 -> 159;
                case 192 -> 70;
                case 193 -> 148;
                case 194 -> 221;
                case 195 -> 14;
                case 196 -> 9;
                case 197 -> 81;
                case 198 -> 124;
                case 199 -> 125;
                case 200 -> 217;
                case 201 -> 199;
                case 202 -> 50;
                case 203 -> 204;
                case 204 -> 61;
                case 205 -> 164;
                case 206 -> 24;
                case 207 -> 165;
                case 208 -> 68;
                case 209 -> 128;
                case 210 -> 79;
                case 211 -> 44;
                case 212 -> 245;
                case 213 -> 193;
                case 214 -> 198;
                case 215 -> 170;
                case 216 -> 209;
                case 217 -> 11;
                case 218 -> 48;
                case 219 -> 5;
                case 220 -> 169;
                case 221 -> 95;
                case 222 -> 214;
                case 223 -> 18;
                case 224 -> 83;
                case 225 -> 156;
                case 226 -> 144;
                case 227 -> 139;
                case 228 -> 196;
                case 229 -> 153;
                case 230 -> 47;
                case 231 -> 133;
                case 232 -> 207;
                case 233 -> 208;
                case 234 -> 162;
                case 235 -> 210;
                case 236 -> 52;
                case 237 -> 46;
                case 238 -> 62;
                case 239 -> 220;
                case 240 -> 27;
                case 241 -> 108;
                case 242 -> 246;
                case 243 -> 82;
                case 244 -> 77;
                case 245 -> 107;
                case 246 -> 122;
                case 247 -> 236;
                case 248 -> 134;
                case 249 -> 34;
                case 250 -> 189;
                case 251 -> 135;
                case 252 -> 176;
                case 253 -> 136;
                case 254 -> 111;
                default -> 56;
            };
            int keyBits = encodedKey ^ seed;
            int evenKey = (keyBits & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((keyBits & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
