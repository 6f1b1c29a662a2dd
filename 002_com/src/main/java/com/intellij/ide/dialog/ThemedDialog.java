package com.intellij.ide.dialog;

import com.intellij.ide.codewithme.props.HandleResult;
import com.intellij.ide.remote.session.ActionHandler;
import com.intellij.ide.remote.session.ActionSource;
import com.intellij.ide.remote.session.CancelEvent;
import com.intellij.ide.remote.session.DialogEvent;
import com.intellij.ide.licensing.ui.PanelBuilder;
import com.intellij.ide.statistics.logger.UsageLogger;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.laf.UIThemeLookAndFeelInfo;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.OnboardingBackgroundImageProvider;
import com.intellij.ui.components.JBPanel;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.PanelUI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ThemedDialog extends DialogWrapper {
  private final ActionSource project;
  private final DialogState dialogState;
  private final ClientContext settings;
  private static final String[] ENCODED_STRINGS;
  private static final String[] DECODED_STRINGS;

  // Decodes the string table from two packed literals
  static {
    String[] decoded = new String[7];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0005';
    int pos = -1;
    int seed = 124;
    boolean secondPass = false;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int charIndex = 0;
      do {
        int mask;
        switch (charIndex % 7) {
          case 0:
            mask = 100;
            break;
          case 1:
            mask = 124;
            break;
          case 2:
            mask = 91;
            break;
          case 3:
            mask = 39;
            break;
          case 4:
            mask = 21;
            break;
          case 5:
            mask = 46;
            break;
          default:
            mask = 29;
            break;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ (seed ^ mask));
        charIndex++;
      } while (charIndex < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPass) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0017';
      pos = -1;
      seed = 54;
      secondPass = true;
    }
    ENCODED_STRINGS = decoded;
    DECODED_STRINGS = new String[7];
  }

  protected ThemedDialog(long key, ActionSource project, ClientContext settings) {
    // The key is split into the char, short and int parts of the full constructor
    this((char) (int) ((key ^ 0x7b12815c37faL) >>> 48), project, settings,
      (short) (int) ((key ^ 0x7b12815c37faL) << 16 >>> 48), (int) ((key ^ 0x7b12815c37faL) << 32 >>> 32),
      new ClientDialogState(settings, key ^ 0x3d572e7b27aL));
  }

  protected ThemedDialog(char index, ActionSource project, ClientContext settings, short num1, int id,
                         DialogState dialogState) {
    super(true);
    long key = (long) index << 48 | (long) num1 << 48 >>> 16 | (long) id << 32 >>> 32;
    this.project = project;
    this.settings = settings;
    this.dialogState = dialogState;
    try {
      invokeUnwrapped(this, CodeWithMeModelReflection.emptyArgs(),
        CodeWithMeModelReflection.method(7618404602448003331L, key));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  protected void init() {
    try {
      long key = 34853739567203L;
      long context = key ^ 0x6b019845b1c2L;
      super.init();
      Object source = CodeWithMeModelReflection.field(2048463265858150549L, key).get(this);
      invokeUnwrapped(source,
        CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(1887219453705288673L, key).get(null),
          (Consumer<DialogEvent>) this::updateTitle, context),
        CodeWithMeModelReflection.method(1897159387434179164L, key));
      Object resultSource = CodeWithMeModelReflection.field(2048463265858150549L, key).get(this);
      invokeUnwrapped(resultSource,
        CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(1899610560028143197L, key).get(null),
          (Consumer<ActionHandler>) this::closeOnResult, context),
        CodeWithMeModelReflection.method(1897159387434179164L, key));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    try {
      long key = 20781740576186L;
      return (JPanel) invokeUnwrapped(null,
        CodeWithMeModelReflection.args(
          CodeWithMeModelReflection.field(-3912335973585865396L, key).get(this),
          key ^ 0x7e4024c07928L,
          CodeWithMeModelReflection.field(-3912078006224611323L, key).get(this)),
        CodeWithMeModelReflection.method(-3911962528257776630L, key));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void show() {
    try {
      long key = 99259640691934L;
      long contentKey = key ^ 0x6c9d69b0e029L;
      int contentHigh = (int) (contentKey >>> 48);
      int contentMid = (int) (contentKey << 16 >>> 48);
      int contentLow = (int) (contentKey << 32 >>> 32);
      long loggerKey = key ^ 0x7dadb704539aL;
      int loggerHigh = (int) (loggerKey >>> 48);
      int loggerMid = (int) (loggerKey << 16 >>> 48);
      int loggerLow = (int) (loggerKey << 32 >>> 32);
      long handlerKey = key ^ 0x60a5e033c6b9L;
      long resultKey = key ^ 0x33668905141eL;
      long logKey = key ^ 0x5867336c461fL;
      invokeUnwrapped(null,
        CodeWithMeModelReflection.args((char) contentHigh, getContentPane(), (short) contentMid, contentLow),
        CodeWithMeModelReflection.method(-5129480754490764264L, key));

      OnboardingBackgroundImageProvider imgProvider = OnboardingBackgroundImageProvider.getInstance();
      UIThemeLookAndFeelInfo currentTheme = LafManager.getInstance().getCurrentUIThemeLookAndFeel();
      // Without a theme the dark image is used
      boolean isDark = currentTheme == null || currentTheme.isDark();
      imgProvider.setBackgroundImageToDialog(this, imgProvider.getImage(isDark));

      UsageLogger usageLogger = (UsageLogger) invokeUnwrapped(null,
        CodeWithMeModelReflection.args((char) loggerHigh, (short) loggerMid, loggerLow),
        CodeWithMeModelReflection.method(-4805961862627891771L, key));
      Object source = CodeWithMeModelReflection.field(-5129354195606780888L, key).get(this);
      ActionHandler actionHandler = (ActionHandler) invokeUnwrapped(source,
        CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-4714622729657375473L, key).get(null),
          handlerKey),
        CodeWithMeModelReflection.method(-4689445599744708885L, key));
      Object result = invokeUnwrapped(actionHandler, CodeWithMeModelReflection.args(resultKey),
        CodeWithMeModelReflection.method(-4711191603558815655L, key));
      boolean matches = result == (HandleResult) CodeWithMeModelReflection.field(-4699429042033094306L, key)
        .get(null);
      invokeUnwrapped(usageLogger, CodeWithMeModelReflection.args(logKey, matches),
        CodeWithMeModelReflection.method(-4637551543874989245L, key));

      super.show();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void applyPanelUi(char index, @NotNull Component lookAndFeel, short num1, int id) {
    try {
      long key = (long) index << 48 | (long) num1 << 48 >>> 16 | (long) id << 32 >>> 32;
      long childKey = key ^ 0L;
      int childHigh = (int) (childKey >>> 48);
      int childMid = (int) (childKey << 16 >>> 48);
      int childLow = (int) (childKey << 32 >>> 32);
      if (lookAndFeel == null) {
        invokeUnwrapped(null, CodeWithMeModelReflection.args(0),
          CodeWithMeModelReflection.method(6411243161593152270L, key));
      }

      try {
        Method setUiChanged = lookAndFeel.getClass()
          .getMethod(decryptString(-970049070 - -(char) -5825, 970049070 - (char) -1238, (int) key), PanelUI.class);
        invokeUnwrapped(setUiChanged, CodeWithMeModelReflection.args(true),
          CodeWithMeModelReflection.method(6854618488199864279L, key));
        invokeUnwrapped(setUiChanged, CodeWithMeModelReflection.args(lookAndFeel, new Object[]{}),
          CodeWithMeModelReflection.method(6712652417651417625L, key));
      } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        throw new RuntimeException(e);
      }

      if (!(lookAndFeel instanceof Container)) {
        return;
      }
      Component[] components = ((Container) lookAndFeel).getComponents();

      // Plain panels get the same treatment recursively
      for (Component component : components) {
        if (component instanceof JPanel && !(component instanceof JBPanel)) {
          invokeUnwrapped(null,
            CodeWithMeModelReflection.args((char) childHigh, component, (short) childMid, childLow),
            CodeWithMeModelReflection.method(6411156589219214385L, key));
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  protected JComponent createSouthPanel() {
    try {
      long key = 21608598616312L;
      long builderKey = key ^ 0x62644263d68aL;
      long actionsKey = key ^ 0x4177789141d0L;
      long bindKey = key ^ 0x6f9c4a5ba593L;
      long widgetKey = key ^ 0x304e4a48fc4bL;
      long visibilityKey = key ^ 0x6715b8599159L;
      JPanel hasErrors = new JPanel(new BorderLayout());
      PanelBuilder panelBuilder = (PanelBuilder) invokeUnwrapped(null,
        CodeWithMeModelReflection.args(builderKey, true, getRootPane(), (Runnable) this::refreshPanel),
        CodeWithMeModelReflection.method(4233446729573847273L, key));
      JBPanel actionsPanel = (JBPanel) invokeUnwrapped(null,
        CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(4392863862399254542L, key).get(this),
          panelBuilder, actionsKey),
        CodeWithMeModelReflection.method(4393007413947101860L, key));
      hasErrors.add(actionsPanel, decryptString(618126120 + 27639, 618126120 + 25434, (int) key));
      invokeUnwrapped(panelBuilder, CodeWithMeModelReflection.args((Runnable) this::bindModel, bindKey),
        CodeWithMeModelReflection.method(4233466704628239126L, key));
      PanelVisibility widget = new PanelVisibility(
        (ActionSource) CodeWithMeModelReflection.field(4392863862399254542L, key).get(this), widgetKey);
      hasErrors.add(widget, decryptString(618126120 + 27636, -618126120 - 11728, (int) key));

      Object source = CodeWithMeModelReflection.field(4392863862399254542L, key).get(this);
      invokeUnwrapped(source,
        CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(4230008676499169577L, key).get(null),
          (Consumer<ActionHandler>) actionHandler -> updateVisibility(widget, actionHandler), visibilityKey),
        CodeWithMeModelReflection.method(4237637099359304391L, key));
      hasErrors.setBorder(createDefaultBorder());
      return hasErrors;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void doCancelAction() {
    try {
      long key = 117059608372112L;
      long checkKey = key ^ 0x6aab4307dcc4L;
      long handlerKey = key ^ 0x53473345c5aL;
      long sentKey = key ^ 0x54efd002b601L;
      long loggerKey = key ^ 0x4d9c08c40cd4L;
      int loggerHigh = (int) (loggerKey >>> 48);
      int loggerMid = (int) (loggerKey << 16 >>> 48);
      int loggerLow = (int) (loggerKey << 32 >>> 32);
      long reasonKey = key ^ 0x2ac8fa675548L;
      long topicKey = key ^ 0x6d093994875fL;
      long logKey = key ^ 0x45691cc6b1d9L;
      boolean isCancellable = (Boolean) invokeUnwrapped(null, CodeWithMeModelReflection.args(getRootPane(), checkKey),
        CodeWithMeModelReflection.method(-2186933625918170094L, key));
      if (!isCancellable) {
        return;
      }
      Object state = CodeWithMeModelReflection.field(-1756821005973330568L, key).get(this);
      Object actionHandler = invokeUnwrapped(state, CodeWithMeModelReflection.args(handlerKey),
        CodeWithMeModelReflection.method(-2126175824236502639L, key));
      boolean sent = (Boolean) invokeUnwrapped(actionHandler, CodeWithMeModelReflection.args(sentKey),
        CodeWithMeModelReflection.method(-2094747091848593489L, key));

      Object logger = invokeUnwrapped(null, CodeWithMeModelReflection.args((char) loggerHigh, (short) loggerMid, loggerLow),
        CodeWithMeModelReflection.method(-2160607317417182581L, key));
      Object closeReason = invokeUnwrapped(null,
        CodeWithMeModelReflection.args(reasonKey, CodeWithMeModelReflection.field(-1756821005973330568L, key).get(this)),
        CodeWithMeModelReflection.method(-2208237174624121188L, key));
      Object topic = invokeUnwrapped(null,
        CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-1756703228315919514L, key).get(this), topicKey),
        CodeWithMeModelReflection.method(-2187006037072669124L, key));
      invokeUnwrapped(logger, CodeWithMeModelReflection.args(logKey, sent, closeReason, topic),
        CodeWithMeModelReflection.method(-2239709034527974292L, key));
      super.doCancelAction();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void closeDialog(int id, long specialKey) {
    try {
      long key = specialKey ^ 0x766b6dd7b966L;
      boolean isCancellable = (Boolean) invokeUnwrapped(null, CodeWithMeModelReflection.args(getRootPane(), key),
        CodeWithMeModelReflection.method(-8933892941624493648L, specialKey));
      if (isCancellable) {
        close(id);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void updateVisibility(PanelVisibility panelVisibility, ActionHandler actionHandler) {
    try {
      long key = 29838819929162L;
      long context = key ^ 0x720342d9848aL;
      boolean b = false;
      if (actionHandler != null) {
        Object result = invokeUnwrapped(actionHandler, CodeWithMeModelReflection.args(context),
          CodeWithMeModelReflection.method(3317531520906721485L, key));
        b = result == (HandleResult) CodeWithMeModelReflection.field(3340553040656204234L, key).get(null);
      }
      panelVisibility.setVisible(b);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void bindModel() {
    try {
      long key = 104429632441009L;
      long handlerKey = key ^ 0x791173bea5f5L;
      int handlerHigh = (int) (handlerKey >>> 48);
      int handlerMid = (int) (handlerKey << 16 >>> 48);
      int handlerLow = (int) (handlerKey << 32 >>> 32);
      long context = key ^ 0x598442ee2e7eL;
      long bindKey = key ^ 0x228c25a34a1dL;
      Object handler = invokeUnwrapped(null,
        CodeWithMeModelReflection.args((char) handlerHigh, (short) handlerMid, handlerLow),
        CodeWithMeModelReflection.method(5414117966164235178L, key));
      Object sharedDocument = CodeWithMeModelReflection.field(5195986025687424659L, key).get(null);
      Object createDocument = invokeUnwrapped(null,
        CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(5674495079931720263L, key).get(this), context),
        CodeWithMeModelReflection.method(5226151483792998173L, key));
      invokeUnwrapped(handler, CodeWithMeModelReflection.args(sharedDocument, bindKey, createDocument),
        CodeWithMeModelReflection.method(5226365636825124663L, key));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void refreshPanel() {
    try {
      long key = 39316168053516L;
      invokeUnwrapped(this, CodeWithMeModelReflection.args(0, key ^ 0x55753cb4953eL),
        CodeWithMeModelReflection.method(1665258218731385909L, key));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void closeOnResult(ActionHandler actionHandler) {
    try {
      long key = 101272366958195L;
      long array$dpn$0 = key ^ 0x353b69efeeb3L;
      Object result = invokeUnwrapped(actionHandler, CodeWithMeModelReflection.args(array$dpn$0),
        CodeWithMeModelReflection.method(4914406237463384820L, key));
      if (result != null) {
        close(0);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void updateTitle(DialogEvent dialogState) {
    try {
      long key = 86599957445356L;
      long context = key ^ 0x7420501f008bL;
      String title;

      if (!(dialogState instanceof CancelEvent)) {
        Object source = CodeWithMeModelReflection.field(9143093448794833434L, key).get(this);
        title = (String) invokeUnwrapped(source,
          CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(8699779486268717133L, key).get(null), context),
          CodeWithMeModelReflection.method(8708178920309942489L, key));
      } else {
        title = null;
      }

      setTitle(title);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void throwIllegalArgument(int index) {
    long key = 72113206848621L;
    String message = String.format(decryptString(705943020 - 16996, -705943020 - -5239, (int) key),
      decryptString(705943020 - 16989, -705943020 - -15932, (int) key),
      decryptString(705943020 - 16990, 705943020 - 8482, (int) key),
      decryptString(705943020 - 16991, -705943020 - 5047, (int) key));
    throw new IllegalArgumentException(message);
  }

  private static String decryptString(int index, int mask, int key) {
    int slot = (index ^ key ^ 0x7fe6) & 0xffff;
    if (DECODED_STRINGS[slot] == null) {
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0:
          shift = 201;
          break;
        case 1:
          shift = 195;
          break;
        case 2:
          shift = 219;
          break;
        case 3:
          shift = 164;
          break;
        case 4:
          shift = 139;
          break;
        case 5:
          shift = 238;
          break;
        case 6:
          shift = 185;
          break;
        case 7:
          shift = 54;
          break;
        case 8:
          shift = 183;
          break;
        case 9:
          shift = 187;
          break;
        case 10:
          shift = 44;
          break;
        case 11:
          shift = 248;
          break;
        case 12:
          shift = 224;
          break;
        case 13:
          shift = 116;
          break;
        case 14:
          shift = 151;
          break;
        case 15:
          shift = 152;
          break;
        case 16:
          shift = 147;
          break;
        case 17:
          shift = 74;
          break;
        case 18:
          shift = 127;
          break;
        case 19:
          shift = 212;
          break;
        case 20:
          shift = 14;
          break;
        case 21:
          shift = 166;
          break;
        case 22:
          shift = 112;
          break;
        case 23:
          shift = 47;
          break;
        case 24:
          shift = 103;
          break;
        case 25:
          shift = 189;
          break;
        case 26:
          shift = 239;
          break;
        case 27:
          shift = 138;
          break;
        case 28:
          shift = 125;
          break;
        case 29:
          shift = 251;
          break;
        case 30:
          shift = 123;
          break;
        case 31:
          shift = 193;
          break;
        case 32:
          shift = 32;
          break;
        case 33:
          shift = 27;
          break;
        case 34:
          shift = 180;
          break;
        case 35:
          shift = 197;
          break;
        case 36:
          shift = 179;
          break;
        case 37:
          shift = 149;
          break;
        case 38:
          shift = 91;
          break;
        case 39:
          shift = 163;
          break;
        case 40:
          shift = 21;
          break;
        case 41:
          shift = 135;
          break;
        case 42:
          shift = 154;
          break;
        case 43:
          shift = 178;
          break;
        case 44:
          shift = 202;
          break;
        case 45:
          shift = 233;
          break;
        case 46:
          shift = 153;
          break;
        case 47:
          shift = 107;
          break;
        case 48:
          shift = 1;
          break;
        case 49:
          shift = 225;
          break;
        case 50:
          shift = 71;
          break;
        case 51:
          shift = 55;
          break;
        case 52:
          shift = 213;
          break;
        case 53:
          shift = 5;
          break;
        case 54:
          shift = 95;
          break;
        case 55:
          shift = 184;
          break;
        case 56:
          shift = 97;
          break;
        case 57:
          shift = 206;
          break;
        case 58:
          shift = 57;
          break;
        case 59:
          shift = 48;
          break;
        case 60:
          shift = 66;
          break;
        case 61:
          shift = 67;
          break;
        case 62:
          shift = 114;
          break;
        case 63:
          shift = 144;
          break;
        case 64:
          shift = 162;
          break;
        case 65:
          shift = 59;
          break;
        case 66:
          shift = 56;
          break;
        case 67:
          shift = 161;
          break;
        case 68:
          shift = 75;
          break;
        case 69:
          shift = 84;
          break;
        case 70:
          shift = 36;
          break;
        case 71:
          shift = 98;
          break;
        case 72:
          shift = 115;
          break;
        case 73:
          shift = 76;
          break;
        case 74:
          shift = 220;
          break;
        case 75:
          shift = 120;
          break;
        case 76:
          shift = 104;
          break;
        case 77:
          shift = 30;
          break;
        case 78:
          shift = 132;
          break;
        case 79:
          shift = 9;
          break;
        case 80:
          shift = 141;
          break;
        case 81:
          shift = 70;
          break;
        case 82:
          shift = 33;
          break;
        case 83:
          shift = 234;
          break;
        case 84:
          shift = 23;
          break;
        case 85:
          shift = 155;
          break;
        case 86:
          shift = 249;
          break;
        case 87:
          shift = 196;
          break;
        case 88:
          shift = 88;
          break;
        case 89:
          shift = 146;
          break;
        case 90:
          shift = 102;
          break;
        case 91:
          shift = 227;
          break;
        case 92:
          shift = 142;
          break;
        case 93:
          shift = 31;
          break;
        case 94:
          shift = 236;
          break;
        case 95:
          shift = 188;
          break;
        case 96:
          shift = 250;
          break;
        case 97:
          shift = 186;
          break;
        case 98:
          shift = 130;
          break;
        case 99:
          shift = 69;
          break;
        case 100:
          shift = 245;
          break;
        case 101:
          shift = 118;
          break;
        case 102:
          shift = 28;
          break;
        case 103:
          shift = 176;
          break;
        case 104:
          shift = 90;
          break;
        case 105:
          shift = 137;
          break;
        case 106:
          shift = 222;
          break;
        case 107:
          shift = 63;
          break;
        case 108:
          shift = 203;
          break;
        case 109:
          shift = 217;
          break;
        case 110:
          shift = 191;
          break;
        case 111:
          shift = 204;
          break;
        case 112:
          shift = 24;
          break;
        case 113:
          shift = 72;
          break;
        case 114:
          shift = 106;
          break;
        case 115:
          shift = 221;
          break;
        case 116:
          shift = 122;
          break;
        case 117:
          shift = 240;
          break;
        case 118:
          shift = 110;
          break;
        case 119:
          shift = 254;
          break;
        case 120:
          shift = 68;
          break;
        case 121:
          shift = 158;
          break;
        case 122:
          shift = 78;
          break;
        case 123:
          shift = 16;
          break;
        case 124:
          shift = 2;
          break;
        case 125:
          shift = 38;
          break;
        case 126:
          shift = 65;
          break;
        case 127:
          shift = 12;
          break;
        case 128:
          shift = 242;
          break;
        case 129:
          shift = 168;
          break;
        case 130:
          shift = 133;
          break;
        case 131:
          shift = 231;
          break;
        case 132:
          shift = 167;
          break;
        case 133:
          shift = 34;
          break;
        case 134:
          shift = 190;
          break;
        case 135:
          shift = 207;
          break;
        case 136:
          shift = 15;
          break;
        case 137:
          shift = 19;
          break;
        case 138:
          shift = 58;
          break;
        case 139:
          shift = 247;
          break;
        case 140:
          shift = 18;
          break;
        case 141:
          shift = 86;
          break;
        case 142:
          shift = 171;
          break;
        case 143:
          shift = 7;
          break;
        case 144:
          shift = 45;
          break;
        case 145:
          shift = 160;
          break;
        case 146:
          shift = 83;
          break;
        case 147:
          shift = 94;
          break;
        case 148:
          shift = 175;
          break;
        case 149:
          shift = 37;
          break;
        case 150:
          shift = 128;
          break;
        case 151:
          shift = 117;
          break;
        case 152:
          shift = 237;
          break;
        case 153:
          shift = 243;
          break;
        case 154:
          shift = 60;
          break;
        case 155:
          shift = 109;
          break;
        case 156:
          shift = 211;
          break;
        case 157:
          shift = 230;
          break;
        case 158:
          shift = 26;
          break;
        case 159:
          shift = 51;
          break;
        case 160:
          shift = 53;
          break;
        case 161:
          shift = 145;
          break;
        case 162:
          shift = 226;
          break;
        case 163:
          shift = 159;
          break;
        case 164:
          shift = 42;
          break;
        case 165:
          shift = 10;
          break;
        case 166:
          shift = 157;
          break;
        case 167:
          shift = 181;
          break;
        case 168:
          shift = 77;
          break;
        case 169:
          shift = 89;
          break;
        case 170:
          shift = 119;
          break;
        case 171:
          shift = 29;
          break;
        case 172:
          shift = 108;
          break;
        case 173:
          shift = 126;
          break;
        case 174:
          shift = 134;
          break;
        case 175:
          shift = 113;
          break;
        case 176:
          shift = 170;
          break;
        case 177:
          shift = 6;
          break;
        case 178:
          shift = 41;
          break;
        case 179:
          shift = 218;
          break;
        case 180:
          shift = 92;
          break;
        case 181:
          shift = 79;
          break;
        case 182:
          shift = 208;
          break;
        case 183:
          shift = 177;
          break;
        case 184:
          shift = 22;
          break;
        case 185:
          shift = 205;
          break;
        case 186:
          shift = 241;
          break;
        case 187:
          shift = 100;
          break;
        case 188:
          shift = 61;
          break;
        case 189:
          shift = 150;
          break;
        case 190:
          shift = 4;
          break;
        case 191:
          shift = 199;
          break;
        case 192:
          shift = 35;
          break;
        case 193:
          shift = 124;
          break;
        case 194:
          shift = 80;
          break;
        case 195:
          shift = 246;
          break;
        case 196:
          shift = 172;
          break;
        case 197:
          shift = 194;
          break;
        case 198:
          shift = 174;
          break;
        case 199:
          shift = 82;
          break;
        case 200:
          shift = 17;
          break;
        case 201:
          shift = 216;
          break;
        case 202:
          shift = 3;
          break;
        case 203:
          shift = 169;
          break;
        case 204:
          shift = 93;
          break;
        case 205:
          shift = 136;
          break;
        case 206:
          shift = 214;
          break;
        case 207:
          shift = 39;
          break;
        case 208:
          shift = 252;
          break;
        case 209:
          shift = 46;
          break;
        case 210:
          shift = 165;
          break;
        case 211:
          shift = 228;
          break;
        case 212:
          shift = 121;
          break;
        case 213:
          shift = 200;
          break;
        case 214:
          shift = 182;
          break;
        case 215:
          shift = 20;
          break;
        case 216:
          shift = 64;
          break;
        case 217:
          shift = 129;
          break;
        case 218:
          shift = 223;
          break;
        case 219:
          shift = 255;
          break;
        case 220:
          shift = 101;
          break;
        case 221:
          shift = 87;
          break;
        case 222:
          shift = 232;
          break;
        case 223:
          shift = 131;
          break;
        case 224:
          shift = 62;
          break;
        case 225:
          shift = 85;
          break;
        case 226:
          shift = 96;
          break;
        case 227:
          shift = 105;
          break;
        case 228:
          shift = 143;
          break;
        case 229:
          shift = 235;
          break;
        case 230:
          shift = 13;
          break;
        case 231:
          shift = 210;
          break;
        case 232:
          shift = 148;
          break;
        case 233:
          shift = 192;
          break;
        case 234:
          shift = 73;
          break;
        case 235:
          shift = 40;
          break;
        case 236:
          shift = 8;
          break;
        case 237:
          shift = 11;
          break;
        case 238:
          shift = 43;
          break;
        case 239:
          shift = 215;
          break;
        case 240:
          shift = 49;
          break;
        case 241:
          shift = 0;
          break;
        case 242:
          shift = 99;
          break;
        case 243:
          shift = 209;
          break;
        case 244:
          shift = 229;
          break;
        case 245:
          shift = 50;
          break;
        case 246:
          shift = 156;
          break;
        case 247:
          shift = 253;
          break;
        case 248:
          shift = 244;
          break;
        case 249:
          shift = 173;
          break;
        case 250:
          shift = 81;
          break;
        case 251:
          shift = 25;
          break;
        case 252:
          shift = 111;
          break;
        case 253:
          shift = 52;
          break;
        case 254:
          shift = 198;
          break;
        default:
          shift = 140;
          break;
      }
      int mix = mask ^ key;
      int evenKey = (mix & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mix & 0xffff) >>> 8) - shift;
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
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    return DECODED_STRINGS[slot];
  }

  // Calls a member resolved from the reflection table and rethrows the cause of a failed call
  private static Object invokeUnwrapped(Object target, Object[] arguments, Method method) throws Throwable {
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
