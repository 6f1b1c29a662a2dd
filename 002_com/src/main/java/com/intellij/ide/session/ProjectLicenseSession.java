package com.intellij.ide.session;

import static com.jetbrains.codeWithMe.model.CodeWithMeModelReflection.args;
import static com.jetbrains.codeWithMe.model.CodeWithMeModelReflection.emptyArgs;
import static com.jetbrains.codeWithMe.model.CodeWithMeModelReflection.field;
import static com.jetbrains.codeWithMe.model.CodeWithMeModelReflection.method;

import com.intellij.ide.licensing.ClientContext;
import com.intellij.ide.licensing.ClientSession2;
import com.intellij.ide.licensing.DialogHost;
import com.intellij.ide.licensing.EntryDescriptor;
import com.intellij.ide.licensing.ItemSnapshot;
import com.intellij.ide.Y.E.Connection;
import com.intellij.ide.Y.E.Environment;
import com.intellij.ide.dialog.ActivationCallback;
import com.intellij.ide.dialog.ErrorDialogs;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.ui.LicensingFacade;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.GlobalScope;

import org.jetbrains.annotations.NotNull;

public class ProjectLicenseSession extends RuntimeFlags {
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  private final ItemSnapshot sessionStore;
  private final ClientSession2 settings;
  private final DialogHost dialogHost;

  private volatile boolean active;

  private final ClientContext owner;
  private final Future<? extends Project> projectFuture;
  private final String productCode;
  private final Collection<Connection> pendingEntries;
  private final String sessionId;
  private final File storageDir;
  private final BiConsumer<? super Project, Boolean> onLicensed;
  private final BiConsumer<? super Project, ? super LicensingFacade> onFacade;

