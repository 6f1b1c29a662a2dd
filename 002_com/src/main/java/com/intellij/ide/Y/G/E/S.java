package com.intellij.ide.Y.G.E;

import com.intellij.ide.Y.G.Y.l;
import com.intellij.ide.Y.G.Y.n;
import com.intellij.ide.Y.G.Y.s;
import com.intellij.ide.Y.Y.G;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.SwingHelper;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import com.jetbrains.codeWithMe.model.z;

import org.jetbrains.annotations.NotNull;

class S extends k<n> {
  private JButton I_2;
  private static final String[] g;
  private static final String[] i;

  // Decodes the packed string table; entries are resolved lazily by d().
  static {
    String[] decoded = new String[16];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u000f';
    int pos = -1;
    int key = 27;
    boolean secondPass = false;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 107;
            break;
          case 1:
            mask = 84;
            break;
          case 2:
            mask = 125;
            break;
          case 3:
            mask = 83;
            break;
          case 4:
            mask = 125;
            break;
          case 5:
            mask = 47;
            break;
          default:
            mask = 6;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (secondPass) {
        break;
      }
      secondPass = true;
      data = "";
      dataLength = "".length();
      chunkLength = '\u0006';
      pos = -1;
      key = 14;
    }
    g = decoded;
    i = new String[16];
  }

  S(@NotNull char keyHigh, short keyMiddle, int keyLow, @NotNull n model) {
    super(model, ((long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ 0x2d87f8575836L);
  }

  @Override
  @NotNull
  JPanel Y(char keyHigh, short keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long panelKey = key ^ 0x668d7b7403daL;
      long infoPanelKey = key ^ 0x1cfbbca11929L;
      long messageKey = key ^ 0x5859bd695715L;
      long buttonKey = key ^ 0x401117722820L;
      long statusPanelKey = key ^ 0xcc1c9c58cafL;
      long bindKey = key ^ 0x354d358b603dL;
      long listenerKey = key ^ 0x2962cadccae7L;
      int listenerKeyHigh = (int) (listenerKey >>> 48);
      int listenerKeyMiddle = (int) (listenerKey << 16 >>> 48);
      int listenerKeyLow = (int) (listenerKey << 32 >>> 32);
      long extraButtonKey = key ^ 0x12aee84292e9L;
      long rowKey = key ^ 0x107474f181b4L;
      int rowKeyHigh = (int) (rowKey >>> 48);
      int rowKeyMiddle = (int) (rowKey << 16 >>> 48);
      int rowKeyLow = (int) (rowKey << 32 >>> 32);
      long loadingCheckKey = key ^ 0x65a7d79ba42cL;
      long loadingKey = key ^ 0x1dee413c3134L;
      long titleKey = key ^ 0x60a5f27cd752L;
      int titleKeyHigh = (int) (titleKey >>> 48);
      int titleKeyMiddle = (int) (titleKey << 16 >>> 48);
      int titleKeyLow = (int) (titleKey << 32 >>> 32);
      long wrapKey = key ^ 0xa9e387658ecL;

      Object[] rootArgs = z.a(panelKey, new GridBagLayout());
      Method rootFactory = z.d(6598133959981154274L, key);
      JBPanel rootPanel;
      try {
        rootPanel = (JBPanel) rootFactory.invoke(null, rootArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      int[] flag = I.Y();
      GridBag bag =
        new GridBag()
          .setDefaultFill(GridBagConstraints.BOTH)
          .setDefaultAnchor(GridBagConstraints.NORTHWEST)
          .setDefaultWeightX(1.0);
      Object[] infoArgs = z.a(infoPanelKey);
      Method infoFactory = z.d(6609594558072207574L, key);
      JPanel infoPanel;
      try {
        infoPanel = (JPanel) infoFactory.invoke(this, infoArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buttonTextArgs = z.a(d(-904645140 - -(char) -12560, -904645140 - -(char) -1575, (int) key), messageKey, new Object[0]);
      Method buttonTextMessage = z.d(6383839920119233511L, key);
      Object buttonText;
      try {
        buttonText = buttonTextMessage.invoke(null, buttonTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] alternateTextArgs = z.a(d(-904645140 - -(char) -12559, -904645140 - -(char) -4355, (int) key), messageKey, new Object[0]);
      Method alternateTextMessage = z.d(6383839920119233511L, key);
      Object alternateText;
      try {
        alternateText = alternateTextMessage.invoke(null, alternateTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      n model = (n) z.c(6598205874311350690L, key).get(this);
      Object[] modelArgs = z.a(model);
      Method prepareModel = z.d(6599451777130304128L, key);
      try {
        prepareModel.invoke(null, modelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buttonArgs = z.a(buttonText, buttonKey, alternateText, (Supplier<CompletionStage>) () -> model.Z());
      Method buttonFactory = z.d(6509376011658493053L, key);
      Object button;
      try {
        button = buttonFactory.invoke(this, buttonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      z.c(6609058302056901605L, key).set(this, button);
      A statusPanel = new A(statusPanelKey, this, (n) z.c(6598205874311350690L, key).get(this));
      Object[] bindArgs = z.a((n) z.c(6598205874311350690L, key).get(this), z.c(6609058302056901605L, key).get(this), bindKey);
      Method bind = z.d(6508843545248376147L, key);
      try {
        bind.invoke(null, bindArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contentArgs = z.a(panelKey, new BorderLayout());
      Method contentFactory = z.d(6598133959981154274L, key);
      JBPanel contentPanel;
      try {
        contentPanel = (JBPanel) contentFactory.invoke(null, contentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      rootPanel.add(contentPanel, bag.nextLine());
      n listenerModel = (n) z.c(6598205874311350690L, key).get(this);
      Object[] listenerArgs = z.a(z.c(6596394684254306326L, key).get(null), z.c(6576980221247818109L, key).get(null), (char) listenerKeyHigh,
        (short) listenerKeyMiddle, (Consumer<Pair>) pair -> {
          try {
            long lambdaKey = 41242986520089L;
            long statusKey = lambdaKey ^ 0x4ca2871536d9L;
            contentPanel.removeAll();
            int[] lambdaFlag = I.Y();
            s handler = (s) pair.first;
            Boolean showInfo = (Boolean) pair.second;
            Object[] statusArgs = z.a(statusKey);
            Method statusGetter = z.d(-7180703773100946786L, lambdaKey);
            Object statusValue;
            try {
              statusValue = statusGetter.invoke(handler, statusArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            G status = (G) statusValue;
            if (lambdaFlag != null) {
              return;
            }
            if (status != null) {
              JPanel shown;
              if (status == (G) z.c(-7201473596178910311L, lambdaKey).get(null)) {
                shown = statusPanel;
              } else {
                shown = showInfo.booleanValue() ? infoPanel : null;
              }
              if (shown != null) {
                contentPanel.add(shown, d(-1584374160 + -(char) -25751, 1584374160 + (char) -13114, (int) lambdaKey));
              }
            }
            revalidate();
            repaint();
          } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
          }
        }, listenerKeyLow);
      Method subscribe = z.d(6598009996549795205L, key);
      try {
        subscribe.invoke(listenerModel, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JComponent[] buttons = new JComponent[2];
      buttons[0] = (JButton) z.c(6609058302056901605L, key).get(this);
      Object[] extraButtonArgs = z.a(extraButtonKey);
      Method extraButtonFactory = z.d(6607138847819956868L, key);
      JButton extraButton;
      try {
        extraButton = (JButton) extraButtonFactory.invoke(this, extraButtonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      buttons[1] = extraButton;
      Object owner;
      Object source;
      try {
        Object[] rowArgs = z.a((char) rowKeyHigh, (short) rowKeyMiddle, rowKeyLow, buttons);
        Method rowFactory = z.d(6606781751944398758L, key);
        JComponent buttonRow;
        try {
          buttonRow = (JComponent) rowFactory.invoke(null, rowArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        rootPanel.add(buttonRow, bag.nextLine().insetTop(22));
        rootPanel.add(Box.createVerticalGlue(), bag.nextLine().weighty(1.0).fillCell());
        owner = this;
        source = flag;
        if (keyLow <= 0) {
          if (flag == null) {
            n checkedModel = (n) z.c(6598205874311350690L, key).get(this);
            Object[] loadingCheckArgs = z.a(loadingCheckKey);
            Method loadingCheck = z.d(6509291325420241312L, key);
            boolean loading;
            try {
              loading = (Boolean) loadingCheck.invoke(checkedModel, loadingCheckArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (loading) {
              // While the model is still loading, a loading panel wraps the content.
              l loadingSource = (l) z.c(6598205874311350690L, key).get(this);
              Object[] loadingTextArgs = z.a(d(-904645140 - -(char) -12558, -904645140 - -(char) -3555, (int) key), messageKey, new Object[0]);
              Method loadingTextMessage = z.d(6383839920119233511L, key);
              Object loadingText;
              try {
                loadingText = loadingTextMessage.invoke(null, loadingTextArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] loadingArgs = z.a(loadingSource, loadingKey, rootPanel, loadingText, null);
              Method loadingFactory = z.d(6601783252778928252L, key);
              try {
                return (Q) loadingFactory.invoke(this, loadingArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
          }
          owner = z.c(6602080200540719431L, key).get(this);
          source = z.c(6598205874311350690L, key).get(this);
        }
      } catch (IllegalArgumentException e) {
        throw a(e);
      }
      try {
        l target = (l) source;
        Object[] titleArgs = z.a((n) z.c(6598205874311350690L, key).get(this), (char) titleKeyHigh, (short) titleKeyMiddle, titleKeyLow);
        Method titleFactory = z.d(6508979493722862020L, key);
        Object title;
        try {
          title = titleFactory.invoke(null, titleArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] wrapArgs = z.a(owner, target, rootPanel, rootPanel, title, null, false, wrapKey);
        Method wrapFactory = z.d(6505440807617004579L, key);
        try {
          return (Q) wrapFactory.invoke(null, wrapArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (IllegalArgumentException e) {
        throw a(e);
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  @NotNull
  private static JComponent Y(@NotNull n model, char keyHigh, short keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long panelKey = key ^ 0x5b77955342ffL;
      long labelKey = key ^ 0x1710ecb8e580L;
      Object[] panelArgs = z.a(panelKey);
      Method panelFactory = z.d(-8300304989399705043L, key);
      JBPanel panel;
      try {
        panel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      GroupLayout layout = new GroupLayout(panel);
      panel.setLayout(layout);
      final GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
      final GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
      layout.setHorizontalGroup(horizontal);
      layout.setVerticalGroup(vertical);
      Object[] labelArgs = z.a(labelKey, model);
      Method labelFactory = z.d(-8284643799117244342L, key);
      final JComponent lbl;
      try {
        lbl = (JComponent) labelFactory.invoke(null, labelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      try {
        horizontal.addComponent(lbl, -1, -1, -2).addGap(0, 0, Short.MAX_VALUE);
        vertical.addComponent(lbl, -1, -1, -2).addGap(0, 0, Short.MAX_VALUE);
        return panel;
      } catch (IllegalArgumentException e) {
        throw a(e);
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  @NotNull
  private JPanel E(long key) {
    try {
      long panelKey = key ^ 0x7a76c7d51af3L;
      long listenerKey = key ^ 0x6390ea35e94fL;
      Object[] panelArgs = z.a(panelKey, new BorderLayout());
      Method panelFactory = z.d(4807692775581492939L, key);
      JPanel htmlPanel;
      try {
        htmlPanel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final JEditorPane html = new SwingHelper.HtmlViewerBuilder().create();
      try {
        n model = (n) z.c(4807757198544883851L, key).get(this);
        Object[] listenerArgs = z.a(z.c(4808026600178303567L, key).get(null), (Consumer<String>) description -> {
          try {
            long lambdaKey = 113281498286728L;
            Object[] textArgs = z.a(d(1735891080 - 16625, -1735891080 - -12640, (int) lambdaKey), lambdaKey ^ 0x3487100b045aL, new Object[]{});
            Method textMessage = z.d(853599578229336232L, lambdaKey);
            String text;
            try {
              text = (String) textMessage.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            html.setText(text);
          } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
          }
        }, listenerKey);
        Method subscribe = z.d(4816908730824098513L, key);
        try {
          subscribe.invoke(model, listenerArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        htmlPanel.add(html, d(1991477580 + (char) -27478, 1991477580 + (char) -26954, (int) key));
        return htmlPanel;
      } catch (IllegalArgumentException e) {
        throw a(e);
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  private static IllegalArgumentException a(IllegalArgumentException e) {
    return e;
  }

  // Decodes and caches one entry of the string table.
  private static String d(int id, int seed, int key) {
    int slot = (id ^ key ^ 0x5d1b) & 0xffff;
    if (S.i[slot] == null) {
      char[] chars = g[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 17; break;
        case 1: shift = 231; break;
        case 2: shift = 52; break;
        case 3: shift = 132; break;
        case 4: shift = 54; break;
        case 5: shift = 81; break;
        case 6: shift = 248; break;
        case 7: shift = 137; break;
        case 8: shift = 27; break;
        case 9: shift = 192; break;
        case 10: shift = 45; break;
        case 11: shift = 236; break;
        case 12: shift = 126; break;
        case 13: shift = 131; break;
        case 14: shift = 26; break;
        case 15: shift = 50; break;
        case 16: shift = 165; break;
        case 17: shift = 38; break;
        case 18: shift = 139; break;
        case 19: shift = 56; break;
        case 20: shift = 228; break;
        case 21: shift = 200; break;
        case 22: shift = 106; break;
        case 23: shift = 8; break;
        case 24: shift = 164; break;
        case 25: shift = 48; break;
        case 26: shift = 21; break;
        case 27: shift = 40; break;
        case 28: shift = 18; break;
        case 29: shift = 108; break;
        case 30: shift = 184; break;
        case 31: shift = 226; break;
        case 32: shift = 25; break;
        case 33: shift = 118; break;
        case 34: shift = 39; break;
        case 35: shift = 1; break;
        case 36: shift = 14; break;
        case 37: shift = 6; break;
        case 38: shift = 141; break;
        case 39: shift = 66; break;
        case 40: shift = 121; break;
        case 41: shift = 161; break;
        case 42: shift = 60; break;
        case 43: shift = 4; break;
        case 44: shift = 130; break;
        case 45: shift = 143; break;
        case 46: shift = 91; break;
        case 47: shift = 89; break;
        case 48: shift = 13; break;
        case 49: shift = 117; break;
        case 50: shift = 233; break;
        case 51: shift = 23; break;
        case 52: shift = 80; break;
        case 53: shift = 218; break;
        case 54: shift = 97; break;
        case 55: shift = 188; break;
        case 56: shift = 41; break;
        case 57: shift = 46; break;
        case 58: shift = 169; break;
        case 59: shift = 216; break;
        case 60: shift = 69; break;
        case 61: shift = 199; break;
        case 62: shift = 3; break;
        case 63: shift = 85; break;
        case 64: shift = 185; break;
        case 65: shift = 198; break;
        case 66: shift = 35; break;
        case 67: shift = 112; break;
        case 68: shift = 212; break;
        case 69: shift = 102; break;
        case 70: shift = 191; break;
        case 71: shift = 115; break;
        case 72: shift = 145; break;
        case 73: shift = 76; break;
        case 74: shift = 155; break;
        case 75: shift = 82; break;
        case 76: shift = 61; break;
        case 77: shift = 225; break;
        case 78: shift = 104; break;
        case 79: shift = 24; break;
        case 80: shift = 182; break;
        case 81: shift = 217; break;
        case 82: shift = 67; break;
        case 83: shift = 101; break;
        case 84: shift = 232; break;
        case 85: shift = 95; break;
        case 86: shift = 234; break;
        case 87: shift = 148; break;
        case 88: shift = 33; break;
        case 89: shift = 122; break;
        case 90: shift = 78; break;
        case 91: shift = 10; break;
        case 92: shift = 210; break;
        case 93: shift = 5; break;
        case 94: shift = 55; break;
        case 95: shift = 172; break;
        case 96: shift = 9; break;
        case 97: shift = 160; break;
        case 98: shift = 189; break;
        case 99: shift = 114; break;
        case 100: shift = 94; break;
        case 101: shift = 239; break;
        case 102: shift = 168; break;
        case 103: shift = 111; break;
        case 104: shift = 193; break;
        case 105: shift = 170; break;
        case 106: shift = 49; break;
        case 107: shift = 34; break;
        case 108: shift = 250; break;
        case 109: shift = 235; break;
        case 110: shift = 159; break;
        case 111: shift = 175; break;
        case 112: shift = 149; break;
        case 113: shift = 190; break;
        case 114: shift = 244; break;
        case 115: shift = 100; break;
        case 116: shift = 43; break;
        case 117: shift = 147; break;
        case 118: shift = 51; break;
        case 119: shift = 153; break;
        case 120: shift = 163; break;
        case 121: shift = 93; break;
        case 122: shift = 181; break;
        case 123: shift = 37; break;
        case 124: shift = 2; break;
        case 125: shift = 116; break;
        case 126: shift = 32; break;
        case 127: shift = 22; break;
        case 128: shift = 109; break;
        case 129: shift = 15; break;
        case 130: shift = 173; break;
        case 131: shift = 214; break;
        case 132: shift = 129; break;
        case 133: shift = 220; break;
        case 134: shift = 75; break;
        case 135: shift = 207; break;
        case 136: shift = 242; break;
        case 137: shift = 144; break;
        case 138: shift = 96; break;
        case 139: shift = 167; break;
        case 140: shift = 245; break;
        case 141: shift = 64; break;
        case 142: shift = 29; break;
        case 143: shift = 142; break;
        case 144: shift = 222; break;
        case 145: shift = 63; break;
        case 146: shift = 87; break;
        case 147: shift = 107; break;
        case 148: shift = 7; break;
        case 149: shift = 221; break;
        case 150: shift = 36; break;
        case 151: shift = 241; break;
        case 152: shift = 92; break;
        case 153: shift = 68; break;
        case 154: shift = 176; break;
        case 155: shift = 58; break;
        case 156: shift = 223; break;
        case 157: shift = 246; break;
        case 158: shift = 230; break;
        case 159: shift = 180; break;
        case 160: shift = 206; break;
        case 161: shift = 110; break;
        case 162: shift = 90; break;
        case 163: shift = 183; break;
        case 164: shift = 194; break;
        case 165: shift = 133; break;
        case 166: shift = 140; break;
        case 167: shift = 195; break;
        case 168: shift = 186; break;
        case 169: shift = 171; break;
        case 170: shift = 158; break;
        case 171: shift = 205; break;
        case 172: shift = 98; break;
        case 173: shift = 83; break;
        case 174: shift = 255; break;
        case 175: shift = 103; break;
        case 176: shift = 84; break;
        case 177: shift = 127; break;
        case 178: shift = 123; break;
        case 179: shift = 136; break;
        case 180: shift = 224; break;
        case 181: shift = 197; break;
        case 182: shift = 128; break;
        case 183: shift = 19; break;
        case 184: shift = 138; break;
        case 185: shift = 30; break;
        case 186: shift = 105; break;
        case 187: shift = 72; break;
        case 188: shift = 70; break;
        case 189: shift = 249; break;
        case 190: shift = 59; break;
        case 191: shift = 12; break;
        case 192: shift = 204; break;
        case 193: shift = 196; break;
        case 194: shift = 213; break;
        case 195: shift = 202; break;
        case 196: shift = 254; break;
        case 197: shift = 120; break;
        case 198: shift = 178; break;
        case 199: shift = 16; break;
        case 200: shift = 179; break;
        case 201: shift = 237; break;
        case 202: shift = 44; break;
        case 203: shift = 203; break;
        case 204: shift = 77; break;
        case 205: shift = 174; break;
        case 206: shift = 57; break;
        case 207: shift = 0; break;
        case 208: shift = 31; break;
        case 209: shift = 240; break;
        case 210: shift = 201; break;
        case 211: shift = 219; break;
        case 212: shift = 156; break;
        case 213: shift = 243; break;
        case 214: shift = 146; break;
        case 215: shift = 150; break;
        case 216: shift = 53; break;
        case 217: shift = 65; break;
        case 218: shift = 42; break;
        case 219: shift = 187; break;
        case 220: shift = 166; break;
        case 221: shift = 135; break;
        case 222: shift = 151; break;
        case 223: shift = 79; break;
        case 224: shift = 238; break;
        case 225: shift = 157; break;
        case 226: shift = 253; break;
        case 227: shift = 177; break;
        case 228: shift = 86; break;
        case 229: shift = 119; break;
        case 230: shift = 73; break;
        case 231: shift = 113; break;
        case 232: shift = 251; break;
        case 233: shift = 229; break;
        case 234: shift = 152; break;
        case 235: shift = 28; break;
        case 236: shift = 154; break;
        case 237: shift = 71; break;
        case 238: shift = 134; break;
        case 239: shift = 20; break;
        case 240: shift = 252; break;
        case 241: shift = 209; break;
        case 242: shift = 215; break;
        case 243: shift = 125; break;
        case 244: shift = 47; break;
        case 245: shift = 211; break;
        case 246: shift = 74; break;
        case 247: shift = 227; break;
        case 248: shift = 88; break;
        case 249: shift = 124; break;
        case 250: shift = 11; break;
        case 251: shift = 208; break;
        case 252: shift = 247; break;
        case 253: shift = 99; break;
        case 254: shift = 62; break;
        default: shift = 162; break;
      }
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int index = 0; index < chars.length; index++) {
        char c = chars[index];
        if (index % 2 == 0) {
          chars[index] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
        } else {
          chars[index] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
        }
      }
      S.i[slot] = new String(chars).intern();
    }
    return S.i[slot];
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
