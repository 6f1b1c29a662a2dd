/*
 * Builds a modal IDE dialog that shows a ContentPanel in its center, a label colored gray, and OK
 * as the only visible button. Nearly every field access and method call goes through
 * CodeWithMeModelReflection handles. Each handle is looked up by a numeric id plus a key. The keys
 * come from a per-method constant XORed with fixed values, and where the callee expects it they
 * are split into char, short and int parts. Most methods read StateHolder.state() first, and
 * whether it is null decides which branch runs. Strings live in packed blobs that the static
 * initializer splits apart and that string() unmasks on first use.
 */
package com.intellij.ide.dialog;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.ActionLink;
import com.intellij.util.net.HttpConfigurable;
import com.intellij.util.ui.JBUI;
import com.intellij.ide.statistics.Choice;
import com.intellij.ide.statistics.logger.UsageLogger;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.awt.AWTEvent;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A DialogWrapper that also fulfils DialogContract, so outside code drives it through setMessage,
 * setConfirmed, showDialog and getOkButton rather than through DialogWrapper alone.
 */
final class MessageDialog extends DialogWrapper implements DialogContract {
  private final JLabel messageLabel;
  private final ContentPanel centerPanel;
  private final ClientContext listener;

  private boolean confirmed;
  private boolean allowCancel;

