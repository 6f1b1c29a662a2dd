package com.intellij.ide.dialog;

import com.intellij.icons.AllIcons;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.plugins.newui.PluginLogoApi;
import com.intellij.ide.products.ItemSnapshot;
import com.intellij.ide.products.ProductItem;
import com.intellij.ide.products.ProductsBundle;
import com.intellij.ide.session.ComponentResult;
import com.intellij.jbaccount.model.ClientNode;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.GroupHeaderSeparator;
import com.intellij.ui.JBColor;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.popup.list.SelectablePanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.accessibility.AccessibleContextUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public final class PluginListCellRenderer implements ListCellRenderer {
  private final Map<String, Icon> iconCache = new HashMap<>();

  /**
   * Client context provider
   */
  private final ClientContext callbacks;

  /**
   * Whether the rendered panels are painted opaque
   */
  private boolean highlightSelection = true;

  private static final String[] ENCODED_STRINGS;
  private static final String[] DECODED_STRINGS;

  // Decodes the encoded string table in two passes with different keys.
  static {
    String[] decoded = new String[17];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\u0004';
    int position = -1;
    int key = 127;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 123; break;
          case 1: mask = 114; break;
          case 2: mask = 23; break;
          case 3: mask = 103; break;
          case 4: mask = 62; break;
          case 5: mask = 99; break;
          default: mask = 58; break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += partLength) < dataLength) {
        partLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      partLength = '\u0011';
      position = -1;
      key = 121;
      lastBlock = true;
    }
    ENCODED_STRINGS = decoded;
    DECODED_STRINGS = new String[17];
  }

  public PluginListCellRenderer(long key, ClientContext callbacks) {
    long pluginsKey = key ^ 0x7d213ff09f72L;
    requestPlugins((char) (pluginsKey >>> 48), (short) (pluginsKey << 16 >>> 48), (int) (pluginsKey << 32 >>> 32), list -> {
      for (IdeaPluginDescriptor plugin : list) {
        if (plugin.getProductCode() != null) {
          Icon icon = PluginLogoApi.getIcon(plugin, 40, 40, null);
          iconCache.put(plugin.getProductCode(), icon);
        }
      }
    });
    this.callbacks = callbacks;
  }

  /**
   * Passes the plugins to the consumer; if they are not loaded yet, does so on the EDT once they are.
   */
  private static void requestPlugins(char keyHigh, short keyMiddle, int keyLow, Consumer<List<IdeaPluginDescriptor>> consumer) {
    if (PluginManagerCore.arePluginsInitialized()) {
      consumer.accept(Arrays.asList(PluginManagerCore.getPlugins()));
      return;
    }
    CompletableFuture enabledPlugins = PluginManagerCore.INSTANCE.getEnabledPluginRawList();
    enabledPlugins.thenAcceptAsync(consumer, runnable -> SwingUtilities.invokeLater(runnable));
  }

  /**
   * Sets whether the rendered panels are painted opaque.
   */
  public void setHighlightSelection(long key, boolean highlightSelection) {
    this.highlightSelection = highlightSelection;
  }

  /**
   * Creates the UI component for the cell.
   */
  public Component createCellComponent(long key, JList list, ProductItem item, int index, boolean isSelected, boolean cellHasFocus) {
    final JPanel root = new JPanel(new BorderLayout());
    root.setOpaque(false);

    // set color
    Color nameFg = UIUtil.getListForeground(isSelected, true);

    // icon
    final ItemSnapshot snapshot = this.callbacks.getItemSnapshot(key ^ 0x1a5f847d1c82L, item);
    final ClientNode node = snapshot == null ? null : snapshot.getNode(key ^ 0x7d09c149bb1aL);
    boolean backupNode = node == null || node.isDeactivated(key ^ 0x465eabf9e44dL);
    long iconKey = key ^ 0x46ada1bc9f55L;
    final Icon icon = this.getItemIcon(item, backupNode, (char) (iconKey >>> 48), (short) (iconKey << 16 >>> 48), (int) (iconKey << 32 >>> 32));
    final JLabel label = new JLabel(icon);
    label.setBorder(JBUI.Borders.empty(6, 0xA));
    root.add(label, decrypt(1351200630 - (char) -13544, -1351069560 + -(char) -9483, (int) key));

    // info panel
    final Box infoPanel = new JBBox(BoxLayout.Y_AXIS);
    infoPanel.add(Box.createVerticalGlue());
    infoPanel.setBorder(JBUI.Borders.emptyRight(10));

    // name
    String nameStr = callbacks.getItemName(item, key ^ 0x4a4288f7734bL);
    JLabel nameLabel = new JLabel(nameStr);
    nameLabel.setFont(nameLabel.getFont().deriveFont(13f).deriveFont(Font.BOLD));
    nameLabel.setForeground(nameFg);
    infoPanel.add(nameLabel);

    infoPanel.add(Box.createVerticalStrut(JBUI.scale(3)));

    // description
    String dateStr = getItemDateText(item, key ^ 0x21e4cf103344L);
    JLabel descLabel = new JLabel(dateStr);
    final Color descFg;
    if (node != null && node.isDeactivated(key ^ 0x465eabf9e44dL)) {
      descFg = isSelected ? getPinkColor() : getNamedColor(key ^ 0x661d248473cbL);
    } else {
      descFg = nameFg;
    }
    descLabel.setForeground(descFg);
    if (!SystemInfo.isWindows) {
      Font font = descLabel.getFont();
      descLabel.setFont(font.deriveFont(font.getSize() - 1f));
    }
    infoPanel.add(descLabel);
    infoPanel.add(Box.createVerticalGlue());
    root.add(infoPanel, decrypt(1351200630 - (char) -13545, 1351200630 - (char) -1706, (int) key));

    final SelectablePanel peer = SelectablePanel.wrap(root);

    if (!highlightSelection) {
      peer.setOpaque(false);
    }
    if (isSelected) {
      peer.setSelectionColor(UIUtil.getListBackground(isSelected, true));
    }
    peer.setBackground(UIUtil.getListBackground());
    peer.setSelectionArc(JBUI.CurrentTheme.Popup.Selection.ARC.get());
    int innerInset = 0;
    JBInsets insets = JBUI.insets(innerInset, JBUI.CurrentTheme.Popup.Selection.LEFT_RIGHT_INSET.get());
    peer.setSelectionInsets(insets);
    peer.setBorder(JBUI.Borders.empty(insets));

    // group headers: one above the current item at the top, one above the first of the other items
    long categoryKey = key ^ 0xcd45b2af333L;
    long messageKey = key ^ 0x46b627f4e2f0L;
    long headerKey = key ^ 0x31a87227bc9dL;
    JPanel retComp = peer;
    if (this.isPluginItem(item, categoryKey)
        && (index == 0 || !this.isPluginItem((ProductItem) list.getModel().getElementAt(index - 1), categoryKey))) {
      String title = ProductsBundle.message(
        decrypt(1351200630 - (char) -13542, -1351200630 - -(char) -1820, (int) key), messageKey);
      retComp = createHeaderPanel(list, peer, headerKey, title, false);
    } else if (!this.isPluginItem(item, categoryKey) && index == 0) {
      String title = ProductsBundle.message(
        decrypt(1351200630 - (char) -13543, 1351200630 - (char) -14300, (int) key), messageKey);
      retComp = createHeaderPanel(list, peer, headerKey, title, true);
    }

    retComp.getAccessibleContext().setAccessibleName(
      AccessibleContextUtil.combineAccessibleStrings(nameLabel.getText(),
        decrypt(1351200630 - (char) -13540, 1351200630 - (char) -1747, (int) key), descLabel.getText()));
    if (!highlightSelection) {
      retComp.setOpaque(false);
    }
    return retComp;
  }

  /**
   * Creates the panel showing a group header above the cell.
   */
  private @NotNull JPanel createHeaderPanel(
    JList list, SelectablePanel checkbox, @Nls long key, @Nls String detail, boolean firstInGroup) {
    final Box panel = new JBBox(BoxLayout.X_AXIS);

    panel.setOpaque(highlightSelection);
    panel.setBackground(list.getBackground());

    // title
    final GroupHeaderSeparator separator = new GroupHeaderSeparator(new JBInsets(0, 20, 8, 0));
    separator.setCaption(detail);
    separator.setHideLine(firstInGroup);
    separator.setCaptionCentered(false);
    panel.add(separator);

    // cell with the header above it
    final JPanel groupRootPanel = new ListGroupPanel(this, new BorderLayout());
    groupRootPanel.add(checkbox, decrypt(581950800 - (char) -31606, 581950800 - (char) -13352, (int) key));
    groupRootPanel.add(panel, decrypt(581950800 - (char) -31605, 581950800 - (char) -30097, (int) key));

    return groupRootPanel;
  }

  private boolean isPluginItem(ProductItem item, long key) {
    long currentKey = key ^ 0x72f52ec84f82L;
    ProductItem current = this.callbacks.getCurrentItem(
      (char) (currentKey >>> 48), (short) (currentKey << 16 >>> 48), (int) (currentKey << 32 >>> 32));
    return !item.equals(current);
  }

  private @NlsContexts.Label String getItemDateText(ProductItem item, long key) {
    long snapshotKey = key ^ 0x3bbb4b6d2fc6L;
    long nodeKey = key ^ 0x5ced0e59885eL;
    long categoryKey = key ^ 0x2d30943ac077L;
    long messageKey = key ^ 0x6752e8e4d1b4L;
    long stateKey = key ^ 0x67ba64e9d709L;
    long dateKey = key ^ 0x42c38fba4b49L;
    if (item == ProductItem.PLUGINS) {
      return " ";
    }

    final ItemSnapshot snapshot = this.callbacks.getItemSnapshot(snapshotKey, item);
    final ClientNode node = snapshot == null ? null : snapshot.getNode(nodeKey);

    if (node == null) {
      if (this.isPluginItem(item, categoryKey)) {
        return ProductsBundle.message(decrypt(-1617403800 - -30389, 1617403800 - 25838, (int) key), messageKey);
      }
      return ProductsBundle.message(decrypt(-1617403800 - -30378, -1617403800 - -8860, (int) key), messageKey);
    }
    if (node.isDeactivated(stateKey)) {
      return ProductsBundle.message(decrypt(-1617403800 - -30379, 1617403800 - 26551, (int) key), messageKey);
    }
    Date date = node.getDate(dateKey);
    if (date == null || node instanceof ComponentResult) {
      return ProductsBundle.message(decrypt(-1617403800 - -30376, 1617403800 - 8210, (int) key), messageKey);
    }
    return ProductsBundle.message(decrypt(-1617403800 - -30377, -1617403800 - -19294, (int) key), messageKey);
  }

  private Icon getItemIcon(ProductItem item, boolean deactivated, char keyHigh, short keyMiddle, int keyLow) {
    long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    Icon icon = this.isPluginItem(item, key ^ 0x4a79fa966c66L)
                ? iconCache.get(item.getProductCode(key ^ 0x1fd7637456efL))
                : AppUIUtil.loadApplicationIcon(ScaleContext.create(), 40);
    if (item == ProductItem.PLUGINS) {
      icon = AllIcons.Plugins.PluginLogo;
    }
    if (icon == null) {
      return null;
    }
    if (deactivated) {
      LayeredIcon layered = new LayeredIcon(2);
      layered.setIcon(icon, 0, 0);
      layered.setIcon(AllIcons.Plugins.Disabled, 1, 6);
      icon = layered;
    }
    return icon;
  }

  private static @NotNull JBColor getNamedColor(long key) {
    return JBColor.namedColor(decrypt(1947044850 - (char) -2983, -1947044850 - -(char) -8469, (int) key),
                              new JBColor(new Color(13050413), DarculaColors.RED));
  }

  private static JBColor getPinkColor() {
    return JBColor.PINK;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    long key = 126332778588430L;
    return createCellComponent(key ^ 0x67d074ecc52cL, list, (ProductItem) value, index, isSelected, cellHasFocus);
  }

  /**
   * Decodes the string with the given id, caching the result.
   */
  private static String decrypt(int id, int seed, int key) {
    int index = (id ^ key ^ 0x87c) & 0xffff;
    if (DECODED_STRINGS[index] == null) {
      char[] chars = ENCODED_STRINGS[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 236; break;
        case 1: shift = 105; break;
        case 2: shift = 143; break;
        case 3: shift = 151; break;
        case 4: shift = 250; break;
        case 5: shift = 199; break;
        case 6: shift = 113; break;
        case 7: shift = 252; break;
        case 8: shift = 22; break;
        case 9: shift = 91; break;
        case 10: shift = 134; break;
        case 11: shift = 180; break;
        case 12: shift = 219; break;
        case 13: shift = 107; break;
        case 14: shift = 26; break;
        case 15: shift = 32; break;
        case 16: shift = 255; break;
        case 17: shift = 97; break;
        case 18: shift = 120; break;
        case 19: shift = 14; break;
        case 20: shift = 137; break;
        case 21: shift = 93; break;
        case 22: shift = 164; break;
        case 23: shift = 226; break;
        case 24: shift = 79; break;
        case 25: shift = 213; break;
        case 26: shift = 2; break;
        case 27: shift = 66; break;
        case 28: shift = 122; break;
        case 29: shift = 181; break;
        case 30: shift = 99; break;
        case 31: shift = 203; break;
        case 32: shift = 183; break;
        case 33: shift = 24; break;
        case 34: shift = 191; break;
        case 35: shift = 211; break;
        case 36: shift = 154; break;
        case 37: shift = 155; break;
        case 38: shift = 175; break;
        case 39: shift = 196; break;
        case 40: shift = 74; break;
        case 41: shift = 100; break;
        case 42: shift = 116; break;
        case 43: shift = 106; break;
        case 44: shift = 0; break;
        case 45: shift = 110; break;
        case 46: shift = 210; break;
        case 47: shift = 157; break;
        case 48: shift = 1; break;
        case 49: shift = 57; break;
        case 50: shift = 173; break;
        case 51: shift = 193; break;
        case 52: shift = 208; break;
        case 53: shift = 8; break;
        case 54: shift = 239; break;
        case 55: shift = 119; break;
        case 56: shift = 232; break;
        case 57: shift = 195; break;
        case 58: shift = 251; break;
        case 59: shift = 166; break;
        case 60: shift = 132; break;
        case 61: shift = 187; break;
        case 62: shift = 158; break;
        case 63: shift = 71; break;
        case 64: shift = 77; break;
        case 65: shift = 243; break;
        case 66: shift = 249; break;
        case 67: shift = 192; break;
        case 68: shift = 21; break;
        case 69: shift = 215; break;
        case 70: shift = 76; break;
        case 71: shift = 58; break;
        case 72: shift = 160; break;
        case 73: shift = 230; break;
        case 74: shift = 135; break;
        case 75: shift = 109; break;
        case 76: shift = 171; break;
        case 77: shift = 188; break;
        case 78: shift = 78; break;
        case 79: shift = 12; break;
        case 80: shift = 214; break;
        case 81: shift = 3; break;
        case 82: shift = 111; break;
        case 83: shift = 34; break;
        case 84: shift = 67; break;
        case 85: shift = 127; break;
        case 86: shift = 90; break;
        case 87: shift = 216; break;
        case 88: shift = 153; break;
        case 89: shift = 51; break;
        case 90: shift = 146; break;
        case 91: shift = 248; break;
        case 92: shift = 178; break;
        case 93: shift = 145; break;
        case 94: shift = 247; break;
        case 95: shift = 60; break;
        case 96: shift = 150; break;
        case 97: shift = 62; break;
        case 98: shift = 159; break;
        case 99: shift = 129; break;
        case 100: shift = 114; break;
        case 101: shift = 240; break;
        case 102: shift = 182; break;
        case 103: shift = 84; break;
        case 104: shift = 59; break;
        case 105: shift = 101; break;
        case 106: shift = 53; break;
        case 107: shift = 161; break;
        case 108: shift = 46; break;
        case 109: shift = 253; break;
        case 110: shift = 15; break;
        case 111: shift = 218; break;
        case 112: shift = 197; break;
        case 113: shift = 144; break;
        case 114: shift = 177; break;
        case 115: shift = 131; break;
        case 116: shift = 81; break;
        case 117: shift = 47; break;
        case 118: shift = 38; break;
        case 119: shift = 147; break;
        case 120: shift = 190; break;
        case 121: shift = 112; break;
        case 122: shift = 25; break;
        case 123: shift = 86; break;
        case 124: shift = 222; break;
        case 125: shift = 40; break;
        case 126: shift = 118; break;
        case 127: shift = 179; break;
        case 128: shift = 234; break;
        case 129: shift = 10; break;
        case 130: shift = 65; break;
        case 131: shift = 92; break;
        case 132: shift = 142; break;
        case 133: shift = 115; break;
        case 134: shift = 185; break;
        case 135: shift = 72; break;
        case 136: shift = 254; break;
        case 137: shift = 202; break;
        case 138: shift = 238; break;
        case 139: shift = 194; break;
        case 140: shift = 152; break;
        case 141: shift = 63; break;
        case 142: shift = 85; break;
        case 143: shift = 48; break;
        case 144: shift = 102; break;
        case 145: shift = 82; break;
        case 146: shift = 141; break;
        case 147: shift = 148; break;
        case 148: shift = 29; break;
        case 149: shift = 189; break;
        case 150: shift = 16; break;
        case 151: shift = 165; break;
        case 152: shift = 138; break;
        case 153: shift = 19; break;
        case 154: shift = 41; break;
        case 155: shift = 241; break;
        case 156: shift = 125; break;
        case 157: shift = 13; break;
        case 158: shift = 205; break;
        case 159: shift = 39; break;
        case 160: shift = 70; break;
        case 161: shift = 186; break;
        case 162: shift = 225; break;
        case 163: shift = 33; break;
        case 164: shift = 167; break;
        case 165: shift = 30; break;
        case 166: shift = 27; break;
        case 167: shift = 246; break;
        case 168: shift = 64; break;
        case 169: shift = 18; break;
        case 170: shift = 45; break;
        case 171: shift = 228; break;
        case 172: shift = 49; break;
        case 173: shift = 233; break;
        case 174: shift = 126; break;
        case 175: shift = 156; break;
        case 176: shift = 73; break;
        case 177: shift = 224; break;
        case 178: shift = 88; break;
        case 179: shift = 54; break;
        case 180: shift = 80; break;
        case 181: shift = 123; break;
        case 182: shift = 163; break;
        case 183: shift = 50; break;
        case 184: shift = 7; break;
        case 185: shift = 11; break;
        case 186: shift = 128; break;
        case 187: shift = 204; break;
        case 188: shift = 124; break;
        case 189: shift = 139; break;
        case 190: shift = 9; break;
        case 191: shift = 104; break;
        case 192: shift = 242; break;
        case 193: shift = 172; break;
        case 194: shift = 36; break;
        case 195: shift = 200; break;
        case 196: shift = 5; break;
        case 197: shift = 221; break;
        case 198: shift = 28; break;
        case 199: shift = 75; break;
        case 200: shift = 231; break;
        case 201: shift = 44; break;
        case 202: shift = 56; break;
        case 203: shift = 37; break;
        case 204: shift = 96; break;
        case 205: shift = 201; break;
        case 206: shift = 206; break;
        case 207: shift = 4; break;
        case 208: shift = 108; break;
        case 209: shift = 169; break;
        case 210: shift = 42; break;
        case 211: shift = 162; break;
        case 212: shift = 140; break;
        case 213: shift = 94; break;
        case 214: shift = 229; break;
        case 215: shift = 69; break;
        case 216: shift = 95; break;
        case 217: shift = 31; break;
        case 218: shift = 207; break;
        case 219: shift = 227; break;
        case 220: shift = 121; break;
        case 221: shift = 217; break;
        case 222: shift = 23; break;
        case 223: shift = 170; break;
        case 224: shift = 237; break;
        case 225: shift = 98; break;
        case 226: shift = 149; break;
        case 227: shift = 35; break;
        case 228: shift = 117; break;
        case 229: shift = 209; break;
        case 230: shift = 55; break;
        case 231: shift = 130; break;
        case 232: shift = 17; break;
        case 233: shift = 136; break;
        case 234: shift = 89; break;
        case 235: shift = 245; break;
        case 236: shift = 20; break;
        case 237: shift = 6; break;
        case 238: shift = 168; break;
        case 239: shift = 52; break;
        case 240: shift = 133; break;
        case 241: shift = 61; break;
        case 242: shift = 244; break;
        case 243: shift = 83; break;
        case 244: shift = 87; break;
        case 245: shift = 212; break;
        case 246: shift = 176; break;
        case 247: shift = 43; break;
        case 248: shift = 198; break;
        case 249: shift = 235; break;
        case 250: shift = 174; break;
        case 251: shift = 220; break;
        case 252: shift = 184; break;
        case 253: shift = 223; break;
        case 254: shift = 103; break;
        default: shift = 68; break;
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
      for (int position = 0; position < chars.length; position++) {
        char c = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      DECODED_STRINGS[index] = new String(chars).intern();
    }
    return DECODED_STRINGS[index];
  }
}
