package com.intellij.jbaccount;

import com.intellij.ide.session.AccountSession;
import com.intellij.ide.dialog.AccountState;
import com.intellij.ide.session.CacheService;
import com.intellij.ide.session.ExtendedNode;
import com.intellij.ide.session.JBAccountStorage;
import com.intellij.ide.session.ListenerInfo;
import com.intellij.ide.session.Parser;
import com.intellij.ide.session.RuntimeFlags;
import com.intellij.ide.session.SyncState;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.JBAccountInfoService;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.codeWithMe.model.ReflectionSupport;
import com.jetbrains.crypto.provider.ConfigEntry;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JbaAccountServiceHelper {

  @Nullable
  public static JBAccountInfoService.JBAData toJbaData(@Nullable AccountState state, long stamp) {
    try {
      long loginKey = stamp ^ 0x9011a5dfe8fL;
      long emailKey = stamp ^ 0x1d114280c4d0L;
      long avatarKey = stamp ^ 0x4c4c65f2f8efL;
      String token = JbaAccountServiceHelper.getSessionToken();
      if (token == null && state == null) return null;

      Object[] args = ReflectionSupport.noArgs();
      var displayName = (String) invoke(ReflectionSupport.method(2329903378799210463L, stamp), state, args);
      if (displayName == null) return null;

      args = ReflectionSupport.args(loginKey);
      var login = (String) invoke(ReflectionSupport.method(2331005842843663929L, stamp), state, args);
      args = ReflectionSupport.args((char) (emailKey >>> 48), (short) (emailKey << 16 >>> 48), (int) (emailKey << 32 >>> 32));
      var email = (String) invoke(ReflectionSupport.method(2316722098569805782L, stamp), state, args);
      args = ReflectionSupport.args(avatarKey);
      var avatarUrl = (String) invoke(ReflectionSupport.method(2329831198538128041L, stamp), state, args);

      return new JBAccountInfoService.JBAData(
        displayName,
        login,
        email,
        avatarUrl
      );
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public static JBAccountInfoService.LicenseListResult.LicenseList fetchLicenseList(@NotNull SyncState syncState, long stamp) {
    try {
      Object listing = syncState;
      if (stamp > 0L) {
        Object[] args = ReflectionSupport.noArgs();
        listing = invoke(ReflectionSupport.method(-5448921419796834742L, stamp), syncState, args);
      }
      List<?> list = (List<?>) listing;

      var licenses = ContainerUtil.map(list, item -> {
        try {
          long key = 75322166707639L;
          long argKey = key ^ 0x15fe5022c8fL;
          Object[] args = ReflectionSupport.args((char) (argKey >>> 48), (short) (argKey << 16 >>> 48),
                                                 (ListenerInfo) item, (int) (argKey << 32 >>> 32));
          return (JBAccountInfoService.JbaLicense) invoke(ReflectionSupport.method(-8788337814919568179L, key), null, args);
        }
        catch (Throwable t) {
          throw rethrow(t);
        }
      });
      return new JBAccountInfoService.LicenseListResult.LicenseList(licenses);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public static JBAccountInfoService.JbaLicense createLicense(char keyHigh, short keyMid, @NotNull ListenerInfo licenseInfo, int keyLow) {
    try {
      // the three parts form one 64-bit key
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long nameKey = key ^ 0xd93d2b0adf7L;
      long emailKey = key ^ 0x1a1619d3f24fL;
      long kindKey = key ^ 0x63205268aa12L;
      long typeKey = key ^ 0x3b407d39eda4L;
      long titleKey = key ^ 0x502643c19416L;
      long expirationKey = key ^ 0x33cfbbdd3d17L;
      var accountSession = JbaAccountServiceHelper.getSessionToken();

      Object[] args = ReflectionSupport.args(nameKey);
      var name = (String) invoke(ReflectionSupport.method(-6116140592639512564L, key), licenseInfo, args);
      args = ReflectionSupport.args((char) (emailKey >>> 48), (short) (emailKey << 16 >>> 48), (int) (emailKey << 32 >>> 32));
      var email = (String) invoke(ReflectionSupport.method(-6298824067189253592L, key), licenseInfo, args);
      args = ReflectionSupport.args(licenseInfo, kindKey);
      var kind = (JBAccountInfoService.LicenseKind) invoke(ReflectionSupport.method(-6159473202436375692L, key), null, args);
      args = ReflectionSupport.args(typeKey);
      char typeCode = (Character) invoke(ReflectionSupport.method(-6159410256202566944L, key), licenseInfo, args);
      var licenseeType = switch (typeCode) {
        case 'F', 'P' -> JBAccountInfoService.LicenseeType.INDIVIDUAL;
        case 'C' -> JBAccountInfoService.LicenseeType.COMPANY;
        case 'E' -> JBAccountInfoService.LicenseeType.STUDENT;
        case 'L' -> JBAccountInfoService.LicenseeType.CLASSROOM;
        case 'O' -> JBAccountInfoService.LicenseeType.OPENSOURCE;
        default -> JBAccountInfoService.LicenseeType.UNKNOWN;
      };
      args = ReflectionSupport.args(titleKey);
      var title = (String) invoke(ReflectionSupport.method(-6290350790174155809L, key), licenseInfo, args);
      args = ReflectionSupport.args(expirationKey);
      var expiration = (Date) invoke(ReflectionSupport.method(-6276160952308350598L, key), licenseInfo, args);
      var expirationTime = accountSession != null || expiration != null ? expiration.toInstant() : Instant.MAX;
      var license = new JBAccountInfoService.JbaLicense(name, email, kind, licenseeType, title, expirationTime);
      if (accountSession != null) {
        AccountSession.setCounter(AccountSession.getCounter() + 1);
      }
      return license;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  private static JBAccountInfoService.LicenseKind resolveLicenseKind(@NotNull ListenerInfo licenseInfo, long stamp) {
    try {
      long extendedKey = stamp ^ 0x54d6326eea8L;
      long attributeKey = stamp ^ 0x756560972530L;
      String token = JbaAccountServiceHelper.getSessionToken();
      Object productCode;
      if (token != null || licenseInfo instanceof ExtendedNode) {
        ExtendedNode node = (ExtendedNode) licenseInfo;
        Object[] args = ReflectionSupport.args(extendedKey);
        Object extended = invoke(ReflectionSupport.method(169229280925197371L, stamp), node, args);
        args = ReflectionSupport.args((char) (attributeKey >>> 48), (short) (attributeKey << 16 >>> 48),
                                      new Parser(), (int) (attributeKey << 32 >>> 32));
        productCode = invoke(ReflectionSupport.method(169284781533670099L, stamp), extended, args);
      }
      else {
        productCode = "";
      }
      var code = String.valueOf(productCode);
      boolean matches = code.startsWith(decryptString(107477400 + (char) -30462, 107477400 + (char) -23681, (int) stamp));
      if (stamp >= 0L && token == null) {
        if (matches) {
          return JBAccountInfoService.LicenseKind.TRIAL;
        }
        matches = code.startsWith(decryptString(107477400 + (char) -30461, 107477400 + (char) -22187, (int) stamp));
      }
      return matches ? JBAccountInfoService.LicenseKind.FREE : JBAccountInfoService.LicenseKind.STANDARD;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public static JBAccountInfoService.JbaServiceConfiguration fetchServiceConfiguration(char eq, short chunk, int seed1) throws IOException {
    try {
      long key = (long) eq << 48 | (long) chunk << 48 >>> 16 | (long) seed1 << 32 >>> 32;
      long initializationKey = key ^ 0x711cf428e792L;
      long serviceKey = key ^ 0x63b944cfa6b6L;
      long assetsKey = key ^ 0x4c2fbc25f32dL;
      long providersKey = key ^ 0x3dd86c1550a9L;
      long listKey = key ^ 0x17c55cec9a12L;

      Object[] args = ReflectionSupport.args(initializationKey);
      String initializationUrl = (String) invoke(ReflectionSupport.method(-7398045151468497205L, key), null, args);
      args = ReflectionSupport.args(serviceKey);
      String serviceUrl = (String) invoke(ReflectionSupport.method(-7486410869394687114L, key), null, args);
      args = ReflectionSupport.args(assetsKey);
      String assetsUrl = (String) invoke(ReflectionSupport.method(-7382463949573807274L, key), null, args);
      args = ReflectionSupport.args(providersKey);
      Object providers = invoke(ReflectionSupport.method(-7404897941580590966L, key), null, args);
      args = ReflectionSupport.args(listKey);
      List<?> providerList = (List<?>) invoke(ReflectionSupport.method(-7404778587263106825L, key), providers, args);

      var oauthProviders = ContainerUtil.map(providerList, entry -> toOAuthProvider((ConfigEntry) entry));
      return new JBAccountInfoService.JbaServiceConfiguration(initializationUrl, serviceUrl, assetsUrl, oauthProviders);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  private static JBAccountInfoService.JbaOAuthProvider toOAuthProvider(@NotNull ConfigEntry entry) {
    try {
      long key = 40926660090517L;
      long nameKey = key ^ 0x2db0bc5b7ae2L;
      long urlKey = key ^ 0x67e25ce60f44L;
      long postDataKey = key ^ 0x6ae439a5bdacL;
      long postParametersKey = key ^ 0x6fb00a85bfdeL;

      Object[] args = ReflectionSupport.args(nameKey);
      String name = (String) invoke(ReflectionSupport.method(6345622204694499759L, key), entry, args);
      args = ReflectionSupport.args(urlKey);
      String url = (String) invoke(ReflectionSupport.method(6425341624505383531L, key), entry, args);
      args = ReflectionSupport.args(postDataKey);
      String postData = (String) invoke(ReflectionSupport.method(6353709318192861073L, key), entry, args);
      args = ReflectionSupport.args(postParametersKey);
      String postParameters = (String) invoke(ReflectionSupport.method(6353625199072051621L, key), entry, args);
      return new JBAccountInfoService.JbaOAuthProvider(name, url, postData, postParameters);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Nullable
  private static String loadConfigValue(long stamp) {
    try {
      long valueKey = stamp ^ 0x6fc15e13b11eL;
      try {
        Object[] args = ReflectionSupport.args((char) (valueKey >>> 48), (short) (valueKey << 16 >>> 48), (int) (valueKey << 32 >>> 32));
        return (String) invoke(ReflectionSupport.method(7683649893624255038L, stamp), null, args);
      }
      catch (IOException e) {
        return null;
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static void notifyAuthStateChanged(final long changedFlags, final @Nullable JBAccountInfoService.JBAData jbaData) {
    final String token = JbaAccountServiceHelper.getSessionToken();
    final Application application = ApplicationManager.getApplication();

    Object listener = application;
    if (token == null) {
      if (application == null) return;
      listener = application.getMessageBus().syncPublisher(JBAccountInfoService.AuthStateListener.TOPIC);
    }
    ((JBAccountInfoService.AuthStateListener) listener).authStateChanged(jbaData);
  }

  @NotNull
  public static AccountState lookupAccountInfo(char arg, short arg2, int arg3) {
    try {
      long key = (long) arg << 48 | (long) arg2 << 48 >>> 16 | (long) arg3 << 32 >>> 32;
      long storageKey = key ^ 0x493d2b7f6a5eL;
      long stateKey = key ^ 0x3ab88849715dL;
      String token = JbaAccountServiceHelper.getSessionToken();

      Object[] args = ReflectionSupport.args(storageKey);
      var currentInfo = (JBAccountStorage) invoke(ReflectionSupport.method(-4884469359473171329L, key), null, args);
      if (token == null && currentInfo == null) {
        // without a storage the state is read from a static field
        return (AccountState) ReflectionSupport.field(-4856870898964916075L, key).get(null);
      }
      args = ReflectionSupport.args(stateKey);
      return (AccountState) invoke(ReflectionSupport.method(-4748227446883177785L, key), currentInfo, args);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public static JBAccountStorage getLicenseInfo(long timestamp) {
    try {
      long prepareKey = timestamp ^ 0x694e09dec0b5L;
      long storageKey = timestamp ^ 0x2d97dbdf2571L;
      String token = JbaAccountServiceHelper.getSessionToken();

      Object[] args = ReflectionSupport.args(prepareKey);
      invoke(ReflectionSupport.method(-930211940765351047L, timestamp), null, args);
      args = ReflectionSupport.args(storageKey);
      var licenseInfo = (JBAccountStorage) invoke(ReflectionSupport.method(-929566343962678448L, timestamp), null, args);
      if (timestamp >= 0L && token == null && licenseInfo == null) {
        throw new IllegalStateException(decryptString(190051500 - (char) -31850, -190051500 - -(char) -12994, (int) timestamp));
      }
      return licenseInfo;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Nullable
  public static JBAccountStorage findLicenseInfo(long stamp) {
    try {
      long enabledKey = stamp ^ 0x13a005eda933L;
      long sessionKey = stamp ^ 0x465e87f0f6e5L;
      long flagsKey = stamp ^ 0x721f38fcf7L;
      long cacheKey = stamp ^ 0x4146fa97d085L;
      String token = JbaAccountServiceHelper.getSessionToken();

      Object[] args = ReflectionSupport.args((char) (enabledKey >>> 48), (short) (enabledKey << 16 >>> 48), (int) (enabledKey << 32 >>> 32));
      boolean conditionEnabled = (Boolean) invoke(ReflectionSupport.method(-3164980820087740535L, stamp), null, args);
      AccountSession authSession = null;
      if (conditionEnabled) {
        args = ReflectionSupport.args((char) (sessionKey >>> 48), (short) (sessionKey << 16 >>> 48), (int) (sessionKey << 32 >>> 32));
        authSession = (AccountSession) invoke(ReflectionSupport.method(-3119370012850541806L, stamp), null, args);
      }

      if (token == null && authSession instanceof RuntimeFlags runtimeFlags) {
        args = ReflectionSupport.args(flagsKey);
        return (JBAccountStorage) invoke(ReflectionSupport.method(-3123176596085512212L, stamp), runtimeFlags, args);
      }
      boolean matches = token != null ? authSession instanceof RuntimeFlags : authSession instanceof CacheService;
      if (!matches) return null;

      CacheService cacheService = (CacheService) authSession;
      args = ReflectionSupport.args(cacheKey);
      return (JBAccountStorage) invoke(ReflectionSupport.method(-2996872324835103221L, stamp), cacheService, args);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public static AccountSession getAuthSession(long stamp) {
    try {
      long enabledKey = stamp ^ 0x5779d7ec4cf7L;
      long sessionKey = stamp ^ 0x28755f11321L;

      Object[] args = ReflectionSupport.args((char) (enabledKey >>> 48), (short) (enabledKey << 16 >>> 48), (int) (enabledKey << 32 >>> 32));
      boolean enabled = (Boolean) invoke(ReflectionSupport.method(3591618981951111757L, stamp), null, args);
      if (!enabled) {
        throw new IllegalStateException(decryptString(42859890 - 19408, -42859890 - -5815, (int) stamp));
      }

      args = ReflectionSupport.args((char) (sessionKey >>> 48), (short) (sessionKey << 16 >>> 48), (int) (sessionKey << 32 >>> 32));
      return (AccountSession) invoke(ReflectionSupport.method(3562771002952273622L, stamp), null, args);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static void checkIdentifier(char prefix, short checksum, @NotNull String identifier, int prefixId) {
    long key = (long) prefix << 48 | (long) checksum << 48 >>> 16 | (long) prefixId << 32 >>> 32;
    String token = getSessionToken();

    char[] chars = identifier.toCharArray();
    int index = 0;
    while (index < chars.length) {
      char ch = chars[index];
      if (prefixId >= 0 && token == null) {
        boolean isValid = ch == '_' || Character.isLetterOrDigit(ch);
        if (!isValid) {
          throw new IllegalArgumentException(decryptString(-1189067040 + -(char) -17529, 1189067040 + 23598, (int) key) + identifier);
        }
        index++;
      }
      if (token != null) break;
    }
  }

  private static String sessionToken;

  public static void setSessionToken(String token) {
    sessionToken = token;
  }

  public static String getSessionToken() {
    return sessionToken;
  }

  static {
    JbaAccountServiceHelper.setSessionToken(null);
  }

  // Decodes an entry of encodedStrings once and caches the result.
  private static String decryptString(int key1, int key2, int seed) {
    String result;

    int index = (key1 ^ seed ^ 0xFFFF81B0) & 0xFFFF;
    if (decodedStrings[index] == null) {
        char[] chars = encodedStrings[index].toCharArray();
        int baseShift = switch (chars[0] & 255) {
            case 0 -> 109;
            case 1 -> 67;
            case 2 -> 43;
            case 3 -> 45;
            case 4 -> 115;
            case 5 -> 199;
            case 6 -> 181;
            case 7 -> 189;
            case 8 -> 23;
            case 9 -> 34;
            case 10 -> 129;
            case 11 -> 222;
            case 12 -> 252;
            case 13 -> 251;
            case 14 -> 241;
            case 15 -> 135;
            case 16 -> 99;
            case 17 -> 38;
            case 18 -> 60;
            case 19 -> 242;
            case 20 -> 111;
            case 21 -> 97;
            case 22 -> 153;
            case 23 -> 175;
            case 24 -> 213;
            case 25 -> 203;
            case 26 -> 118;
            case 27 -> 85;
            case 28 -> 208;
            case 29 -> 13;
            case 30 -> 196;
            case 31 -> 224;
            case 32 -> 186;
            case 33 -> 180;
            case 34 -> 165;
            case 35 -> 143;
            case 36 -> 53;
            case 37 -> 163;
            case 38 -> 244;
            case 39 -> 107;
            case 40 -> 66;
            case 41 -> 159;
            case 42 -> 96;
            case 43 -> 58;
            case 44 -> 212;
            case 45 -> 191;
            case 46 -> 233;
            case 47 -> 59;
            case 48 -> 0;
            case 49 -> 125;
            case 50 -> 248;
            case 51 -> 197;
            case 52 -> 28;
            case 53 -> 179;
            case 54 -> 48;
            case 55 -> 51;
            case 56 -> 101;
            case 57 -> 187;
            case 58 -> 91;
            case 59 -> 173;
            case 60 -> 44;
            case 61 -> 77;
            case 62 -> 56;
            case 63 -> 72;
            case 64 -> 228;
            case 65 -> 211;
            case 66 -> 133;
            case 67 -> 136;
            case 68 -> 73;
            case 69 -> 192;
            case 70 -> 64;
            case 71 -> 250;
            case 72 -> 70;
            case 73 -> 75;
            case 74 -> 172;
            case 75 -> 26;
            case 76 -> 14;
            case 77 -> 57;
            case 78 -> 238;
            case 79 -> 221;
            case 80 -> 247;
            case 81 -> 5;
            case 82 -> 155;
            case 83 -> 78;
            case 84 -> 68;
            case 85 -> 249;
            case 86 -> 146;
            case 87 -> 147;
            case 88 -> 152;
            case 89 -> 171;
            case 90 -> 65;
            case 91 -> 1;
            case 92 -> 35;
            case 93 -> 89;
            case 94 -> 126;
            case 95 -> 184;
            case 96 -> 158;
            case 97 -> 120;
            case 98 -> 15;
            case 99 -> 62;
            case 100 -> 139;
            case 101 -> 254;
            case 102 -> 231;
            case 103 -> 39;
            case 104 -> 113;
            case 105 -> 71;
            case 106 -> 214;
            case 107 -> 2;
            case 108 -> 235;
            case 109 -> 246;
            case 110 -> 149;
            case 111 -> 225;
            case 112 -> 195;
            case 113 -> 154;
            case 114 -> 30;
            case 115 -> 69;
            case 116 -> 106;
            case 117 -> 98;
            case 118 -> 156;
            case 119 -> 94;
            case 120 -> 92;
            case 121 -> 204;
            case 122 -> 218;
            case 123 -> 90;
            case 124 -> 183;
            case 125 -> 131;
            case 126 -> 84;
            case 127 -> 22;
            case 128 -> 174;
            case 129 -> 227;
            case 130 -> 162;
            case 131 -> 198;
            case 132 -> 201;
            case 133 -> 105;
            case 134 -> 127;
            case 135 -> 215;
            case 136 -> 79;
            case 137 -> 24;
            case 138 -> 141;
            case 139 -> 19;
            case 140 -> 145;
            case 141 -> 32;
            case 142 -> 110;
            case 143 -> 166;
            case 144 -> 209;
            case 145 -> 95;
            case 146 -> 40;
            case 147 -> 117;
            case 148 -> 177;
            case 149 -> 176;
            case 150 -> 240;
            case 151 -> 193;
            case 152 -> 63;
            case 153 -> 81;
            case 154 -> 21;
            case 155 -> 47;
            case 156 -> 7;
            case 157 -> 93;
            case 158 -> 232;
            case 159 -> 237;
            case 160 -> 114;
            case 161 -> 17;
            case 162 -> 25;
            case 163 -> 9;
            case 164 -> 255;
            case 165 -> 167;
            case 166 -> 31;
            case 167 -> 55;
            case 168 -> 46;
            case 169 -> 160;
            case 170 -> 234;
            case 171 -> 18;
            case 172 -> 157;
            case 173 -> 161;
            case 174 -> 74;
            case 175 -> 148;
            case 176 -> 124;
            case 177 -> 83;
            case 178 -> 138;
            case 179 -> 205;
            case 180 -> 20;
            case 181 -> 52;
            case 182 -> 210;
            case 183 -> 206;
            case 184 -> 137;
            case 185 -> 41;
            case 186 -> 134;
            case 187 -> 12;
            case 188 -> 194;
            case 189 -> 245;
            case 190 -> 142;
            case 191 -> 217;
            case 192 -> 226;
            case 193 -> 216;
            case 194 -> 140;
            case 195 -> 27;
            case 196 -> 202;
            case 197 -> 188;
            case 198 -> 42;
            case 199 -> 144;
            case 200 -> 61;
            case 201 -> 100;
            case 202 -> 116;
            case 203 -> 151;
            case 204 -> 236;
            case 205 -> 130;
            case 206 -> 11;
            case 207 -> 229;
            case 208 -> 88;
            case 209 -> 54;
            case 210 -> 36;
            case 211 -> 220;
            case 212 -> 10;
            case 213 -> 8;
            case 214 -> 4;
            case 215 -> 80;
            case 216 -> 190;
            case 217 -> 164;
            case 218 -> 243;
            case 219 -> 168;
            case 220 -> 16;
            case 221 -> 49;
            case 222 -> 170;
            case 223 -> 82;
            case 224 -> 128;
            case 225 -> 103;
            case 226 -> 122;
            case 227 -> 104;
            case 228 -> 132;
            case 229 -> 178;
            case 230 -> 169;
            case 231 -> 200;
            case 232 -> 76;
            case 233 -> 6;
            case 234 -> 121;
            case 235 -> 3;
            case 236 -> 29;
            case 237 -> 219;
            case 238 -> 223;
            case 239 -> 230;
            case 240 -> 123;
            case 241 -> 37;
            case 242 -> 253;
            case 243 -> 207;
            case 244 -> 33;
            case 245 -> 102;
            case 246 -> 112;
            case 247 -> 50;
            case 248 -> 119;
            case 249 -> 86;
            case 250 -> 150;
            case 251 -> 185;
            case 252 -> 108;
            case 253 -> 87;
            case 254 -> 239;
            default -> 182;
        };
        int mixedKey = key2 ^ seed;
        int keyByte6 = (mixedKey & 0xFF) - baseShift;
        if (keyByte6 < 0) {
            keyByte6 += 256;
        }

        int unsignedValue = mixedKey & 0xFFFF;
        int keyByte5 = (unsignedValue >>> 8) - baseShift;
        if (keyByte5 < 0) {
            keyByte5 += 256;
        }

        for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
                chars[i] = (char)(chars[i] ^ keyByte6);
                keyByte6 = ((keyByte6 >>> 3 | keyByte6 << 5) ^ chars[i]) & 255;
            } else {
                chars[i] = (char)(chars[i] ^ keyByte5);
                keyByte5 = ((keyByte5 >>> 3 | keyByte5 << 5) ^ chars[i]) & 255;
            }
        }

        decodedStrings[index] = new String(chars).intern();
    }

    result = decodedStrings[index];
    return result;
  }

  private static final String[] encodedStrings = new String[22];
  private static final String[] decodedStrings = new String[22];

  static {
    int stringIndex = 0;
    String encryptedData = "";
    int dataLength = encryptedData.length();
    int keyByte = 45;
    char chunkLength = '\u0006';
    int charIndex = -1;
    boolean lastBlock = false;

    while (true) {
      charIndex++;
      char[] chars = encryptedData.substring(charIndex, charIndex + chunkLength).toCharArray();
      int byteIndex = 0;
      // each chunk is decoded at least once, even when it holds a single char
      do {
        int mask = switch (byteIndex % 7) {
          case 0 -> 100;
          case 1 -> 11;
          case 2 -> 6;
          case 3 -> 17;
          case 4 -> 45;
          case 5 -> 75;
          default -> 107;
        };
        chars[byteIndex] = (char) (chars[byteIndex] ^ (keyByte ^ mask));
        byteIndex++;
      } while (byteIndex < chars.length);
      encodedStrings[stringIndex++] = new String(chars).intern();

      charIndex += chunkLength;
      if (charIndex < dataLength) {
        chunkLength = encryptedData.charAt(charIndex);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // the second block uses another key
      encryptedData = "";
      dataLength = encryptedData.length();
      chunkLength = '\u001e';
      charIndex = -1;
      keyByte = 105;
      lastBlock = true;
    }
  }

  // Calls the method reflectively and rethrows what the called method threw.
  private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
