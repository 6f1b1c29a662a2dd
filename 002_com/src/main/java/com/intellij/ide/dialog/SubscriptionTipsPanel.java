/*
 * Builds a Swing panel of subscription checkboxes with an expandable description, filled only when
 * the given client context qualifies. The constructor gets its labels and checks by invoking
 * methods through reflection, on the host and on a static message lookup. It then lays out rows
 * with a GridBag and wires an arrow link that shows or hides the description and runs every
 * registered update listener. collectTipMessages later reads the checkbox states back as message
 * strings, or returns null if the panel stayed empty. Literal strings come from a table unpacked
 * once in the static initializer and cached per index by decodeString.
 */
package com.intellij.ide.dialog;

import com.intellij.icons.AllIcons;
import com.intellij.ide.licensing.ClientContext;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBBox;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

class SubscriptionTipsPanel extends JPanel {
  /**
   * Always created in the constructor, but added to the layout only when the constructor gets past
   * both early returns.
   */
  private final JCheckBox tipsCheckBox;
  private final JCheckBox notifyCheckBox;
  /**
   * Set true only when notifyCheckBox is added to the layout, so a checkbox that was never shown
   * can't count as selected in isTipsAvailable.
   */
  private boolean tipsEnabled;
  /**
   * Set true only after tipsCheckBox is laid out; gates isTipsSelected in the same way tipsEnabled
   * gates isTipsAvailable.
   */
  private boolean tipsSelected;
  /**
   * True once the constructor has passed both early returns; collectTipMessages returns null while
   * it is false.
   */
  private boolean subscribed;
  /**
   * Run in registration order each time the arrow link toggles the description.
   */
  private final List<Runnable> listeners = new ArrayList<>();
  /**
   * Eleven packed entries, filled once by the static initializer and indexed by decodeString.
   */
  private static final String[] encryptedStrings;
  /**
   * Parallel cache for decodeString; an entry stays null until its index is first requested.
   */
  private static final String[] decryptedStrings;

