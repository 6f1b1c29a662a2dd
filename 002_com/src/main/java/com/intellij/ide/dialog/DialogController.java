/*
 * Shows a sequence of Swing dialogs for a host object and, after the dialogs, writes a boolean
 * state back to that host. Almost every step is a reflective call: CodeWithMeModelReflection turns
 * a numeric id plus a 64-bit key into a Method or Field, and call() invokes it. handleAction is
 * the entry point. It uses the session, the host's context and several checks to choose among a
 * popup-based wrapper, an error dialog and a second wrapper, then reads and stores the host state.
 * Class-wide state is a string table built in the static initializer, a per-index cache that
 * decryptString fills lazily, a minimum dialog size and a Swing executor.
 */
package com.intellij.ide.dialog;

import com.intellij.account.model.ClientNode;
import com.intellij.ide.session.AccountSession;
import com.intellij.ide.licensing.ClientContext;
import com.intellij.ide.licensing.ItemSnapshot;
import com.intellij.ide.statistics.logger.DialogResultHandler;
import com.intellij.ide.remote.session.DialogEvent;
import com.intellij.ide.licensing.ui.remote.PopupDialog;
import com.intellij.ide.remote.session.ReflectiveDispatcher;
import com.intellij.ide.licensing.ui.remote.SessionModel;
import com.intellij.ide.remote.proxy.ProxyBase;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each method assembles or receives a 64-bit key and XORs it with fixed constants to get the keys
 * it passes to the reflective lookups and calls. Every checked or unchecked failure leaves through
 * rethrow, so callers see the original exception type.
 */
public class DialogController implements DialogHandler {
  /**
   * Lower bound for dialog size, set to 800 by 540 in the static initializer; createDialog
   * enlarges a packed dialog to at least the width and height of a Dimension read from a static
   * field.
   */
  private static final Dimension MINIMUM_SIZE;
  /**
   * Hands each runnable to SwingUtilities.invokeLater, so the work runs later on the event
   * dispatch thread rather than on the caller's thread.
   */
  private static final Executor uiExecutor;
  /**
   * Built once in the constructor around an Executor read reflectively from a static field, and
   * not reassigned afterwards.
   */
  private final ReflectiveDispatcher delegate;
  /**
   * Table of 12 entries filled by the static initializer; decryptString reads an entry by index
   * and never writes to it.
   */
  private static final String[] strings;
  /**
   * Same length as strings; a null slot means that index has not been decoded yet, and
   * decryptString fills the slot on first use.
   */
  private static final String[] decodedCache;

  // Decodes the packed string table, chunk by chunk, in two blocks with their own key.
  static {
    // Fixed capacity of 12 entries; count moves forward by one for each chunk, across both blocks.
    String[] decoded = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first chunk length is given directly ('!' is 33 as a char); each later length is read
    // from the char that precedes its chunk.
    char chunkLength = '!';
    // Starts at -1 because the loop increments offset before slicing, which steps over the length
    // char ahead of each chunk.
    int offset = -1;
    // The XOR key for the first block; the second block switches to 89.
    int chunkKey = 112;
    boolean lastBlock = false;
    while (true) {
      offset++;
      // Takes exactly chunkLength chars after the length char; the data must contain them,
      // otherwise substring throws.
      char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        int mask;
        // The mask repeats every seven positions, and cases 5 and default both give 93. Example
        // for the first block: position 9 gives 9 % 7 = 2, mask 14, so that char is XORed with 112
        // ^ 14 = 126.
        switch (position % 7) {
          case 0:
            mask = 82;
            break;
          case 1:
            mask = 125;
            break;
          case 2:
            mask = 14;
            break;
          case 3:
            mask = 121;
            break;
          case 4:
            mask = 120;
            break;
          case 5:
            mask = 93;
            break;
          default:
            mask = 93;
            break;
        }
        chunk[position] = (char) (chunk[position] ^ (chunkKey ^ mask));
        position++;
      } while (position < chunk.length);
      // Interning makes equal decoded strings share one instance.
      decoded[count++] = new String(chunk).intern();
      // Moves offset onto the char after the chunk. If data remains, that char is the next length,
      // and the offset++ at the top of the loop skips past it.
      offset += chunkLength;
      if (offset < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      // The second block is the last, so reaching its end stops the loop; reaching the end of the
      // first block switches to the second instead.
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0017';
      offset = -1;
      chunkKey = 89;
    }
    strings = decoded;
    decodedCache = new String[12];
    // Assigned after the string table so that both arrays are in place before any method reads
    // them.
    MINIMUM_SIZE = new Dimension(800, 540);
    // Defers each task to the Swing event queue instead of running it at once on the calling
    // thread.
    uiExecutor = runnable -> SwingUtilities.invokeLater(runnable);
  }

