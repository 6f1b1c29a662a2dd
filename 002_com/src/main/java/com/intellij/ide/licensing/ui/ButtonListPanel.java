/*
 * Builds a Swing banner panel for a CancelEvent: an info block sits above a column of action
 * buttons, and both are centered in a GroupLayout. Most collaborators are reached by reflection.
 * Each Method or Field is looked up through CodeWithMeModelReflection with a numeric id and a long
 * key, and keys travel between calls either packed into one long or split into char, short and int
 * parts. createPanel builds the root and invokes two reflectively found factories on this
 * instance. Each sub-panel registers a listener on the event that clears and rebuilds that panel
 * whenever new content arrives. Text needed at run time is unpacked from a string table in the
 * static initializer and decoded lazily by decryptString, and any failure is rethrown unchanged
 * through sneakyThrow.
 */
package com.intellij.ide.licensing.ui;

import com.intellij.ide.remote.session.CancelEvent;
import com.intellij.ide.remote.session.ListEntry;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import org.jetbrains.annotations.NotNull;

class ButtonListPanel extends BannerPanel<CancelEvent> {
  /**
   * Raw chunks produced by the static initializer, indexed by the slot that decryptString
   * computes; there are 10 slots.
   */
  private static final String[] ENCRYPTED_STRINGS;
  /**
   * Lazy cache of decoded strings, parallel to ENCRYPTED_STRINGS; a null entry means that slot has
   * not been decoded yet.
   */
  private static final String[] DECRYPTED_STRINGS;

  // Per-position masks applied while unpacking the string table
  private static final int[] CHUNK_MASKS = {41, 85, 33, 53, 2, 40, 124};

  // Offsets selected by the first character of an encrypted string
  private static final int[] STRING_KEYS = {
    93, 104, 92, 223, 176, 63, 161, 97, 57, 169,
    226, 54, 154, 20, 37, 198, 47, 96, 218, 250,
    78, 189, 199, 195, 112, 237, 2, 246, 130, 191,
    62, 80, 114, 129, 9, 219, 65, 200, 231, 82,
    32, 89, 143, 174, 213, 39, 142, 7, 247, 221,
    133, 52, 197, 205, 25, 119, 184, 156, 164, 33,
    30, 192, 167, 238, 248, 216, 50, 217, 36, 21,
    8, 108, 128, 94, 53, 75, 224, 115, 83, 234,
    244, 12, 147, 45, 138, 208, 111, 207, 18, 28,
    60, 90, 148, 38, 177, 67, 253, 139, 126, 188,
    225, 209, 64, 74, 71, 22, 160, 101, 99, 152,
    153, 171, 162, 117, 255, 110, 214, 98, 179, 86,
    230, 69, 100, 150, 220, 105, 102, 120, 43, 141,
    4, 106, 228, 243, 185, 48, 61, 46, 27, 125,
    182, 155, 127, 17, 118, 11, 242, 15, 194, 241,
    79, 249, 19, 3, 175, 68, 121, 168, 149, 240,
    158, 201, 29, 73, 5, 134, 84, 55, 77, 26,
    24, 42, 58, 23, 245, 203, 44, 131, 6, 178,
    16, 165, 229, 196, 183, 59, 235, 204, 146, 1,
    0, 81, 40, 35, 239, 122, 232, 236, 136, 166,
    49, 66, 91, 34, 10, 186, 254, 56, 151, 170,
    85, 193, 157, 124, 190, 13, 180, 137, 51, 135,
    202, 215, 140, 252, 210, 132, 107, 159, 211, 181,
    41, 31, 109, 212, 251, 72, 187, 227, 95, 144,
    88, 70, 145, 14, 103, 123, 113, 222, 76, 206,
    87, 116, 172, 173, 163, 233
  };