  // Decodes the packed string table; each part is prefixed by its length.
  static {
    // Room for eleven parts across both passes of the loop; count moves on by one for each part
    // stored.
    String[] strings = new String[11];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // Length of the first part only; every later length is read from the character that follows
    // the previous part.
    char partLength = '\u0015';
    int index = -1;
    // Mixed with the per-position mask below; the second pass replaces it with 120.
    int xorKey = 46;
    boolean lastPart = false;
    while (true) {
      index++;
      char[] chars = data.substring(index, index + partLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        // Masks repeat every seven characters. For example, position 9 gives 9 % 7 = 2, so mask
        // 69, and with xorKey 46 the character is XORed with 46 ^ 69 = 107.
        switch (pos % 7) {
        case 0:  mask = 120; break;
        case 1:  mask = 56; break;
        case 2:  mask = 69; break;
        case 3:  mask = 102; break;
        case 4:  mask = 112; break;
        case 5:  mask = 91; break;
        default:  mask = 35; break;
        }
        chars[pos] = (char)(chars[pos] ^ (xorKey ^ mask));
        pos++;
      } while (pos < chars.length);
      strings[count++] = new String(chars).intern();
      // Moves past the part just read. If data remains, the character there is the next part's
      // length, and the index++ at the loop top steps over it.
      if ((index += partLength) < dataLength) {
        partLength = data.charAt(index);
        continue;
      }
      // The second pass ends the loop; after the first pass the code switches to the second block,
      // with part length 23 and key 120.
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      partLength = '\u0017';
      index = -1;
      xorKey = 120;
      lastPart = true;
    }
    encryptedStrings = strings;
    // The cache starts all null, so each entry is decoded lazily on first use.
    decryptedStrings = new String[11];
  }

  
  /**
   * Each derived key below is the caller's key XORed with a fixed constant, and is handed on to a
   * helper or a reflective argument builder.
   */
  SubscriptionTipsPanel(ServiceHost host, long key, ClientContext context) {
    super(new GridBagLayout());
    long nameKey = key ^ 0x3db2a83ccbe1L;
    long messageKey = key ^ 0x3146073f5a5aL;
    long contextKey = key ^ 0x9d15529041bL;
    long appInfoKey = key ^ 0x71b3e9a3fb0fL;
    long availabilityKey = key ^ 0x299cedf85bfaL;
    long paneKey = key ^ 0x1cd217b7d87aL;
    long linkKey = key ^ 0x6b3059c09c04L;
    // Every step runs inside this try, so any Throwable, including targets unwrapped from
    // reflective calls, leaves through sneakyThrow without a checked-exception declaration.
    try {
      // Reset first, so that either early return leaves an empty panel with all three flags false.
      tipsEnabled = false;
      tipsSelected = false;
      subscribed = false;

      // Calls outside this class are resolved reflectively from their keys.
      String notifyMessageKey = decodeString(-1883475900 - -18809, -1883475900 - -17834, (int)key);
      // The host's string for the given context becomes the single parameter of the notify
      // message.
      Object[] notifyParams = new Object[1];
      Object[] nameArguments = CodeWithMeModelReflection.arguments(context, nameKey);
      Method nameMethod = CodeWithMeModelReflection.method(6236375363003998992L, key);
      String contextName;
      try {
        contextName = (String)nameMethod.invoke(host, nameArguments);
      } catch (InvocationTargetException e) {
        // The reflective wrapper is unwrapped so callers see the invoked method's own exception;
        // each later invoke does the same.
        throw e.getTargetException();
      }
      notifyParams[0] = contextName;
      Object[] notifyArguments = CodeWithMeModelReflection.arguments(notifyMessageKey, messageKey, notifyParams);
      Method notifyMessageMethod = CodeWithMeModelReflection.method(6185867305029482152L, key);
      String notifyText;
      try {
        notifyText = (String)notifyMessageMethod.invoke(null, notifyArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.notifyCheckBox = new JCheckBox(notifyText);

      Object[] tipsArguments = CodeWithMeModelReflection.arguments(decodeString(-1883475900 - -18810, -1883475900 - -19216, (int)key), messageKey, new Object[0]);
      Method tipsMessageMethod = CodeWithMeModelReflection.method(6185867305029482152L, key);
      String tipsText;
      try {
        tipsText = (String)tipsMessageMethod.invoke(null, tipsArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.tipsCheckBox = new JCheckBox(tipsText);

      // Stays true on the other-context path; only the application info on the current-context
      // path can turn it off.
      boolean tipsLoadedFromWeb = true;
      // Splits contextKey into a char (top 16 bits), a short (next 16) and an int (low 32). For
      // example, 0x0001000200000003 gives 1, 2 and 3. createTipsPane rebuilds a long from the same
      // three parts.
      Object[] currentArguments = CodeWithMeModelReflection.arguments((char)(contextKey >>> 48), (short)(contextKey << 16 >>> 48), (int)(contextKey << 32 >>> 32));
      Method currentMethod = CodeWithMeModelReflection.method(6152511577355974557L, key);
      ClientContext currentContext;
      try {
        currentContext = (ClientContext)currentMethod.invoke(host, currentArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // For the host's current context, local application info decides; for any other context, a
      // reflective availability call on the host decides.
      if (context.equals(currentContext)) {
        ApplicationInfoEx appInfo = getApplicationInfo(appInfoKey);
        // With no subscription form id the constructor returns early, so the panel has no children
        // and subscribed stays false.
        if (appInfo.getSubscriptionFormId() == null) {
          return;
        }

        // The only place that can hide the notify checkbox while still showing the rest of the
        // panel.
        tipsLoadedFromWeb = appInfo.areSubscriptionTipsAvailable();
      } else {
        Object[] availabilityArguments = CodeWithMeModelReflection.arguments(availabilityKey, context);
        Method availabilityMethod = CodeWithMeModelReflection.method(6208642467626327316L, key);
        boolean available;
        try {
          available = (Boolean)availabilityMethod.invoke(host, availabilityArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // An unavailable foreign context ends construction the same way as a missing form id.
        if (!available) {
          return;
        }
      }

      this.subscribed = true;

      // Anchor 18 and fill 2 are GridBagConstraints.NORTHWEST and HORIZONTAL, so each row hugs the
      // top left and stretches across with weight 1.
      GridBag gb = (new GridBag()).setDefaultAnchor(18).setDefaultWeightX(1.0D).setDefaultFill(2);

      if (tipsLoadedFromWeb) {
        // The 15-pixel bottom inset separates the notify row from the tips row below it.
        add(this.notifyCheckBox, gb.nextLine().insetBottom(15));
        this.tipsEnabled = true;
      }
      add(this.tipsCheckBox, gb.nextLine());
      // Whenever the panel is filled, the tips checkbox is shown, so this flag is true exactly
      // when subscribed is.
      this.tipsSelected = true;

      Object[] descriptionArguments = CodeWithMeModelReflection.arguments(decodeString(-1883475900 - -18811, -1883475900 - -7577, (int)key), messageKey, new Object[0]);
      Method descriptionMethod = CodeWithMeModelReflection.method(6185867305029482152L, key);
      String descriptionText;
      try {
        descriptionText = (String)descriptionMethod.invoke(null, descriptionArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      JEditorPane descriptionTextPane = createTipsPane((char)(paneKey >>> 48), (short)(paneKey << 16 >>> 48), (int)(paneKey << 32 >>> 32), descriptionText);
      descriptionTextPane.addHyperlinkListener(new BrowserHyperlinkListener());
      // Starts hidden to match textVisible, which starts false; both change together in the toggle
      // below.
      descriptionTextPane.setVisible(false);

      // An AtomicBoolean is used because the lambda and the hyperlink listener both need a mutable
      // flag captured through a final reference.
      AtomicBoolean textVisible = new AtomicBoolean(false);

      Object[] notifyMeArguments = CodeWithMeModelReflection.arguments(decodeString(-1883475900 - -18804, 1883475900 - 21287, (int)key), messageKey, new Object[0]);
      Method notifyMeMethod = CodeWithMeModelReflection.method(6185867305029482152L, key);
      String notifyMeText;
      try {
        notifyMeText = (String)notifyMeMethod.invoke(null, notifyMeArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JEditorPane notifyMeTextPane = createTipsPane((char)(paneKey >>> 48), (short)(paneKey << 16 >>> 48), (int)(paneKey << 32 >>> 32), notifyMeText);
      // This listener gets the panel, the shared flag and the description pane, the same state the
      // arrow link's runnable changes.
      notifyMeTextPane.addHyperlinkListener(new TipsHyperlinkListener(this, textVisible, descriptionTextPane));
      notifyMeTextPane.setFont(JBUI.Fonts.smallFont());

      // On each click the runnable flips the flag, applies it to the description's visibility,
      // then runs every listener. Two clicks return the description to hidden.
      Object[] linkArguments = CodeWithMeModelReflection.arguments(null, AllIcons.General.ArrowDown, (char)(linkKey >>> 48), (short)(linkKey << 16 >>> 48), (int)(linkKey << 32 >>> 32), (Runnable)(() -> {
            textVisible.set(!textVisible.get());
            descriptionTextPane.setVisible(textVisible.get());
            this.listeners.forEach(Runnable::run);
          }));
      Method linkMethod = CodeWithMeModelReflection.method(6266193850515023274L, key);
      TipsLinkButton showHideTextLinkLabel;
      try {
        showHideTextLinkLabel = (TipsLinkButton)linkMethod.invoke(null, linkArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Puts the arrow link and the notify text side by side on one row, placed 15 pixels below
      // the checkboxes; the description goes beneath with a 10-pixel gap.
      Box titleComponent = JBBox.createHorizontalBox();
      titleComponent.add(showHideTextLinkLabel);
      titleComponent.add(notifyMeTextPane);
      add(titleComponent, gb.nextLine().insetTop(15));

      add(descriptionTextPane, gb.nextLine().insetTop(10));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  
  /**
   * True only when the notify checkbox was laid out and the user has it checked.
   */
  boolean isTipsAvailable(long key) {
    return this.tipsEnabled && this.notifyCheckBox.isSelected();
  }

  /**
   * True only when the tips checkbox was laid out and is checked.
   */
  boolean isTipsSelected(long key) {
    return this.tipsSelected && this.tipsCheckBox.isSelected();
  }

  /**
   * Listeners are appended without a duplicate check, so registering one twice makes it run twice
   * per toggle.
   */
  void addUpdateListener(char keyHigh, Runnable listener, short keyMid, int keyLow) {
    this.listeners.add(listener);
  }

  
  /**
   * Returns null when the panel was never filled, and an empty list when it was filled but neither
   * checkbox is checked. Otherwise the notify entry comes before the tips entry.
   */
  @Nullable
  List collectTipMessages(long key) {
    long availableKey = key ^ 0x2863c7e906fbL;
    long selectedKey = key ^ 0x67d5ef1634a4L;
    if (!this.subscribed) {
      return null;
    }

    ArrayList messages = new ArrayList<>();
    if (isTipsAvailable(availableKey)) {
      // Each checked box adds one fixed decoded entry; the two calls use neighbouring table
      // positions.
      messages.add(decodeString(1586995560 + (char)-28103, 1586995560 + (char)-14936, (int)key));
    }
    if (isTipsSelected(selectedKey)) {
      messages.add(decodeString(1586995560 + (char)-28102, 1586995560 + (char)-22893, (int)key));
    }
    return messages;
  }

  
  private static JEditorPane createTipsPane(@NlsContexts.DetailedDescription char keyHigh, short keyMid, int keyLow,
      @NlsContexts.DetailedDescription String text) {
    // Rebuilds the 64-bit key. The char fills bits 48–63. The short is shifted left 48 and then
    // unsigned right 16 to land in bits 32–47 with no sign spill: short -1 gives
    // 0x0000FFFF00000000. The int is masked to its low 32 bits the same way, so int -1 gives
    // 0xFFFFFFFF.
    long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
    long accentKey = key ^ 0xc008fee4e4fL;
    JEditorPane editorPane = new SwingHelper.HtmlViewerBuilder().create();
    // Emits a head tag holding the CSS font declaration (small font, disabled label foreground,
    // accent colour), then the text wrapped in body and html. HtmlChunk.raw inserts the text
    // unescaped, so any markup it carries is rendered.
    editorPane.setText((new HtmlBuilder())
        .append(HtmlChunk.tag(decodeString(-1744148490 - -(char)-1589, -1744017420 + -(char)-3202, (int)key))
          .addRaw(UIUtil.getCssFontDeclaration(
              JBUI.Fonts.smallFont(),
              UIUtil.getLabelDisabledForeground(), getAccentColor(accentKey),
              null)))
        .append(HtmlChunk.raw(text).wrapWith(HtmlChunk.body()))
        .wrapWith(HtmlChunk.html())
        .toString());

    return editorPane;
  }
  
  /**
   * Uses the live instance when an application exists, and otherwise falls back to the shadow
   * instance. The cast requires the result to be an ApplicationInfoEx.
   */
  private static ApplicationInfoEx getApplicationInfo(long key) {
    ApplicationInfo info = null;
    // Checking for an application first lets this run before the application is started.
    if (ApplicationManager.getApplication() != null) {
      info = ApplicationInfo.getInstance();
    }
    if (info == null) {
      info = ApplicationInfoImpl.getShadowInstance();
    }
    return (ApplicationInfoEx)info;
  }

  
  @NotNull
  private static JBColor getAccentColor(long key) {
    return JBColor.namedColor(decodeString(400943130 - (char)-18287, -400943130 - -(char)-20034, (int)key),
        new JBColor(new Color(2388147), DarculaColors.BLUE));
  }

  // Decodes the table entry selected by the index part and caches the result.
  private static String decodeString(int indexPart, int seedPart, int key) {
    // The table index is the low 16 bits of indexPart ^ key ^ 0xFFFFED34, so callers must combine
    // their constants with the same key to reach the intended entry.
    int i = (indexPart ^ key ^ 0xFFFFED34) & 0xFFFF;
    // The cache is keyed only by index, so once an entry is decoded, later calls return it
    // whatever seedPart they pass.
    if (decryptedStrings[i] == null) {
      char[] chars = encryptedStrings[i].toCharArray();
      int key2;
      // The low byte of the entry's first character selects key2 through a 256-case substitution;
      // any value above 254 takes the default.
      switch (chars[0] & 0xFF) {
      case 0:  key2 = 209; break;
      case 1:  key2 = 192; break;
      case 2:  key2 = 228; break;
      case 3:  key2 = 41; break;
      case 4:  key2 = 4; break;
      case 5:  key2 = 119; break;
      case 6:  key2 = 72; break;
      case 7:  key2 = 134; break;
      case 8:  key2 = 56; break;
      case 9:  key2 = 191; break;
      case 10:  key2 = 139; break;
      case 11:  key2 = 154; break;
      case 12:  key2 = 171; break;
      case 13:  key2 = 126; break;
      case 14:  key2 = 190; break;
      case 15:  key2 = 45; break;
      case 16:  key2 = 135; break;
      case 17:  key2 = 155; break;
      case 18:  key2 = 5; break;
      case 19:  key2 = 43; break;
      case 20:  key2 = 250; break;
      case 21:  key2 = 37; break;
      case 22:  key2 = 85; break;
      case 23:  key2 = 199; break;
      case 24:  key2 = 176; break;
      case 25:  key2 = 252; break;
      case 26:  key2 = 216; break;
      case 27:  key2 = 225; break;
      case 28:  key2 = 221; break;
      case 29:  key2 = 90; break;
      case 30:  key2 = 223; break;
      case 31:  key2 = 106; break;
      case 32:  key2 = 3; break;
      case 33:  key2 = 111; break;
      case 34:  key2 = 201; break;
      case 35:  key2 = 210; break;
      case 36:  key2 = 123; break;
      case 37:  key2 = 61; break;
      case 38:  key2 = 31; break;
      case 39:  key2 = 114; break;
      case 40:  key2 = 172; break;
      case 41:  key2 = 20; break;
      case 42:  key2 = 86; break;
      case 43:  key2 = 243; break;
      case 44:  key2 = 152; break;
      case 45:  key2 = 128; break;
      case 46:  key2 = 214; break;
      case 47:  key2 = 71; break;
      case 48:  key2 = 141; break;
      case 49:  key2 = 103; break;
      case 50:  key2 = 158; break;
      case 51:  key2 = 17; break;
      case 52:  key2 = 167; break;
      case 53:  key2 = 109; break;
      case 54:  key2 = 62; break;
      case 55:  key2 = 42; break;
      case 56:  key2 = 207; break;
      case 57:  key2 = 193; break;
      case 58:  key2 = 35; break;
      case 59:  key2 = 159; break;
      case 60:  key2 = 48; break;
      case 61:  key2 = 55; break;
      case 62:  key2 = 28; break;
      case 63:  key2 = 157; break;
      case 64:  key2 = 232; break;
      case 65:  key2 = 38; break;
      case 66:  key2 = 249; break;
      case 67:  key2 = 173; break;
      case 68:  key2 = 169; break;
      case 69:  key2 = 100; break;
      case 70:  key2 = 113; break;
      case 71:  key2 = 120; break;
      case 72:  key2 = 77; break;
      case 73:  key2 = 196; break;
      case 74:  key2 = 73; break;
      case 75:  key2 = 251; break;
      case 76:  key2 = 240; break;
      case 77:  key2 = 179; break;
      case 78:  key2 = 175; break;
      case 79:  key2 = 91; break;
      case 80:  key2 = 76; break;
      case 81:  key2 = 40; break;
      case 82:  key2 = 137; break;
      case 83:  key2 = 224; break;
      case 84:  key2 = 147; break;
      case 85:  key2 = 244; break;
      case 86:  key2 = 145; break;
      case 87:  key2 = 197; break;
      case 88:  key2 = 26; break;
      case 89:  key2 = 108; break;
      case 90:  key2 = 75; break;
      case 91:  key2 = 227; break;
      case 92:  key2 = 208; break;
      case 93:  key2 = 70; break;
      case 94:  key2 = 130; break;
      case 95:  key2 = 226; break;
      case 96:  key2 = 54; break;
      case 97:  key2 = 253; break;
      case 98:  key2 = 64; break;
      case 99:  key2 = 247; break;
      case 100:  key2 = 211; break;
      case 101:  key2 = 87; break;
      case 102:  key2 = 146; break;
      case 103:  key2 = 88; break;
      case 104:  key2 = 178; break;
      case 105:  key2 = 46; break;
      case 106:  key2 = 189; break;
      case 107:  key2 = 83; break;
      case 108:  key2 = 144; break;
      case 109:  key2 = 188; break;
      case 110:  key2 = 166; break;
      case 111:  key2 = 138; break;
      case 112:  key2 = 23; break;
      case 113:  key2 = 133; break;
      case 114:  key2 = 0; break;
      case 115:  key2 = 27; break;
      case 116:  key2 = 238; break;
      case 117:  key2 = 78; break;
      case 118:  key2 = 165; break;
      case 119:  key2 = 132; break;
      case 120:  key2 = 233; break;
      case 121:  key2 = 182; break;
      case 122:  key2 = 195; break;
      case 123:  key2 = 98; break;
      case 124:  key2 = 57; break;
      case 125:  key2 = 9; break;
      case 126:  key2 = 104; break;
      case 127:  key2 = 93; break;
      case 128:  key2 = 206; break;
      case 129:  key2 = 74; break;
      case 130:  key2 = 242; break;
      case 131:  key2 = 110; break;
      case 132:  key2 = 151; break;
      case 133:  key2 = 183; break;
      case 134:  key2 = 15; break;
      case 135:  key2 = 164; break;
      case 136:  key2 = 170; break;
      case 137:  key2 = 67; break;
      case 138:  key2 = 163; break;
      case 139:  key2 = 58; break;
      case 140:  key2 = 204; break;
      case 141:  key2 = 122; break;
      case 142:  key2 = 22; break;
      case 143:  key2 = 205; break;
      case 144:  key2 = 99; break;
      case 145:  key2 = 121; break;
      case 146:  key2 = 81; break;
      case 147:  key2 = 160; break;
      case 148:  key2 = 24; break;
      case 149:  key2 = 1; break;
      case 150:  key2 = 80; break;
      case 151:  key2 = 34; break;
      case 152:  key2 = 84; break;
      case 153:  key2 = 231; break;
      case 154:  key2 = 68; break;
      case 155:  key2 = 33; break;
      case 156:  key2 = 36; break;
      case 157:  key2 = 230; break;
      case 158:  key2 = 32; break;
      case 159:  key2 = 53; break;
      case 160:  key2 = 66; break;
      case 161:  key2 = 29; break;
      case 162:  key2 = 236; break;
      case 163:  key2 = 180; break;
      case 164:  key2 = 39; break;
      case 165:  key2 = 47; break;
      case 166:  key2 = 127; break;
      case 167:  key2 = 131; break;
      case 168:  key2 = 194; break;
      case 169:  key2 = 96; break;
      case 170:  key2 = 174; break;
      case 171:  key2 = 156; break;
      case 172:  key2 = 14; break;
      case 173:  key2 = 148; break;
      case 174:  key2 = 82; break;
      case 175:  key2 = 60; break;
      case 176:  key2 = 79; break;
      case 177:  key2 = 187; break;
      case 178:  key2 = 212; break;
      case 179:  key2 = 142; break;
      case 180:  key2 = 118; break;
      case 181:  key2 = 117; break;
      case 182:  key2 = 21; break;
      case 183:  key2 = 222; break;
      case 184:  key2 = 149; break;
      case 185:  key2 = 12; break;
      case 186:  key2 = 220; break;
      case 187:  key2 = 44; break;
      case 188:  key2 = 116; break;
      case 189:  key2 = 102; break;
      case 190:  key2 = 153; break;
      case 191:  key2 = 215; break;
      case 192:  key2 = 11; break;
      case 193:  key2 = 49; break;
      case 194:  key2 = 19; break;
      case 195:  key2 = 89; break;
      case 196:  key2 = 16; break;
      case 197:  key2 = 217; break;
      case 198:  key2 = 255; break;
      case 199:  key2 = 63; break;
      case 200:  key2 = 235; break;
      case 201:  key2 = 105; break;
      case 202:  key2 = 185; break;
      case 203:  key2 = 52; break;
      case 204:  key2 = 18; break;
      case 205:  key2 = 162; break;
      case 206:  key2 = 95; break;
      case 207:  key2 = 186; break;
      case 208:  key2 = 125; break;
      case 209:  key2 = 198; break;
      case 210:  key2 = 177; break;
      case 211:  key2 = 246; break;
      case 212:  key2 = 94; break;
      case 213:  key2 = 239; break;
      case 214:  key2 = 59; break;
      case 215:  key2 = 245; break;
      case 216:  key2 = 2; break;
      case 217:  key2 = 65; break;
      case 218:  key2 = 6; break;
      case 219:  key2 = 107; break;
      case 220:  key2 = 254; break;
      case 221:  key2 = 218; break;
      case 222:  key2 = 92; break;
      case 223:  key2 = 181; break;
      case 224:  key2 = 129; break;
      case 225:  key2 = 140; break;
      case 226:  key2 = 202; break;
      case 227:  key2 = 234; break;
      case 228:  key2 = 30; break;
      case 229:  key2 = 248; break;
      case 230:  key2 = 168; break;
      case 231:  key2 = 184; break;
      case 232:  key2 = 51; break;
      case 233:  key2 = 143; break;
      case 234:  key2 = 7; break;
      case 235:  key2 = 161; break;
      case 236:  key2 = 50; break;
      case 237:  key2 = 136; break;
      case 238:  key2 = 229; break;
      case 239:  key2 = 8; break;
      case 240:  key2 = 124; break;
      case 241:  key2 = 115; break;
      case 242:  key2 = 10; break;
      case 243:  key2 = 69; break;
      case 244:  key2 = 203; break;
      case 245:  key2 = 213; break;
      case 246:  key2 = 241; break;
      case 247:  key2 = 97; break;
      case 248:  key2 = 150; break;
      case 249:  key2 = 25; break;
      case 250:  key2 = 13; break;
      case 251:  key2 = 219; break;
      case 252:  key2 = 237; break;
      case 253:  key2 = 112; break;
      case 254:  key2 = 200; break;
      default:  key2 = 101; break;
      }

      // Both starting masks come from seedPart ^ key: m1 from its low byte and m2 from its second
      // byte, each minus key2 and wrapped into 0–255. For example, low byte 10 with key2 200 gives
      // 10 - 200 = -190, and adding 256 gives 66.
      int key1 = seedPart ^ key;
      int m1 = (key1 & 0xFF) - key2;
      if (m1 < 0) {
        m1 += 256;
      }
      int m2 = ((key1 & 0xFFFF) >>> 8) - key2;
      if (m2 < 0) {
        m2 += 256;
      }
      // Even positions use m1 and odd ones m2. After each character its mask is rotated right by 3
      // within 8 bits and XORed with the decoded character. For example, m1 = 1 rotates to 32
      // before the XOR, so each output depends on every earlier character of the same parity.
      for (int m = 0; m < chars.length; m++) {
        if (m % 2 == 0) {
          chars[m] = (char)(chars[m] ^ m1);
          m1 = ((m1 >>> 3 | m1 << 5) ^ chars[m]) & 0xFF;
        }
        else {
          chars[m] = (char)(chars[m] ^ m2);
          m2 = ((m2 >>> 3 | m2 << 5) ^ chars[m]) & 0xFF;
        }
      }
      // The result is interned and cached, so repeated lookups return the same String instance.
      decryptedStrings[i] = new String(chars).intern();
    }
    return decryptedStrings[i];
  }

  /**
   * The cast to the type variable T is erased at runtime, so any Throwable, checked or not, is
   * rethrown unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...)
   * to end a path.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
