/*
 * Builds a Swing panel for a SettingsController and refreshes its content: a main item, optionally
 * followed by a row of two buttons that change the controller's status. createPanel creates the
 * panel, then registers three callbacks on the controller, and each callback invokes a method on
 * this instance with that same panel. buildLayout reads an action handler, a client context and a
 * feedback flag from the controller. If the handler yields a main item, it clears the panel and
 * lays out the item and, when the flag is true, the button row with GroupLayout. Calls to the
 * controller, the item builder and the factories go through Method and Field objects obtained from
 * CodeWithMeModelReflection by numeric ids. The button texts are looked up with keys from
 * decodeString2, which lazily decodes and caches entries of a table filled once by the static
 * initializer.
 */
package com.intellij.ide.licensing.ui;

import com.intellij.ide.licensing.ClientContext;
import com.intellij.ide.dialog.DialogState;
import com.intellij.ide.remote.session.ActionHandler;
import com.intellij.ide.remote.session.SettingsController;
import com.intellij.jbaccount.data.ClientNode;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Extends BannerPanel parameterised by SettingsController; the constructor hands the controller
 * and a derived key to the superclass, and buildLayout later reads a controller back through
 * reflected field reads on this instance.
 */
class PanelBuilder2 extends BannerPanel<SettingsController> {
  /**
   * Dialog state given at construction and kept for the panel's lifetime; buildLayout gets the
   * DialogState it passes to LicenseItemBuilder through a reflected field read on this instance,
   * not by naming this field.
   */
  @NotNull
  private final DialogState context;
  /**
   * Twelve masked strings produced by the static initializer; decodeString2 indexes it by slot and
   * only reads it.
   */
  private static final String[] encodedStrings2;
  /**
   * Per-slot cache of decoded results, as long as the encoded table; a null entry means that slot
   * has not been decoded yet.
   */
  private static final String[] decodedStrings2;

  PanelBuilder2(long key, @NotNull SettingsController controller, @NotNull DialogState context) {
    // The superclass receives the caller's key XORed with a fixed constant, while the controller
    // is passed through unchanged.
    super(controller, key ^ 0xf8fb21ee915L);
    this.context = context;
  }