  /**
   * Builds the panel, the label and the OK text, then calls init(). Any failure, checked or not,
   * escapes unchanged through sneakyThrow.
   */
  MessageDialog(long clientId, ClientContext listener) {
    // No parent component, modal, with IDE-wide modality.
    super(null, true, IdeModalityType.IDE);
    try {
      // Each key is clientId XOR a fixed constant, so one clientId always gives the same three
      // keys and a different clientId changes all of them together.
      long panelKey = clientId ^ 0x6bcaa4fdfd0dL;
      long textKey = clientId ^ 0x786873c26f25L;
      long fallbackTextKey = clientId ^ 0x6714547268c8L;

      CodeWithMeModelReflection.field(7098050424845354134L, clientId).setBoolean(this, true);
      CodeWithMeModelReflection.field(7098140704490311550L, clientId).setBoolean(this, false);

      messageLabel = new JLabel();
      ((JLabel) CodeWithMeModelReflection.field(7098225460565757832L, clientId).get(this)).setForeground(JBColor.GRAY);

      this.listener = listener;
      // Read once here and reused for the OK-text branch below.
      int[] state = StateHolder.state();
      // This must run before init(), because init() calls createCenterPanel, which returns this
      // field through a handle.
      centerPanel = new ContentPanel(listener, this, panelKey);
      ((ContentPanel) CodeWithMeModelReflection.field(7097723337906789755L, clientId).get(this))
          .setBorder(JBUI.Borders.customLine(JBColor.border(), 0, 0, 1, 0));

      String text;
      // A null state takes the branch that builds the text from a packed string and textKey. A
      // non-null state takes the branch that passes a field value and fallbackTextKey to a
      // different static method.
      if (state == null && CodeWithMeModelReflection.field(7098050424845354134L, clientId).getBoolean(this)) {
        Object[] arguments = CodeWithMeModelReflection.args(string(79559490 + 7275, -79559490 - 7301, (int) clientId),
            textKey, new Object[0]);
        Method id = CodeWithMeModelReflection.method(6964769151118279639L, clientId);

        try {
          text = (String) id.invoke(null, arguments);
        } catch (InvocationTargetException e) {
          // Unwrapping rethrows the callee's own exception rather than the reflection wrapper, so
          // callers see the same exception as with a direct call.
          throw e.getTargetException();
        }
      } else {
        Object[] arguments = CodeWithMeModelReflection.args(
            CodeWithMeModelReflection.field(7097746129244421257L, clientId).get(this), fallbackTextKey);
        Method id = CodeWithMeModelReflection.method(7188712613382580096L, clientId);

        try {
          text = (String) id.invoke(null, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // Setting the OK text before init() means the button is created with this label.
      setOKButtonText(text);
      // Disabling the cancel action keeps it from running through its normal trigger paths while
      // the dialog is open.
      getCancelAction().setEnabled(false);
      init();
      // getButton only finds a button once init() has created the buttons, so hiding the cancel
      // button has to come after init().
      getButton(getCancelAction()).setVisible(false);

      // Registering the panel under the dialog's disposable disposes it together with the dialog.
      Disposer.register(getDisposable(),
          (ContentPanel) CodeWithMeModelReflection.field(7097723337906789755L, clientId).get(this));
    } catch (Throwable undeclared) {
      // The generic T of sneakyThrow is inferred as RuntimeException here, so checked exceptions
      // pass through undeclared. The throw lets the compiler treat this as the end of the block.
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Returns an ActionLink whose text comes from a static call on a packed string, and clicking the
   * link runs openProxySettings. The three parameters are reassembled into one long key.
   */
  private JComponent createLink(char keyHigh, short keyMid, int keyLow) {
    try {
      // keyHigh fills bits 48 to 63. keyMid is shifted up and then back with >>> so its sign bits
      // are dropped and it fills bits 32 to 47. keyLow is zero-extended into bits 0 to 31. For
      // example, keyHigh 1, keyMid -1 and keyLow -1 give 0x0001FFFFFFFFFFFF.
      long clientId = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;

      Object[] arguments = CodeWithMeModelReflection.args(
          string(976733640 - (char) -1752, -976733640 - -(char) -6334, (int) clientId),
          clientId ^ 0x1ffd4d4ab429L, new Object[0]);
      Method id = CodeWithMeModelReflection.method(-4923644742861203237L, clientId);
      String propertyName;

      try {
        propertyName = (String) id.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      return new ActionLink(propertyName, this::openProxySettings);
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Reads an object from a field and invokes an instance method on it with a derived key and the
   * given choice. Whatever that method returns is handed back as a StateHolder, and a wrong type
   * fails with a ClassCastException.
   */
  StateHolder invokeDelegate(Choice choice, char keyHigh, short keyMid, int keyLow) {
    try {
      // This uses the same three-part packing as createLink, so callers must split their key the
      // same way.
      long clientId = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long delegateKey = clientId ^ 0x637dcfedc591L;

      Object clientLink = CodeWithMeModelReflection.field(5173629505293203511L, clientId).get(this);
      Object[] arguments = CodeWithMeModelReflection.args(delegateKey, choice);
      Method id = CodeWithMeModelReflection.method(5171225413782483143L, clientId);

      try {
        return (StateHolder) id.invoke(clientLink, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Asks an object held in a field for a component to focus. With a non-null state that answer is
   * returned as is, even when it is null. Otherwise a null answer falls back to DialogWrapper's
   * default choice.
   */
  @Override
  public @Nullable JComponent getPreferredFocusedComponent() {
    try {
      long clientId = 27451115461563L;
      long focusKey = clientId ^ 0x3879dbc54e67L;
      int[] state = StateHolder.state();

      Object invoker = CodeWithMeModelReflection.field(6398523093524752183L, clientId).get(this);
      Object[] arguments = CodeWithMeModelReflection.args(focusKey);
      Method id = CodeWithMeModelReflection.method(6396200072828954612L, clientId);

      JComponent component;
      try {
        component = (JComponent) id.invoke(invoker, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (state != null) {
        return component;
      }

      return component != null ? component : super.getPreferredFocusedComponent();
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * init() calls this, so the constructor must assign the panel field before calling init(). Until
   * then the handle would read null.
   */
  @Override
  protected JComponent createCenterPanel() {
    try {
      return (ContentPanel) CodeWithMeModelReflection.field(-432590988603980284L, 42763217861256L).get(this);
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Returning null removes the default border around the content pane, and the south panel adds
   * its own border below.
   */
  @Override
  protected @Nullable Border createContentPaneBorder() {
    return null;
  }

  /**
   * Gives the button row the default border, which keeps it spaced apart from the center panel's
   * bottom line.
   */
  @Override
  protected JComponent createSouthPanel() {
    JComponent southPanel = super.createSouthPanel();
    southPanel.setBorder(createDefaultBorder());
    return southPanel;
  }

  /**
   * Auto-adjusting is switched off only after the default actions exist, because super creates
   * them.
   */
  @Override
  protected void createDefaultActions() {
    super.createDefaultActions();
    setAutoAdjustable(false);
  }

  /**
   * Replaces the default cancel listener so that the cancel action routes into onCancel.
   */
  @Override
  protected @NotNull ActionListener createCancelAction() {
    ActionListener cancelListener = this::onCancel;
    return cancelListener;
  }

  /**
   * With a non-null state every cancel request is ignored. A window-closing event is diverted to a
   * reflective no-argument method on this dialog. Any other event falls through to the default
   * DialogWrapper handling.
   */
  @Override
  public void doCancelAction(AWTEvent source) {
    try {
      long clientId = 106131910178108L;
      int[] state = StateHolder.state();

      if (state != null) {
        return;
      }

      // Only WINDOW_CLOSING is special-cased. Other window events, and non-window events such as
      // key presses, reach super.
      if (source instanceof WindowEvent) {
        if (source.getID() == WindowEvent.WINDOW_CLOSING) {
          Object[] arguments = CodeWithMeModelReflection.noArgs();
          Method id = CodeWithMeModelReflection.method(3910643005790173948L, clientId);

          try {
            id.invoke(this, arguments);
            return;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      super.doCancelAction(source);
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Does not call super, so whether the dialog closes depends entirely on the reflectively invoked
   * no-argument method.
   */
  @Override
  public void doCancelAction() {
    try {
      long clientId = 12609375885091L;

      Object[] arguments = CodeWithMeModelReflection.noArgs();
      Method id = CodeWithMeModelReflection.method(-3145184994919589661L, clientId);

      try {
        id.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Runs validation when needed and stops if the result is false. Otherwise it logs an event,
   * makes a static call with the listener, logs a finish event and closes through super. The
   * finally block then reports the outcome to the listener.
   */
  @Override
  protected void doOKAction() {
    try {
      long clientId = 50628963629425L;
      long validationKey = clientId ^ 0x74fbd4265e27L;
      // Each key is split into parts for callees that take (char, short, int). The top 16 bits
      // form the high part, the next 16 bits come from <<16 then >>>48, and the low 32 bits come
      // from <<32 then >>>32. The callee rebuilds the key with the packing shown in createLink.
      int validationHigh = (int) (validationKey >>> 48);
      int validationMid = (int) (validationKey << 16 >>> 48);
      int validationLow = (int) (validationKey << 32 >>> 32);
      long loggerKey = clientId ^ 0x9e0e1ff9635L;
      int loggerHigh = (int) (loggerKey >>> 48);
      int loggerMid = (int) (loggerKey << 16 >>> 48);
      int loggerLow = (int) (loggerKey << 32 >>> 32);
      long confirmedEventKey = clientId ^ 0x53b7e40f9969L;
      long unconfirmedEventKey = clientId ^ 0x29b9258cc097L;
      long applyKey = clientId ^ 0x47b8ba176841L;
      long finishKey = clientId ^ 0x2144d5ad181L;
      int finishHigh = (int) (finishKey >>> 48);
      int finishMid = (int) (finishKey << 16 >>> 48);
      int finishLow = (int) (finishKey << 32 >>> 32);
      long resultKey = clientId ^ 0x78f350ebba28L;
      int resultHigh = (int) (resultKey >>> 48);
      int resultMid = (int) (resultKey << 16 >>> 48);
      int resultLow = (int) (resultKey << 32 >>> 32);
      int[] state = StateHolder.state();

      // Validation of the content pane runs only when state is null and this flag is still false.
      // Its Boolean result then replaces the local value, while the field itself stays unchanged.
      boolean confirmed_ = CodeWithMeModelReflection.field(8793087657085099024L, clientId).getBoolean(this);
      if (state == null && !confirmed_) {
        Object[] arguments = CodeWithMeModelReflection.args((char) validationHigh, (short) validationMid,
            validationLow, getContentPane());
        Method id = CodeWithMeModelReflection.method(8792910593034527441L, clientId);

        try {
          confirmed_ = (Boolean) id.invoke(null, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // This return comes before the try, so when validation fails the finally block never runs
      // and the listener is not notified.
      if (!confirmed_) {
        return;
      }

      try {
        Object[] arguments = CodeWithMeModelReflection.args((char) loggerHigh, (short) loggerMid, loggerLow);
        Method id = CodeWithMeModelReflection.method(8710735097500180586L, clientId);

        UsageLogger uiEventLogger;
        try {
          uiEventLogger = (UsageLogger) id.invoke(null, arguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        // This re-reads the field, not confirmed_. When validation passed but the field is still
        // false, the second event is logged.
        if (state == null && CodeWithMeModelReflection.field(8793087657085099024L, clientId).getBoolean(this)) {
          Object[] arguments_ = CodeWithMeModelReflection.args(confirmedEventKey);
          Method id_ = CodeWithMeModelReflection.method(8882754006278754428L, clientId);

          try {
            id_.invoke(uiEventLogger, arguments_);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } else {
          Object[] arguments_ = CodeWithMeModelReflection.args(unconfirmedEventKey);
          Method id_ = CodeWithMeModelReflection.method(8882294085882000298L, clientId);

          try {
            id_.invoke(uiEventLogger, arguments_);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        // The listener field's value and applyKey go to a static method before the finish event is
        // logged and the dialog closes.
        Object[] arguments_ = CodeWithMeModelReflection.args(
            CodeWithMeModelReflection.field(8792794058874315791L, clientId).get(this), applyKey);
        Method id_ = CodeWithMeModelReflection.method(8882300428015255976L, clientId);

        try {
          id_.invoke(null, arguments_);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        arguments_ = CodeWithMeModelReflection.args((char) finishHigh, (short) finishMid, finishLow);
        id_ = CodeWithMeModelReflection.method(8711482948105898429L, clientId);

        try {
          id_.invoke(uiEventLogger, arguments_);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        // DialogWrapper closes the dialog with the OK exit code here, and only after every
        // reflective step above has succeeded.
        super.doOKAction();
      } finally {
        // This runs after a successful close and also when any step in the try throws. An
        // exception thrown by the listener call replaces any exception already in flight.
        ClientContext listener = (ClientContext) CodeWithMeModelReflection.field(8792794058874315791L, clientId).get(this);

        boolean confirmed = CodeWithMeModelReflection.field(8793087657085099024L, clientId).getBoolean(this);
        // When state is null the listener receives the negated flag. With a non-null state it
        // receives the flag unchanged.
        if (state == null) {
          confirmed = !confirmed;
        }

        // The argument order is high part, mid part, boolean, then low part, which differs from
        // the plain three-part calls, so the callee's signature must match it exactly.
        Object[] arguments_ = CodeWithMeModelReflection.args((char) resultHigh, (short) resultMid, confirmed, resultLow);
        Method id_ = CodeWithMeModelReflection.method(8930109706861365386L, clientId);

        try {
          id_.invoke(listener, arguments_);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Hides the splash screen for this window, makes a static call with a derived key and a field
   * value, then shows the dialog. Because the dialog is modal, show() returns only after the
   * dialog closes.
   */
  @Override
  public void showDialog(long clientId) {
    try {
      long showKey = clientId ^ 0x2125226126e5L;
      SplashManagerKt.hideSplashBeforeShow(getWindow());

      Object[] arguments = CodeWithMeModelReflection.args(showKey,
          CodeWithMeModelReflection.field(-4492026344440995936L, clientId).get(this));
      Method id = CodeWithMeModelReflection.method(-4546184228067833396L, clientId);

      try {
        id.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      show();
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Stores the value, and when state is null also updates a second flag and calls a reflective
   * method on this dialog.
   */
  @Override
  public void setConfirmed(long clientId, boolean value) {
    try {
      long updateKey = clientId ^ 0x21e8b578c156L;
      int[] state = StateHolder.state();
      // The write happens before the state check, so the flag changes even when state is non-null
      // and the rest of the method is skipped.
      CodeWithMeModelReflection.field(-7788603795038128642L, clientId).setBoolean(this, value);

      if (state != null) {
        return;
      }

      // Only a false value sets the second flag, and it is set to true. A true value leaves the
      // second flag as it was.
      if (!value) {
        CodeWithMeModelReflection.field(-7788504960833208810L, clientId).setBoolean(this, true);
      }

      Object[] arguments = CodeWithMeModelReflection.args(updateKey);
      Method id = CodeWithMeModelReflection.method(-7788704536022459275L, clientId);

      try {
        id.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * This is the cancel action's listener. It ignores the event and delegates to a reflective
   * no-argument method on this dialog.
   */
  private void onCancel(ActionEvent e) {
    try {
      long clientId = 126879783997680L;

      Object[] arguments = CodeWithMeModelReflection.noArgs();
      Method id = CodeWithMeModelReflection.method(6019473199006703408L, clientId);

      try {
        id.invoke(this, arguments);
      } catch (InvocationTargetException e_) {
        throw e_.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Recomputes the OK button text with the same two-branch choice as the constructor. The
   * difference is that here the first branch can pick one of two packed strings, depending on a
   * second flag and the sign of clientId.
   */
  private void updateOkButtonText(long clientId) {
    try {
      long textKey = clientId ^ 0x5cdce0735f1bL;
      long fallbackTextKey = clientId ^ 0x43a0c7c358f6L;
      int[] state = StateHolder.state();

      String text;
      if (state == null && CodeWithMeModelReflection.field(5962611930064942248L, clientId).getBoolean(this)) {
        int index = CodeWithMeModelReflection.field(5962640461034422080L, clientId).getBoolean(this) ? 1 : 0;

        Object[] arguments_;
        // A positive clientId with the flag set uses one string slot. A positive clientId without
        // the flag replaces index with a fixed value. A zero or negative clientId keeps index at 0
        // or 1 and passes it straight to string().
        if (clientId > 0L && index != 0) {
          arguments_ = CodeWithMeModelReflection.args(
              string(-1760663310 - -(char) -16737, -1760663310 - -(char) -18682, (int) clientId),
              textKey, new Object[0]);
        } else {
          if (clientId > 0L) {
            index = -1760663310 - -(char) -16738;
          }
          arguments_ = CodeWithMeModelReflection.args(string(index, 1760663310 - (char) -17828, (int) clientId),
              textKey, new Object[0]);
        }
        // Either argument set goes to the same static method, and its String result becomes the OK
        // text.
        Method id_ = CodeWithMeModelReflection.method(5807937149348099049L, clientId);

        try {
          text = (String) id_.invoke(null, arguments_);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        // This fallback branch mirrors the constructor's: a field value plus fallbackTextKey go to
        // another static method.
        Object[] arguments_ = CodeWithMeModelReflection.args(
            CodeWithMeModelReflection.field(5962315980095179959L, clientId).get(this), fallbackTextKey);
        Method id_ = CodeWithMeModelReflection.method(6052086641805809598L, clientId);

        try {
          text = (String) id_.invoke(null, arguments_);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      setOKButtonText(text);
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Sets the text of the label that the handle returns.
   */
  @Override
  public void setMessage(@Nullable long clientId, @Nullable String message) {
    try {
      int[] state = StateHolder.state();
      JLabel label = (JLabel) CodeWithMeModelReflection.field(8476814783070525610L, clientId).get(this);

      // A null message becomes an empty string only when state is null. Otherwise the label
      // receives null.
      if (state == null && message == null) {
        message = "";
      }

      label.setText(message);
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * This depends on init() having created the buttons.
   */
  @Override
  public JButton getOkButton() {
    return getButton(getOKAction());
  }

  /**
   * Builds a flow-layout row for the south area, starting with the component returned by a
   * reflective instance call with a three-part key. With a null state it then adds a 20-pixel gap
   * and a label read through a handle. With a non-null state it makes a static call with 20 and
   * adds nothing more.
   */
  protected @NotNull JPanel createSouthAdditionalPanel() {
    try {
      long clientId = 44503996346715L;
      long linkKey = clientId ^ 0x6404ded20ba0L;
      int linkHigh = (int) (linkKey >>> 48);
      int linkMid = (int) (linkKey << 16 >>> 48);
      int linkLow = (int) (linkKey << 32 >>> 32);
      int[] state = StateHolder.state();

      JPanel additionalPanel = new JPanel(new FlowLayout());

      Object[] arguments = CodeWithMeModelReflection.args((char) linkHigh, (short) linkMid, linkLow);
      Method id = CodeWithMeModelReflection.method(-5610530814195583235L, clientId);
      JComponent linkPanel;

      try {
        linkPanel = (JComponent) id.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      additionalPanel.add(linkPanel);

      if (state == null) {
        additionalPanel.add(Box.createHorizontalStrut(20));
        additionalPanel.add((JLabel) CodeWithMeModelReflection.field(-5607555605012340956L, clientId).get(this));
        return additionalPanel;
      }

      // On this path the label is never added to the row.
      Object[] checkArguments = CodeWithMeModelReflection.args(20);
      Method check = CodeWithMeModelReflection.method(-5610591563019469053L, clientId);

      try {
        check.invoke(null, checkArguments);
        return additionalPanel;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * This is the link's click handler. It gets an object from a static call, calls an instance
   * method on it with a static field's value, then opens HttpConfigurable's editor over the
   * dialog's content panel.
   */
  private void openProxySettings(ActionEvent event) {
    try {
      long clientId = 139994788851243L;
      long configurableKey = clientId ^ 0x58b80b33016fL;
      int configurableHigh = (int) (configurableKey >>> 48);
      int configurableMid = (int) (configurableKey << 16 >>> 48);
      int configurableLow = (int) (configurableKey << 32 >>> 32);
      long settingKey = clientId ^ 0x11291fd1210dL;
      int settingHigh = (int) (settingKey >>> 48);
      int settingMid = (int) (settingKey << 16 >>> 48);
      int settingLow = (int) (settingKey << 32 >>> 32);

      Object[] arguments = CodeWithMeModelReflection.args((char) configurableHigh, (short) configurableMid,
          configurableLow);
      Method id = CodeWithMeModelReflection.method(-1172925797539104976L, clientId);

      Object configurable_;
      try {
        configurable_ = id.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] arguments_ = CodeWithMeModelReflection.args((char) settingHigh, (short) settingMid,
          CodeWithMeModelReflection.field(-1436698585690093460L, clientId).get(null), settingLow);
      Method id_ = CodeWithMeModelReflection.method(-1404852477764357856L, clientId);

      try {
        id_.invoke(configurable_, arguments_);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The editor is opened only after both reflective calls have succeeded. An exception in
      // either call skips it.
      HttpConfigurable.editConfigurable(getContentPanel());
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  // Looks up a packed string by slot and unmasks it on first use, caching the result
  private static String string(int index, int seed, int key) {
    // Masking with 0xffff keeps the slot in 0 to 65535. index and key cancel each other in pairs,
    // so different inputs can land on the same slot.
    int slot = (index ^ key ^ 0x765a) & 0xffff;
    if (DECODED_STRINGS[slot] == null) {
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      // The low byte of the first masked character selects an offset from this table. Its 255
      // cases and the default cover every byte value.
      int offset = switch (chars[0] & 0xff) {
        case 0 -> 73;
        case 1 -> 161;
        case 2 -> 201;
        case 3 -> 90;
        case 4 -> 43;
        case 5 -> 21;
        case 6 -> 217;
        case 7 -> 35;
        case 8 -> 213;
        case 9 -> 158;
        case 10 -> 53;
        case 11 -> 209;
        case 12 -> 37;
        case 13 -> 222;
        case 14 -> 127;
        case 15 -> 111;
        case 16 -> 179;
        case 17 -> 40;
        case 18 -> 135;
        case 19 -> 137;
        case 20 -> 28;
        case 21 -> 94;
        case 22 -> 10;
        case 23 -> 56;
        case 24 -> 69;
        case 25 -> 205;
        case 26 -> 92;
        case 27 -> 45;
        case 28 -> 107;
        case 29 -> 67;
        case 30 -> 81;
        case 31 -> 54;
        case 32 -> 203;
        case 33 -> 58;
        case 34 -> 244;
        case 35 -> 192;
        case 36 -> 71;
        case 37 -> 232;
        case 38 -> 2;
        case 39 -> 3;
        case 40 -> 141;
        case 41 -> 104;
        case 42 -> 57;
        case 43 -> 197;
        case 44 -> 88;
        case 45 -> 255;
        case 46 -> 78;
        case 47 -> 162;
        case 48 -> 130;
        case 49 -> 165;
        case 50 -> 241;
        case 51 -> 55;
        case 52 -> 32;
        case 53 -> 76;
        case 54 -> 110;
        case 55 -> 193;
        case 56 -> 211;
        case 57 -> 60;
        case 58 -> 128;
        case 59 -> 66;
        case 60 -> 236;
        case 61 -> 148;
        case 62 -> 240;
        case 63 -> 189;
        case 64 -> 237;
        case 65 -> 46;
        case 66 -> 200;
        case 67 -> 91;
        case 68 -> 154;
        case 69 -> 20;
        case 70 -> 206;
        case 71 -> 166;
        case 72 -> 42;
        case 73 -> 184;
        case 74 -> 63;
        case 75 -> 29;
        case 76 -> 157;
        case 77 -> 14;
        case 78 -> 190;
        case 79 -> 7;
        case 80 -> 50;
        case 81 -> 25;
        case 82 -> 62;
        case 83 -> 223;
        case 84 -> 149;
        case 85 -> 164;
        case 86 -> 243;
        case 87 -> 79;
        case 88 -> 228;
        case 89 -> 38;
        case 90 -> 163;
        case 91 -> 113;
        case 92 -> 156;
        case 93 -> 131;
        case 94 -> 133;
        case 95 -> 108;
        case 96 -> 218;
        case 97 -> 84;
        case 98 -> 136;
        case 99 -> 250;
        case 100 -> 102;
        case 101 -> 95;
        case 102 -> 239;
        case 103 -> 115;
        case 104 -> 126;
        case 105 -> 146;
        case 106 -> 134;
        case 107 -> 215;
        case 108 -> 175;
        case 109 -> 116;
        case 110 -> 160;
        case 111 -> 208;
        case 112 -> 140;
        case 113 -> 182;
        case 114 -> 183;
        case 115 -> 26;
        case 116 -> 48;
        case 117 -> 233;
        case 118 -> 195;
        case 119 -> 204;
        case 120 -> 23;
        case 121 -> 24;
        case 122 -> 18;
        case 123 -> 118;
        case 124 -> 180;
        case 125 -> 12;
        case 126 -> 196;
        case 127 -> 49;
        case 128 -> 186;
        case 129 -> 41;
        case 130 -> 191;
        case 131 -> 64;
        case 132 -> 13;
        case 133 -> 229;
        case 134 -> 151;
        case 135 -> 105;
        case 136 -> 168;
        case 137 -> 207;
        case 138 -> 8;
        case 139 -> 169;
        case 140 -> 194;
        case 141 -> 114;
        case 142 -> 143;
        case 143 -> 235;
        case 144 -> 176;
        case 145 -> 36;
        case 146 -> 117;
        case 147 -> 248;
        case 148 -> 27;
        case 149 -> 245;
        case 150 -> 44;
        case 151 -> 129;
        case 152 -> 216;
        case 153 -> 224;
        case 154 -> 39;
        case 155 -> 89;
        case 156 -> 120;
        case 157 -> 242;
        case 158 -> 72;
        case 159 -> 234;
        case 160 -> 51;
        case 161 -> 119;
        case 162 -> 11;
        case 163 -> 4;
        case 164 -> 145;
        case 165 -> 86;
        case 166 -> 252;
        case 167 -> 231;
        case 168 -> 103;
        case 169 -> 93;
        case 170 -> 155;
        case 171 -> 87;
        case 172 -> 199;
        case 173 -> 153;
        case 174 -> 225;
        case 175 -> 142;
        case 176 -> 17;
        case 177 -> 210;
        case 178 -> 82;
        case 179 -> 125;
        case 180 -> 9;
        case 181 -> 254;
        case 182 -> 109;
        case 183 -> 202;
        case 184 -> 187;
        case 185 -> 80;
        case 186 -> 106;
        case 187 -> 98;
        case 188 -> 246;
        case 189 -> 171;
        case 190 -> 61;
        case 191 -> 251;
        case 192 -> 150;
        case 193 -> 198;
        case 194 -> 96;
        case 195 -> 159;
        case 196 -> 181;
        case 197 -> 147;
        case 198 -> 6;
        case 199 -> 173;
        case 200 -> 123;
        case 201 -> 152;
        case 202 -> 170;
        case 203 -> 227;
        case 204 -> 15;
        case 205 -> 99;
        case 206 -> 34;
        case 207 -> 47;
        case 208 -> 214;
        case 209 -> 75;
        case 210 -> 132;
        case 211 -> 31;
        case 212 -> 226;
        case 213 -> 1;
        case 214 -> 70;
        case 215 -> 68;
        case 216 -> 138;
        case 217 -> 172;
        case 218 -> 249;
        case 219 -> 247;
        case 220 -> 174;
        case 221 -> 74;
        case 222 -> 83;
        case 223 -> 122;
        case 224 -> 177;
        case 225 -> 178;
        case 226 -> 59;
        case 227 -> 144;
        case 228 -> 0;
        case 229 -> 97;
        case 230 -> 100;
        case 231 -> 65;
        case 232 -> 33;
        case 233 -> 112;
        case 234 -> 5;
        case 235 -> 85;
        case 236 -> 77;
        case 237 -> 238;
        case 238 -> 221;
        case 239 -> 253;
        case 240 -> 220;
        case 241 -> 219;
        case 242 -> 52;
        case 243 -> 167;
        case 244 -> 124;
        case 245 -> 185;
        case 246 -> 16;
        case 247 -> 188;
        case 248 -> 139;
        case 249 -> 30;
        case 250 -> 212;
        case 251 -> 121;
        case 252 -> 22;
        case 253 -> 19;
        case 254 -> 230;
        default -> 101;
      };
      // Both masks come from seed XOR key. The low byte feeds the even mask and the second byte
      // feeds the odd mask, each minus offset wrapped into 0 to 255. For example, a low byte of 16
      // with offset 73 gives -57, which wraps to 199.
      int mixed = seed ^ key;
      int evenMask = (mixed & 0xff) - offset;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mixed & 0xffff) >>> 8) - offset;
      if (oddMask < 0) {
        oddMask += 256;
      }
      // Even and odd positions use separate masks. After each character, its mask is rotated right
      // by 3 within 8 bits and XORed with the unmasked character, so every output character
      // depends on all earlier ones in its position class.
      for (int n = 0; n < chars.length; n++) {
        if (n % 2 == 0) {
          chars[n] = (char) (chars[n] ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[n]) & 0xff;
        } else {
          chars[n] = (char) (chars[n] ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[n]) & 0xff;
        }
      }
      // The result is cached by slot, so later calls with the same slot skip unmasking and return
      // the same interned instance.
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    return DECODED_STRINGS[slot];
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Java does not check generic exception types at runtime, so the cast does nothing and the
    // original throwable propagates as is. Its declared return type only lets callers write throw
    // sneakyThrow(...).
    throw (T) thrown;
  }

  /**
   * Filled once by the static initializer, and string() reads from it by slot.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Starts all null, and string() fills each slot on first use.
   */
  private static final String[] DECODED_STRINGS;

  // Splits the two packed blobs into length-prefixed chunks and unmasks each chunk with its blob's key
  static {
      // The first chunk of each blob has a fixed length. Every later chunk's length comes from the
      // character that follows the previous chunk. Positions start at -1 because the loop
      // increments before each read.
      String[] strings = new String[8];
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      int chunkLength = 12;
      int position = -1;
      int key = 125;
      boolean lastBlob = false;

      while (true) {
          position++;
          char[] charArray = blob.substring(position, position + chunkLength).toCharArray();

          int n = 0;
          do {
              // The mask cycles through seven values by index and is XORed with the blob's key, so
              // a given character position always gets the same mask within one blob.
              int mask = switch (n % 7) {
                  case 0 -> 6;
                  case 1 -> 40;
                  case 2 -> 43;
                  case 3 -> 121;
                  case 4 -> 74;
                  case 5 -> 87;
                  default -> 5;
              };

              charArray[n] = (char) (charArray[n] ^ (key ^ mask));
              n++;
          } while (n < charArray.length);

          strings[count++] = new String(charArray).intern();

          // If the blob has more characters, the next one gives the following chunk's length and
          // is skipped by the increment at the top of the loop.
          if ((position += chunkLength) < blobLength) {
              chunkLength = blob.charAt(position);
              continue;
          }

          if (lastBlob) {
              break;
          }

          // When the first blob is used up, the loop switches once to the second blob with its own
          // first-chunk length and key. lastBlob makes the next exhaustion end the loop.
          blob = "";
          blobLength = blob.length();
          chunkLength = 18;
          position = -1;
          key = 96;
          lastBlob = true;
      }

      // The split pieces become the masked source that string() reads, and the cache begins empty.
      ENCODED_STRINGS = strings;
      DECODED_STRINGS = new String[8];
  }

}
