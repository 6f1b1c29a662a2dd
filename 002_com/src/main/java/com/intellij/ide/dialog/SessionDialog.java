/*
 * Builds an IntelliJ dialog around a ClientSession2 and a ServiceHost whose title, center panel,
 * button bar and closing steps are carried out through Method and Field handles fetched from
 * CodeWithMeModelReflection by numeric keys. Each method starts from a long key, either a constant
 * or one passed in, and derives sub-keys by XOR to pass along with its reflective calls. Every
 * InvocationTargetException is unwrapped, and any Throwable leaves unchanged through rethrow. Text
 * arguments come from decrypt, which decodes entries of a static table filled by the static
 * initializer on first use and caches them. The constructor assigns its fields before its
 * reflective setup call, init hides the Cancel button, and OK, Cancel and the panel builder's
 * reset callback each dispatch with an exit code plus a key split into char, short and int parts.
 */
package com.intellij.ide.dialog;

import com.intellij.ide.remote.session.ClientSession2;
import com.intellij.ide.licensing.ui.PanelBuilder;
import com.intellij.ide.remote.usage.UsageLogger2;
import com.intellij.openapi.ui.DialogWrapper;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Most calls are made through reflection handles that are looked up by numeric keys.
 */
public class SessionDialog extends DialogWrapper {

  /**
   * The three final fields are assigned in the constructor before the reflective setup call runs.
   * Several methods read fields of this only through Field handles looked up by key.
   */
  private final ClientSession2 session;
  private final ServiceHost model;
  /**
   * Either supplied by the caller or, through the three-argument constructor, a DefaultDialogState
   * built from the same model.
   */
  private final DialogState listener;
  /**
   * Table produced by the static initializer, one entry per string; decrypt reads an entry by slot
   * and stores the decoded text at the same index of decodedStrings.
   */
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings: an entry stays null until decrypt first asks for that slot,
   * and the same interned String is returned from then on.
   */
  private static final String[] decodedStrings;