  /**
   * Resolves a static field with a fixed key, reads its value as the Executor for the dispatcher,
   * and turns any failure into an unchecked rethrow of the same throwable.
   */
  public DialogController() {
    try {
      long key = 74784050932234L;
      delegate = new ReflectiveDispatcher((Executor) CodeWithMeModelReflection.field(7542021096710034149L, key)
          .get(null));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void handleAction(ServiceHost host, char keyHigh, short keyMiddle, int keyLow) {
    try {
      // Methods and fields are resolved from numeric ids together with the call key.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      // Each derived key is split back into char, short and int with the inverse shifts, (char)(k
      // >>> 48), (short)(k << 16 >>> 48) and (int)(k << 32 >>> 32), so a callee receives it in the
      // same three-part form.
      long sessionKey = key ^ 0x12fac87abfa5L;
      long enabledKey = key ^ 0x1117dbdd3a8L;
      long dialogKey = key ^ 0x486d0a9d67daL;
      long checkKey = key ^ 0x45f2b3410388L;
      long stateKey = key ^ 0x790dc9765fccL;
      long fallbackKey = key ^ 0x32ebf9695472L;
      long validateKey = key ^ 0x7dc9c87f7931L;
      long wrapperKey = key ^ 0x50aef5faf59dL;
      long contextKey = key ^ 0x44e24593cc06L;
      long errorCheckKey = key ^ 0x26be6ffca822L;
      long messageKey = key ^ 0x7081b88603fcL;
      long errorDialogKey = key ^ 0x36ea6665eb2aL;
      // Many branches below test whether this array is null and behave differently in each case.
      int[] flags = RuntimeFlags.get();
      Object[] arguments = CodeWithMeModelReflection.args((char) (sessionKey >>> 48), (short) (sessionKey << 16 >>> 48),
          (int) (sessionKey << 32 >>> 32));
      Method method = CodeWithMeModelReflection.method(-7064580855271529902L, key);
      // Resolved as a static call (null target) that takes only the three parts of sessionKey.
      AccountSession session = (AccountSession) call(method, null, arguments);
      // The host state is only read back from the host when the dialogs were handled normally.
      boolean queryState = true;
      try {
        // A break body jumps past the remaining dialog steps straight to the state read and write
        // after the try.
        body: {
          arguments = CodeWithMeModelReflection.args((char) (enabledKey >>> 48), (short) (enabledKey << 16 >>> 48),
              (int) (enabledKey << 32 >>> 32));
          method = CodeWithMeModelReflection.method(-7068044812715500776L, key);
          // Read from the session; the branches below decide on this flag, possibly after it has
          // been recomputed.
          boolean enabled = (Boolean) call(method, session, arguments);
          // Only when keyLow is non-negative and flags is null: an enabled session shows the
          // dialog built on this with dialogKey and ends the block, otherwise enabled is
          // recomputed by a static call with fallbackKey.
          if (keyLow >= 0 && flags == null) {
            if (enabled) {
              arguments = CodeWithMeModelReflection.args(dialogKey, host);
              method = CodeWithMeModelReflection.method(-7058695181988584276L, key);
              DialogWrapper wrapper = (DialogWrapper) call(method, this, arguments);
              wrapper.show();
              break body;
            }
            arguments = CodeWithMeModelReflection.args(fallbackKey);
            method = CodeWithMeModelReflection.method(-7058347841245004864L, key);
            enabled = (Boolean) call(method, null, arguments);
          }
          // The checks below need checkEnabled to be true before they act on a false enabled, and
          // lookUpContext decides whether the context is fetched from the host or the host itself
          // is used.
          boolean checkEnabled = flags != null;
          boolean lookUpContext = true;
          if (flags == null && enabled) {
            // When keyMiddle is zero or negative, the validation is skipped and the host object
            // itself is later taken as the context.
            if (keyMiddle <= 0) {
              lookUpContext = false;
            } else {
              // Validation with the host replaces enabled, and checkEnabled becomes true so that a
              // failed validation is acted on below.
              arguments = CodeWithMeModelReflection.args(host, validateKey);
              method = CodeWithMeModelReflection.method(-7058615747794214236L, key);
              enabled = (Boolean) call(method, null, arguments);
              checkEnabled = true;
            }
          }
          // A failed check shows the wrapper built from wrapperKey and the host, and ends the
          // block without the context or error steps.
          if (checkEnabled && !enabled) {
            arguments = CodeWithMeModelReflection.args((char) (wrapperKey >>> 48), (short) (wrapperKey << 16 >>> 48),
                host, (int) (wrapperKey << 32 >>> 32));
            method = CodeWithMeModelReflection.method(-7046690279892878867L, key);
            DialogWrapper wrapper = (DialogWrapper) call(method, this, arguments);
            wrapper.show();
            break body;
          }
          Object contextValue = host;
          if (lookUpContext) {
            arguments = CodeWithMeModelReflection.args((char) (contextKey >>> 48), (short) (contextKey << 16 >>> 48),
                (int) (contextKey << 32 >>> 32));
            method = CodeWithMeModelReflection.method(-7097864749932789888L, key);
            // The context comes from a method called on the host; when lookUpContext is false,
            // contextValue stays the host and the cast on the next line assumes the host is itself
            // a ClientContext.
            contextValue = call(method, contextValue, arguments);
          }
          ClientContext context = (ClientContext) contextValue;
          // A negative keyMiddle skips every dialog here and clears queryState, so the state
          // written afterwards comes from flags rather than from the host.
          if (keyMiddle >= 0) {
            if (flags == null) {
              arguments = CodeWithMeModelReflection.args((char) (checkKey >>> 48), (short) (checkKey << 16 >>> 48), host,
                  (int) (checkKey << 32 >>> 32));
              method = CodeWithMeModelReflection.method(-7058631040960212223L, key);
              // When this static check with the host fails, a second check on the context decides
              // whether an error dialog is needed; either way the main dialog is shown afterwards.
              boolean passed = (Boolean) call(method, null, arguments);
              if (!passed) {
                arguments = CodeWithMeModelReflection.args(context, errorCheckKey);
                method = CodeWithMeModelReflection.method(-7058317927802720860L, key);
                Boolean showError = (Boolean) call(method, null, arguments);
                if (showError) {
                  arguments = CodeWithMeModelReflection.args(context, messageKey);
                  method = CodeWithMeModelReflection.method(-7020756218236687603L, key);
                  // The message text is obtained from the host with the context and messageKey,
                  // and then shown in an ErrorDialog built with errorDialogKey.
                  String message = (String) call(method, host, arguments);
                  new ErrorDialog(message, errorDialogKey).show();
                }
              }
              arguments = CodeWithMeModelReflection.args(dialogKey, host);
              method = CodeWithMeModelReflection.method(-7058695181988584276L, key);
              DialogWrapper wrapper = (DialogWrapper) call(method, this, arguments);
              wrapper.show();
            }
          } else {
            queryState = false;
          }
        }
      } catch (Throwable thrown) {
        arguments = CodeWithMeModelReflection.args((char) (checkKey >>> 48), (short) (checkKey << 16 >>> 48), host,
            (int) (checkKey << 32 >>> 32));
        method = CodeWithMeModelReflection.method(-7058631040960212223L, key);
        boolean state = (Boolean) call(method, null, arguments);
        if (flags == null) {
          // With flags null the check result is stored inverted: a passing check stores false.
          state = !state;
        }
        arguments = CodeWithMeModelReflection.args((char) (stateKey >>> 48), (short) (stateKey << 16 >>> 48), state,
            (int) (stateKey << 32 >>> 32));
        method = CodeWithMeModelReflection.method(-7058795894688141970L, key);
        call(method, host, arguments);
        throw thrown;
      }
      Object stateValue;
      // On the normal path the state is read again after the dialogs have closed, so it reflects
      // whatever the dialogs changed.
      if (queryState) {
        arguments = CodeWithMeModelReflection.args((char) (checkKey >>> 48), (short) (checkKey << 16 >>> 48), host,
            (int) (checkKey << 32 >>> 32));
        method = CodeWithMeModelReflection.method(-7058631040960212223L, key);
        stateValue = call(method, null, arguments);
      } else {
        stateValue = flags;
      }
      boolean state = (Boolean) stateValue;
      if (flags == null) {
        // Same inversion as in the catch: with flags null the stored value is the negation of the
        // check.
        state = !state;
      }
      arguments = CodeWithMeModelReflection.args((char) (stateKey >>> 48), (short) (stateKey << 16 >>> 48), state,
          (int) (stateKey << 32 >>> 32));
      method = CodeWithMeModelReflection.method(-7058795894688141970L, key);
      // The final write targets the host with the three parts of stateKey around the boolean,
      // matching the write in the catch.
      call(method, host, arguments);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  private DialogWrapper createWrapper(char keyHigh, short keyMiddle, ServiceHost host, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long hostKey = key ^ 0x144cb069399bL;
      long popupKey = key ^ 0x136ae81276cbL;
      long wrapperKey = key ^ 0x526cf3283347L;
      int[] flags = RuntimeFlags.get();
      // The dispatcher object is read reflectively from this instance, so the field has to be set
      // before this method runs.
      Object dispatcher = CodeWithMeModelReflection.field(7752354725901511231L, key).get(this);
      Object[] arguments = CodeWithMeModelReflection.args((char) (hostKey >>> 48), (short) (hostKey << 16 >>> 48),
          (int) (hostKey << 32 >>> 32));
      Method method = CodeWithMeModelReflection.method(7557604444335491613L, key);
      Object hostValue = call(method, host, arguments);
      arguments = CodeWithMeModelReflection.args(popupKey, host, hostValue);
      method = CodeWithMeModelReflection.method(7757517859654440611L, key);
      PopupDialog popup = (PopupDialog) call(method, dispatcher, arguments);
      // Constructed directly, so dialog and result are non-null from here on.
      PopupDialogWrapper dialog = new PopupDialogWrapper(wrapperKey, popup, host);
      PopupDialogWrapper result = dialog;
      if (keyHigh < '\0') {
        return result;
      }
      // JBUI.scale converts the base width of 720 to the current UI scale; the height of 562 is
      // scaled in the same way.
      int width = JBUI.scale(720);
      // With flags null the wrapper is sized and returned here; the static call with the width
      // runs only when flags is non-null.
      if (flags == null) {
        result.setSize(width, JBUI.scale(562));
        result = dialog;
        if (result != null) {
          return result;
        }
        width = 0;
      }
      arguments = CodeWithMeModelReflection.args(width);
      method = CodeWithMeModelReflection.method(7752285016066826914L, key);
      call(method, null, arguments);
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  private DialogWrapper createDialog(long key, ServiceHost host) {
    try {
      long contextKey = key ^ 0xc8f4f0eabdcL;
      long extraKey = key ^ 0x7b7105685cc2L;
      long modelKey = key ^ 0x3ead2ec19691L;
      long dialogKey = key ^ 0x63815e255744L;
      // Collects the context (when present) and an extra value from the host; the model call
      // receives the whole list.
      ArrayList sessionCompletion = new ArrayList<>();
      int[] flags = RuntimeFlags.get();
      Object[] arguments = CodeWithMeModelReflection.args((char) (contextKey >>> 48), (short) (contextKey << 16 >>> 48),
          (int) (contextKey << 32 >>> 32));
      Method method = CodeWithMeModelReflection.method(-385873671285090214L, key);
      ClientContext context = (ClientContext) call(method, host, arguments);
      Object modelValue = flags;
      // Only for a non-negative key is the model built through the dispatcher; otherwise
      // modelValue stays flags and the cast below must accept it.
      if (key >= 0L) {
        // When flags is non-null the list stays empty and the model is built from an empty list.
        if (modelValue == null) {
          // A null context is left out of the list rather than added as null.
          if (context != null) {
            arguments = CodeWithMeModelReflection.args(context);
            method = CodeWithMeModelReflection.method(-420277956783419190L, key);
            call(method, sessionCompletion, arguments);
          }
          arguments = CodeWithMeModelReflection.args(extraKey);
          method = CodeWithMeModelReflection.method(-378373582093514833L, key);
          Object extra = call(method, host, arguments);
          arguments = CodeWithMeModelReflection.args(extra);
          method = CodeWithMeModelReflection.method(-395261162407900041L, key);
          call(method, sessionCompletion, arguments);
        }
        Object dispatcher = CodeWithMeModelReflection.field(-445014895981119368L, key).get(this);
        arguments = CodeWithMeModelReflection.args(modelKey, host, sessionCompletion);
        method = CodeWithMeModelReflection.method(-445480320360407427L, key);
        modelValue = call(method, dispatcher, arguments);
      }
      SessionModel model = (SessionModel) modelValue;
      SessionDialog dialog = new SessionDialog(model, host, dialogKey);
      dialog.pack();
      Dimension size = dialog.getSize();
      // Each dimension is the larger of the packed size and the static minimum. Example: a packed
      // 600 by 700 with a minimum of 800 by 540 becomes 800 by 700.
      dialog.setSize(Math.max(size.width,
          ((Dimension) CodeWithMeModelReflection.field(-445564593287349223L, key).get(null)).width),
          Math.max(size.height,
          ((Dimension) CodeWithMeModelReflection.field(-445564593287349223L, key).get(null)).height));
      SessionDialog result = dialog;
      if (key < 0L) {
        return result;
      }
      int modal = 1;
      // With flags null the dialog is set modal and returned here; the static call with modal runs
      // only when flags is non-null.
      if (flags == null) {
        result.setModal(modal != 0);
        result = dialog;
        if (result != null) {
          return result;
        }
        modal = 1;
      }
      arguments = CodeWithMeModelReflection.args(modal);
      method = CodeWithMeModelReflection.method(-445083518451011355L, key);
      call(method, null, arguments);
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Walks from the host to a context, then to an ItemSnapshot, then to a ClientNode, and finally
   * to a Boolean, stopping early when a link is missing. It returns true for a missing context or
   * item, false for a missing node, and otherwise the final flag, inverted when flags is null.
   */
  private static boolean checkCondition(char keyHigh, short keyMiddle, ServiceHost host, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long contextKey = key ^ 0x110f6d2cf8eL;
      long snapshotKey = key ^ 0x656e074d6fbdL;
      long nodeKey = key ^ 0x2384279c825L;
      long stateKey = key ^ 0x396f28c99772L;
      int[] flags = RuntimeFlags.get();
      Object[] arguments = CodeWithMeModelReflection.args((char) (contextKey >>> 48), (short) (contextKey << 16 >>> 48),
          (int) (contextKey << 32 >>> 32));
      Method method = CodeWithMeModelReflection.method(-6992097429374092280L, key);
      ClientContext context = (ClientContext) call(method, host, arguments);
      Object snapshotValue = context;
      // The context-to-snapshot step runs only when keyLow is zero or negative; otherwise the
      // context object is used as the snapshot value.
      if (keyLow <= 0) {
        if (snapshotValue == null) {
          // A host with no context counts as passing.
          return true;
        }
        arguments = CodeWithMeModelReflection.args(snapshotKey, context);
        method = CodeWithMeModelReflection.method(-6992184868101659625L, key);
        snapshotValue = call(method, host, arguments);
      }
      ItemSnapshot item = (ItemSnapshot) snapshotValue;
      Object nodeValue = item;
      // The node step runs only for a positive keyMiddle; a null item returns true there when
      // flags is null.
      if (keyMiddle > 0) {
        if (flags == null && nodeValue == null) {
          return true;
        }
        arguments = CodeWithMeModelReflection.args(nodeKey);
        method = CodeWithMeModelReflection.method(-7030237558752404559L, key);
        nodeValue = call(method, nodeValue, arguments);
      }
      ClientNode choice = (ClientNode) nodeValue;
      Object stateValue = choice;
      // A null node returns false when flags is null; a non-null node gives the Boolean that ends
      // the chain.
      if (keyLow <= 0) {
        if (flags == null && stateValue == null) {
          return false;
        }
        arguments = CodeWithMeModelReflection.args(stateKey);
        method = CodeWithMeModelReflection.method(-7030456030338451071L, key);
        stateValue = call(method, stateValue, arguments);
      }
      boolean state = (Boolean) stateValue;
      if (flags != null) {
        return state;
      }
      // Example with flags null: a node flag of true gives false and a node flag of false gives
      // true.
      return !state;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Returns true only when a ClientNode can be resolved from the host's context; a missing context
   * returns false early when key is positive and flags is null.
   */
  private static boolean validateInput(@NotNull ServiceHost host, long key) {
    try {
      long contextKey = key ^ 0x392b8decb537L;
      long nodeKey = key ^ 0x4e77bd40b7b9L;
      int[] flags = RuntimeFlags.get();
      Object[] arguments;
      Method method;
      // A null host, with flags null, leads to a static call with the argument 2 before the host
      // is used.
      if (flags == null && host == null) {
        arguments = CodeWithMeModelReflection.args(2);
        method = CodeWithMeModelReflection.method(-1785242665286455794L, key);
        call(method, null, arguments);
      }
      arguments = CodeWithMeModelReflection.args((char) (contextKey >>> 48), (short) (contextKey << 16 >>> 48),
          (int) (contextKey << 32 >>> 32));
      method = CodeWithMeModelReflection.method(-1995608843509152079L, key);
      ClientContext context = (ClientContext) call(method, host, arguments);
      Object nodeValue = context;
      // For a zero or negative key the context itself is cast as the ClientNode, without the
      // lookup.
      if (key > 0L) {
        if (flags == null && nodeValue == null) {
          return false;
        }
        // The node comes from a static call that takes the context, the host and nodeKey.
        arguments = CodeWithMeModelReflection.args(nodeValue, host, nodeKey);
        method = CodeWithMeModelReflection.method(-1800041176846490209L, key);
        nodeValue = call(method, null, arguments);
      }
      ClientNode choice = (ClientNode) nodeValue;
      if (choice != null) {
        return true;
      }
      return false;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Asks the user a yes/no question with a message, title and button labels from the string table.
   * Each label goes through the same static method with messageKey and an empty argument array.
   */
  private static boolean confirmQuit(Component owner, long key) {
    try {
      long messageKey = key ^ 0x535c24243186L;
      String fullProductName = ApplicationNamesInfo.getInstance().getFullProductName();
      Object[] arguments = CodeWithMeModelReflection.args(decryptString(1398254760 + (char) -25614, 1398254760 + 23479,
          (int) key), messageKey, new Object[]{});
      Method method = CodeWithMeModelReflection.method(4468977724415237492L, key);
      String message = (String) call(method, null, arguments);
      arguments = CodeWithMeModelReflection.args(decryptString(1398254760 + (char) -25613, 1398254760 + (char) -22137,
          (int) key), messageKey, new Object[0]);
      method = CodeWithMeModelReflection.method(4468977724415237492L, key);
      String title = (String) call(method, null, arguments);
      arguments = CodeWithMeModelReflection.args(decryptString(1398254760 + (char) -25616,
          -1398254760 + -(char) -24978, (int) key), messageKey, new Object[0]);
      method = CodeWithMeModelReflection.method(4468977724415237492L, key);
      String yes = (String) call(method, null, arguments);
      arguments = CodeWithMeModelReflection.args(decryptString(1398254760 + (char) -25615, -1398254760 - 32740,
          (int) key), messageKey, new Object[0]);
      method = CodeWithMeModelReflection.method(4468977724415237492L, key);
      String no = (String) call(method, null, arguments);
      // The dialog returns the label of the chosen button. The result is true only when it equals
      // the yes label, so choosing no or closing the dialog gives false, and no is the default
      // button.
      return yes.equals(new MessageDialogBuilder.Message(title, message).buttons(new String[]{yes, no}).defaultButton(no)
          .show(null, owner));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Nullable
  private static DialogResultHandler toHandler(DialogEvent event, long key) {
    try {
      long handlerKey = key ^ 0x470b6ccdfbe1L;
      int[] flags = RuntimeFlags.get();
      // instanceof is false for null, so with flags null a null event also returns null here.
      if (flags == null && !(event instanceof ProxyBase)) {
        return null;
      }
      ProxyBase proxy = (ProxyBase) event;
      Object[] arguments = CodeWithMeModelReflection.args(handlerKey);
      Method method = CodeWithMeModelReflection.method(7380873884448905234L, key);
      return (DialogResultHandler) call(method, proxy, arguments);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Always throws: IllegalArgumentException for index 2, IllegalStateException for any other
   * index. The message is formatted from strings in the table.
   */
  private static void fail(int index) {
    long key = 100147432553403L;
    int[] flags = RuntimeFlags.get();
    String format;
    if (index == 2) {
      format = decryptString(1680055260 + 28820, 1680055260 + (char) -19851, (int) key);
    } else {
      format = decryptString(1680055260 + 28821, 1680055260 + (char) -18467, (int) key);
    }
    int size = index;
    // With flags null the format arguments number 3 for index 2 and 2 for any other index;
    // otherwise the array length is index itself.
    if (flags == null) {
      size = index == 2 ? 3 : 2;
    }
    Object[] arguments = new Object[size];
    if (flags == null) {
      if (index == 2) {
        arguments[0] = decryptString(1680055260 + 28822, 1680055260 + (char) -27705, (int) key);
      } else {
        arguments[0] = decryptString(1680055260 + 28823, -1680055260 + -(char) -32642, (int) key);
      }
    }
    // With flags null, index 2 fills slots 1 and 2, index 1 fills slot 1 from one entry, and any
    // other index fills slot 1 from another entry and stops at the break.
    switch (index) {
      case 2:
        arguments[1] = decryptString(1680055260 + 28835, 1680055260 + 28524, (int) key);
        break;
      default:
        if (index != 1) {
          arguments[1] = decryptString(1680055260 + 28833, -1680055260 + -(char) -17315, (int) key);
          if (flags == null) {
            break;
          }
        }
        arguments[1] = decryptString(1680055260 + 28832, -1680055260 + -(char) -17282, (int) key);
        if (flags != null) {
          arguments[1] = decryptString(1680055260 + 28835, 1680055260 + 28524, (int) key);
        }
        break;
    }
    // Slot 2 exists only in the three-element array, which with flags null is made for index 2
    // alone.
    if (index == 2 || flags != null) {
      arguments[2] = decryptString(1680055260 + 28834, -1680055260 - 32418, (int) key);
    }
    // String.format takes the arguments in array order, so the slot order above decides where each
    // one appears in the message.
    String message = String.format(format, arguments);
    RuntimeException exception;
    if (index == 2) {
      exception = new IllegalArgumentException(message);
    } else {
      exception = new IllegalStateException(message);
    }
    throw exception;
  }

  // Invokes a resolved method and rethrows whatever its body threw.
  private static Object call(Method method, Object target, Object[] arguments) throws Throwable {
    try {
      // Unwrapping InvocationTargetException means callers see the exception the invoked method
      // threw; other reflection failures, such as IllegalAccessException, pass through unchanged.
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  /**
   * Decodes one table entry on first use and caches it. The index, the per-string value and the
   * two XOR streams all come from id, seed and key, so each caller must pass the triple that
   * matches its entry.
   */
  private static String decryptString(int id, int seed, int key) {
    // The result must fall within 0 to 11; any other value makes the array access below throw
    // ArrayIndexOutOfBoundsException.
    int index = (id ^ key ^ 0x77ce) & 0xffff;
    if (decodedCache[index] == null) {
      char[] chars = strings[index].toCharArray();
      int decryptKey;
      // The low byte of the entry's first char chooses a value from 0 to 255 from this switch;
      // that value is then subtracted from both stream keys.
      switch (chars[0] & 0xff) {
        case 0:
          decryptKey = 105;
          break;
        case 1:
          decryptKey = 203;
          break;
        case 2:
          decryptKey = 199;
          break;
        case 3:
          decryptKey = 225;
          break;
        case 4:
          decryptKey = 250;
          break;
        case 5:
          decryptKey = 205;
          break;
        case 6:
          decryptKey = 148;
          break;
        case 7:
          decryptKey = 50;
          break;
        case 8:
          decryptKey = 238;
          break;
        case 9:
          decryptKey = 227;
          break;
        case 10:
          decryptKey = 9;
          break;
        case 11:
          decryptKey = 104;
          break;
        case 12:
          decryptKey = 135;
          break;
        case 13:
          decryptKey = 103;
          break;
        case 14:
          decryptKey = 14;
          break;
        case 15:
          decryptKey = 97;
          break;
        case 16:
          decryptKey = 157;
          break;
        case 17:
          decryptKey = 56;
          break;
        case 18:
          decryptKey = 198;
          break;
        case 19:
          decryptKey = 125;
          break;
        case 20:
          decryptKey = 202;
          break;
        case 21:
          decryptKey = 220;
          break;
        case 22:
          decryptKey = 57;
          break;
        case 23:
          decryptKey = 170;
          break;
        case 24:
          decryptKey = 89;
          break;
        case 25:
          decryptKey = 1;
          break;
        case 26:
          decryptKey = 84;
          break;
        case 27:
          decryptKey = 66;
          break;
        case 28:
          decryptKey = 164;
          break;
        case 29:
          decryptKey = 165;
          break;
        case 30:
          decryptKey = 154;
          break;
        case 31:
          decryptKey = 176;
          break;
        case 32:
          decryptKey = 232;
          break;
        case 33:
          decryptKey = 35;
          break;
        case 34:
          decryptKey = 139;
          break;
        case 35:
          decryptKey = 95;
          break;
        case 36:
          decryptKey = 123;
          break;
        case 37:
          decryptKey = 93;
          break;
        case 38:
          decryptKey = 3;
          break;
        case 39:
          decryptKey = 45;
          break;
        case 40:
          decryptKey = 193;
          break;
        case 41:
          decryptKey = 197;
          break;
        case 42:
          decryptKey = 251;
          break;
        case 43:
          decryptKey = 85;
          break;
        case 44:
          decryptKey = 229;
          break;
        case 45:
          decryptKey = 64;
          break;
        case 46:
          decryptKey = 96;
          break;
        case 47:
          decryptKey = 49;
          break;
        case 48:
          decryptKey = 99;
          break;
        case 49:
          decryptKey = 152;
          break;
        case 50:
          decryptKey = 186;
          break;
        case 51:
          decryptKey = 72;
          break;
        case 52:
          decryptKey = 196;
          break;
        case 53:
          decryptKey = 211;
          break;
        case 54:
          decryptKey = 28;
          break;
        case 55:
          decryptKey = 116;
          break;
        case 56:
          decryptKey = 47;
          break;
        case 57:
          decryptKey = 11;
          break;
        case 58:
          decryptKey = 107;
          break;
        case 59:
          decryptKey = 163;
          break;
        case 60:
          decryptKey = 126;
          break;
        case 61:
          decryptKey = 29;
          break;
        case 62:
          decryptKey = 17;
          break;
        case 63:
          decryptKey = 32;
          break;
        case 64:
          decryptKey = 6;
          break;
        case 65:
          decryptKey = 151;
          break;
        case 66:
          decryptKey = 37;
          break;
        case 67:
          decryptKey = 100;
          break;
        case 68:
          decryptKey = 90;
          break;
        case 69:
          decryptKey = 167;
          break;
        case 70:
          decryptKey = 92;
          break;
        case 71:
          decryptKey = 118;
          break;
        case 72:
          decryptKey = 201;
          break;
        case 73:
          decryptKey = 185;
          break;
        case 74:
          decryptKey = 74;
          break;
        case 75:
          decryptKey = 214;
          break;
        case 76:
          decryptKey = 169;
          break;
        case 77:
          decryptKey = 210;
          break;
        case 78:
          decryptKey = 65;
          break;
        case 79:
          decryptKey = 44;
          break;
        case 80:
          decryptKey = 10;
          break;
        case 81:
          decryptKey = 4;
          break;
        case 82:
          decryptKey = 247;
          break;
        case 83:
          decryptKey = 243;
          break;
        case 84:
          decryptKey = 145;
          break;
        case 85:
          decryptKey = 68;
          break;
        case 86:
          decryptKey = 15;
          break;
        case 87:
          decryptKey = 26;
          break;
        case 88:
          decryptKey = 111;
          break;
        case 89:
          decryptKey = 24;
          break;
        case 90:
          decryptKey = 219;
          break;
        case 91:
          decryptKey = 52;
          break;
        case 92:
          decryptKey = 179;
          break;
        case 93:
          decryptKey = 36;
          break;
        case 94:
          decryptKey = 120;
          break;
        case 95:
          decryptKey = 246;
          break;
        case 96:
          decryptKey = 58;
          break;
        case 97:
          decryptKey = 113;
          break;
        case 98:
          decryptKey = 87;
          break;
        case 99:
          decryptKey = 121;
          break;
        case 100:
          decryptKey = 236;
          break;
        case 101:
          decryptKey = 43;
          break;
        case 102:
          decryptKey = 171;
          break;
        case 103:
          decryptKey = 59;
          break;
        case 104:
          decryptKey = 213;
          break;
        case 105:
          decryptKey = 19;
          break;
        case 106:
          decryptKey = 159;
          break;
        case 107:
          decryptKey = 245;
          break;
        case 108:
          decryptKey = 162;
          break;
        case 109:
          decryptKey = 124;
          break;
        case 110:
          decryptKey = 18;
          break;
        case 111:
          decryptKey = 180;
          break;
        case 112:
          decryptKey = 39;
          break;
        case 113:
          decryptKey = 209;
          break;
        case 114:
          decryptKey = 187;
          break;
        case 115:
          decryptKey = 98;
          break;
        case 116:
          decryptKey = 249;
          break;
        case 117:
          decryptKey = 60;
          break;
        case 118:
          decryptKey = 191;
          break;
        case 119:
          decryptKey = 252;
          break;
        case 120:
          decryptKey = 12;
          break;
        case 121:
          decryptKey = 208;
          break;
        case 122:
          decryptKey = 88;
          break;
        case 123:
          decryptKey = 112;
          break;
        case 124:
          decryptKey = 102;
          break;
        case 125:
          decryptKey = 241;
          break;
        case 126:
          decryptKey = 168;
          break;
        case 127:
          decryptKey = 138;
          break;
        case 128:
          decryptKey = 141;
          break;
        case 129:
          decryptKey = 63;
          break;
        case 130:
          decryptKey = 117;
          break;
        case 131:
          decryptKey = 94;
          break;
        case 132:
          decryptKey = 223;
          break;
        case 133:
          decryptKey = 248;
          break;
        case 134:
          decryptKey = 16;
          break;
        case 135:
          decryptKey = 30;
          break;
        case 136:
          decryptKey = 155;
          break;
        case 137:
          decryptKey = 200;
          break;
        case 138:
          decryptKey = 206;
          break;
        case 139:
          decryptKey = 7;
          break;
        case 140:
          decryptKey = 207;
          break;
        case 141:
          decryptKey = 27;
          break;
        case 142:
          decryptKey = 144;
          break;
        case 143:
          decryptKey = 195;
          break;
        case 144:
          decryptKey = 82;
          break;
        case 145:
          decryptKey = 217;
          break;
        case 146:
          decryptKey = 182;
          break;
        case 147:
          decryptKey = 86;
          break;
        case 148:
          decryptKey = 189;
          break;
        case 149:
          decryptKey = 133;
          break;
        case 150:
          decryptKey = 25;
          break;
        case 151:
          decryptKey = 147;
          break;
        case 152:
          decryptKey = 233;
          break;
        case 153:
          decryptKey = 34;
          break;
        case 154:
          decryptKey = 194;
          break;
        case 155:
          decryptKey = 62;
          break;
        case 156:
          decryptKey = 114;
          break;
        case 157:
          decryptKey = 110;
          break;
        case 158:
          decryptKey = 166;
          break;
        case 159:
          decryptKey = 55;
          break;
        case 160:
          decryptKey = 21;
          break;
        case 161:
          decryptKey = 231;
          break;
        case 162:
          decryptKey = 242;
          break;
        case 163:
          decryptKey = 204;
          break;
        case 164:
          decryptKey = 212;
          break;
        case 165:
          decryptKey = 132;
          break;
        case 166:
          decryptKey = 140;
          break;
        case 167:
          decryptKey = 235;
          break;
        case 168:
          decryptKey = 54;
          break;
        case 169:
          decryptKey = 146;
          break;
        case 170:
          decryptKey = 174;
          break;
        case 171:
          decryptKey = 22;
          break;
        case 172:
          decryptKey = 172;
          break;
        case 173:
          decryptKey = 215;
          break;
        case 174:
          decryptKey = 106;
          break;
        case 175:
          decryptKey = 51;
          break;
        case 176:
          decryptKey = 79;
          break;
        case 177:
          decryptKey = 192;
          break;
        case 178:
          decryptKey = 228;
          break;
        case 179:
          decryptKey = 181;
          break;
        case 180:
          decryptKey = 70;
          break;
        case 181:
          decryptKey = 175;
          break;
        case 182:
          decryptKey = 61;
          break;
        case 183:
          decryptKey = 71;
          break;
        case 184:
          decryptKey = 149;
          break;
        case 185:
          decryptKey = 244;
          break;
        case 186:
          decryptKey = 222;
          break;
        case 187:
          decryptKey = 119;
          break;
        case 188:
          decryptKey = 226;
          break;
        case 189:
          decryptKey = 108;
          break;
        case 190:
          decryptKey = 76;
          break;
        case 191:
          decryptKey = 188;
          break;
        case 192:
          decryptKey = 254;
          break;
        case 193:
          decryptKey = 218;
          break;
        case 194:
          decryptKey = 122;
          break;
        case 195:
          decryptKey = 137;
          break;
        case 196:
          decryptKey = 221;
          break;
        case 197:
          decryptKey = 129;
          break;
        case 198:
          decryptKey = 53;
          break;
        case 199:
          decryptKey = 81;
          break;
        case 200:
          decryptKey = 101;
          break;
        case 201:
          decryptKey = 224;
          break;
        case 202:
          decryptKey = 42;
          break;
        case 203:
          decryptKey = 13;
          break;
        case 204:
          decryptKey = 177;
          break;
        case 205:
          decryptKey = 0;
          break;
        case 206:
          decryptKey = 80;
          break;
        case 207:
          decryptKey = 142;
          break;
        case 208:
          decryptKey = 156;
          break;
        case 209:
          decryptKey = 78;
          break;
        case 210:
          decryptKey = 73;
          break;
        case 211:
          decryptKey = 178;
          break;
        case 212:
          decryptKey = 240;
          break;
        case 213:
          decryptKey = 48;
          break;
        case 214:
          decryptKey = 91;
          break;
        case 215:
          decryptKey = 127;
          break;
        case 216:
          decryptKey = 239;
          break;
        case 217:
          decryptKey = 234;
          break;
        case 218:
          decryptKey = 173;
          break;
        case 219:
          decryptKey = 183;
          break;
        case 220:
          decryptKey = 33;
          break;
        case 221:
          decryptKey = 46;
          break;
        case 222:
          decryptKey = 130;
          break;
        case 223:
          decryptKey = 237;
          break;
        case 224:
          decryptKey = 158;
          break;
        case 225:
          decryptKey = 75;
          break;
        case 226:
          decryptKey = 23;
          break;
        case 227:
          decryptKey = 115;
          break;
        case 228:
          decryptKey = 143;
          break;
        case 229:
          decryptKey = 150;
          break;
        case 230:
          decryptKey = 255;
          break;
        case 231:
          decryptKey = 184;
          break;
        case 232:
          decryptKey = 31;
          break;
        case 233:
          decryptKey = 67;
          break;
        case 234:
          decryptKey = 41;
          break;
        case 235:
          decryptKey = 20;
          break;
        case 236:
          decryptKey = 230;
          break;
        case 237:
          decryptKey = 136;
          break;
        case 238:
          decryptKey = 83;
          break;
        case 239:
          decryptKey = 8;
          break;
        case 240:
          decryptKey = 216;
          break;
        case 241:
          decryptKey = 38;
          break;
        case 242:
          decryptKey = 128;
          break;
        case 243:
          decryptKey = 190;
          break;
        case 244:
          decryptKey = 161;
          break;
        case 245:
          decryptKey = 131;
          break;
        case 246:
          decryptKey = 160;
          break;
        case 247:
          decryptKey = 153;
          break;
        case 248:
          decryptKey = 5;
          break;
        case 249:
          decryptKey = 77;
          break;
        case 250:
          decryptKey = 2;
          break;
        case 251:
          decryptKey = 69;
          break;
        case 252:
          decryptKey = 40;
          break;
        case 253:
          decryptKey = 134;
          break;
        case 254:
          decryptKey = 109;
          break;
        default:
          decryptKey = 253;
          break;
      }
      // The even stream starts from the low byte of seed ^ key and the odd stream from the second
      // byte, each minus decryptKey modulo 256. Example: low byte 16 and decryptKey 105 give 16 -
      // 105 = -89, plus 256 = 167.
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - decryptKey;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - decryptKey;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate keys. After each char the key for that parity is
      // rotated right by 3 within a byte and XORed with the decoded char, so every output depends
      // on all earlier chars of the same parity. Example: 167 rotated right by 3 is 244.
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
      // Once filled, the slot is returned for every later call with the same index, whatever seed
      // and key those calls pass.
      decodedCache[index] = new String(chars).intern();
    }
    return decodedCache[index];
  }

  /**
   * The unchecked cast to T is erased at runtime, so any throwable, checked or not, leaves without
   * being declared or wrapped. The method never returns, and its RuntimeException return type only
   * lets callers write throw rethrow(thrown) so that the compiler treats the path as ended.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