  // unpacks the obfuscated string table; entries are decoded further on demand
  static {
    String[] table = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0015';
    int offset = -1;
    outer:
    while (true) {
      int seed = 75;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int currentSeed = seed;
        boolean checkEnd = charCount > 1;
        while (true) {
          if (checkEnd) {
            if (charCount <= index) {
              String decoded = new String(chars).intern();
              switch (currentStage) {
                case 0:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  encodedStrings = table;
                  decodedStrings = new String[13];
                  break outer;
                default:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\u0006';
                  offset = -1;
                  break;
              }
              seed = 10;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int position = index;
          while (true) {
            char original = chars[position];
            int mask;
            switch (index % 7) {
              case 0:
                mask = 112;
                break;
              case 1:
                mask = 2;
                break;
              case 2:
                mask = 28;
                break;
              case 3:
                mask = 106;
                break;
              case 4:
                mask = 6;
                break;
              case 5:
                mask = 65;
                break;
              default:
                mask = 96;
                break;
            }
            chars[position] = (char) (original ^ (currentSeed ^ mask));
            index++;
            if (currentSeed != 0) {
              checkEnd = true;
              break;
            }
            position = currentSeed;
          }
        }
      }
    }
  }

  // decodes one entry of the string table and caches it
  private static String decrypt(int indexPart, int keyPart, int salt) {
    int slot = (indexPart ^ salt ^ 0xffffb5bd) & 0xffff;
    if (ProjectLicenseSession.decodedStrings[slot] == null) {
      final char[] chars = ProjectLicenseSession.encodedStrings[slot].toCharArray();
      final int base;
      switch (chars[0] & '\u00ff') {
        default: {
          base = 158;
          break;
        }
        case 0: {
          base = 83;
          break;
        }
        case 1: {
          base = 99;
          break;
        }
        case 2: {
          base = 148;
          break;
        }
        case 3: {
          base = 229;
          break;
        }
        case 4: {
          base = 132;
          break;
        }
        case 5: {
          base = 20;
          break;
        }
        case 6: {
          base = 55;
          break;
        }
        case 7: {
          base = 110;
          break;
        }
        case 8: {
          base = 223;
          break;
        }
        case 9: {
          base = 79;
          break;
        }
        case 10: {
          base = 131;
          break;
        }
        case 11: {
          base = 19;
          break;
        }
        case 12: {
          base = 144;
          break;
        }
        case 13: {
          base = 202;
          break;
        }
        case 14: {
          base = 145;
          break;
        }
        case 15: {
          base = 198;
          break;
        }
        case 16: {
          base = 150;
          break;
        }
        case 17: {
          base = 81;
          break;
        }
        case 18: {
          base = 49;
          break;
        }
        case 19: {
          base = 254;
          break;
        }
        case 20: {
          base = 21;
          break;
        }
        case 21: {
          base = 97;
          break;
        }
        case 22: {
          base = 32;
          break;
        }
        case 23: {
          base = 195;
          break;
        }
        case 24: {
          base = 34;
          break;
        }
        case 25: {
          base = 6;
          break;
        }
        case 26: {
          base = 191;
          break;
        }
        case 27: {
          base = 213;
          break;
        }
        case 28: {
          base = 178;
          break;
        }
        case 29: {
          base = 122;
          break;
        }
        case 30: {
          base = 119;
          break;
        }
        case 31: {
          base = 93;
          break;
        }
        case 32: {
          base = 199;
          break;
        }
        case 33: {
          base = 0;
          break;
        }
        case 34: {
          base = 162;
          break;
        }
        case 35: {
          base = 171;
          break;
        }
        case 36: {
          base = 241;
          break;
        }
        case 37: {
          base = 35;
          break;
        }
        case 38: {
          base = 185;
          break;
        }
        case 39: {
          base = 222;
          break;
        }
        case 40: {
          base = 114;
          break;
        }
        case 41: {
          base = 140;
          break;
        }
        case 42: {
          base = 113;
          break;
        }
        case 43: {
          base = 190;
          break;
        }
        case 44: {
          base = 249;
          break;
        }
        case 45: {
          base = 41;
          break;
        }
        case 46: {
          base = 98;
          break;
        }
        case 47: {
          base = 39;
          break;
        }
        case 48: {
          base = 1;
          break;
        }
        case 49: {
          base = 75;
          break;
        }
        case 50: {
          base = 239;
          break;
        }
        case 51: {
          base = 230;
          break;
        }
        case 52: {
          base = 174;
          break;
        }
        case 53: {
          base = 170;
          break;
        }
        case 54: {
          base = 14;
          break;
        }
        case 55: {
          base = 156;
          break;
        }
        case 56: {
          base = 101;
          break;
        }
        case 57: {
          base = 26;
          break;
        }
        case 58: {
          base = 146;
          break;
        }
        case 59: {
          base = 82;
          break;
        }
        case 60: {
          base = 137;
          break;
        }
        case 61: {
          base = 193;
          break;
        }
        case 62: {
          base = 235;
          break;
        }
        case 63: {
          base = 172;
          break;
        }
        case 64: {
          base = 183;
          break;
        }
        case 65: {
          base = 27;
          break;
        }
        case 66: {
          base = 247;
          break;
        }
        case 67: {
          base = 111;
          break;
        }
        case 68: {
          base = 211;
          break;
        }
        case 69: {
          base = 77;
          break;
        }
        case 70: {
          base = 189;
          break;
        }
        case 71: {
          base = 192;
          break;
        }
        case 72: {
          base = 63;
          break;
        }
        case 73: {
          base = 88;
          break;
        }
        case 74: {
          base = 5;
          break;
        }
        case 75: {
          base = 188;
          break;
        }
        case 76: {
          base = 155;
          break;
        }
        case 77: {
          base = 251;
          break;
        }
        case 78: {
          base = 44;
          break;
        }
        case 79: {
          base = 74;
          break;
        }
        case 80: {
          base = 115;
          break;
        }
        case 81: {
          base = 45;
          break;
        }
        case 82: {
          base = 120;
          break;
        }
        case 83: {
          base = 133;
          break;
        }
        case 84: {
          base = 12;
          break;
        }
        case 85: {
          base = 194;
          break;
        }
        case 86: {
          base = 71;
          break;
        }
        case 87: {
          base = 207;
          break;
        }
        case 88: {
          base = 141;
          break;
        }
        case 89: {
          base = 216;
          break;
        }
        case 90: {
          base = 48;
          break;
        }
        case 91: {
          base = 128;
          break;
        }
        case 92: {
          base = 143;
          break;
        }
        case 93: {
          base = 205;
          break;
        }
        case 94: {
          base = 2;
          break;
        }
        case 95: {
          base = 124;
          break;
        }
        case 96: {
          base = 118;
          break;
        }
        case 97: {
          base = 152;
          break;
        }
        case 98: {
          base = 200;
          break;
        }
        case 99: {
          base = 225;
          break;
        }
        case 100: {
          base = 176;
          break;
        }
        case 101: {
          base = 126;
          break;
        }
        case 102: {
          base = 33;
          break;
        }
        case 103: {
          base = 246;
          break;
        }
        case 104: {
          base = 139;
          break;
        }
        case 105: {
          base = 227;
          break;
        }
        case 106: {
          base = 64;
          break;
        }
        case 107: {
          base = 106;
          break;
        }
        case 108: {
          base = 212;
          break;
        }
        case 109: {
          base = 244;
          break;
        }
        case 110: {
          base = 224;
          break;
        }
        case 111: {
          base = 62;
          break;
        }
        case 112: {
          base = 218;
          break;
        }
        case 113: {
          base = 95;
          break;
        }
        case 114: {
          base = 40;
          break;
        }
        case 115: {
          base = 184;
          break;
        }
        case 116: {
          base = 226;
          break;
        }
        case 117: {
          base = 92;
          break;
        }
        case 118: {
          base = 217;
          break;
        }
        case 119: {
          base = 206;
          break;
        }
        case 120: {
          base = 208;
          break;
        }
        case 121: {
          base = 17;
          break;
        }
        case 122: {
          base = 250;
          break;
        }
        case 123: {
          base = 60;
          break;
        }
        case 124: {
          base = 238;
          break;
        }
        case 125: {
          base = 69;
          break;
        }
        case 126: {
          base = 61;
          break;
        }
        case 127: {
          base = 201;
          break;
        }
        case 128: {
          base = 255;
          break;
        }
        case 129: {
          base = 159;
          break;
        }
        case 130: {
          base = 65;
          break;
        }
        case 131: {
          base = 76;
          break;
        }
        case 132: {
          base = 125;
          break;
        }
        case 133: {
          base = 186;
          break;
        }
        case 134: {
          base = 220;
          break;
        }
        case 135: {
          base = 121;
          break;
        }
        case 136: {
          base = 86;
          break;
        }
        case 137: {
          base = 142;
          break;
        }
        case 138: {
          base = 31;
          break;
        }
        case 139: {
          base = 24;
          break;
        }
        case 140: {
          base = 138;
          break;
        }
        case 141: {
          base = 13;
          break;
        }
        case 142: {
          base = 94;
          break;
        }
        case 143: {
          base = 16;
          break;
        }
        case 144: {
          base = 67;
          break;
        }
        case 145: {
          base = 107;
          break;
        }
        case 146: {
          base = 248;
          break;
        }
        case 147: {
          base = 105;
          break;
        }
        case 148: {
          base = 175;
          break;
        }
        case 149: {
          base = 253;
          break;
        }
        case 150: {
          base = 89;
          break;
        }
        case 151: {
          base = 165;
          break;
        }
        case 152: {
          base = 157;
          break;
        }
        case 153: {
          base = 11;
          break;
        }
        case 154: {
          base = 215;
          break;
        }
        case 155: {
          base = 36;
          break;
        }
        case 156: {
          base = 46;
          break;
        }
        case 157: {
          base = 161;
          break;
        }
        case 158: {
          base = 160;
          break;
        }
        case 159: {
          base = 116;
          break;
        }
        case 160: {
          base = 173;
          break;
        }
        case 161: {
          base = 8;
          break;
        }
        case 162: {
          base = 245;
          break;
        }
        case 163: {
          base = 136;
          break;
        }
        case 164: {
          base = 180;
          break;
        }
        case 165: {
          base = 219;
          break;
        }
        case 166: {
          base = 123;
          break;
        }
        case 167: {
          base = 179;
          break;
        }
        case 168: {
          base = 108;
          break;
        }
        case 169: {
          base = 236;
          break;
        }
        case 170: {
          base = 23;
          break;
        }
        case 171: {
          base = 163;
          break;
        }
        case 172: {
          base = 187;
          break;
        }
        case 173: {
          base = 209;
          break;
        }
        case 174: {
          base = 103;
          break;
        }
        case 175: {
          base = 42;
          break;
        }
        case 176: {
          base = 135;
          break;
        }
        case 177: {
          base = 70;
          break;
        }
        case 178: {
          base = 50;
          break;
        }
        case 179: {
          base = 117;
          break;
        }
        case 180: {
          base = 221;
          break;
        }
        case 181: {
          base = 243;
          break;
        }
        case 182: {
          base = 68;
          break;
        }
        case 183: {
          base = 234;
          break;
        }
        case 184: {
          base = 57;
          break;
        }
        case 185: {
          base = 28;
          break;
        }
        case 186: {
          base = 10;
          break;
        }
        case 187: {
          base = 66;
          break;
        }
        case 188: {
          base = 154;
          break;
        }
        case 189: {
          base = 210;
          break;
        }
        case 190: {
          base = 169;
          break;
        }
        case 191: {
          base = 109;
          break;
        }
        case 192: {
          base = 85;
          break;
        }
        case 193: {
          base = 56;
          break;
        }
        case 194: {
          base = 87;
          break;
        }
        case 195: {
          base = 112;
          break;
        }
        case 196: {
          base = 29;
          break;
        }
        case 197: {
          base = 130;
          break;
        }
        case 198: {
          base = 59;
          break;
        }
        case 199: {
          base = 38;
          break;
        }
        case 200: {
          base = 100;
          break;
        }
        case 201: {
          base = 167;
          break;
        }
        case 202: {
          base = 52;
          break;
        }
        case 203: {
          base = 104;
          break;
        }
        case 204: {
          base = 214;
          break;
        }
        case 205: {
          base = 151;
          break;
        }
        case 206: {
          base = 182;
          break;
        }
        case 207: {
          base = 73;
          break;
        }
        case 208: {
          base = 232;
          break;
        }
        case 209: {
          base = 84;
          break;
        }
        case 210: {
          base = 78;
          break;
        }
        case 211: {
          base = 102;
          break;
        }
        case 212: {
          base = 147;
          break;
        }
        case 213: {
          base = 47;
          break;
        }
        case 214: {
          base = 54;
          break;
        }
        case 215: {
          base = 37;
          break;
        }
        case 216: {
          base = 91;
          break;
        }
        case 217: {
          base = 237;
          break;
        }
        case 218: {
          base = 30;
          break;
        }
        case 219: {
          base = 153;
          break;
        }
        case 220: {
          base = 203;
          break;
        }
        case 221: {
          base = 96;
          break;
        }
        case 222: {
          base = 231;
          break;
        }
        case 223: {
          base = 9;
          break;
        }
        case 224: {
          base = 196;
          break;
        }
        case 225: {
          base = 149;
          break;
        }
        case 226: {
          base = 177;
          break;
        }
        case 227: {
          base = 53;
          break;
        }
        case 228: {
          base = 3;
          break;
        }
        case 229: {
          base = 134;
          break;
        }
        case 230: {
          base = 242;
          break;
        }
        case 231: {
          base = 129;
          break;
        }
        case 232: {
          base = 127;
          break;
        }
        case 233: {
          base = 168;
          break;
        }
        case 234: {
          base = 18;
          break;
        }
        case 235: {
          base = 252;
          break;
        }
        case 236: {
          base = 22;
          break;
        }
        case 237: {
          base = 197;
          break;
        }
        case 238: {
          base = 58;
          break;
        }
        case 239: {
          base = 25;
          break;
        }
        case 240: {
          base = 228;
          break;
        }
        case 241: {
          base = 15;
          break;
        }
        case 242: {
          base = 7;
          break;
        }
        case 243: {
          base = 80;
          break;
        }
        case 244: {
          base = 4;
          break;
        }
        case 245: {
          base = 233;
          break;
        }
        case 246: {
          base = 164;
          break;
        }
        case 247: {
          base = 240;
          break;
        }
        case 248: {
          base = 181;
          break;
        }
        case 249: {
          base = 72;
          break;
        }
        case 250: {
          base = 166;
          break;
        }
        case 251: {
          base = 51;
          break;
        }
        case 252: {
          base = 43;
          break;
        }
        case 253: {
          base = 204;
          break;
        }
        case 254: {
          base = 90;
          break;
        }
      }
      final int mixed = keyPart ^ salt;
      int evenKey = (mixed & 0xFF) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xFFFF) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int j = 0; j < chars.length; ++j) {
        switch (j % 2) {
          default: {
            chars[j] = (char) (chars[j] ^ oddKey);
            oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xFF;
            break;
          }
          case 0: {
            chars[j] = (char) (chars[j] ^ evenKey);
            evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xFF;
            break;
          }
        }
      }
      ProjectLicenseSession.decodedStrings[slot] = new String(chars).intern();
    }
    return ProjectLicenseSession.decodedStrings[slot];
  }

  public ProjectLicenseSession(final ClientContext owner, final int settingsMode, final String productCode,
      final Collection entries, final JBAccountStorage license, final String sessionId, final Future projectFuture,
      final BiConsumer onLicensed, long key, @NotNull final BiConsumer onFacade, @NotNull final File storageDir) {
    final long baseKey = key ^ 0x11191371be32L;
    final long clientKey = key ^ 0x5b7385b4d3afL;
    final int clientKeyHigh = (int) (clientKey >>> 48);
    final int clientKeyMid = (int) (clientKey << 16 >>> 48);
    final int clientKeyLow = (int) (clientKey << 32 >>> 32);
    final long snapshotKey = key ^ 0x5a1fba8a108bL;
    final long nameKey = key ^ 0x4db7d6508eb5L;
    final int nameKeyHigh = (int) (nameKey >>> 48);
    final int nameKeyMid = (int) (nameKey << 16 >>> 48);
    final int nameKeyLow = (int) (nameKey << 32 >>> 32);
    final long environmentKey = key ^ 0x516602d41595L;
    final long dialogKey = key ^ 0x6069792f18acL;
    if (storageDir == null) {
      throwFormatted(0);
    }
    super(new LazyContext(() -> null), baseKey, license);
    try {
      field(406360690179149993L, key).setBoolean(this, true);
      this.owner = owner;
      this.sessionId = sessionId;
      Object[] storeArgs = args(entries);
      Method storeMethod = method(406544264119782608L, key);
      Collection storedEntries;
      try {
        storedEntries = (Collection) storeMethod.invoke(null, storeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.pendingEntries = storedEntries;
      this.projectFuture = projectFuture;
      this.productCode = productCode;
      this.storageDir = storageDir;
      this.settings = new ClientFactory(owner, (char) clientKeyHigh, productCode, (short) clientKeyMid, settingsMode, clientKeyLow);
      this.sessionStore = new ItemSnapshot(owner, snapshotKey);
      Object[] nameArgs = args((char) nameKeyHigh, (short) nameKeyMid, nameKeyLow);
      Method nameMethod = method(406426446779990637L, key);
      String name;
      try {
        name = (String) nameMethod.invoke(owner, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.dialogHost = new ErrorDialogs(dialogKey, new Environment(environmentKey, name));
      this.onLicensed = onLicensed;
      this.onFacade = onFacade;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  protected boolean isActive(long key) {
    try {
      return field(-7019514512071586913L, key).getBoolean(this);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public DialogHost getLicenseFacadeHolder(char keyHigh, short keyMid, int keyLow) {
    try {
      return (DialogHost) field(-4215182271736548761L,
          (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32).get(this);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  @NotNull
  public ItemSnapshot getSessionStore(char keyHigh, short keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      try {
        ItemSnapshot store = (ItemSnapshot) field(949937516569156511L, key).get(this);
        if (store == null) {
          Object[] reportArgs = args(1);
          Method report = method(947369122641133501L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return store;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public String getProductCode(long key) {
    try {
      Object[] messageArgs = args(decrypt(584178990 + (char) -30711, -584178990 - 18031, (int) key),
          key ^ 0x3a94aa51de58L, new Object[] {});
      Method messageMethod = method(-3325180067967749462L, key);
      try {
        return (String) messageMethod.invoke(null, messageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  @NotNull
  public ClientSession2 getSettingsStore(long key) {
    try {
      try {
        ClientSession2 store = (ClientSession2) field(4592292095093694705L, key).get(this);
        if (key > 0L && store == null) {
          Object[] reportArgs = args(2);
          Method report = method(4590217751688023339L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return store;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void launch(@NotNull char keyHigh, short keyMid, int keyLow, @NotNull EntryDescriptor descriptor) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long itemKey = key ^ 0x4d21d57a434cL;
      long recordKey = key ^ 0x749f459b352aL;
      long collectKey = key ^ 0x8bf12340474L;
      int collectKeyHigh = (int) (collectKey >>> 48);
      int collectKeyMid = (int) (collectKey << 16 >>> 48);
      int collectKeyLow = (int) (collectKey << 32 >>> 32);
      long notifyKey = key ^ 0x5fff5c196e03L;
      int notifyKeyHigh = (int) (notifyKey >>> 48);
      int notifyKeyMid = (int) (notifyKey << 16 >>> 48);
      int notifyKeyLow = (int) (notifyKey << 32 >>> 32);
      long timeoutKey = key ^ 0x36fe9723f3f7L;
      long scheduleKey = key ^ 0x5f78615541a2L;
      long clientKey = key ^ 0x7aab7bdc938bL;
      int clientKeyHigh = (int) (clientKey >>> 48);
      int clientKeyMid = (int) (clientKey << 16 >>> 48);
      int clientKeyLow = (int) (clientKey << 32 >>> 32);
      long activationKey = key ^ 0x2cd7c4b31984L;
      int flag = RuntimeFlags.primaryFlag();
      try {
        if (descriptor == null) {
          Object[] reportArgs = args(3);
          Method report = method(8463036579472001002L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
      Object entries = field(8463047063174127578L, key).get(this);
      Object[] iteratorArgs = emptyArgs();
      Method iteratorMethod = method(8454668714353706529L, key);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(entries, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] hasNextArgs = emptyArgs();
        Method hasNextMethod = method(8454539508003080107L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        recordBlock:
        {
          describeBlock:
          {
            if (hasNext) {
              Object[] nextArgs = emptyArgs();
              Method nextMethod = method(8454599891268694751L, key);
              Object next;
              try {
                next = nextMethod.invoke(iterator, nextArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Connection connection = (Connection) next;
              try {
                Object items = field(8463114735662594436L, key).get(this);
                Object[] addArgs = args(new FeedbackItem(this, connection,
                    (String) field(8463238556188583834L, key).get(this),
                    itemKey,
                    (File) field(8463316191773294748L, key).get(this)));
                Method addMethod = method(8462690949814804369L, key);
                try {
                  addMethod.invoke(items, addArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                int state = flag;
                if (keyLow > 0) {
                  if (state == 0) {
                    break recordBlock;
                  }
                  state = flag;
                }
                if (state != 0) {
                  continue;
                }
              } catch (IllegalArgumentException e) {
                throw passThrough(e);
              }
              if (keyMid <= 0) {
                break describeBlock;
              }
            }
            try {
              Object[] describeArgs = emptyArgs();
              Method describeMethod = method(8463351887419105949L, key);
              try {
                describeMethod.invoke(descriptor, describeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable failure) {
              // the same completion work as on the normal path runs before the failure is rethrown
              Object[] currentArgs = emptyArgs();
              Method currentMethod = method(8462908576654045080L, key);
              Object current;
              try {
                current = currentMethod.invoke(null, currentArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] recordArgs = args(recordKey, current);
              Method recordMethod = method(8465678865043104277L, key);
              try {
                recordMethod.invoke(this, recordArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] collectArgs = args(true, (char) collectKeyHigh, (short) collectKeyMid, collectKeyLow, null);
              Method collectMethod = method(8465748046949380866L, key);
              Collection collected;
              try {
                collected = (Collection) collectMethod.invoke(this, collectArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              done:
              {
                Object candidate;
                resolved:
                {
                  itemSelected:
                  {
                    IllegalArgumentException scheduleError;
                    needsSchedule:
                    {
                      IllegalArgumentException checkError;
                      checkFailed:
                      {
                        try {
                          field(8462849684798280347L, key).setBoolean(this, true);
                          candidate = collected;
                          if (keyLow <= 0) {
                            break resolved;
                          }
                          if (flag == 0) {
                            break itemSelected;
                          }
                          Object[] emptyCheckArgs = emptyArgs();
                          Method emptyCheckMethod = method(8462799202892671072L, key);
                          boolean empty;
                          try {
                            empty = (Boolean) emptyCheckMethod.invoke(candidate, emptyCheckArgs);
                          } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                          }
                          if (!empty) {
                            break needsSchedule;
                          }
                        } catch (IllegalArgumentException e) {
                          try {
                            throw passThrough(e);
                          } catch (IllegalArgumentException rethrown) {
                            checkError = rethrown;
                            break checkFailed;
                          }
                        }
                        try {
                          try {
                            Object[] notifyArgs = args((char) notifyKeyHigh,
                                field(8465805951456931229L, key).get(null), (short) notifyKeyMid, notifyKeyLow);
                            Method notifyMethod = method(8465893993842553075L, key);
                            try {
                              notifyMethod.invoke(this, notifyArgs);
                            } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                            if (flag == 0) {
                              break needsSchedule;
                            }
                            break done;
                          } catch (IllegalArgumentException e) {
                            checkError = e;
                          }
                        } catch (IllegalArgumentException e) {
                          scheduleError = e;
                          throw passThrough(scheduleError);
                        }
                      }
                      try {
                        throw passThrough(checkError);
                      } catch (IllegalArgumentException e) {
                        scheduleError = e;
                        throw passThrough(scheduleError);
                      }
                    }
                    try {
                      Object scheduler = field(8465969401803721937L, key).get(this);
                      Object[] timeoutArgs = args(timeoutKey);
                      Method timeoutMethod = method(8466047885648471376L, key);
                      long timeout;
                      try {
                        timeout = (Long) timeoutMethod.invoke(null, timeoutArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      Object[] scheduleArgs = args(Math.min(Math.max(5000L, timeout), 900000L), this, scheduleKey);
                      Method scheduleMethod = method(8466077585297398937L, key);
                      try {
                        scheduleMethod.invoke(scheduler, scheduleArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      Object[] itemIteratorArgs = emptyArgs();
                      Method itemIteratorMethod = method(8454668714353706529L, key);
                      Object itemIterator;
                      try {
                        itemIterator = itemIteratorMethod.invoke(collected, itemIteratorArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      Object[] firstArgs = emptyArgs();
                      Method firstMethod = method(8454599891268694751L, key);
                      try {
                        candidate = firstMethod.invoke(itemIterator, firstArgs);
                        break itemSelected;
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    } catch (IllegalArgumentException e) {
                      scheduleError = e;
                    }
                    throw passThrough(scheduleError);
                  }
                  FeedbackItem item = (FeedbackItem) candidate;
                  Object[] clientArgs = args((char) clientKeyHigh, (short) clientKeyMid, clientKeyLow);
                  Method clientMethod = method(8466163759501168670L, key);
                  try {
                    candidate = clientMethod.invoke(item, clientArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
                ClientContext client = (ClientContext) candidate;
                Object[] activationArgs = args(activationKey,
                    field(8466238924266440229L, key).get(this),
                    (ActivationCallback) application -> {
                      try {
                        long lambdaKey = 108437445736352L;
                        long callbackKey = lambdaKey ^ 0x58a5d254bd7aL;
                        Object[] callbackArgs = args((char) (int) (callbackKey >>> 48),
                            (short) (int) (callbackKey << 16 >>> 48), (int) (callbackKey << 32 >>> 32), application,
                            client, null);
                        Method callbackMethod = method(-662330577253352476L, lambdaKey);
                        try {
                          callbackMethod.invoke(this, callbackArgs);
                          return;
                        } catch (InvocationTargetException callbackError) {
                          throw callbackError.getTargetException();
                        }
                      } catch (Throwable t) {
                        throw rethrow(t);
                      }
                    });
                Method activationMethod = method(8466279719286665167L, key);
                try {
                  activationMethod.invoke(null, activationArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              throw failure;
            }
          }
          Object[] currentArgs = emptyArgs();
          Method currentMethod = method(8462908576654045080L, key);
          Object current;
          try {
            current = currentMethod.invoke(null, currentArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] recordArgs = args(recordKey, current);
          Method recordMethod = method(8465678865043104277L, key);
          try {
            recordMethod.invoke(this, recordArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] collectArgs = args(true, (char) collectKeyHigh, (short) collectKeyMid, collectKeyLow, null);
        Method collectMethod = method(8465748046949380866L, key);
        Collection collected;
        try {
          collected = (Collection) collectMethod.invoke(this, collectArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object candidate;
        resolved:
        {
          itemSelected:
          {
            IllegalArgumentException scheduleError;
            failed:
            {
              needsSchedule:
              {
                IllegalArgumentException checkError;
                try {
                  field(8462849684798280347L, key).setBoolean(this, true);
                  candidate = collected;
                  if (keyLow < 0) {
                    break resolved;
                  }
                  if (flag == 0) {
                    break itemSelected;
                  }
                  try {
                    Object[] emptyCheckArgs = emptyArgs();
                    Method emptyCheckMethod = method(8462799202892671072L, key);
                    boolean empty;
                    try {
                      empty = (Boolean) emptyCheckMethod.invoke(candidate, emptyCheckArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (empty) {
                      try {
                        Object[] notifyArgs = args((char) notifyKeyHigh,
                            field(8465805951456931229L, key).get(null), (short) notifyKeyMid, notifyKeyLow);
                        Method notifyMethod = method(8465893993842553075L, key);
                        try {
                          notifyMethod.invoke(this, notifyArgs);
                        } catch (InvocationTargetException e) {
                          throw e.getTargetException();
                        }
                        if (flag != 0) {
                          return;
                        }
                      } catch (IllegalArgumentException e) {
                        scheduleError = e;
                        break failed;
                      }
                    }
                    break needsSchedule;
                  } catch (IllegalArgumentException e) {
                    checkError = e;
                  }
                } catch (IllegalArgumentException e) {
                  try {
                    throw passThrough(e);
                  } catch (IllegalArgumentException rethrown) {
                    checkError = rethrown;
                  }
                }
                try {
                  throw passThrough(checkError);
                } catch (IllegalArgumentException e) {
                  scheduleError = e;
                  break failed;
                }
              }
              try {
                Object scheduler = field(8465969401803721937L, key).get(this);
                Object[] timeoutArgs = args(timeoutKey);
                Method timeoutMethod = method(8466047885648471376L, key);
                long timeout;
                try {
                  timeout = (Long) timeoutMethod.invoke(null, timeoutArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] scheduleArgs = args(Math.min(Math.max(5000L, timeout), 900000L), this, scheduleKey);
                Method scheduleMethod = method(8466077585297398937L, key);
                try {
                  scheduleMethod.invoke(scheduler, scheduleArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] itemIteratorArgs = emptyArgs();
                Method itemIteratorMethod = method(8454668714353706529L, key);
                Object itemIterator;
                try {
                  itemIterator = itemIteratorMethod.invoke(collected, itemIteratorArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] firstArgs = emptyArgs();
                Method firstMethod = method(8454599891268694751L, key);
                try {
                  candidate = firstMethod.invoke(itemIterator, firstArgs);
                  break itemSelected;
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (IllegalArgumentException e) {
                scheduleError = e;
              }
            }
            throw passThrough(scheduleError);
          }
          FeedbackItem item = (FeedbackItem) candidate;
          Object[] clientArgs = args((char) clientKeyHigh, (short) clientKeyMid, clientKeyLow);
          Method clientMethod = method(8466163759501168670L, key);
          try {
            candidate = clientMethod.invoke(item, clientArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        ClientContext client = (ClientContext) candidate;
        Object[] activationArgs = args(activationKey,
            field(8466238924266440229L, key).get(this),
            (ActivationCallback) application -> {
              try {
                long lambdaKey = 108437445736352L;
                long callbackKey = lambdaKey ^ 0x58a5d254bd7aL;
                Object[] callbackArgs = args((char) (int) (callbackKey >>> 48),
                    (short) (int) (callbackKey << 16 >>> 48), (int) (callbackKey << 32 >>> 32), application, client,
                    null);
                Method callbackMethod = method(-662330577253352476L, lambdaKey);
                try {
                  callbackMethod.invoke(this, callbackArgs);
                  return;
                } catch (InvocationTargetException callbackError) {
                  throw callbackError.getTargetException();
                }
              } catch (Throwable t) {
                throw rethrow(t);
              }
            });
        Method activationMethod = method(8466279719286665167L, key);
        try {
          activationMethod.invoke(null, activationArgs);
          return;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  protected final void onInit(long key) {
    try {
      Object[] notifyArgs = args(key ^ 0x7f619a9c7571L, false);
      Method notifyMethod = method(-343866873856737597L, key);
      try {
        notifyMethod.invoke(this, notifyArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  protected final void onCleanup(long key) {
    try {
      Object[] notifyArgs = args(key ^ 0x7fb8ee844190L, true);
      Method notifyMethod = method(-3469084258945562078L, key);
      try {
        notifyMethod.invoke(this, notifyArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void scheduleProjectClose(long key, final boolean completed) {
    int flag = RuntimeFlags.primaryFlag();
    try {
      Object future = field(-8192222369243693804L, key).get(this);
      Object[] getArgs = args(10L, TimeUnit.MILLISECONDS);
      Method getMethod = method(-8192140816674612451L, key);
      Object loaded;
      try {
        loaded = getMethod.invoke(future, getArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Project project = (Project) loaded;
      Project checkedProject;
      try {
        checkedProject = project;
        if (flag != 0) {
          if (checkedProject == null) {
            return;
          }
          checkedProject = project;
        }
      } catch (Throwable e) {
        throw passThrough(e);
      }
      if (!checkedProject.isDisposed()) {
        Application application = ApplicationManager.getApplication();
        Application checkedApplication;
        try {
          checkedApplication = application;
          if (key <= 0L) {
            return;
          }
          if (flag != 0) {
            if (checkedApplication == null) {
              return;
            }
            checkedApplication = application;
          }
        } catch (Throwable e) {
          throw passThrough(e);
        }
        Object[] laterArgs = args((Runnable) () -> {
          try {
            long callbackKey = 23619078219878L;
            try {
              if (!project.isDisposed()) {
                Object callback = field(7569037842435107382L, callbackKey).get(this);
                Object[] callbackArgs = args(project, Boolean.valueOf(completed));
                Method acceptMethod = method(7580898777648881032L, callbackKey);
                try {
                  acceptMethod.invoke(callback, callbackArgs);
                } catch (InvocationTargetException invocationError) {
                  throw invocationError.getTargetException();
                }
              }
              return;
            } catch (IllegalArgumentException argumentError) {
              throw passThrough(argumentError);
            }
          } catch (Throwable callbackFailure) {
            throw rethrow(callbackFailure);
          }
        }, ModalityState.nonModal());
        Method laterMethod = method(-8192057083633581960L, key);
        try {
          laterMethod.invoke(checkedApplication, laterArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable e) {
      // failures while looking up or notifying the project are ignored
    }
  }

  @Override
  @NotNull
  public Deferred getLicenseDeferred(long key) {
    try {
      long superKey = key ^ 0L;
      long chainKey = key ^ 0x91f47c3adeL;
      int chainKeyHigh = (int) (chainKey >>> 48);
      int chainKeyMid = (int) (chainKey << 16 >>> 48);
      int chainKeyLow = (int) (chainKey << 32 >>> 32);
      int flag = RuntimeFlags.primaryFlag();
      Deferred deferred = super.getLicenseDeferred(superKey);
      IllegalArgumentException failure;
      IllegalArgumentException finalError;
      failed:
      {
        useSuper:
        {
          int selector;
          checked:
          {
            IllegalArgumentException error;
            try {
              Object source = field(5993250929951940727L, key).get(this);
              Object[] checkArgs = emptyArgs();
              Method checkMethod = method(5986991706803814096L, key);
              try {
                selector = ((Boolean) checkMethod.invoke(source, checkArgs)).booleanValue() ? 1 : 0;
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (flag == 0) {
                break checked;
              }
              if (selector == 0) {
                break useSuper;
              }
            } catch (IllegalArgumentException e) {
              try {
                throw passThrough(e);
              } catch (IllegalArgumentException rethrown) {
                error = rethrown;
                throw passThrough(error);
              }
            }
            try {
              Object source = field(5993250929951940727L, key).get(this);
              Object[] checkArgs = emptyArgs();
              Method checkMethod = method(5992781462618895232L, key);
              try {
                selector = ((Boolean) checkMethod.invoke(source, checkArgs)).booleanValue() ? 1 : 0;
                break checked;
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (IllegalArgumentException e) {
              error = e;
            }
            throw passThrough(error);
          }
          IllegalArgumentException error;
          selectorReady:
          {
            try {
              if (key < 0L) {
                break selectorReady;
              }
              if (selector != 0) {
                break useSuper;
              }
            } catch (IllegalArgumentException e) {
              failure = e;
              break failed;
            }
            try {
              selector = (char) chainKeyHigh;
            } catch (IllegalArgumentException e) {
              error = e;
              throw passThrough(error);
            }
          }
          try {
            Object[] chainArgs = args((char) selector, GlobalScope.INSTANCE, (short) chainKeyMid, deferred,
                (Function<Object, Object>) result -> {
                  try {
                    long lambdaKey = 39024549954700L;
                    int lambdaFlag = RuntimeFlags.secondaryFlag();
                    Object value;
                    facadeHandled:
                    {
                      try {
                        value = result;
                        if (lambdaFlag != 0) {
                          return value;
                        }
                        if (!(value instanceof LicensingFacade)) {
                          break facadeHandled;
                        }
                      } catch (Throwable lambdaError) {
                        throw passThrough(lambdaError);
                      }
                      try {
                        Object projectHolder = field(425027679948437181L, lambdaKey).get(this);
                        Object[] projectArgs = emptyArgs();
                        Method projectMethod = method(425376940266439802L, lambdaKey);
                        Object loaded;
                        try {
                          loaded = projectMethod.invoke(projectHolder, projectArgs);
                        } catch (InvocationTargetException lambdaError) {
                          throw lambdaError.getTargetException();
                        }
                        Project project = (Project) loaded;
                        Application application = ApplicationManager.getApplication();
                        Object[] laterArgs = args((Runnable) () -> {
                          try {
                            long listenerKey = 9788180119007L;
                            Object listener = field(-4849429181534181716L, listenerKey).get(this);
                            Object[] listenerArgs = args(project, (LicensingFacade) result);
                            Method listenerMethod = method(-4859983403068454863L, listenerKey);
                            try {
                              listenerMethod.invoke(listener, listenerArgs);
                              return;
                            } catch (InvocationTargetException listenerError) {
                              throw listenerError.getTargetException();
                            }
                          } catch (Throwable listenerFailure) {
                            throw rethrow(listenerFailure);
                          }
                        }, ModalityState.any());
                        Method laterMethod = method(425192385408715729L, lambdaKey);
                        try {
                          laterMethod.invoke(application, laterArgs);
                        } catch (InvocationTargetException lambdaError) {
                          throw lambdaError.getTargetException();
                        }
                      } catch (Throwable lambdaError) {
                        // failures while notifying about the facade are ignored
                      }
                    }
                    value = result;
                    return value;
                  } catch (Throwable t) {
                    throw rethrow(t);
                  }
                }, chainKeyLow);
            Method chainMethod = method(5992998252496382617L, key);
            Deferred chained;
            try {
              chained = (Deferred) chainMethod.invoke(null, chainArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (key > 0L && chained == null) {
              Object[] reportArgs = args(5);
              Method report = method(5990047451283513784L, key);
              try {
                report.invoke(null, reportArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            return chained;
          } catch (IllegalArgumentException e) {
            error = e;
          }
          throw passThrough(error);
        }
        try {
          try {
            if (deferred != null) {
              return deferred;
            }
          } catch (IllegalArgumentException e) {
            failure = e;
            break failed;
          }
          Object[] reportArgs = args(4);
          Method report = method(5990047451283513784L, key);
          try {
            report.invoke(null, reportArgs);
            return deferred;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (IllegalArgumentException e) {
          finalError = e;
          throw passThrough(finalError);
        }
      }
      try {
        throw passThrough(failure);
      } catch (IllegalArgumentException e) {
        finalError = e;
      }
      throw passThrough(finalError);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  protected void onStop(char keyHigh, short keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long stopKey = key ^ 0x48d5f5f416d1L;
      long superKey = key ^ 0L;
      int superKeyHigh = (int) (superKey >>> 48);
      int superKeyMid = (int) (superKey << 16 >>> 48);
      int superKeyLow = (int) (superKey << 32 >>> 32);
      try {
        field(8765110533781253289L, key).setBoolean(this, false);
        Object[] stopArgs = args(stopKey, field(8768234505655154008L, key).get(this));
        Method stopMethod = method(8765552398472209579L, key);
        try {
          stopMethod.invoke(null, stopArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } finally {
        super.onStop((char) superKeyHigh, (short) superKeyMid, superKeyLow);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // builds and throws the error for a failed null check
  private static void throwFormatted(final int reason) {
    try {
      long key = 73378195127119L;
      int flag = RuntimeFlags.secondaryFlag();
      String format;
      formatSelected:
      {
        try {
          switch (reason) {
            case 1:
            case 2:
            case 4:
            case 5:
              break;
            default:
              format = decrypt(1321054530 + (char) -8786, 1321185600 - (char) -7642, (int) key);
              break formatSelected;
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }
        format = decrypt(1321054530 + (char) -8785, 1321185600 - (char) -19675, (int) key);
      }
      int argCount;
      countSelected:
      {
        IllegalArgumentException countError;
        try {
          argCount = reason;
          if (flag != 0) {
            break countSelected;
          }
          switch (argCount) {
            case 1:
            case 2:
            case 4:
            case 5:
              argCount = 2;
              break countSelected;
            default:
              break;
          }
        } catch (IllegalArgumentException e) {
          try {
            throw passThrough(e);
          } catch (IllegalArgumentException rethrown) {
            countError = rethrown;
            throw passThrough(countError);
          }
        }
        try {
          argCount = 3;
          break countSelected;
        } catch (IllegalArgumentException e) {
          countError = e;
        }
        throw passThrough(countError);
      }
      Object[] formatArgs;
      firstArgSet:
      {
        IllegalArgumentException error;
        firstArgCase3:
        {
          IllegalArgumentException failure;
          firstArgFailed:
          {
            firstArgCommon:
            {
              IllegalArgumentException switchError;
              firstArgSwitchFailed:
              {
                try {
                  formatArgs = new Object[argCount];
                  if (flag != 0) {
                    break firstArgSet;
                  }
                  switch (reason) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                      break firstArgCommon;
                    case 3:
                      break firstArgCase3;
                    default:
                      break;
                  }
                } catch (IllegalArgumentException e) {
                  try {
                    throw passThrough(e);
                  } catch (IllegalArgumentException rethrown) {
                    switchError = rethrown;
                    break firstArgSwitchFailed;
                  }
                }
                try {
                  try {
                    formatArgs[0] = decrypt(1321054530 + (char) -8780, 1321054530 + (char) -1321, (int) key);
                    if (flag != 0) {
                      break firstArgCommon;
                    }
                    break firstArgSet;
                  } catch (IllegalArgumentException e) {
                    switchError = e;
                  }
                } catch (IllegalArgumentException e) {
                  failure = e;
                  break firstArgFailed;
                }
              }
              try {
                throw passThrough(switchError);
              } catch (IllegalArgumentException e) {
                failure = e;
                break firstArgFailed;
              }
            }
            try {
              try {
                formatArgs[0] = decrypt(1321054530 + (char) -8779, -1321185600 - -(char) -2003, (int) key);
                if (flag != 0) {
                  break firstArgCase3;
                }
                break firstArgSet;
              } catch (IllegalArgumentException e) {
                failure = e;
              }
            } catch (IllegalArgumentException e) {
              error = e;
              throw passThrough(error);
            }
          }
          try {
            throw passThrough(failure);
          } catch (IllegalArgumentException e) {
            error = e;
            throw passThrough(error);
          }
        }
        try {
          formatArgs[0] = decrypt(1321054530 + (char) -8782, 1321185600 - (char) -18043, (int) key);
          break firstArgSet;
        } catch (IllegalArgumentException e) {
          error = e;
        }
        throw passThrough(error);
      }
      secondArgSet:
      {
        IllegalArgumentException error;
        secondArgCase45:
        {
          IllegalArgumentException failure;
          secondArgFailed:
          {
            secondArgCase2:
            {
              IllegalArgumentException switchError;
              secondArgSwitchFailed:
              {
                try {
                  switch (reason) {
                    case 1:
                      break;
                    case 2:
                      break secondArgCase2;
                    case 4:
                    case 5:
                      break secondArgCase45;
                    default:
                      formatArgs[1] = decrypt(1321054530 + (char) -8781, 1321054530 + (char) -7839, (int) key);
                      if (flag != 0) {
                        break;
                      }
                      break secondArgSet;
                  }
                } catch (IllegalArgumentException e) {
                  try {
                    throw passThrough(e);
                  } catch (IllegalArgumentException rethrown) {
                    switchError = rethrown;
                    break secondArgSwitchFailed;
                  }
                }
                try {
                  try {
                    formatArgs[1] = decrypt(1321054530 + (char) -8776, 1321185600 - (char) -5998, (int) key);
                    if (flag != 0) {
                      break secondArgCase2;
                    }
                    break secondArgSet;
                  } catch (IllegalArgumentException e) {
                    switchError = e;
                  }
                } catch (IllegalArgumentException e) {
                  failure = e;
                  break secondArgFailed;
                }
              }
              try {
                throw passThrough(switchError);
              } catch (IllegalArgumentException e) {
                failure = e;
                break secondArgFailed;
              }
            }
            try {
              try {
                formatArgs[1] = decrypt(1321054530 + (char) -8775, 1321054530 + (char) -6733, (int) key);
                if (flag != 0) {
                  break secondArgCase45;
                }
                break secondArgSet;
              } catch (IllegalArgumentException e) {
                failure = e;
              }
            } catch (IllegalArgumentException e) {
              error = e;
              throw passThrough(error);
            }
          }
          try {
            throw passThrough(failure);
          } catch (IllegalArgumentException e) {
            error = e;
            throw passThrough(error);
          }
        }
        try {
          formatArgs[1] = decrypt(1321054530 + (char) -8778, 1321185600 - (char) -6516, (int) key);
          break secondArgSet;
        } catch (IllegalArgumentException e) {
          error = e;
        }
        throw passThrough(error);
      }
      thirdArgSet:
      {
        IllegalArgumentException error;
        thirdArgCase3:
        {
          IllegalArgumentException failure;
          thirdArgSwitchFailed:
          {
            try {
              switch (reason) {
                case 1:
                case 2:
                case 4:
                case 5:
                  break;
                case 3:
                  break thirdArgCase3;
                default:
                  formatArgs[2] = decrypt(1321054530 + (char) -8777, 1321185600 - (char) -8089, (int) key);
                  if (flag != 0) {
                    break;
                  }
                  break thirdArgSet;
              }
            } catch (IllegalArgumentException e) {
              try {
                throw passThrough(e);
              } catch (IllegalArgumentException rethrown) {
                failure = rethrown;
                break thirdArgSwitchFailed;
              }
            }
            try {
              try {
                if (flag != 0) {
                  break thirdArgCase3;
                }
                break thirdArgSet;
              } catch (IllegalArgumentException e) {
                failure = e;
              }
            } catch (IllegalArgumentException e) {
              error = e;
              throw passThrough(error);
            }
          }
          try {
            throw passThrough(failure);
          } catch (IllegalArgumentException e) {
            error = e;
            throw passThrough(error);
          }
        }
        try {
          formatArgs[2] = decrypt(1321054530 + (char) -8772, -1321054530 + -(char) -1311, (int) key);
          break thirdArgSet;
        } catch (IllegalArgumentException e) {
          error = e;
        }
        throw passThrough(error);
      }
      RuntimeException exception;
      exceptionSelected:
      {
        String message;
        try {
          message = String.format(format, formatArgs);
          switch (reason) {
            case 1:
            case 2:
            case 4:
            case 5:
              break;
            default:
              exception = new IllegalArgumentException(message);
              break exceptionSelected;
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }
        exception = new IllegalStateException(message);
      }
      throw exception;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static Throwable passThrough(final Throwable t) {
    return t;
  }

  // throws any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