  // Fields and methods are resolved by numeric id through CodeWithMeModelReflection; the long values are call keys.
  @NotNull
  @Override
  JPanel createPanel(char keyHigh, short keyMiddle, int keyLow) {
    // Any Throwable, including checked ones unwrapped from reflective calls, is rethrown unchanged
    // through sneakyThrow, so the method needs no throws clause.
    try {
      // Reassembles a 64-bit key from three pieces: keyHigh fills bits 48 to 63, keyMiddle is
      // shifted up and back down so only its 16 bits land in bits 32 to 47 even when the short is
      // negative, and keyLow is zero-extended into bits 0 to 31; for 1, 2 and 3 the key is
      // 0x0001_0002_00000003.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      // panelKey is used only by the panel factory, while bindKey is the last argument of all
      // three registrations below.
      long panelKey = key ^ 0x3bd2672f95adL;
      long bindKey = key ^ 0x7f6b5694f066L;
      Object[] panelArgs = CodeWithMeModelReflection.packArguments(panelKey);
      Method createPanelMethod = CodeWithMeModelReflection.resolveMethod(6601437246842293631L, key);
      JBPanel panel;
      try {
        // Invoked with a null receiver, so the resolved method is a static factory; its result,
        // cast to JBPanel, is the panel this method returns.
        panel = (JBPanel) createPanelMethod.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        // Unwrapping InvocationTargetException rethrows the exception the target itself threw, so
        // callers see its real type instead of the reflection wrapper; every reflective invoke in
        // this file follows the same pattern.
        throw e.getTargetException();
      }

      // Reads a SettingsController from a field of this instance; the same field id is read again
      // before each of the three registrations, so all three go to the same controller while that
      // field is unchanged.
      SettingsController actionSettings = (SettingsController) CodeWithMeModelReflection.resolveField(6598205874311350690L, key).get(this);
      // Arguments are a static field value, a callback and bindKey; the three registrations use
      // the same method id and differ only in the static field and the callback's type.
      Object[] actionArgs = CodeWithMeModelReflection.packArguments(
        CodeWithMeModelReflection.resolveField(6627277575924199417L, key).get(null),
        (Consumer<ActionHandler>) action -> {
          try {
            // The callback ignores the ActionHandler it receives and uses only the captured panel;
            // its key is a fixed literal, so the lookup inside does not depend on createPanel's
            // arguments.
            long lambdaKey = 89965495238133L;
            Object[] args = CodeWithMeModelReflection.packArguments(lambdaKey ^ 0x745c3018b9f5L, panel);
            Method rebuild = CodeWithMeModelReflection.resolveMethod(-4724149140576699420L, lambdaKey);
            try {
              rebuild.invoke(this, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            // Consumer.accept cannot declare checked exceptions, so failures leave the lambda
            // through sneakyThrow.
            throw sneakyThrow(thrown);
          }
        }, bindKey);
      Method bindAction = CodeWithMeModelReflection.resolveMethod(6624799465018399736L, key);
      try {
        // Invoked on the controller instance read above, not statically.
        bindAction.invoke(actionSettings, actionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      SettingsController contextSettings = (SettingsController) CodeWithMeModelReflection.resolveField(6598205874311350690L, key).get(this);
      Object[] contextArgs = CodeWithMeModelReflection.packArguments(
        CodeWithMeModelReflection.resolveField(6597327428982769555L, key).get(null),
        (Consumer<ClientContext>) ctx -> {
          try {
            long lambdaKey = 21156488821476L;
            Object[] args = CodeWithMeModelReflection.packArguments(lambdaKey ^ 0x36b3687a3ee4L, panel);
            Method rebuild = CodeWithMeModelReflection.resolveMethod(4134640417676721397L, lambdaKey);
            try {
              rebuild.invoke(this, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        }, bindKey);
      Method bindContext = CodeWithMeModelReflection.resolveMethod(6624799465018399736L, key);
      try {
        bindContext.invoke(contextSettings, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      SettingsController feedbackSettings = (SettingsController) CodeWithMeModelReflection.resolveField(6598205874311350690L, key).get(this);
      Object[] feedbackArgs = CodeWithMeModelReflection.packArguments(
        CodeWithMeModelReflection.resolveField(6537627979762126214L, key).get(null),
        (Consumer<Boolean>) b -> {
          try {
            long lambdaKey = 131846197494270L;
            Object[] args = CodeWithMeModelReflection.packArguments(lambdaKey ^ 0x52675cbe45feL, panel);
            Method rebuild = CodeWithMeModelReflection.resolveMethod(4790516471750166511L, lambdaKey);
            try {
              rebuild.invoke(this, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        }, bindKey);
      Method bindFeedback = CodeWithMeModelReflection.resolveMethod(6624799465018399736L, key);
      try {
        bindFeedback.invoke(feedbackSettings, feedbackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The panel is returned right after the registrations; this method adds no children to it
      // itself.
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Refreshes the panel from the controller's current values. When the action handler yields no
   * main item it returns before touching the panel, so the existing content stays. Otherwise it
   * replaces all children, builds the item component through a chain of builder calls and adds the
   * optional button row.
   */
  private void buildLayout(long key, @NotNull JPanel panel) {
    try {
      // Each sub-key is key XORed with its own constant; valueKey is shared by the three
      // controller reads, and messageKey and buttonKey are each shared by both buttons.
      long valueKey = key ^ 0x1f6dc6d67e67L;
      long mainItemKey = key ^ 0x4caeafe0acc0L;
      long builderKey = key ^ 0x715eed9d078dL;
      long createBuilderKey = key ^ 0x112d17455e52L;
      long titleFontKey = key ^ 0x1364ae1d3a00L;
      long titleKey = key ^ 0x431092f159eL;
      long titleDescriptionKey = key ^ 0x26402fbb9059L;
      // Splits titleDescriptionKey into bits 48 to 63, bits 32 to 47 and bits 0 to 31, the inverse
      // of the assembly in createPanel; for 0x0001_0002_00000003 this gives 1, 2 and 3, and the
      // casts when packing keep only those widths.
      int titleDescriptionHigh = (int) (titleDescriptionKey >>> 48);
      int titleDescriptionMiddle = (int) (titleDescriptionKey << 16 >>> 48);
      int titleDescriptionLow = (int) (titleDescriptionKey << 32 >>> 32);
      long descriptionKey = key ^ 0x66a61e3f6fc9L;
      long messageKey = key ^ 0x760efe060ad2L;
      long buttonKey = key ^ 0x7f682ef3ed1bL;

      // The three reads use the same field id and getter method id and differ only in the static
      // field passed as selector, giving an ActionHandler, a ClientContext and a Boolean in that
      // order.
      SettingsController actionSource = (SettingsController) CodeWithMeModelReflection.resolveField(456736167809127525L, key).get(this);
      Object[] actionArgs = CodeWithMeModelReflection.packArguments(
        CodeWithMeModelReflection.resolveField(450359417002586686L, key).get(null), valueKey);
      Method getAction = CodeWithMeModelReflection.resolveMethod(447476882310895157L, key);
      Object actionValue;
      try {
        actionValue = getAction.invoke(actionSource, actionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The cast throws ClassCastException if the getter returns another type for this selector; a
      // null result passes through.
      ActionHandler action = (ActionHandler) actionValue;

      SettingsController contextSource = (SettingsController) CodeWithMeModelReflection.resolveField(456736167809127525L, key).get(this);
      Object[] contextArgs = CodeWithMeModelReflection.packArguments(
        CodeWithMeModelReflection.resolveField(452968008279317076L, key).get(null), valueKey);
      Method getClientContext = CodeWithMeModelReflection.resolveMethod(447476882310895157L, key);
      Object contextValue;
      try {
        contextValue = getClientContext.invoke(contextSource, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ClientContext clientContext = (ClientContext) contextValue;

      SettingsController feedbackSource = (SettingsController) CodeWithMeModelReflection.resolveField(456736167809127525L, key).get(this);
      Object[] feedbackArgs = CodeWithMeModelReflection.packArguments(
        CodeWithMeModelReflection.resolveField(539724235876012097L, key).get(null), valueKey);
      Method getFeedback = CodeWithMeModelReflection.resolveMethod(447476882310895157L, key);
      Object feedbackValue;
      try {
        feedbackValue = getFeedback.invoke(feedbackSource, feedbackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Kept boxed here; the later if unboxes it, which throws NullPointerException if the getter
      // returned null.
      Boolean hasFeedback = (Boolean) feedbackValue;

      Object[] mainItemArgs = CodeWithMeModelReflection.packArguments(mainItemKey);
      Method getMainItem = CodeWithMeModelReflection.resolveMethod(450364338100195463L, key);
      Object mainItemValue;
      try {
        // The main item comes from the action handler, not from the controller.
        mainItemValue = getMainItem.invoke(action, mainItemArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ClientNode mainItem = (ClientNode) mainItemValue;
      // Returning here skips removeAll, revalidate and repaint, leaving the previous contents in
      // place.
      if (mainItem == null) return;
      // Clearing first means a repeated call on the same panel starts from no children instead of
      // adding a second copy of the item and buttons.
      panel.removeAll();

      // A fresh GroupLayout replaces the panel's layout; GroupLayout needs each component in both
      // the horizontal and the vertical group, which is why each addComponent below has a partner
      // on the other axis.
      GroupLayout layout = new GroupLayout(panel);
      panel.setLayout(layout);

      // Horizontally all rows are left-aligned in one column; vertically they stack top to bottom
      // in the order added.
      GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();

      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);

      // The builder gets a DialogState read reflectively from this instance plus its own derived
      // key.
      LicenseItemBuilder builder = new LicenseItemBuilder(
        (DialogState) CodeWithMeModelReflection.resolveField(541455248054073589L, key).get(this), builderKey);
      Object[] createBuilderArgs = CodeWithMeModelReflection.packArguments(clientContext, createBuilderKey);
      // Each builder call returns the object the next call is invoked on, so the order is fixed:
      // create with the client context, set the title font, the title, the title description, then
      // the description from the main item, whose result is the finished component.
      Method createBuilder = CodeWithMeModelReflection.resolveMethod(465795553058481345L, key);
      Object itemBuilder;
      try {
        itemBuilder = createBuilder.invoke(builder, createBuilderArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The title font is the regular font enlarged by 7 through JBFont.biggerOn.
      Object[] titleFontArgs = CodeWithMeModelReflection.packArguments(titleFontKey, JBFont.regular().biggerOn(7.0F));
      Method setTitleFont = CodeWithMeModelReflection.resolveMethod(541530230647764502L, key);
      Object withTitleFont;
      try {
        withTitleFont = setTitleFont.invoke(itemBuilder, titleFontArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] titleArgs = CodeWithMeModelReflection.packArguments(titleKey);
      Method setTitle = CodeWithMeModelReflection.resolveMethod(541602759243162423L, key);
      Object withTitle;
      try {
        withTitle = setTitle.invoke(withTitleFont, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] titleDescriptionArgs = CodeWithMeModelReflection.packArguments(
        (char) titleDescriptionHigh, (short) titleDescriptionMiddle, titleDescriptionLow);
      Method setTitleDescription = CodeWithMeModelReflection.resolveMethod(541675998352006905L, key);
      Object withTitleDescription;
      try {
        withTitleDescription = setTitleDescription.invoke(withTitle, titleDescriptionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] descriptionArgs = CodeWithMeModelReflection.packArguments(mainItem, descriptionKey);
      Method setDescription = CodeWithMeModelReflection.resolveMethod(467468614944508474L, key);
      JComponent mainItemComponent;
      try {
        // Only this last step's result is cast to JComponent; the intermediate builder results
        // stay plain Objects.
        mainItemComponent = (JComponent) setDescription.invoke(withTitleDescription, descriptionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      horizontalGroup.addComponent(mainItemComponent);
      // After the item, the vertical sequence gets a gap of 18 scaled by JBUI.scale to the
      // screen's scaling.
      verticalGroup.addComponent(mainItemComponent).addGap(JBUI.scale(18));

      // The button row is added only when hasFeedback is true.
      if (hasFeedback) {
        Object[] backMessageArgs = CodeWithMeModelReflection.packArguments(
          decodeString2(-1988462970 - 6563, 1988462970 + 14682, (int) key), messageKey, new Object[0]);
        Method backMessage = CodeWithMeModelReflection.resolveMethod(383046498688263712L, key);
        Object backText;
        try {
          backText = backMessage.invoke(null, backMessageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] backButtonArgs = CodeWithMeModelReflection.packArguments(backText, buttonKey);
        // Static factory that turns the looked-up text and buttonKey into a JButton; the same
        // method id builds both buttons.
        Method createBackButton = CodeWithMeModelReflection.resolveMethod(459177278975714534L, key);
        JButton backToResult;
        try {
          backToResult = (JButton) createBackButton.invoke(null, backButtonArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Clicking invokes a status-change method on a controller read from a field of this
        // instance; the listener uses its own fixed key, not buildLayout's key.
        backToResult.addActionListener(event -> {
          try {
            long listenerKey = 78082872177652L;
            long statusKey = listenerKey ^ 0xe708fb2bb08L;
            // statusKey is split into char, short and int pieces just as titleDescriptionKey is
            // above.
            int statusHigh = (int) (statusKey >>> 48);
            int statusMiddle = (int) (statusKey << 16 >>> 48);
            int statusLow = (int) (statusKey << 32 >>> 32);
            SettingsController target = (SettingsController) CodeWithMeModelReflection.resolveField(-1035047718672145519L, listenerKey).get(this);
            Object[] statusArgs = CodeWithMeModelReflection.packArguments((char) statusHigh, (short) statusMiddle, statusLow);
            Method changeStatus = CodeWithMeModelReflection.resolveMethod(-1121191894038355658L, listenerKey);
            try {
              changeStatus.invoke(target, statusArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        });

        Object[] tryAgainMessageArgs = CodeWithMeModelReflection.packArguments(
          decodeString2(-1988462970 - 6564, 1988462970 + 24682, (int) key), messageKey, new Object[0]);
        Method tryAgainMessage = CodeWithMeModelReflection.resolveMethod(383046498688263712L, key);
        Object tryAgainText;
        try {
          tryAgainText = tryAgainMessage.invoke(null, tryAgainMessageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] tryAgainButtonArgs = CodeWithMeModelReflection.packArguments(tryAgainText, buttonKey);
        Method createTryAgainButton = CodeWithMeModelReflection.resolveMethod(459177278975714534L, key);
        JButton tryAgain;
        try {
          tryAgain = (JButton) createTryAgainButton.invoke(null, tryAgainButtonArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // This listener passes statusKey whole as one long and uses other field and method ids
        // than the first one.
        tryAgain.addActionListener(event -> {
          try {
            long listenerKey = 139779702723348L;
            long statusKey = listenerKey ^ 0x74369159ac7eL;
            SettingsController target = (SettingsController) CodeWithMeModelReflection.resolveField(1243835386320061297L, listenerKey).get(this);
            Object[] statusArgs = CodeWithMeModelReflection.packArguments(statusKey);
            Method changeStatus = CodeWithMeModelReflection.resolveMethod(1193725912951166379L, listenerKey);
            try {
              changeStatus.invoke(target, statusArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        });

        // Horizontally the two buttons share one row, back button first, 16 scaled pixels apart;
        // vertically they form one baseline-aligned row below the gap after the item.
        horizontalGroup.addGroup(layout.createSequentialGroup()
          .addComponent(backToResult)
          .addGap(JBUI.scale(16))
          .addComponent(tryAgain));
        verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(backToResult)
          .addComponent(tryAgain));
      }

      // After removeAll and a new layout, revalidate makes Swing lay the panel out again and
      // repaint redraws it; without them the old rendering can stay until another layout pass.
      panel.revalidate();
      panel.repaint();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns the decoded text for one slot of the encoded table, decoding on first use and caching
   * the interned result. The slot is the low 16 bits of arg XOR keyBase XOR a constant, and it
   * must be below 12, the table size, or the array access throws ArrayIndexOutOfBoundsException.
   * The running decode keys are seeded from key XOR keyBase and from a shift chosen by the first
   * encoded character.
   */
  private static String decodeString2(int arg, int key, int keyBase) {
    int slot = (arg ^ keyBase ^ 22755) & '\uffff';
    // A null cache entry triggers decoding; later calls for the same slot return the cached String
    // without reading the encoded table.
    if (decodedStrings2[slot] == null) {
      // toCharArray returns a new array, so decoding in place leaves encodedStrings2 unchanged.
      char[] chars = encodedStrings2[slot].toCharArray();
      int shift;
      // Only the low 8 bits of the first encoded character pick the shift; after masking with 255
      // the selector is always 0 to 255, so a case always matches, and default shares case 255's
      // value.
      switch(chars[0] & 255) {
        case 0:
          shift = 133;
          break;
        case 1:
          shift = 193;
          break;
        case 2:
          shift = 171;
          break;
        case 3:
          shift = 71;
          break;
        case 4:
          shift = 67;
          break;
        case 5:
          shift = 234;
          break;
        case 6:
          shift = 173;
          break;
        case 7:
          shift = 111;
          break;
        case 8:
          shift = 138;
          break;
        case 9:
          shift = 15;
          break;
        case 10:
          shift = 19;
          break;
        case 11:
          shift = 99;
          break;
        case 12:
          shift = 197;
          break;
        case 13:
          shift = 49;
          break;
        case 14:
          shift = 229;
          break;
        case 15:
          shift = 168;
          break;
        case 16:
          shift = 241;
          break;
        case 17:
          shift = 56;
          break;
        case 18:
          shift = 191;
          break;
        case 19:
          shift = 130;
          break;
        case 20:
          shift = 135;
          break;
        case 21:
          shift = 182;
          break;
        case 22:
          shift = 97;
          break;
        case 23:
          shift = 65;
          break;
        case 24:
          shift = 170;
          break;
        case 25:
          shift = 64;
          break;
        case 26:
          shift = 151;
          break;
        case 27:
          shift = 163;
          break;
        case 28:
          shift = 152;
          break;
        case 29:
          shift = 126;
          break;
        case 30:
          shift = 159;
          break;
        case 31:
          shift = 236;
          break;
        case 32:
          shift = 244;
          break;
        case 33:
          shift = 24;
          break;
        case 34:
          shift = 145;
          break;
        case 35:
          shift = 17;
          break;
        case 36:
          shift = 175;
          break;
        case 37:
          shift = 20;
          break;
        case 38:
          shift = 7;
          break;
        case 39:
          shift = 150;
          break;
        case 40:
          shift = 90;
          break;
        case 41:
          shift = 27;
          break;
        case 42:
          shift = 140;
          break;
        case 43:
          shift = 252;
          break;
        case 44:
          shift = 128;
          break;
        case 45:
          shift = 36;
          break;
        case 46:
          shift = 192;
          break;
        case 47:
          shift = 136;
          break;
        case 48:
          shift = 70;
          break;
        case 49:
          shift = 199;
          break;
        case 50:
          shift = 147;
          break;
        case 51:
          shift = 79;
          break;
        case 52:
          shift = 214;
          break;
        case 53:
          shift = 9;
          break;
        case 54:
          shift = 45;
          break;
        case 55:
          shift = 84;
          break;
        case 56:
          shift = 93;
          break;
        case 57:
          shift = 122;
          break;
        case 58:
          shift = 213;
          break;
        case 59:
          shift = 184;
          break;
        case 60:
          shift = 39;
          break;
        case 61:
          shift = 78;
          break;
        case 62:
          shift = 127;
          break;
        case 63:
          shift = 75;
          break;
        case 64:
          shift = 232;
          break;
        case 65:
          shift = 219;
          break;
        case 66:
          shift = 125;
          break;
        case 67:
          shift = 209;
          break;
        case 68:
          shift = 200;
          break;
        case 69:
          shift = 114;
          break;
        case 70:
          shift = 250;
          break;
        case 71:
          shift = 116;
          break;
        case 72:
          shift = 55;
          break;
        case 73:
          shift = 157;
          break;
        case 74:
          shift = 131;
          break;
        case 75:
          shift = 69;
          break;
        case 76:
          shift = 33;
          break;
        case 77:
          shift = 149;
          break;
        case 78:
          shift = 89;
          break;
        case 79:
          shift = 18;
          break;
        case 80:
          shift = 81;
          break;
        case 81:
          shift = 25;
          break;
        case 82:
          shift = 103;
          break;
        case 83:
          shift = 132;
          break;
        case 84:
          shift = 3;
          break;
        case 85:
          shift = 38;
          break;
        case 86:
          shift = 21;
          break;
        case 87:
          shift = 61;
          break;
        case 88:
          shift = 68;
          break;
        case 89:
          shift = 176;
          break;
        case 90:
          shift = 40;
          break;
        case 91:
          shift = 123;
          break;
        case 92:
          shift = 4;
          break;
        case 93:
          shift = 180;
          break;
        case 94:
          shift = 179;
          break;
        case 95:
          shift = 110;
          break;
        case 96:
          shift = 216;
          break;
        case 97:
          shift = 31;
          break;
        case 98:
          shift = 115;
          break;
        case 99:
          shift = 183;
          break;
        case 100:
          shift = 108;
          break;
        case 101:
          shift = 186;
          break;
        case 102:
          shift = 72;
          break;
        case 103:
          shift = 82;
          break;
        case 104:
          shift = 29;
          break;
        case 105:
          shift = 66;
          break;
        case 106:
          shift = 167;
          break;
        case 107:
          shift = 52;
          break;
        case 108:
          shift = 243;
          break;
        case 109:
          shift = 203;
          break;
        case 110:
          shift = 10;
          break;
        case 111:
          shift = 95;
          break;
        case 112:
          shift = 210;
          break;
        case 113:
          shift = 8;
          break;
        case 114:
          shift = 245;
          break;
        case 115:
          shift = 190;
          break;
        case 116:
          shift = 240;
          break;
        case 117:
          shift = 242;
          break;
        case 118:
          shift = 26;
          break;
        case 119:
          shift = 37;
          break;
        case 120:
          shift = 153;
          break;
        case 121:
          shift = 42;
          break;
        case 122:
          shift = 185;
          break;
        case 123:
          shift = 28;
          break;
        case 124:
          shift = 226;
          break;
        case 125:
          shift = 218;
          break;
        case 126:
          shift = 202;
          break;
        case 127:
          shift = 94;
          break;
        case 128:
          shift = 22;
          break;
        case 129:
          shift = 14;
          break;
        case 130:
          shift = 172;
          break;
        case 131:
          shift = 247;
          break;
        case 132:
          shift = 169;
          break;
        case 133:
          shift = 208;
          break;
        case 134:
          shift = 112;
          break;
        case 135:
          shift = 60;
          break;
        case 136:
          shift = 160;
          break;
        case 137:
          shift = 101;
          break;
        case 138:
          shift = 253;
          break;
        case 139:
          shift = 32;
          break;
        case 140:
          shift = 54;
          break;
        case 141:
          shift = 198;
          break;
        case 142:
          shift = 73;
          break;
        case 143:
          shift = 230;
          break;
        case 144:
          shift = 104;
          break;
        case 145:
          shift = 109;
          break;
        case 146:
          shift = 225;
          break;
        case 147:
          shift = 166;
          break;
        case 148:
          shift = 120;
          break;
        case 149:
          shift = 155;
          break;
        case 150:
          shift = 80;
          break;
        case 151:
          shift = 205;
          break;
        case 152:
          shift = 181;
          break;
        case 153:
          shift = 206;
          break;
        case 154:
          shift = 222;
          break;
        case 155:
          shift = 211;
          break;
        case 156:
          shift = 87;
          break;
        case 157:
          shift = 34;
          break;
        case 158:
          shift = 224;
          break;
        case 159:
          shift = 91;
          break;
        case 160:
          shift = 137;
          break;
        case 161:
          shift = 5;
          break;
        case 162:
          shift = 46;
          break;
        case 163:
          shift = 196;
          break;
        case 164:
          shift = 1;
          break;
        case 165:
          shift = 100;
          break;
        case 166:
          shift = 13;
          break;
        case 167:
          shift = 187;
          break;
        case 168:
          shift = 35;
          break;
        case 169:
          shift = 58;
          break;
        case 170:
          shift = 154;
          break;
        case 171:
          shift = 195;
          break;
        case 172:
          shift = 246;
          break;
        case 173:
          shift = 254;
          break;
        case 174:
          shift = 228;
          break;
        case 175:
          shift = 162;
          break;
        case 176:
          shift = 96;
          break;
        case 177:
          shift = 44;
          break;
        case 178:
          shift = 204;
          break;
        case 179:
          shift = 148;
          break;
        case 180:
          shift = 121;
          break;
        case 181:
          shift = 85;
          break;
        case 182:
          shift = 134;
          break;
        case 183:
          shift = 83;
          break;
        case 184:
          shift = 11;
          break;
        case 185:
          shift = 223;
          break;
        case 186:
          shift = 165;
          break;
        case 187:
          shift = 201;
          break;
        case 188:
          shift = 106;
          break;
        case 189:
          shift = 221;
          break;
        case 190:
          shift = 249;
          break;
        case 191:
          shift = 59;
          break;
        case 192:
          shift = 237;
          break;
        case 193:
          shift = 189;
          break;
        case 194:
          shift = 77;
          break;
        case 195:
          shift = 113;
          break;
        case 196:
          shift = 164;
          break;
        case 197:
          shift = 143;
          break;
        case 198:
          shift = 251;
          break;
        case 199:
          shift = 41;
          break;
        case 200:
          shift = 215;
          break;
        case 201:
          shift = 144;
          break;
        case 202:
          shift = 156;
          break;
        case 203:
          shift = 62;
          break;
        case 204:
          shift = 174;
          break;
        case 205:
          shift = 235;
          break;
        case 206:
          shift = 141;
          break;
        case 207:
          shift = 47;
          break;
        case 208:
          shift = 53;
          break;
        case 209:
          shift = 86;
          break;
        case 210:
          shift = 158;
          break;
        case 211:
          shift = 107;
          break;
        case 212:
          shift = 142;
          break;
        case 213:
          shift = 161;
          break;
        case 214:
          shift = 248;
          break;
        case 215:
          shift = 255;
          break;
        case 216:
          shift = 212;
          break;
        case 217:
          shift = 23;
          break;
        case 218:
          shift = 220;
          break;
        case 219:
          shift = 177;
          break;
        case 220:
          shift = 57;
          break;
        case 221:
          shift = 6;
          break;
        case 222:
          shift = 124;
          break;
        case 223:
          shift = 102;
          break;
        case 224:
          shift = 146;
          break;
        case 225:
          shift = 98;
          break;
        case 226:
          shift = 217;
          break;
        case 227:
          shift = 178;
          break;
        case 228:
          shift = 105;
          break;
        case 229:
          shift = 239;
          break;
        case 230:
          shift = 16;
          break;
        case 231:
          shift = 76;
          break;
        case 232:
          shift = 118;
          break;
        case 233:
          shift = 119;
          break;
        case 234:
          shift = 231;
          break;
        case 235:
          shift = 0;
          break;
        case 236:
          shift = 88;
          break;
        case 237:
          shift = 2;
          break;
        case 238:
          shift = 194;
          break;
        case 239:
          shift = 117;
          break;
        case 240:
          shift = 233;
          break;
        case 241:
          shift = 48;
          break;
        case 242:
          shift = 188;
          break;
        case 243:
          shift = 74;
          break;
        case 244:
          shift = 50;
          break;
        case 245:
          shift = 129;
          break;
        case 246:
          shift = 51;
          break;
        case 247:
          shift = 63;
          break;
        case 248:
          shift = 207;
          break;
        case 249:
          shift = 238;
          break;
        case 250:
          shift = 12;
          break;
        case 251:
          shift = 92;
          break;
        case 252:
          shift = 43;
          break;
        case 253:
          shift = 30;
          break;
        case 254:
          shift = 139;
          break;
        case 255:
        default:
          shift = 227;
      }

      // The two low bytes of key XOR keyBase seed the two running keys.
      int mixedKey = key ^ keyBase;
      // The subtraction wraps modulo 256 by adding 256 when negative: a low byte of 10 with a
      // shift of 20 gives 10 - 20 = -10, which becomes 246.
      int evenKey = (mixedKey & 255) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }

      // The odd-position key uses bits 8 to 15 of the mixed key, with the same wraparound.
      int oddKey = ((mixedKey & '\uffff') >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }

      // Even and odd positions use separate running keys, so each character depends on the earlier
      // characters of the same parity.
      for(int position = 0; position < chars.length; ++position) {
        if (position % 2 == 0) {
          chars[position] = (char)(chars[position] ^ evenKey);
          // The character is decoded first, then the key becomes that decoded character XOR the
          // key rotated right by 3 within 8 bits, masked to a byte; for a key of 1 the rotation
          // gives 32, so a decoded 65 makes the next key 97.
          evenKey = (chars[position] ^ (evenKey >>> 3 | evenKey << 5)) & 255;
        } else {
          chars[position] = (char)(chars[position] ^ oddKey);
          oddKey = (chars[position] ^ (oddKey >>> 3 | oddKey << 5)) & 255;
        }
      }

      // Interning makes equal decoded strings share one instance; the cache is written last, so a
      // slot becomes non-null only when fully decoded.
      decodedStrings2[slot] = (new String(chars)).intern();
    }

    return decodedStrings2[slot];
  }

  /**
   * The cast to T is erased to a cast to Throwable, so any Throwable, checked or not, is thrown
   * without wrapping. It never returns normally; the RuntimeException return type lets callers
   * write throw sneakyThrow(...) so the compiler treats that path as ending.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Builds the encoded string table from two packed strings; each entry is XOR-masked with a per-table salt.
  static {
    // Has room for twelve entries; count is the next free index, so a thirteenth segment would
    // throw ArrayIndexOutOfBoundsException.
    String[] strings = new String[12];
    int count = 0;
    String data = "";
    int length = data.length();
    // The first segment's length is fixed; each later length is read from the character right
    // after the previous segment.
    int segment = 23;
    // Starts at -1 because the loop increments position before every substring, which also steps
    // over the length character between segments.
    int position = -1;
    int salt = 99;
    boolean secondTable = false;

    while(true) {
      ++position;
      char[] chars = data.substring(position, position + segment).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles with period 7 over the index within a segment and is XORed with the
        // salt: with salt 99, index 0 uses 99 ^ 120 = 27 and index 1 uses 99 ^ 90 = 57.
        switch(index % 7) {
          case 0:
            mask = 120;
            break;
          case 1:
            mask = 90;
            break;
          case 2:
            mask = 88;
            break;
          case 3:
            mask = 64;
            break;
          case 4:
            mask = 50;
            break;
          case 5:
            mask = 10;
            break;
          default:
            mask = 121;
        }

        chars[index] = (char)(chars[index] ^ (salt ^ mask));
        ++index;
      } while (index < chars.length);

      // Each unmasked segment is interned and stored in order, so its index is its slot.
      strings[count++] = new String(chars).intern();
      // position now points at the next length character, or at or past the end once the current
      // data is used up.
      position += segment;
      if (position < length) {
        segment = data.charAt(position);
        continue;
      }

      // When the first data runs out, the loop switches to the second one with its own first
      // length and salt; when the second runs out, the loop ends.
      if (secondTable) {
        break;
      }

      data = "";
      length = data.length();
      segment = 6;
      position = -1;
      // The second data uses salt 120, so index 1 masks with 120 ^ 90 = 34.
      salt = 120;
      secondTable = true;
    }

    encodedStrings2 = strings;
    // The cache starts all null and has the same twelve slots as the encoded table.
    decodedStrings2 = new String[12];
  }
}
