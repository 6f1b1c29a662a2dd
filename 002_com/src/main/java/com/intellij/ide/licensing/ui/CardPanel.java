package com.intellij.ide.licensing.ui;

import com.intellij.ide.codewithme.props.HandleResult;
import com.intellij.ide.dialog.ClientOptions;
import com.intellij.ide.remote.session.AccessPolicy;
import com.intellij.ide.remote.session.ActionHandler;
import com.intellij.ui.components.JBPanel;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.awt.CardLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CardPanel<T extends JBPanel<?>> extends ReflectionGuard<AccessPolicy> {

  private @NotNull final T panel;
  private @NotNull final JComponent container;
  private @Nullable final JComponent selected;
  private @Nullable final Consumer<ActionHandler<HandleResult>> listener;
  private final boolean activate;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Unmasks the length-prefixed string blocks used by decode().
  static {
    String[] strings = new String[17];
    int count = 0;
    String data = "";
    int length = data.length();
    char partLength = '\n';
    int position = -1;
    int blockKey = 51;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: {
            mask = 51;
            break;
          }
          case 1: {
            mask = 64;
            break;
          }
          case 2: {
            mask = 105;
            break;
          }
          case 3: {
            mask = 96;
            break;
          }
          case 4: {
            mask = 25;
            break;
          }
          case 5: {
            mask = 52;
            break;
          }
          default: {
            mask = 66;
          }
        }
        chars[index] = (char) (chars[index] ^ (blockKey ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += partLength) < length) {
        partLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      data = "";
      length = data.length();
      partLength = '\u0006';
      position = -1;
      blockKey = 1;
    }
    encodedStrings = strings;
    decodedStrings = new String[17];
  }

  CardPanel(@NotNull ClientOptions options,
            @NotNull AccessPolicy policy,
            @NotNull JBPanel p,
            @NotNull JComponent c,
            @Nullable long seed,
            @Nullable JComponent component,
            @Nullable Consumer handler,
            boolean isActivate) {
    long key = seed ^ 0x6ef9078e2f50L;

    if (options == null) {
      throwFormatted(0);
    }

    if (policy == null) {
      throwFormatted(1);
    }

    if (p == null) {
      throwFormatted(2);
    }

    if (c == null) {
      throwFormatted(3);
    }
    super(key, policy);

    panel = (T) p;
    container = c;
    selected = component;
    listener = handler;
    activate = isActivate;
  }

  @NotNull JBPanel getPanel(long seed) {
    try {
      JBPanel result = (JBPanel) CodeWithMeModelReflection.field(5939017141681982074L, seed).get(this);
      // reflective null-result check
      if (seed > 0L && result == null) {
        Object[] arguments = CodeWithMeModelReflection.args(4);
        Method check = CodeWithMeModelReflection.method(5938376021880499035L, seed);
        try {
          check.invoke(null, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return result;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  void setupCards(char c, short s, int origin) {
    try {
      long key = (long) c << 48 | (long) s << 48 >>> 16 | (long) origin << 32 >>> 32;
      long callbackKey = key ^ 0x5aa89264de52L;
      CardLayout layout = new CardLayout();
      int[] flags = ReflectionGuard.flags();

      setLayout(layout);

      add(((HandleResult) CodeWithMeModelReflection.field(8495746584533871074L, key).get(null)).name(),
        (JBPanel) CodeWithMeModelReflection.field(8383323608063683654L, key).get(this));
      if (flags == null && CodeWithMeModelReflection.field(8383416018006861930L, key).getBoolean(this)) {
        JComponent component = (JComponent) CodeWithMeModelReflection.field(8382933628980298465L, key).get(this);
        if (s >= 0) {
          if (component != (JBPanel) CodeWithMeModelReflection.field(8383323608063683654L, key).get(this)) {
            add(((HandleResult) CodeWithMeModelReflection.field(8495251745751718515L, key).get(null)).name(),
              (JComponent) CodeWithMeModelReflection.field(8382933628980298465L, key).get(this));
          }
          if (c < '\0') {
            return;
          }
          component = (JComponent) CodeWithMeModelReflection.field(8383025016148460257L, key).get(this);
          if (component != null) {
            add(decode(249950490 - (char) -15240, -249950490 - -(char) -31424, (int) key),
              (JComponent) CodeWithMeModelReflection.field(8383025016148460257L, key).get(this));
          }
        }
      }
      AccessPolicy policy = (AccessPolicy) CodeWithMeModelReflection.field(8477371588370065302L, key).get(this);
      Object[] arguments = CodeWithMeModelReflection.args(
        CodeWithMeModelReflection.field(8484570350773923362L, key).get(null),
        (Consumer<ActionHandler>) actionHandler -> {
          try {
            long lookupKey = 43223968574600L;
            long checkKey = lookupKey ^ 0x2b0b20179f6dL;
            long showKey = lookupKey ^ 0x7ba2648d3c1cL;
            long resultKey = lookupKey ^ 0x4e6ffbd04448L;
            int[] callbackFlags = ReflectionGuard.flags();

            boolean matched = false;
            Object outcome = actionHandler;
            if (callbackFlags == null) {
              Object[] checkArgs = CodeWithMeModelReflection.args(checkKey);
              Method check = CodeWithMeModelReflection.method(-1240418796644689857L, lookupKey);
              try {
                matched = (Boolean) check.invoke(actionHandler, checkArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (matched) {
                if ((JComponent) CodeWithMeModelReflection.field(-1212183516690671206L, lookupKey).get(this) != null) {
                  Object[] showArgs = CodeWithMeModelReflection.args(this, showKey, layout,
                    decode(-582344010 - -(char) -27358, -582344010 - -26284, (int) lookupKey),
                    CodeWithMeModelReflection.field(-1212183516690671206L, lookupKey).get(this),
                    CodeWithMeModelReflection.field(-1212337847328967919L, lookupKey).getBoolean(this));
                  Method show = CodeWithMeModelReflection.method(-1212124978901745502L, lookupKey);
                  try {
                    show.invoke(null, showArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                } else {
                  Object[] showArgs = CodeWithMeModelReflection.args(this, showKey, layout,
                    ((HandleResult) CodeWithMeModelReflection.field(-1252566033100787047L, lookupKey).get(null)).name(),
                    CodeWithMeModelReflection.field(-1212447748592781507L, lookupKey).get(this),
                    CodeWithMeModelReflection.field(-1212337847328967919L, lookupKey).getBoolean(this));
                  Method show = CodeWithMeModelReflection.method(-1212124978901745502L, lookupKey);
                  try {
                    show.invoke(null, showArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
              } else {
                Object[] resultArgs = CodeWithMeModelReflection.args(resultKey);
                Method resultGetter = CodeWithMeModelReflection.method(-1240740340604356593L, lookupKey);
                try {
                  outcome = resultGetter.invoke(actionHandler, resultArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
            }

            if (!matched) {
              HandleResult result = (HandleResult) outcome;
              if (result != null) {
                switch (((int[]) CodeWithMeModelReflection.field(-1212092187135018026L, lookupKey).get(null))[
                  result.ordinal()]) {
                  case 1: {
                    Object[] showArgs = CodeWithMeModelReflection.args(this, showKey, layout,
                      ((HandleResult) CodeWithMeModelReflection.field(-1252566033100787047L, lookupKey).get(null)).name(),
                      CodeWithMeModelReflection.field(-1212447748592781507L, lookupKey).get(this),
                      CodeWithMeModelReflection.field(-1212337847328967919L, lookupKey).getBoolean(this));
                    Method show = CodeWithMeModelReflection.method(-1212124978901745502L, lookupKey);
                    try {
                      show.invoke(null, showArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (callbackFlags == null) {
                      break;
                    }
                  }
                  // fall through
                  case 2: {
                    if (callbackFlags == null
                      && (JComponent) CodeWithMeModelReflection.field(-1212276520926340710L, lookupKey).get(this)
                      != (JBPanel) CodeWithMeModelReflection.field(-1212447748592781507L, lookupKey).get(this)) {
                      Object[] showArgs = CodeWithMeModelReflection.args(this, showKey, layout,
                        ((HandleResult) CodeWithMeModelReflection.field(-1252498611352911608L, lookupKey).get(null)).name(),
                        CodeWithMeModelReflection.field(-1212276520926340710L, lookupKey).get(this),
                        CodeWithMeModelReflection.field(-1212337847328967919L, lookupKey).getBoolean(this));
                      Method show = CodeWithMeModelReflection.method(-1212124978901745502L, lookupKey);
                      try {
                        show.invoke(null, showArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      break;
                    }
                    Object[] showArgs = CodeWithMeModelReflection.args(this, showKey, layout,
                      ((HandleResult) CodeWithMeModelReflection.field(-1252566033100787047L, lookupKey).get(null)).name(),
                      CodeWithMeModelReflection.field(-1212447748592781507L, lookupKey).get(this),
                      CodeWithMeModelReflection.field(-1212337847328967919L, lookupKey).getBoolean(this));
                    Method show = CodeWithMeModelReflection.method(-1212124978901745502L, lookupKey);
                    try {
                      show.invoke(null, showArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    break;
                  }
                  default:
                    break;
                }
              }
            }

            Consumer consumer = (Consumer) CodeWithMeModelReflection.field(-1211994265560473822L, lookupKey).get(this);
            if (callbackFlags == null) {
              if (consumer == null) {
                return;
              }
              consumer = (Consumer) CodeWithMeModelReflection.field(-1211994265560473822L, lookupKey).get(this);
            }
            Object[] acceptArgs = CodeWithMeModelReflection.args(actionHandler);
            Method accept = CodeWithMeModelReflection.method(-1308312092658559598L, lookupKey);
            try {
              accept.invoke(consumer, acceptArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw rethrow(t);
          }
        }, callbackKey);
      Method target = CodeWithMeModelReflection.method(8485944707471291852L, key);
      try {
        target.invoke(policy, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void showCard(
    @NotNull JComponent target, @NotNull long key, @NotNull CardLayout cardLayout, @NotNull String name,
    @NotNull JComponent card, boolean showOnly) {
    try {
      int[] flags = ReflectionGuard.flags();
      // reflective null-argument checks
      if (key > 0L && target == null) {
        Object[] arguments = CodeWithMeModelReflection.args(5);
        Method check = CodeWithMeModelReflection.method(-3228509699978434048L, key);
        try {
          check.invoke(null, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (key > 0L && cardLayout == null) {
        Object[] arguments = CodeWithMeModelReflection.args(6);
        Method check = CodeWithMeModelReflection.method(-3228509699978434048L, key);
        try {
          check.invoke(null, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (key > 0L && name == null) {
        Object[] arguments = CodeWithMeModelReflection.args(7);
        Method check = CodeWithMeModelReflection.method(-3228509699978434048L, key);
        try {
          check.invoke(null, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (key > 0L && card == null) {
        Object[] arguments = CodeWithMeModelReflection.args(8);
        Method check = CodeWithMeModelReflection.method(-3228509699978434048L, key);
        try {
          check.invoke(null, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (key <= 0L) {
        return;
      }
      if (showOnly) {
        cardLayout.show(target, name);
        if (flags == null) {
          return;
        }
      }
      target.removeAll();
      target.add(name, card);
      target.revalidate();
      target.repaint();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void throwFormatted(int param) {
    String format;
    long seed = 30130867709381L;
    int[] flags = ReflectionGuard.flags();
    switch (param) {
      default:
        format = decode(1672191060 - (char) -25154, 1672191060 - (char) -6236, (int) seed);
        break;
      case 4:
        format = decode(1672191060 - (char) -25155, 1672191060 - (char) -20228, (int) seed);
        break;
    }
    int size = param;
    if (flags == null) {
      switch (param) {
        default:
          size = 3;
          break;
        case 4:
          size = 2;
      }
    }
    Object[] arguments = new Object[size];
    if (flags == null) {
      switch (param) {
        case 1: {
          arguments[0] =
            decode(1672191060 - (char) -25149, 1672191060 - (char) -15407, (int) seed);
          break;
        }
        case 2: {
          arguments[0] =
            decode(1672191060 - (char) -25150, -1672191060 - -(char) -1653, (int) seed);
          break;
        }
        case 3: {
          arguments[0] =
            decode(1672191060 - (char) -25151, 1672191060 - (char) -22313, (int) seed);
          break;
        }
        case 4: {
          arguments[0] =
            decode(1672191060 - (char) -25160, 1672191060 - (char) -4912, (int) seed);
          break;
        }
        case 5: {
          arguments[0] =
            decode(1672191060 - (char) -25161, 1672191060 - (char) -639, (int) seed);
          break;
        }
        case 6: {
          arguments[0] =
            decode(1672191060 - (char) -25162, -1672059990 + -(char) -2794, (int) seed);
          break;
        }
        case 7: {
          arguments[0] =
            decode(1672191060 - (char) -25163, -1672191060 - -(char) -22075, (int) seed);
          break;
        }
        case 8: {
          arguments[0] =
            decode(1672191060 - (char) -25156, -1672191060 - -(char) -1083, (int) seed);
          break;
        }
        default: {
          arguments[0] =
            decode(1672191060 - (char) -25148, 1672191060 - (char) -6886, (int) seed);
        }
      }
    }
    switch (param) {
      default: {
        arguments[1] =
          decode(1672191060 - (char) -25157, 1672059990 + (char) -7149, (int) seed);
        if (flags == null) {
          break;
        }
      }
      // fall through
      case 4: {
        arguments[1] =
          decode(1672191060 - (char) -25158, 1672191060 - (char) -1104, (int) seed);
      }
    }
    switch (param) {
      default: {
        arguments[2] =
          decode(1672191060 - (char) -25159, -1672191060 - -(char) -9879, (int) seed);
      }
      // fall through
      case 4: {
        if (flags == null) {
          break;
        }
      }
      // fall through
      case 5:
      case 6:
      case 7:
      case 8: {
        arguments[2] =
          decode(1672191060 - (char) -25136, -1672191060 - -(char) -1187, (int) seed);
      }
    }
    String message = String.format(format, arguments);
    switch (param) {
      case 4: {
        throw new IllegalStateException(message);
      }
    }
    throw new IllegalArgumentException(message);
  }

  private static IllegalArgumentException passThrough(IllegalArgumentException exception) {
    return exception;
  }

  // Decrypts the string selected by the keys and caches it.
  private static String decode(int id, int mask, int seed) {
    int offset;
    int index = (id ^ seed ^ 23377) & 65535;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      switch (chars[0] & 255) {
        case 0: {
          offset = 158;
          break;
        }
        case 1: {
          offset = 180;
          break;
        }
        case 2: {
          offset = 248;
          break;
        }
        case 3: {
          offset = 26;
          break;
        }
        case 4: {
          offset = 29;
          break;
        }
        case 5: {
          offset = 81;
          break;
        }
        case 6: {
          offset = 46;
          break;
        }
        case 7: {
          offset = 117;
          break;
        }
        case 8: {
          offset = 214;
          break;
        }
        case 9: {
          offset = 159;
          break;
        }
        case 10: {
          offset = 151;
          break;
        }
        case 11: {
          offset = 69;
          break;
        }
        case 12: {
          offset = 218;
          break;
        }
        case 13: {
          offset = 167;
          break;
        }
        case 14: {
          offset = 138;
          break;
        }
        case 15: {
          offset = 179;
          break;
        }
        case 16: {
          offset = 19;
          break;
        }
        case 17: {
          offset = 142;
          break;
        }
        case 18: {
          offset = 163;
          break;
        }
        case 19: {
          offset = 6;
          break;
        }
        case 20: {
          offset = 18;
          break;
        }
        case 21: {
          offset = 112;
          break;
        }
        case 22: {
          offset = 236;
          break;
        }
        case 23: {
          offset = 72;
          break;
        }
        case 24: {
          offset = 242;
          break;
        }
        case 25: {
          offset = 99;
          break;
        }
        case 26: {
          offset = 38;
          break;
        }
        case 27: {
          offset = 2;
          break;
        }
        case 28: {
          offset = 133;
          break;
        }
        case 29: {
          offset = 241;
          break;
        }
        case 30: {
          offset = 3;
          break;
        }
        case 31: {
          offset = 76;
          break;
        }
        case 32: {
          offset = 189;
          break;
        }
        case 33: {
          offset = 197;
          break;
        }
        case 34: {
          offset = 213;
          break;
        }
        case 35: {
          offset = 37;
          break;
        }
        case 36: {
          offset = 107;
          break;
        }
        case 37: {
          offset = 47;
          break;
        }
        case 38: {
          offset = 74;
          break;
        }
        case 39: {
          offset = 132;
          break;
        }
        case 40: {
          offset = 53;
          break;
        }
        case 41: {
          offset = 35;
          break;
        }
        case 42: {
          offset = 188;
          break;
        }
        case 43: {
          offset = 246;
          break;
        }
        case 44: {
          offset = 17;
          break;
        }
        case 45: {
          offset = 193;
          break;
        }
        case 46: {
          offset = 25;
          break;
        }
        case 47: {
          offset = 24;
          break;
        }
        case 48: {
          offset = 221;
          break;
        }
        case 49: {
          offset = 143;
          break;
        }
        case 50: {
          offset = 57;
          break;
        }
        case 51: {
          offset = 92;
          break;
        }
        case 52: {
          offset = 10;
          break;
        }
        case 53: {
          offset = 1;
          break;
        }
        case 54: {
          offset = 59;
          break;
        }
        case 55: {
          offset = 7;
          break;
        }
        case 56: {
          offset = 120;
          break;
        }
        case 57: {
          offset = 114;
          break;
        }
        case 58: {
          offset = 199;
          break;
        }
        case 59: {
          offset = 86;
          break;
        }
        case 60: {
          offset = 104;
          break;
        }
        case 61: {
          offset = 227;
          break;
        }
        case 62: {
          offset = 22;
          break;
        }
        case 63: {
          offset = 156;
          break;
        }
        case 64: {
          offset = 162;
          break;
        }
        case 65: {
          offset = 36;
          break;
        }
        case 66: {
          offset = 60;
          break;
        }
        case 67: {
          offset = 113;
          break;
        }
        case 68: {
          offset = 97;
          break;
        }
        case 69: {
          offset = 220;
          break;
        }
        case 70: {
          offset = 109;
          break;
        }
        case 71: {
          offset = 229;
          break;
        }
        case 72: {
          offset = 181;
          break;
        }
        case 73: {
          offset = 161;
          break;
        }
        case 74: {
          offset = 254;
          break;
        }
        case 75: {
          offset = 169;
          break;
        }
        case 76: {
          offset = 129;
          break;
        }
        case 77: {
          offset = 190;
          break;
        }
        case 78: {
          offset = 12;
          break;
        }
        case 79: {
          offset = 160;
          break;
        }
        case 80: {
          offset = 79;
          break;
        }
        case 81: {
          offset = 91;
          break;
        }
        case 82: {
          offset = 90;
          break;
        }
        case 83: {
          offset = 226;
          break;
        }
        case 84: {
          offset = 184;
          break;
        }
        case 85: {
          offset = 66;
          break;
        }
        case 86: {
          offset = 48;
          break;
        }
        case 87: {
          offset = 70;
          break;
        }
        case 88: {
          offset = 126;
          break;
        }
        case 89: {
          offset = 231;
          break;
        }
        case 90: {
          offset = 145;
          break;
        }
        case 91: {
          offset = 207;
          break;
        }
        case 92: {
          offset = 176;
          break;
        }
        case 93: {
          offset = 44;
          break;
        }
        case 94: {
          offset = 88;
          break;
        }
        case 95: {
          offset = 251;
          break;
        }
        case 96: {
          offset = 9;
          break;
        }
        case 97: {
          offset = 96;
          break;
        }
        case 98: {
          offset = 89;
          break;
        }
        case 99: {
          offset = 94;
          break;
        }
        case 100: {
          offset = 137;
          break;
        }
        case 101: {
          offset = 172;
          break;
        }
        case 102: {
          offset = 170;
          break;
        }
        case 103: {
          offset = 174;
          break;
        }
        case 104: {
          offset = 58;
          break;
        }
        case 105: {
          offset = 136;
          break;
        }
        case 106: {
          offset = 141;
          break;
        }
        case 107: {
          offset = 135;
          break;
        }
        case 108: {
          offset = 40;
          break;
        }
        case 109: {
          offset = 39;
          break;
        }
        case 110: {
          offset = 85;
          break;
        }
        case 111: {
          offset = 144;
          break;
        }
        case 112: {
          offset = 239;
          break;
        }
        case 113: {
          offset = 249;
          break;
        }
        case 114: {
          offset = 75;
          break;
        }
        case 115: {
          offset = 100;
          break;
        }
        case 116: {
          offset = 77;
          break;
        }
        case 117: {
          offset = 175;
          break;
        }
        case 118: {
          offset = 250;
          break;
        }
        case 119: {
          offset = 42;
          break;
        }
        case 120: {
          offset = 68;
          break;
        }
        case 121: {
          offset = 98;
          break;
        }
        case 122: {
          offset = 245;
          break;
        }
        case 123: {
          offset = 28;
          break;
        }
        case 124: {
          offset = 125;
          break;
        }
        case 125: {
          offset = 115;
          break;
        }
        case 126: {
          offset = 240;
          break;
        }
        case 127: {
          offset = 212;
          break;
        }
        case 128: {
          offset = 154;
          break;
        }
        case 129: {
          offset = 93;
          break;
        }
        case 130: {
          offset = 50;
          break;
        }
        case 131: {
          offset = 219;
          break;
        }
        case 132: {
          offset = 255;
          break;
        }
        case 133: {
          offset = 232;
          break;
        }
        case 134: {
          offset = 16;
          break;
        }
        case 135: {
          offset = 204;
          break;
        }
        case 136: {
          offset = 51;
          break;
        }
        case 137: {
          offset = 65;
          break;
        }
        case 138: {
          offset = 148;
          break;
        }
        case 139: {
          offset = 122;
          break;
        }
        case 140: {
          offset = 153;
          break;
        }
        case 141: {
          offset = 225;
          break;
        }
        case 142: {
          offset = 119;
          break;
        }
        case 143: {
          offset = 62;
          break;
        }
        case 144: {
          offset = 155;
          break;
        }
        case 145: {
          offset = 252;
          break;
        }
        case 146: {
          offset = 52;
          break;
        }
        case 147: {
          offset = 224;
          break;
        }
        case 148: {
          offset = 32;
          break;
        }
        case 149: {
          offset = 171;
          break;
        }
        case 150: {
          offset = 55;
          break;
        }
        case 151: {
          offset = 30;
          break;
        }
        case 152: {
          offset = 139;
          break;
        }
        case 153: {
          offset = 4;
          break;
        }
        case 154: {
          offset = 187;
          break;
        }
        case 155: {
          offset = 123;
          break;
        }
        case 156: {
          offset = 196;
          break;
        }
        case 157: {
          offset = 31;
          break;
        }
        case 158: {
          offset = 131;
          break;
        }
        case 159: {
          offset = 150;
          break;
        }
        case 160: {
          offset = 206;
          break;
        }
        case 161: {
          offset = 108;
          break;
        }
        case 162: {
          offset = 198;
          break;
        }
        case 163: {
          offset = 13;
          break;
        }
        case 164: {
          offset = 168;
          break;
        }
        case 165: {
          offset = 183;
          break;
        }
        case 166: {
          offset = 33;
          break;
        }
        case 167: {
          offset = 124;
          break;
        }
        case 168: {
          offset = 147;
          break;
        }
        case 169: {
          offset = 87;
          break;
        }
        case 170: {
          offset = 157;
          break;
        }
        case 171: {
          offset = 5;
          break;
        }
        case 172: {
          offset = 194;
          break;
        }
        case 173: {
          offset = 230;
          break;
        }
        case 174: {
          offset = 146;
          break;
        }
        case 175: {
          offset = 71;
          break;
        }
        case 176: {
          offset = 165;
          break;
        }
        case 177: {
          offset = 173;
          break;
        }
        case 178: {
          offset = 202;
          break;
        }
        case 179: {
          offset = 21;
          break;
        }
        case 180: {
          offset = 84;
          break;
        }
        case 181: {
          offset = 102;
          break;
        }
        case 182: {
          offset = 140;
          break;
        }
        case 183: {
          offset = 203;
          break;
        }
        case 184: {
          offset = 11;
          break;
        }
        case 185: {
          offset = 182;
          break;
        }
        case 186: {
          offset = 211;
          break;
        }
        case 187: {
          offset = 253;
          break;
        }
        case 188: {
          offset = 205;
          break;
        }
        case 189: {
          offset = 14;
          break;
        }
        case 190: {
          offset = 210;
          break;
        }
        case 191: {
          offset = 0;
          break;
        }
        case 192: {
          offset = 237;
          break;
        }
        case 193: {
          offset = 82;
          break;
        }
        case 194: {
          offset = 27;
          break;
        }
        case 195: {
          offset = 243;
          break;
        }
        case 196: {
          offset = 54;
          break;
        }
        case 197: {
          offset = 178;
          break;
        }
        case 198: {
          offset = 106;
          break;
        }
        case 199: {
          offset = 134;
          break;
        }
        case 200: {
          offset = 152;
          break;
        }
        case 201: {
          offset = 186;
          break;
        }
        case 202: {
          offset = 235;
          break;
        }
        case 203: {
          offset = 111;
          break;
        }
        case 204: {
          offset = 61;
          break;
        }
        case 205: {
          offset = 83;
          break;
        }
        case 206: {
          offset = 228;
          break;
        }
        case 207: {
          offset = 177;
          break;
        }
        case 208: {
          offset = 73;
          break;
        }
        case 209: {
          offset = 244;
          break;
        }
        case 210: {
          offset = 195;
          break;
        }
        case 211: {
          offset = 215;
          break;
        }
        case 212: {
          offset = 64;
          break;
        }
        case 213: {
          offset = 209;
          break;
        }
        case 214: {
          offset = 222;
          break;
        }
        case 215: {
          offset = 238;
          break;
        }
        case 216: {
          offset = 217;
          break;
        }
        case 217: {
          offset = 208;
          break;
        }
        case 218: {
          offset = 234;
          break;
        }
        case 219: {
          offset = 149;
          break;
        }
        case 220: {
          offset = 185;
          break;
        }
        case 221: {
          offset = 191;
          break;
        }
        case 222: {
          offset = 127;
          break;
        }
        case 223: {
          offset = 105;
          break;
        }
        case 224: {
          offset = 130;
          break;
        }
        case 225: {
          offset = 200;
          break;
        }
        case 226: {
          offset = 43;
          break;
        }
        case 227: {
          offset = 20;
          break;
        }
        case 228: {
          offset = 223;
          break;
        }
        case 229: {
          offset = 15;
          break;
        }
        case 230: {
          offset = 34;
          break;
        }
        case 231: {
          offset = 247;
          break;
        }
        case 232: {
          offset = 80;
          break;
        }
        case 233: {
          offset = 201;
          break;
        }
        case 234: {
          offset = 78;
          break;
        }
        case 235: {
          offset = 63;
          break;
        }
        case 236: {
          offset = 45;
          break;
        }
        case 237: {
          offset = 118;
          break;
        }
        case 238: {
          offset = 41;
          break;
        }
        case 239: {
          offset = 8;
          break;
        }
        case 240: {
          offset = 166;
          break;
        }
        case 241: {
          offset = 56;
          break;
        }
        case 242: {
          offset = 216;
          break;
        }
        case 243: {
          offset = 95;
          break;
        }
        case 244: {
          offset = 121;
          break;
        }
        case 245: {
          offset = 101;
          break;
        }
        case 246: {
          offset = 128;
          break;
        }
        case 247: {
          offset = 23;
          break;
        }
        case 248: {
          offset = 67;
          break;
        }
        case 249: {
          offset = 233;
          break;
        }
        case 250: {
          offset = 103;
          break;
        }
        case 251: {
          offset = 164;
          break;
        }
        case 252: {
          offset = 49;
          break;
        }
        case 253: {
          offset = 192;
          break;
        }
        case 254: {
          offset = 116;
          break;
        }
        default: {
          offset = 110;
        }
      }
      int keys = mask ^ seed;
      int evenKey = (keys & 255) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((keys & 65535) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; ++i) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255;
          continue;
        }
        chars[i] = (char) (chars[i] ^ oddKey);
        oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 255;
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  // Throws the given throwable without declaring it.
  private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
    throw (E) thrown;
  }

}