  static {
    // Holds at most 10 chunks across both blocks below, so together they must not yield more than
    // 10 chunks or count overflows the array.
    String[] strings = new String[10];
    int count = 0;

    // First block of the string table
    String data = "";
    int length = ""
      .length();
    // Only the first chunk's length is fixed here; every later length is read from the single char
    // that follows the previous chunk, and that char is skipped by the index++ at the top of the
    // loop.
    int chunkLength = 21;
    int index = -1;
    do {
      index++;
      // The block key 28 is combined per position with CHUNK_MASKS inside decodeChunk.
      strings[count++] = decodeChunk(data.substring(index, index + chunkLength), 28);
      index += chunkLength;
      if (index < length) {
        chunkLength = data.charAt(index);
      }
    }
    while (index < length);

    // Second block of the string table
    data = "";
    length = ""
      .length();
    chunkLength = 18;
    index = -1;
    do {
      index++;
      // Same walk as the first block but with block key 97; count carries on from the first block,
      // so these chunks fill the following slots.
      strings[count++] = decodeChunk(data.substring(index, index + chunkLength), 97);
      index += chunkLength;
      if (index < length) {
        chunkLength = data.charAt(index);
      }
    }
    while (index < length);

    ENCRYPTED_STRINGS = strings;
    // Starts all null so that decryptString decodes each slot only the first time it is asked for.
    DECRYPTED_STRINGS = new String[10];
  }