  // Decodes the string table used by decrypt()
  static {
    // Holds at most 12 strings; count indexes the next free entry, so both data segments together
    // must yield no more than 12 chunks or the store at the end of the loop throws.
    String[] decoded = new String[12];
    int count = 0;
    String data = "";
    int dataLength = ""
      .length();
    // Only the first chunk length is fixed here; each later length is the character just before
    // its chunk, read at the advanced offset.
    char chunkLength = '\u001c';
    int offset = -1;
    int xorKey = 115;
    boolean lastPart = false;
    while (true) {
      // Steps over the length character. On the first pass -1 becomes 0; later, offset points at
      // the length character read in the previous pass. For a first chunk of 28 characters, the
      // next length is read at 28 and the next chunk starts at 29.
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        int mask;
        // Each character is XORed with xorKey ^ mask, where mask cycles through seven values by
        // position, so position 7 reuses the mask of position 0.
        switch (position % 7) {
          case 0:
            mask = 71;
            break;
          case 1:
            mask = 48;
            break;
          case 2:
            mask = 87;
            break;
          case 3:
            mask = 114;
            break;
          case 4:
            mask = 87;
            break;
          case 5:
            mask = 52;
            break;
          default:
            mask = 29;
            break;
        }
        chars[position] = (char) (chars[position] ^ (xorKey ^ mask));
        position++;
      }
      while (position < chars.length);
      // Interning makes equal strings share one instance.
      decoded[count++] = new String(chars).intern();
      // More characters remain in the current segment: read the next chunk length and loop.
      // Otherwise either stop after the second segment or switch to it.
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      // Switches to the second segment, which starts with a chunk length of 16 and uses xorKey 79
      // instead of 115. lastPart makes the next exhaustion end the loop, so exactly two segments
      // are read.
      data = "";
      dataLength = ""
        .length();
      chunkLength = '\u0010';
      offset = -1;
      xorKey = 79;
      lastPart = true;
    }
    encodedStrings = decoded;
    // All 12 cache slots start as null; decrypt fills them on demand.
    decodedStrings = new String[12];
  }

  /**
   * Derives two different keys from the caller's key by XOR, one for the main constructor and one
   * for the default DialogState, so the two never receive the same value.
   */
  SessionDialog(ClientSession2 session, ServiceHost model, long key) {
    this(session, model, key ^ 0x74be4cc53d7cL, new DefaultDialogState(model, key ^ 0x2afb208d443eL));
  }

  SessionDialog(ClientSession2 session, ServiceHost model, long key, DialogState listener) {
    // Passes true to DialogWrapper's canBeParent constructor parameter.
    super(true);
    // titleKey goes to the static title lookup together with the decrypted string and an empty
    // argument array. The (int) key cast hands decrypt only the low 32 bits of the key.
    long titleKey = key ^ 0x23270ff89fa5L;
    try {
      Object[] titleArgs = CodeWithMeModelReflection.args(decrypt(2022016890 - (char) -1120, 2022016890 - (char) -19131,
                                                                  (int) key), titleKey, new Object[0]);
      Method titleMethod = CodeWithMeModelReflection.method(-8059314768017886377L, key);
      String title;
      try {
        title = (String) titleMethod.invoke(null, titleArgs);
      }
      catch (InvocationTargetException e) {
        // Unwraps the reflective wrapper so the outer catch rethrows the exception the invoked
        // method actually threw; every invoke in this class follows the same pattern.
        throw e.getTargetException();
      }
      setTitle(title);
      // The fields are set only after the title is fetched and before the setup call on this, so
      // that call can reach them.
      this.session = session;
      this.model = model;
      this.listener = listener;
      // Cancel is disabled here and its button is hidden in init. doCancelAction still keeps its
      // own reflective dispatch with exit code 1.
      getCancelAction().setEnabled(false);
      Object[] setupArgs = CodeWithMeModelReflection.noArgs();
      Method setupMethod = CodeWithMeModelReflection.method(-7835337037035495794L, key);
      try {
        // The setup method runs on this with no arguments, once title and fields are in place.
        setupMethod.invoke(this, setupArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      // rethrow lets any Throwable, checked or not, pass through unchanged. The leading throw
      // tells the compiler the constructor ends here, so the final fields count as assigned.
      throw rethrow(thrown);
    }
  }

  @Override
  protected void init() {
    try {
      // Constant key for this method. listenerKey is derived from it and passed together with the
      // OK-text callback.
      long key = 29340607980395L;
      long listenerKey = key ^ 0x6e1df8058acaL;
      // super.init() runs first, so DialogWrapper has created its buttons by the time the cancel
      // button is looked up at the end.
      super.init();
      // Invokes a method on an object read from a field of this, giving it a static field value,
      // updateOkText as a Consumer<Boolean> and listenerKey. That object can then relabel the OK
      // button through updateOkText.
      Object target = CodeWithMeModelReflection.field(2402799703310009717L, key).get(this);
      Object[] arguments = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(2404530569644533751L, key)
                                                            .get(null), (Consumer<Boolean>) this::updateOkText, listenerKey);
      Method method = CodeWithMeModelReflection.method(2403819894070042964L, key);
      try {
        method.invoke(target, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // getButton resolves the JButton that DialogWrapper created for the cancel action. The
      // constructor already disabled the action; here its button is also hidden.
      getButton(getCancelAction()).setVisible(false);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void show() {
    try {
      long key = 139595000309165L;
      // A static reflective call receives a key derived from this method's constant and a value
      // read from a field of this.
      Object[] arguments = CodeWithMeModelReflection.args(key ^ 0x2b91f2d90196L,
                                                          CodeWithMeModelReflection.field(-1758098348663928544L, key).get(this));
      Method method = CodeWithMeModelReflection.method(-1757600961612697921L, key);
      try {
        method.invoke(null, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Runs after the reflective call, so whatever that call sets up is in place before
      // DialogWrapper displays the dialog.
      super.show();
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  protected @Nullable Border createContentPaneBorder() {
    return null; // no border around the content pane
  }

  @Override
  public void doCancelAction() {
    try {
      // Exit code 1 equals DialogWrapper.CANCEL_EXIT_CODE. The packed key is split into bits 63–48
      // as a char, bits 47–32 as a short and bits 31–0 as an int, the same parameter shape that
      // finish takes after its exit code.
      long key = 124614605376406L;
      long packedKey = key ^ 0xbe41475886dL;
      // For a packed key of 0x0001_0002_0000_0003 the three parts are char 1, short 2 and int 3.
      // finish joins them back with shifts and masks.
      Object[] arguments = CodeWithMeModelReflection.args(1, (char) (int) (packedKey >>> 48),
                                                          (short) (int) (packedKey << 16 >>> 48), (int) (packedKey << 32 >>> 32));
      Method method = CodeWithMeModelReflection.method(-8529345333207170327L, key);
      try {
        method.invoke(this, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  protected void doOKAction() {
    try {
      // Same dispatch as doCancelAction, with its own keys and exit code 0, the value of
      // DialogWrapper.OK_EXIT_CODE.
      long key = 31772967421699L;
      long packedKey = key ^ 0x6657b553c4f8L;
      Object[] arguments = CodeWithMeModelReflection.args(0, (char) (int) (packedKey >>> 48),
                                                          (short) (int) (packedKey << 16 >>> 48), (int) (packedKey << 32 >>> 32));
      Method method = CodeWithMeModelReflection.method(-4236550038153900420L, key);
      try {
        method.invoke(this, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  @Override
  protected JPanel createSouthPanel(@NotNull List<? extends JButton> leftSideButtons,
                                    @NotNull List<? extends JButton> rightSideButtons,
                                    boolean addHelpToOptions) {
    try {
      // componentKey feeds the reflective component lookup, and visibilityKey feeds the
      // PanelVisibility built at the end.
      long key = 101047350603061L;
      long componentKey = key ^ 0x1ece1e4b4e03L;
      long visibilityKey = key ^ 0x780f85e0e986L;
      // flags selects the behaviour. When null, both button lists are null-checked. When not null,
      // only leftSideButtons is checked and the loop stops after adding the first right-side
      // button.
      int[] flags = FlowState.current();
      List<? extends JButton> checkedButtons = leftSideButtons;
      // With flags null, a null leftSideButtons fails with index 0. checkedButtons then switches
      // to rightSideButtons, so the next check reports a null right list with index 1.
      if (flags == null) {
        if (checkedButtons == null) {
          Object[] failArgs = CodeWithMeModelReflection.args(0);
          Method failMethod = CodeWithMeModelReflection.method(3388610657054600140L, key);
          try {
            failMethod.invoke(null, failArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        checkedButtons = rightSideButtons;
      }
      // fail never returns normally, so reaching super.createSouthPanel means the checked lists
      // were not null.
      if (checkedButtons == null) {
        Object[] failArgs = CodeWithMeModelReflection.args(1);
        Method failMethod = CodeWithMeModelReflection.method(3388610657054600140L, key);
        try {
          failMethod.invoke(null, failArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // DialogWrapper builds its standard button bar first. Its contents are replaced below once
      // the iterator over the right-side buttons is exhausted.
      JPanel buttonBar = super.createSouthPanel(leftSideButtons, rightSideButtons, addHelpToOptions);

      // New row: a component obtained reflectively from this with componentKey, then a 20-pixel
      // horizontal gap, then the right-side buttons in list order.
      Box buttonPanel = Box.createHorizontalBox();
      Object[] componentArgs = CodeWithMeModelReflection.args(componentKey);
      Method componentMethod = CodeWithMeModelReflection.method(3388538528866272575L, key);
      JComponent component;
      try {
        component = (JComponent) componentMethod.invoke(this, componentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      buttonPanel.add(component);
      buttonPanel.add(Box.createHorizontalStrut(20));
      Object[] iteratorArgs = CodeWithMeModelReflection.noArgs();
      // Iteration over rightSideButtons goes through reflective iterator, hasNext and next
      // handles; the hasNext and next handles are looked up again on every pass.
      Method iteratorMethod = CodeWithMeModelReflection.method(3202986870486524024L, key);
      Iterator<?> iterator;
      try {
        iterator = (Iterator<?>) iteratorMethod.invoke(rightSideButtons, iteratorArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] hasNextArgs = CodeWithMeModelReflection.noArgs();
        Method hasNextMethod = CodeWithMeModelReflection.method(3203723333677080202L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (hasNext) {
          Object[] nextArgs = CodeWithMeModelReflection.noArgs();
          Method nextMethod = CodeWithMeModelReflection.method(3203645140758703102L, key);
          Object next;
          try {
            next = nextMethod.invoke(iterator, nextArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          JButton button = (JButton) next;
          // A Swing component has only one parent, so adding the JButton to buttonPanel takes it
          // out of its previous container. That is why the buttons survive the removeAll on
          // buttonBar below.
          buttonPanel.add(button);
          if (flags != null) {
            break;
          }
          continue;
        }
        // Runs once the iterator is exhausted. The bar is emptied and refilled with a
        // PanelVisibility, built from a ClientSession2 read from a field of this plus
        // visibilityKey, and with the new button row. Each gets a layout constraint string from
        // decrypt, and the bar then takes DialogWrapper's default border.
        buttonBar.removeAll();
        buttonBar.add(new PanelVisibility((ClientSession2) CodeWithMeModelReflection.field(3388453841656679211L, key)
          .get(this), visibilityKey), decrypt(-344976240 - -8969, 344976240 - 4784, (int) key));
        buttonBar.add(buttonPanel, decrypt(-344976240 - -8970, -344976240 - -3208, (int) key));
        buttonBar.setBorder(createDefaultBorder());
        break;
      }
      if (buttonBar == null) {
        Object[] failArgs = CodeWithMeModelReflection.args(2);
        Method failMethod = CodeWithMeModelReflection.method(3388610657054600140L, key);
        try {
          failMethod.invoke(null, failArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return buttonBar;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    try {
      // The center panel comes from one static reflective call. It receives three values read from
      // fields of this, interleaved with a key split into char, short and int parts, and its
      // result is cast to JPanel.
      long key = 130235961267994L;
      long packedKey = key ^ 0x4a39dec01b6aL;
      Object[] arguments = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(6136463751253356804L, key)
                                                            .get(this), CodeWithMeModelReflection.field(6138109813969468311L, key).get(this),
                                                          (char) (int) (packedKey >>> 48), (short) (int) (packedKey << 16 >>> 48),
                                                          CodeWithMeModelReflection.field(6137577324153459587L, key).get(this),
                                                          (int) (packedKey << 32 >>> 32));
      Method method = CodeWithMeModelReflection.method(6137830102831151275L, key);
      try {
        return (JPanel) method.invoke(null, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Creates a PanelBuilder through a static call that receives builderKey, false, the root pane
   * and resetState as a Runnable. The builder is returned as a JComponent, so PanelBuilder is a
   * JComponent subtype.
   */
  private JComponent buildPanel(long key) {
    try {
      long builderKey = key ^ 0x34eb93808d44L;
      long stateKey = key ^ 0x39139bb8fe5dL;
      Object[] builderArgs = CodeWithMeModelReflection.args(builderKey, false, getRootPane(), (Runnable) this::resetState);
      Method builderMethod = CodeWithMeModelReflection.method(6993650215767673639L, key);
      PanelBuilder builder;
      try {
        builder = (PanelBuilder) builderMethod.invoke(null, builderArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // saveState can only be registered once the builder exists. Both callbacks are method
      // references bound to this dialog.
      Object[] stateArgs = CodeWithMeModelReflection.args((Runnable) this::saveState, stateKey);
      Method stateMethod = CodeWithMeModelReflection.method(6993559184707686616L, key);
      try {
        stateMethod.invoke(builder, stateArgs);
        return builder;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * @param exitCode exit code passed to {@link #close(int)}
   */
  private void finish(int exitCode, char keyHigh, short keyMiddle, int keyLow) {
    try {
      // Joins the key back together. keyMiddle is a short and is sign-extended to long, so << 48
      // >>> 16 drops the extension and leaves it at bits 47–32. keyLow << 32 >>> 32 likewise keeps
      // only its own 32 bits. For char 1, short -1 and int 3 the key is 0x0001_FFFF_0000_0003.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      // Each step gets its own sub-key by XOR with a distinct constant. loggerKey is split again
      // into char, short and int for the logger lookup.
      long loggerKey = key ^ 0x5d5915a7ecbfL;
      int loggerHigh = (int) (loggerKey >>> 48);
      int loggerMiddle = (int) (loggerKey << 16 >>> 48);
      int loggerLow = (int) (loggerKey << 32 >>> 32);
      long checkKey = key ^ 0x40514290799cL;
      long rootPaneKey = key ^ 0x7a6e5e643cafL;
      long reportKey = key ^ 0x7d00d1d4ba1dL;
      long secondReportKey = key ^ 0x70e1057e3e3L;
      long sessionKey = key ^ 0x13014e4f12cbL;
      int[] flags = FlowState.current();
      Object[] loggerArgs = CodeWithMeModelReflection.args((char) loggerHigh, (short) loggerMiddle, loggerLow);
      // Obtains the UsageLogger2 from a static reflective call.
      Method loggerMethod = CodeWithMeModelReflection.method(173647875100564192L, key);
      UsageLogger2 usages;
      try {
        usages = (UsageLogger2) loggerMethod.invoke(null, loggerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // First check: a method on an object read from a field of this receives a static field value
      // and checkKey, and its Boolean result sets confirmed.
      Object checkTarget = CodeWithMeModelReflection.field(128376246455051749L, key).get(this);
      Object[] checkArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(130318298712819559L, key)
                                                            .get(null), checkKey);
      Method checkMethod = CodeWithMeModelReflection.method(130216149971440078L, key);
      boolean confirmed;
      try {
        confirmed = (Boolean) checkMethod.invoke(checkTarget, checkArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Three paths follow. With flags null and confirmed true, the code goes straight to the
      // second report, the session call and close. With flags null and confirmed false, a static
      // call given the root pane asks again: false returns, true runs the first report, skips the
      // second, then makes the session call and closes. With flags not null, a false first check
      // returns; otherwise both reports run before the session call and close.
      boolean confirmedEarly = flags == null && confirmed;
      if (!confirmedEarly) {
        if (flags == null) {
          Object[] rootPaneArgs = CodeWithMeModelReflection.args(getRootPane(), rootPaneKey);
          Method rootPaneMethod = CodeWithMeModelReflection.method(129869576705522809L, key);
          try {
            confirmed = (Boolean) rootPaneMethod.invoke(null, rootPaneArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        if (!confirmed) {
          // Returning here leaves the dialog open: nothing has been reported and close is not
          // called.
          return;
        }
        Object[] reportArgs = CodeWithMeModelReflection.args(reportKey);
        Method reportMethod = CodeWithMeModelReflection.method(130159983958739232L, key);
        try {
          reportMethod.invoke(usages, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (keyHigh < '\0') {
          close(exitCode);
          return;
        }
      }
      // The second report fetches the logger again through the same handle instead of reusing
      // usages.
      if (confirmedEarly || flags != null) {
        Object[] secondLoggerArgs = CodeWithMeModelReflection.args((char) loggerHigh, (short) loggerMiddle, loggerLow);
        Method secondLoggerMethod = CodeWithMeModelReflection.method(173647875100564192L, key);
        Object secondUsages;
        try {
          secondUsages = secondLoggerMethod.invoke(null, secondLoggerArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] secondReportArgs = CodeWithMeModelReflection.args(secondReportKey);
        Method secondReportMethod = CodeWithMeModelReflection.method(130521982850837238L, key);
        try {
          secondReportMethod.invoke(secondUsages, secondReportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Static call with a value read from a field of this and sessionKey. It runs just before the
      // final close(exitCode).
      Object[] sessionArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(130602852349669238L,
                                                                                            key).get(this), sessionKey);
      Method sessionMethod = CodeWithMeModelReflection.method(130060767608060706L, key);
      try {
        sessionMethod.invoke(null, sessionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // close comes last, so the reports and the session call happen while the dialog is still
      // open.
      close(exitCode);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private void saveState() {
    try {
      // Reports one value through a logger fetched reflectively. The report receives a static
      // field constant, reportKey, and a value that a static call derives from a field of this and
      // valueKey, in that order.
      long key = 38752323505147L;
      long loggerKey = key ^ 0x4d5a2e1e4bfL;
      int loggerHigh = (int) (loggerKey >>> 48);
      int loggerMiddle = (int) (loggerKey << 16 >>> 48);
      int loggerLow = (int) (loggerKey << 32 >>> 32);
      long valueKey = key ^ 0x244093b16f34L;
      long reportKey = key ^ 0x5f48f4fc0b57L;
      // The logger is looked up with loggerKey split into char, short and int parts, as in finish,
      // but through a different handle key.
      Object[] loggerArgs = CodeWithMeModelReflection.args((char) loggerHigh, (short) loggerMiddle, loggerLow);
      Method loggerMethod = CodeWithMeModelReflection.method(750045455560790752L, key);
      Object usages;
      try {
        usages = loggerMethod.invoke(null, loggerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object constant = CodeWithMeModelReflection.field(711443749647953340L, key).get(null);
      Object[] valueArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(704896941624602085L, key)
                                                            .get(this), valueKey);
      Method valueMethod = CodeWithMeModelReflection.method(706353556088946263L, key);
      Object value;
      try {
        value = valueMethod.invoke(null, valueArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] reportArgs = CodeWithMeModelReflection.args(constant, reportKey, value);
      Method reportMethod = CodeWithMeModelReflection.method(706425362633608829L, key);
      try {
        reportMethod.invoke(usages, reportArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private void resetState() {
    try {
      // Passed as the Runnable to the PanelBuilder in buildPanel. It dispatches on this with exit
      // code 0 and a packed key split into char, short and int parts, the same shape doOKAction
      // uses.
      long key = 119935316659050L;
      long packedKey = key ^ 0x17a690ce0891L;
      Object[] arguments = CodeWithMeModelReflection.args(0, (char) (int) (packedKey >>> 48),
                                                          (short) (int) (packedKey << 16 >>> 48), (int) (packedKey << 32 >>> 32));
      Method method = CodeWithMeModelReflection.method(674891088820339221L, key);
      try {
        method.invoke(this, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Passed to the object set up in init as a Consumer<Boolean>. A null Boolean would throw
   * NullPointerException when the if unboxes it.
   */
  private void updateOkText(Boolean actionsAvailable) {
    try {
      long key = 45567094304158L;
      long messageKey = key ^ 0x7af11d04234cL;
      long fallbackKey = key ^ 0x658d3ab424a1L;
      String text;
      // When true, the text comes from a static lookup given a decrypted string, messageKey and no
      // format arguments, like the title in the constructor. When false, a static call derives it
      // from a field of this and fallbackKey.
      if (actionsAvailable) {
        Object[] arguments = CodeWithMeModelReflection.args(decrypt(1786221960 + (char) -24152,
                                                                    1786221960 + (char) -27453, (int) key), messageKey, new Object[0]);
        Method method = CodeWithMeModelReflection.method(3228753541254827966L, key);
        try {
          text = (String) method.invoke(null, arguments);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      else {
        Object[] arguments = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(3434748264856961299L,
                                                                                            key).get(this), fallbackKey);
        Method method = CodeWithMeModelReflection.method(3434683636137307113L, key);
        try {
          text = (String) method.invoke(null, arguments);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Both branches end by relabelling the OK action with the chosen text.
      this.setOKButtonText(text);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // -------------------------------------------------------------------------

  // Reports a null argument (0, 1) or a null result (2) of createSouthPanel
  private static void fail(int index) {
    // Always ends by throwing: index 2 gives IllegalStateException, while 0 and 1 give
    // IllegalArgumentException. The message comes from String.format on a decrypted format string
    // that also depends on the index.
    long key = 53460033838858L;
    int[] flags = FlowState.current();
    String format;
    if (index == 2) {
      format = decrypt(575921580 - 22538, -575921580 - -22021, (int) key);
    }
    else {
      format = decrypt(575921580 - 22537, -575921580 - -11421, (int) key);
    }
    int size;
    // With flags null, the array holds three arguments for indexes 0 and 1 and two for index 2,
    // matching the entries filled below.
    if (flags != null) {
      size = index;
    }
    else {
      size = index == 2 ? 2 : 3;
    }
    Object[] arguments = new Object[size];
    // Argument 0 is a decrypted string chosen per index. For index 2 with flags null, entry 0
    // comes from case 2, entry 1 from the second assignment below and entry 2 is skipped, so the
    // two-element array fits.
    if (flags == null) {
      switch (index) {
        case 1:
          arguments[0] = decrypt(575921580 - 22540, 575921580 - 23330, (int) key);
          break;
        case 2:
          arguments[0] = decrypt(575921580 - 22525, -575921580 - 3051, (int) key);
          break;
        default:
          arguments[0] = decrypt(575921580 - 22539, -575921580 - -11632, (int) key);
          break;
      }
    }
    // For indexes 0 and 1 with flags null, entries 1 and 2 both come from the assignments here,
    // and the index-2 assignment below is skipped.
    if (index != 2) {
      arguments[1] = decrypt(575921580 - 22526, 575921580 + 7882, (int) key);
    }
    if (index == 2 || flags != null) {
      arguments[1] = decrypt(575921580 - 22527, 575921580 - 14556, (int) key);
    }
    if (index != 2) {
      arguments[2] = decrypt(575921580 - 22528, -575921580 - -1276, (int) key);
    }
    String message = String.format(format, arguments);
    RuntimeException exception;
    if (index == 2) {
      exception = new IllegalStateException(message);
    }
    else {
      exception = new IllegalArgumentException(message);
    }
    throw exception;
  }

  private static String decrypt(int index, int seed, int key) {
    // slot mixes index, key and the constant 0x1aad, masked to 16 bits. Every call must land on
    // one of the 12 table entries, or the array access throws.
    int slot = (index ^ key ^ 0x1aad) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      // The low byte of the entry's first character selects a value from a fixed 256-case table.
      // That value is then subtracted from both starting keys.
      switch (chars[0] & 0xff) {
        case 0:
          shift = 71;
          break;
        case 1:
          shift = 112;
          break;
        case 2:
          shift = 31;
          break;
        case 3:
          shift = 61;
          break;
        case 4:
          shift = 187;
          break;
        case 5:
          shift = 116;
          break;
        case 6:
          shift = 82;
          break;
        case 7:
          shift = 176;
          break;
        case 8:
          shift = 51;
          break;
        case 9:
          shift = 7;
          break;
        case 10:
          shift = 32;
          break;
        case 11:
          shift = 161;
          break;
        case 12:
          shift = 1;
          break;
        case 13:
          shift = 151;
          break;
        case 14:
          shift = 107;
          break;
        case 15:
          shift = 208;
          break;
        case 16:
          shift = 110;
          break;
        case 17:
          shift = 29;
          break;
        case 18:
          shift = 40;
          break;
        case 19:
          shift = 145;
          break;
        case 20:
          shift = 135;
          break;
        case 21:
          shift = 240;
          break;
        case 22:
          shift = 70;
          break;
        case 23:
          shift = 45;
          break;
        case 24:
          shift = 101;
          break;
        case 25:
          shift = 221;
          break;
        case 26:
          shift = 33;
          break;
        case 27:
          shift = 190;
          break;
        case 28:
          shift = 115;
          break;
        case 29:
          shift = 80;
          break;
        case 30:
          shift = 241;
          break;
        case 31:
          shift = 10;
          break;
        case 32:
          shift = 254;
          break;
        case 33:
          shift = 46;
          break;
        case 34:
          shift = 224;
          break;
        case 35:
          shift = 127;
          break;
        case 36:
          shift = 37;
          break;
        case 37:
          shift = 232;
          break;
        case 38:
          shift = 113;
          break;
        case 39:
          shift = 244;
          break;
        case 40:
          shift = 76;
          break;
        case 41:
          shift = 94;
          break;
        case 42:
          shift = 86;
          break;
        case 43:
          shift = 148;
          break;
        case 44:
          shift = 212;
          break;
        case 45:
          shift = 98;
          break;
        case 46:
          shift = 96;
          break;
        case 47:
          shift = 3;
          break;
        case 48:
          shift = 134;
          break;
        case 49:
          shift = 11;
          break;
        case 50:
          shift = 152;
          break;
        case 51:
          shift = 249;
          break;
        case 52:
          shift = 131;
          break;
        case 53:
          shift = 252;
          break;
        case 54:
          shift = 19;
          break;
        case 55:
          shift = 230;
          break;
        case 56:
          shift = 217;
          break;
        case 57:
          shift = 60;
          break;
        case 58:
          shift = 48;
          break;
        case 59:
          shift = 237;
          break;
        case 60:
          shift = 175;
          break;
        case 61:
          shift = 44;
          break;
        case 62:
          shift = 233;
          break;
        case 63:
          shift = 6;
          break;
        case 64:
          shift = 206;
          break;
        case 65:
          shift = 81;
          break;
        case 66:
          shift = 159;
          break;
        case 67:
          shift = 25;
          break;
        case 68:
          shift = 166;
          break;
        case 69:
          shift = 242;
          break;
        case 70:
          shift = 238;
          break;
        case 71:
          shift = 57;
          break;
        case 72:
          shift = 236;
          break;
        case 73:
          shift = 34;
          break;
        case 74:
          shift = 15;
          break;
        case 75:
          shift = 144;
          break;
        case 76:
          shift = 228;
          break;
        case 77:
          shift = 173;
          break;
        case 78:
          shift = 118;
          break;
        case 79:
          shift = 169;
          break;
        case 80:
          shift = 193;
          break;
        case 81:
          shift = 39;
          break;
        case 82:
          shift = 149;
          break;
        case 83:
          shift = 199;
          break;
        case 84:
          shift = 231;
          break;
        case 85:
          shift = 120;
          break;
        case 86:
          shift = 50;
          break;
        case 87:
          shift = 141;
          break;
        case 88:
          shift = 195;
          break;
        case 89:
          shift = 41;
          break;
        case 90:
          shift = 255;
          break;
        case 91:
          shift = 128;
          break;
        case 92:
          shift = 171;
          break;
        case 93:
          shift = 21;
          break;
        case 94:
          shift = 227;
          break;
        case 95:
          shift = 196;
          break;
        case 96:
          shift = 150;
          break;
        case 97:
          shift = 9;
          break;
        case 98:
          shift = 189;
          break;
        case 99:
          shift = 77;
          break;
        case 100:
          shift = 106;
          break;
        case 101:
          shift = 211;
          break;
        case 102:
          shift = 13;
          break;
        case 103:
          shift = 75;
          break;
        case 104:
          shift = 91;
          break;
        case 105:
          shift = 17;
          break;
        case 106:
          shift = 188;
          break;
        case 107:
          shift = 163;
          break;
        case 108:
          shift = 5;
          break;
        case 109:
          shift = 53;
          break;
        case 110:
          shift = 102;
          break;
        case 111:
          shift = 56;
          break;
        case 112:
          shift = 58;
          break;
        case 113:
          shift = 38;
          break;
        case 114:
          shift = 222;
          break;
        case 115:
          shift = 198;
          break;
        case 116:
          shift = 143;
          break;
        case 117:
          shift = 59;
          break;
        case 118:
          shift = 23;
          break;
        case 119:
          shift = 99;
          break;
        case 120:
          shift = 156;
          break;
        case 121:
          shift = 235;
          break;
        case 122:
          shift = 243;
          break;
        case 123:
          shift = 69;
          break;
        case 124:
          shift = 65;
          break;
        case 125:
          shift = 209;
          break;
        case 126:
          shift = 35;
          break;
        case 127:
          shift = 215;
          break;
        case 128:
          shift = 68;
          break;
        case 129:
          shift = 174;
          break;
        case 130:
          shift = 245;
          break;
        case 131:
          shift = 132;
          break;
        case 132:
          shift = 194;
          break;
        case 133:
          shift = 105;
          break;
        case 134:
          shift = 247;
          break;
        case 135:
          shift = 104;
          break;
        case 136:
          shift = 124;
          break;
        case 137:
          shift = 184;
          break;
        case 138:
          shift = 146;
          break;
        case 139:
          shift = 83;
          break;
        case 140:
          shift = 85;
          break;
        case 141:
          shift = 214;
          break;
        case 142:
          shift = 126;
          break;
        case 143:
          shift = 177;
          break;
        case 144:
          shift = 226;
          break;
        case 145:
          shift = 157;
          break;
        case 146:
          shift = 109;
          break;
        case 147:
          shift = 154;
          break;
        case 148:
          shift = 185;
          break;
        case 149:
          shift = 73;
          break;
        case 150:
          shift = 36;
          break;
        case 151:
          shift = 251;
          break;
        case 152:
          shift = 216;
          break;
        case 153:
          shift = 117;
          break;
        case 154:
          shift = 78;
          break;
        case 155:
          shift = 229;
          break;
        case 156:
          shift = 125;
          break;
        case 157:
          shift = 18;
          break;
        case 158:
          shift = 47;
          break;
        case 159:
          shift = 64;
          break;
        case 160:
          shift = 84;
          break;
        case 161:
          shift = 160;
          break;
        case 162:
          shift = 111;
          break;
        case 163:
          shift = 213;
          break;
        case 164:
          shift = 90;
          break;
        case 165:
          shift = 14;
          break;
        case 166:
          shift = 219;
          break;
        case 167:
          shift = 186;
          break;
        case 168:
          shift = 66;
          break;
        case 169:
          shift = 202;
          break;
        case 170:
          shift = 12;
          break;
        case 171:
          shift = 92;
          break;
        case 172:
          shift = 205;
          break;
        case 173:
          shift = 108;
          break;
        case 174:
          shift = 121;
          break;
        case 175:
          shift = 192;
          break;
        case 176:
          shift = 62;
          break;
        case 177:
          shift = 119;
          break;
        case 178:
          shift = 207;
          break;
        case 179:
          shift = 89;
          break;
        case 180:
          shift = 0;
          break;
        case 181:
          shift = 43;
          break;
        case 182:
          shift = 20;
          break;
        case 183:
          shift = 30;
          break;
        case 184:
          shift = 181;
          break;
        case 185:
          shift = 54;
          break;
        case 186:
          shift = 28;
          break;
        case 187:
          shift = 67;
          break;
        case 188:
          shift = 87;
          break;
        case 189:
          shift = 137;
          break;
        case 190:
          shift = 162;
          break;
        case 191:
          shift = 179;
          break;
        case 192:
          shift = 24;
          break;
        case 193:
          shift = 200;
          break;
        case 194:
          shift = 147;
          break;
        case 195:
          shift = 139;
          break;
        case 196:
          shift = 204;
          break;
        case 197:
          shift = 142;
          break;
        case 198:
          shift = 158;
          break;
        case 199:
          shift = 155;
          break;
        case 200:
          shift = 114;
          break;
        case 201:
          shift = 4;
          break;
        case 202:
          shift = 180;
          break;
        case 203:
          shift = 203;
          break;
        case 204:
          shift = 88;
          break;
        case 205:
          shift = 250;
          break;
        case 206:
          shift = 27;
          break;
        case 207:
          shift = 55;
          break;
        case 208:
          shift = 234;
          break;
        case 209:
          shift = 168;
          break;
        case 210:
          shift = 164;
          break;
        case 211:
          shift = 172;
          break;
        case 212:
          shift = 74;
          break;
        case 213:
          shift = 22;
          break;
        case 214:
          shift = 122;
          break;
        case 215:
          shift = 16;
          break;
        case 216:
          shift = 97;
          break;
        case 217:
          shift = 52;
          break;
        case 218:
          shift = 239;
          break;
        case 219:
          shift = 153;
          break;
        case 220:
          shift = 79;
          break;
        case 221:
          shift = 140;
          break;
        case 222:
          shift = 2;
          break;
        case 223:
          shift = 42;
          break;
        case 224:
          shift = 178;
          break;
        case 225:
          shift = 223;
          break;
        case 226:
          shift = 183;
          break;
        case 227:
          shift = 182;
          break;
        case 228:
          shift = 220;
          break;
        case 229:
          shift = 136;
          break;
        case 230:
          shift = 138;
          break;
        case 231:
          shift = 248;
          break;
        case 232:
          shift = 63;
          break;
        case 233:
          shift = 8;
          break;
        case 234:
          shift = 93;
          break;
        case 235:
          shift = 253;
          break;
        case 236:
          shift = 103;
          break;
        case 237:
          shift = 246;
          break;
        case 238:
          shift = 49;
          break;
        case 239:
          shift = 225;
          break;
        case 240:
          shift = 123;
          break;
        case 241:
          shift = 201;
          break;
        case 242:
          shift = 218;
          break;
        case 243:
          shift = 191;
          break;
        case 244:
          shift = 95;
          break;
        case 245:
          shift = 26;
          break;
        case 246:
          shift = 210;
          break;
        case 247:
          shift = 167;
          break;
        case 248:
          shift = 170;
          break;
        case 249:
          shift = 100;
          break;
        case 250:
          shift = 133;
          break;
        case 251:
          shift = 197;
          break;
        case 252:
          shift = 165;
          break;
        case 253:
          shift = 130;
          break;
        case 254:
          shift = 72;
          break;
        default:
          shift = 129;
          break;
      }
      // The low byte of combined starts the even-position key and its second byte starts the
      // odd-position key, each reduced by shift and wrapped into 0–255. A byte of 16 with shift 40
      // gives -24, which is corrected to 232.
      int combined = seed ^ key;
      int evenKey = (combined & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((combined & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Characters alternate between the two keys. After each XOR the key is rotated right by 3
      // within 8 bits and mixed with the decoded character, so each output depends on all earlier
      // outputs of the same parity. For example, key 1 rotates to 32 before that mix.
      for (int position = 0; position < chars.length; position++) {
        char c = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        }
        else {
          chars[position] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      // Caching means each slot is decoded at most once; later calls return the same interned
      // instance.
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  /**
   * Throws any Throwable without wrapping it. The cast to T is erased, so neither the compiler nor
   * the runtime checks it, and checked exceptions can leave methods that do not declare them.
   * Nothing is ever returned; the RuntimeException return type only lets callers write throw
   * rethrow(thrown) so the compiler sees the path end.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