  ButtonListPanel(char keyHigh, short keyMiddle, @NotNull final CancelEvent event, int keyLow) {
    // Packs the three parts into one long: the char goes into bits 48 to 63, the short into bits
    // 32 to 47, and the int into bits 0 to 31 with no sign extension. For example, keyHigh 1,
    // keyMiddle -1 and keyLow -1 give 0x0001FFFFFFFFFFFF before the XOR.
    super(event, ((long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ 0xc0b996e9634L);
  }

  @Override
  protected boolean isActionVisible() {
    // Always reports the action as visible, whatever the event holds.
    return true;
  }

  @Override
  @NotNull
  JPanel createPanel(char keyHigh, short keyMiddle, int keyLow) {
    try {
      // Same packing as the constructor; each sub-step key below is this value XORed with its own
      // constant.
      final long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      final long panelKey = key ^ 0x3bd2672f95adL;
      final long infoKey = key ^ 0x16f7dd04d68bL;
      final long buttonsKey = key ^ 0x423f643a374eL;

      // Root panel
      final Object[] panelArgs = CodeWithMeModelReflection.args(panelKey);
      final Method panelFactory = CodeWithMeModelReflection.findMethod(6601437246842293631L, key);
      // A null target means the looked-up method is invoked as a static method.
      final JBPanel panel = (JBPanel) invoke(panelFactory, null, panelArgs);
      final GroupLayout layout = new GroupLayout(panel);
      panel.setLayout(layout);
      final GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
      final GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
      layout.setHorizontalGroup(hGroup);
      layout.setVerticalGroup(vGroup);

      // Info panel
      final Object[] infoArgs = CodeWithMeModelReflection.args(infoKey);
      final Method infoFactory = CodeWithMeModelReflection.findMethod(6607536986585804937L, key);
      // Invoked on this instance, so the reflective factory can read the panel's own fields, such
      // as the stored CancelEvent.
      final JComponent infoPanel = (JComponent) invoke(infoFactory, this, infoArgs);

      // Buttons panel
      final Object[] buttonsArgs = CodeWithMeModelReflection.args(buttonsKey);
      final Method buttonsFactory = CodeWithMeModelReflection.findMethod(6607584473367755546L, key);
      final JComponent buttonPanel = (JComponent) invoke(buttonsFactory, this, buttonsArgs);

      // Flexible gaps of 0 to Short.MAX_VALUE on both sides center the info and button panels
      // horizontally, and the CENTER parallel group aligns the two on a shared axis.
      hGroup.addGap(0, 0, Short.MAX_VALUE)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(infoPanel)
                    .addComponent(buttonPanel))
        .addGap(0, 0, Short.MAX_VALUE);

      // The flexible gaps at both ends center the stack vertically. The fixed gaps of 40 and 14 go
      // through JBUI.scale so the spacing follows the HiDPI scale.
      vGroup.addGap(0, 0, Short.MAX_VALUE)
        .addComponent(infoPanel)
        .addGap(JBUI.scale(40))
        .addComponent(buttonPanel)
        .addGap(JBUI.scale(14))
        .addGap(0, 0, Short.MAX_VALUE);

      return panel;
    }
    catch (Throwable e) {
      // Rethrows checked and unchecked failures alike without wrapping; the throw keyword only
      // satisfies the compiler, because sneakyThrow never returns.
      throw sneakyThrow(e);
    }
  }

  @Override
  int getPreferredHeight(long key) {
    // Returns 0 for every key.
    return 0;
  }

  @NotNull
  private JComponent createInfoPanel(long key) {
    try {
      final long panelKey = key ^ 0x2d25ba2b4326L;
      final long listenerKey = key ^ 0x699c8b9026edL;
      final Object[] panelArgs = CodeWithMeModelReflection.args(panelKey);
      final Method panelFactory = CodeWithMeModelReflection.findMethod(-8280410228024566796L, key);
      final JBPanel panel = (JBPanel) invoke(panelFactory, null, panelArgs);
      // Reads the CancelEvent through a reflectively found instance field of this panel instead of
      // a direct field access.
      final CancelEvent event = (CancelEvent) CodeWithMeModelReflection.findField(-8279129320396579031L, key).get(this);
      // The listener passed to the event replaces the panel contents each time it receives a
      // string, so the panel returned below is initially empty and is filled later.
      final Object[] showArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.findField(-8278881977665057299L, key).get(null), (Consumer<String>) content -> {
        try {
          final long lambdaKey = 87775854151474L;
          final long messageKey = lambdaKey ^ 0x1c549fe749e0L;
          // Clearing and installing a fresh layout on every call keeps repeated notifications from
          // stacking old components on top of new ones.
          panel.removeAll();
          final int[] guard = ControlFlow.state();
          final GroupLayout layout = new GroupLayout(panel);
          panel.setLayout(layout);
          final GroupLayout.ParallelGroup hGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
          final GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
          layout.setHorizontalGroup(hGroup);
          layout.setVerticalGroup(vGroup);
          // When ControlFlow.state() is non-null, the listener leaves the panel cleared with an
          // empty layout and skips revalidate and repaint.
          if (guard != null) {
            return;
          }

          // A null content leaves the panel empty, yet it still reaches revalidate and repaint
          // below, so a null hides the info block.
          if (content != null) {
            // The application icon is loaded at 48 pixels for the scale context of this panel.
            final JLabel icon = new JLabel(AppUIUtil.loadApplicationIcon(ScaleContext.create(panel), 48));
            final JLabel labelContent = new JLabel(content);
            final Object[] messageArgs = CodeWithMeModelReflection.args(decryptString(-392423580 + -(char) -18785,
                                                                                      -392423580 + -(char) -1304, (int) lambdaKey), messageKey, new Object[0]);
            final Method messageMethod = CodeWithMeModelReflection.findMethod(5071810300326716690L, lambdaKey);
            // The footer text comes from a static reflective call whose first argument is a string
            // decoded by decryptString.
            final String footer = (String) invoke(messageMethod, null, messageArgs);
            final JLabel labelFooter = new JLabel(footer);
            // Only the main message is styled: the regular font is enlarged by 17 and made bold,
            // and the footer keeps the default font.
            labelContent.setFont(JBFont.regular().biggerOn(17f).asBold());

            // All three labels share one horizontal parallel group, so they are centered over each
            // other.
            hGroup.addComponent(icon)
              .addComponent(labelContent)
              .addComponent(labelFooter);

            vGroup.addGap(JBUI.scale(8))
              .addComponent(icon)
              .addGap(JBUI.scale(14))
              .addComponent(labelContent)
              .addGap(JBUI.scale(6))
              .addComponent(labelFooter);
          }

          // Needed because components were swapped after the panel may already be on screen;
          // without it the old layout and pixels would remain.
          panel.revalidate();
          panel.repaint();
        }
        catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }, listenerKey);
      final Method showMethod = CodeWithMeModelReflection.findMethod(-8251981051541697165L, key);
      // Registers the listener on the event; the stored event is the receiver of the reflective
      // call.
      invoke(showMethod, event, showArgs);
      return panel;
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @NotNull
  private JComponent createButtonPanel(long key) {
    try {
      final long panelKey = key ^ 0x79ed0315a2e3L;
      final long listenerKey = key ^ 0x3d5432aec728L;
      final Object[] panelArgs = CodeWithMeModelReflection.args(panelKey);
      final Method panelFactory = CodeWithMeModelReflection.findMethod(7841688395098847793L, key);
      final JBPanel panel = (JBPanel) invoke(panelFactory, null, panelArgs);
      // Same pattern as createInfoPanel: the event is read reflectively, and the listener below
      // rebuilds the buttons whenever it receives a list of entries.
      final CancelEvent event = (CancelEvent) CodeWithMeModelReflection.findField(7845212791236689644L, key).get(this);
      final Object[] showArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.findField(7843070671401390043L, key).get(null), (Consumer<List>) entries -> {
        try {
          final long lambdaKey = 38996756542398L;
          final long titleKey = lambdaKey ^ 0x606798152e20L;
          // Splits the long into the char, short and int parts that the reflective methods take:
          // bits 48 to 63, bits 32 to 47 and bits 0 to 31. For example, 0x0001000200000003 gives
          // 1, 2 and 3. The same split is repeated for the keys below.
          final int titleKeyHigh = (int) (titleKey >>> 48);
          final int titleKeyMiddle = (int) (titleKey << 16 >>> 48);
          final int titleKeyLow = (int) (titleKey << 32 >>> 32);
          final long descriptionKey = lambdaKey ^ 0x29cb3197b3f5L;
          final int descriptionKeyHigh = (int) (descriptionKey >>> 48);
          final int descriptionKeyMiddle = (int) (descriptionKey << 16 >>> 48);
          final int descriptionKeyLow = (int) (descriptionKey << 32 >>> 32);
          final long buttonKey = lambdaKey ^ 0x726bfadda9bfL;
          final int buttonKeyHigh = (int) (buttonKey >>> 48);
          final int buttonKeyMiddle = (int) (buttonKey << 16 >>> 48);
          final int buttonKeyLow = (int) (buttonKey << 32 >>> 32);
          final long firstButtonKey = lambdaKey ^ 0x151ad5d3d8a3L;
          final int firstButtonKeyHigh = (int) (firstButtonKey >>> 48);
          final int firstButtonKeyMiddle = (int) (firstButtonKey << 16 >>> 48);
          final int firstButtonKeyLow = (int) (firstButtonKey << 32 >>> 32);
          final long firstButtonSetupKey = lambdaKey ^ 0xca113e099f9L;
          final long assistKey = lambdaKey ^ 0x77ccbf316ebaL;
          final int assistKeyHigh = (int) (assistKey >>> 48);
          final int assistKeyMiddle = (int) (assistKey << 16 >>> 48);
          final int assistKeyLow = (int) (assistKey << 32 >>> 32);

          panel.removeAll();
          final GroupLayout layout = new GroupLayout(panel);
          panel.setLayout(layout);
          final GroupLayout.ParallelGroup hGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
          final GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
          layout.setHorizontalGroup(hGroup);
          // Unlike the info listener, the guard is read before the vertical group is set, but the
          // early return still leaves the panel cleared and skips revalidate.
          final int[] guard = ControlFlow.state();
          layout.setVerticalGroup(vGroup);
          final ArrayList buttons = new ArrayList<>();
          if (guard != null) {
            return;
          }

          if (entries != null) {
            int i = 0;
            // The list size is fetched through reflection on every pass, so the loop ends at
            // whatever size the entries report at that moment.
            while (true) {
              final Object[] sizeArgs = CodeWithMeModelReflection.noArgs();
              final Method sizeMethod = CodeWithMeModelReflection.findMethod(3623486212538321658L, lambdaKey);
              final int size = (Integer) invoke(sizeMethod, entries, sizeArgs);
              if (i >= size) {
                break;
              }

              final Object[] getArgs = CodeWithMeModelReflection.args(i);
              final Method getMethod = CodeWithMeModelReflection.findMethod(3623400012815151603L, lambdaKey);
              final ListEntry entry = (ListEntry) invoke(getMethod, entries, getArgs);

              final Object[] titleArgs = CodeWithMeModelReflection.args((char) titleKeyHigh, (short) titleKeyMiddle, titleKeyLow);
              final Method titleMethod = CodeWithMeModelReflection.findMethod(3588801117625625032L, lambdaKey);
              final String entryTitle = (String) invoke(titleMethod, entry, titleArgs);

              final Object[] descriptionArgs = CodeWithMeModelReflection.args((char) descriptionKeyHigh, (short) descriptionKeyMiddle, descriptionKeyLow);
              final Method descriptionMethod = CodeWithMeModelReflection.findMethod(3587727981354581544L, lambdaKey);
              final String entryDescription = (String) invoke(descriptionMethod, entry, descriptionArgs);

              // The packed key is narrowed back to char and short here so these parts match the
              // parameter types of the button factory.
              final char entryKeyHigh = (char) buttonKeyHigh;
              final short entryKeyMiddle = (short) buttonKeyMiddle;
              final Object[] prepareArgs = CodeWithMeModelReflection.args(entry);
              final Method prepareMethod = CodeWithMeModelReflection.findMethod(3597495133104994553L, lambdaKey);
              // Called statically with the entry before its button is built.
              invoke(prepareMethod, null, prepareArgs);

              final Object[] buttonArgs = CodeWithMeModelReflection.args(entryTitle, entryKeyHigh, entryKeyMiddle, entryDescription, buttonKeyLow,
                                                                         (Supplier<CompletionStage>) () -> entry.runAsync());
              final Method buttonFactory = CodeWithMeModelReflection.findMethod(3587812126143726879L, lambdaKey);
              final JButton button = (JButton) invoke(buttonFactory, null, buttonArgs);

              // The first entry gets extra setup on this panel
              if (i == 0) {
                final Object[] firstButtonArgs = CodeWithMeModelReflection.args((char) firstButtonKeyHigh, (short) firstButtonKeyMiddle, button, firstButtonKeyLow);
                final Method firstButtonMethod = CodeWithMeModelReflection.findMethod(3587848788989016637L, lambdaKey);
                invoke(firstButtonMethod, this, firstButtonArgs);
                final Object[] firstButtonSetupArgs = CodeWithMeModelReflection.args(button, firstButtonSetupKey);
                final Method firstButtonSetupMethod = CodeWithMeModelReflection.findMethod(3588672586196370021L, lambdaKey);
                invoke(firstButtonSetupMethod, this, firstButtonSetupArgs);
              }

              final Object[] addArgs = CodeWithMeModelReflection.args(button);
              final Method addMethod = CodeWithMeModelReflection.findMethod(3626070116317238044L, lambdaKey);
              invoke(addMethod, buttons, addArgs);

              final int width = JBUI.scale(286);
              final int height = JBUI.scale(46);
              // The preferred and maximum sizes are both fixed at the scaled 286 by 46, so the
              // buttons do not stretch with the panel.
              hGroup.addComponent(button, GroupLayout.DEFAULT_SIZE, width, width);
              vGroup.addComponent(button, GroupLayout.DEFAULT_SIZE, height, height);

              final Object[] sizeArgsAgain = CodeWithMeModelReflection.noArgs();
              final Method sizeMethodAgain = CodeWithMeModelReflection.findMethod(3623486212538321658L, lambdaKey);
              final int currentSize = (Integer) invoke(sizeMethodAgain, entries, sizeArgsAgain);
              // The 6-pixel gap goes only between buttons. With 3 entries, gaps follow indexes 0
              // and 1 but not 2.
              if (i < currentSize - 1) {
                vGroup.addGap(JBUI.scale(6));
              }
              i++;
            }
            // The assist button and the gaps around it are added only when entries is non-null; a
            // null list produces a panel with no buttons.
            vGroup.addGap(JBUI.scale(24));

            final Object[] assistArgs = CodeWithMeModelReflection.args((char) assistKeyHigh, (short) assistKeyMiddle, assistKeyLow);
            final Method assistFactory = CodeWithMeModelReflection.findMethod(3587894801073964832L, lambdaKey);
            final JButton assistButton = (JButton) invoke(assistFactory, null, assistArgs);
            hGroup.addComponent(assistButton);
            vGroup.addComponent(assistButton);
            vGroup.addGap(JBUI.scale(8));
          }

          final Object[] toArrayArgs = CodeWithMeModelReflection.args(new JButton[0]);
          final Method toArrayMethod = CodeWithMeModelReflection.findMethod(3588021059564869847L, lambdaKey);
          final Object buttonArray = invoke(toArrayMethod, buttons, toArrayArgs);
          // Axis 0 is SwingConstants.HORIZONTAL, so every collected entry button gets the same
          // width; the assist button is not in the collected list and keeps its own width.
          layout.linkSize(0, (Component[]) buttonArray);

          panel.revalidate();
          panel.repaint();
        }
        catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }, listenerKey);
      final Method showMethod = CodeWithMeModelReflection.findMethod(7835777628952112310L, key);
      // Registers the list listener on the event, after which the returned panel is filled
      // asynchronously, just like the info panel.
      invoke(showMethod, event, showArgs);
      return panel;
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Calls the method and rethrows whatever the call itself threw
  private static Object invoke(Method method, Object target, Object[] arguments) throws Throwable {
    try {
      return method.invoke(target, arguments);
    }
    catch (InvocationTargetException e) {
      // Unwraps the reflection wrapper so callers, and through them sneakyThrow, see the exception
      // the invoked method actually threw.
      throw e.getTargetException();
    }
  }

  /**
   * Requires a non-empty chunk, because the do-while touches index 0 before it checks the length.
   * Worked example: at position 0 with key 28 the mask is 28 ^ 41 = 53, so char 65 becomes 65 ^ 53
   * = 116; the mask cycles every 7 positions.
   */
  private static String decodeChunk(String chunk, int key) {
    final char[] chars = chunk.toCharArray();
    int position = 0;
    do {
      chars[position] = (char) (chars[position] ^ (key ^ CHUNK_MASKS[position % 7]));
      position++;
    }
    while (position < chars.length);
    // Interning returns the canonical String instance for equal decoded text.
    return new String(chars).intern();
  }

  private static String decryptString(int index, int seed, int key) {
    // The slot must fall within 0 to 9, or the cache lookup fails; the & 0xffff keeps only the low
    // 16 bits of the mix.
    final int slot = (index ^ key ^ 0x27f7) & 0xffff;
    if (DECRYPTED_STRINGS[slot] == null) {
      final char[] chars = ENCRYPTED_STRINGS[slot].toCharArray();
      // The low byte of the first stored char selects an offset from STRING_KEYS, which has 256
      // entries, so any byte value is in range.
      final int offset = STRING_KEYS[chars[0] & 0xff];
      final int mixed = seed ^ key;
      // Wraps the result into 0 to 255. For example, a low byte of 10 with an offset of 30 gives
      // -20, which becomes 236.
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The second byte of the mix seeds the key for odd positions, wrapped into 0 to 255 in the
      // same way.
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          // Each key evolves by an 8-bit rotate right by 3, then an XOR with the char just
          // decoded. For example, 16 rotates to 2, which is then XORed with that char.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        }
        else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      // Caching means later calls for the same slot skip decoding entirely, even with different
      // seed or key arguments.
      DECRYPTED_STRINGS[slot] = new String(chars).intern();
    }
    return DECRYPTED_STRINGS[slot];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Because of erasure, the cast to T is not checked at run time, so any Throwable, checked ones
    // included, leaves without being declared. The RuntimeException return type only lets callers
    // write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
