/*
 * Assembles a Swing view around a W listener: the overriding Y(char, short, int) stacks an HTML
 * text pane, an info row, a content component and a titled section holding two buttons plus a
 * status label. Helper overloads build GroupLayout panels whose checkboxes and buttons are wired
 * to the listener through consumers and action callbacks. Most calls go through Method objects
 * returned by z.d and invoked with argument arrays, each tied to a long key that callers pass
 * either whole or split into char, short and int parts. Text comes from d(), which decodes entries
 * of the table filled at class initialization, and G() turns numbered null checks into exceptions.
 */
package com.intellij.ide.Y.G.E;

import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.HTMLEditorKitBuilder;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StyleSheetUtil;
import com.intellij.util.ui.SwingHelper;

import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;

/**
 * Extends k parameterized with W. The constructor hands the listener to k, and the instance
 * methods later read W and l values from this object through z.c(...).get(this) before passing
 * them to reflective calls.
 */
class s extends k<com.intellij.ide.Y.G.Y.W> {
    /**
     * Encoded string table with 33 entries, assigned once at the end of the static initializer;
     * d() only reads from it and never writes to it.
     */
    private static final String[] g;
    /**
     * Decoded-string cache with the same length as g. A null slot means d() has not decoded that
     * entry yet; once filled, the slot is returned as is on every later call.
     */
    private static final String[] i;

    // Decodes the encrypted string table; entries are decrypted lazily by d().
    static {
        // Both encoded blocks write into this one array, and count is the next free index across
        // both passes, so entries from the second block follow those of the first.
        String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Only the first chunk's length is given here; every later length is read from the
        // character that follows the previous chunk, so each block is a run of length-prefixed
        // chunks.
        char chunkLength = '\u001b';
        int pos = -1;
        // Each pass of the outer loop cuts one chunk just past its length character, decodes it in
        // place and stores it. xorSeed is reset to 95 on every pass, which is the seed for chunks
        // of the first block.
        outer: while (true) {
            int xorSeed = 95;
            // pos points at a length character, or is -1 at the start, so it moves forward one
            // place before the chunk is cut.
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            // stage -1 marks the first block. Once that block is used up, stage becomes 0, which
            // sends every later chunk to the case that publishes the finished tables.
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int savedStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seed = xorSeed;
                int pending;
                // A chunk of one character goes straight to the XOR step. Longer chunks first pass
                // the end-of-chunk test, which cannot succeed while index is still 0.
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                // Alternates between the end test (pending set) and XORing one character (pending
                // clear) until index reaches the chunk length, so each character is processed
                // exactly once.
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedCopy = seed;
                        limit = limitCopy;
                        // Once index has reached the chunk length, every character has been XORed,
                        // so the buffer holds the finished entry and is interned before it is
                        // stored.
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int remaining = limit;
                            // currentStage was captured when this chunk started, so the block the
                            // chunk came from decides which case runs, even though stage may
                            // change later in the same pass.
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    // pos jumps to the character right after the chunk. If that is
                                    // still inside the data, it is read as the next chunk length
                                    // and the block continues.
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        break;
                                    }
                                    // The tables are assigned only after the second block runs
                                    // out, and that assignment ends the static initializer, so d()
                                    // never sees g partly filled.
                                    g = decoded;
                                    i = new String[33];
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        // continue outer restarts with xorSeed 95 and steps past
                                        // the length character, so the next chunk is still decoded
                                        // as part of the first block.
                                        continue outer;
                                    }
                                    // The first block is exhausted, so decoding moves to the
                                    // second block. Its first chunk length is 26, and pos is reset
                                    // to -1 so the increment below lands on index 0.
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u001a';
                                    pos = -1;
                                    break;
                            }
                            // Chunks of the second block use seed 1 instead of 95. Setting stage
                            // to 0 makes the next store take the publishing case.
                            xorSeed = 1;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            stage = 0;
                            // Leaves only the innermost loop, so the middle loop reads the new
                            // stage and seed again before decoding the freshly cut chunk.
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int seedValue = seed;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = position;
                        int seedXor = seedValue;
                        char current = target[position];
                        int mask;
                        // The mask repeats every 7 characters. For example, index 3 gives mask 25,
                        // so with seed 95 the character is XORed with 95 ^ 25 = 70; index 8 gives
                        // mask 56 and 95 ^ 56 = 103; with seed 1, index 0 uses 1 ^ 124 = 125.
                        switch (index % 7) {
                            case 0:
                                mask = 124;
                                break;
                            case 1:
                                mask = 56;
                                break;
                            case 2:
                                mask = 92;
                                break;
                            case 3:
                                mask = 25;
                                break;
                            case 4:
                                mask = 36;
                                break;
                            case 5:
                                mask = 40;
                                break;
                            default:
                                mask = 75;
                                break;
                        }
                        // XOR undoes itself, so applying seed ^ mask to the stored character
                        // rewrites it in place in the chunk's own char array.
                        targetChars[targetIndex] = (char) (current ^ (seedXor ^ mask));
                        index++;
                        // Both blocks use a nonzero seed, so exactly one character is handled per
                        // pass before control goes back to the end test.
                        if (seed != 0) {
                            pending = 1;
                            break;
                        }
                        seedValue = seed;
                        target = buffer;
                        position = seed;
                    }
                }
            }
        }
    }

    /**
     * k receives two longs, each derived from key with its own XOR constant: one directly, the
     * other through com.intellij.ide.Y.b.Y together with a string from d(). checkListener runs
     * inside the super argument list because Java allows no statement before super(...), so a null
     * listener throws through G(0) before k's constructor starts.
     */
    s(@NotNull long key, @NotNull com.intellij.ide.Y.G.Y.W listener) {
        super(key ^ 0x6b69b2badce8L, checkListener(listener),
                com.intellij.ide.Y.b.Y(d(-1977190950 - -(char) -18801, 1977190950 - (char) -20781, (int) key),
                        key ^ 0x1b8202a48b08L));
    }

    // Reports a missing listener before the superclass is constructed.
    private static com.intellij.ide.Y.G.Y.W checkListener(com.intellij.ide.Y.G.Y.W listener) {
        // G never returns normally, so the return below is reached only when the listener is
        // non-null. Code 0 takes G's default branches: three format arguments and an
        // IllegalArgumentException.
        if (listener == null) {
            G(0);
        }
        return listener;
    }

    /**
     * Builds the whole view in a fixed order: base panel and GridBag, button text, listener
     * preparation, action button, HTML pane, hidden status label and its subscription, second
     * button, button row, status panel, button layout, content, and finally the info row and
     * titled section. The three parameters form one 64-bit key, and every call-specific key below
     * is that key XORed with a constant, so a caller must pass the same char, short and int split
     * it was given.
     */
    @Override
    @NotNull
    JPanel Y(char keyHigh, short keyMid, int keyLow) {
        try {
            // keyHigh fills bits 48 to 63; keyMid is shifted up and back down so its sign bits are
            // dropped and it fills bits 32 to 47; keyLow is shifted the same way to clear sign
            // extension and fills bits 0 to 31. For example, keyHigh 1, keyMid -1 and keyLow -1
            // give 0x0001FFFFFFFFFFFF.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            // Each derived key is key XOR a fixed constant. None of them is stored; each is used
            // only as an argument to the reflective calls in this method.
            long panelKey = key ^ 0x668d7b7403daL;
            long messageKey = key ^ 0x5859bd695715L;
            long buttonKey = key ^ 0x37f03e559a75L;
            // The button key is split into its high 16, middle 16 and low 32 bits, the same char,
            // short and int triple that the overloads in this class rebuild with the shift-and-OR
            // formula.
            int buttonKeyHigh = (int) (buttonKey >>> 48);
            int buttonKeyMid = (int) (buttonKey << 16 >>> 48);
            int buttonKeyLow = (int) (buttonKey << 32 >>> 32);
            long subscribeKey = key ^ 0x7f6b5694f066L;
            long secondButtonKey = key ^ 0x12aee84292e9L;
            long rowKey = key ^ 0x107474f181b4L;
            int rowKeyHigh = (int) (rowKey >>> 48);
            int rowKeyMid = (int) (rowKey << 16 >>> 48);
            int rowKeyLow = (int) (rowKey << 32 >>> 32);
            long statusPanelKey = key ^ 0x9a2556ff46L;
            long buttonsKey = key ^ 0x57f1899ce7a5L;
            long contentKey = key ^ 0xa9e387658ecL;
            long infoKey = key ^ 0x73b121ed26daL;
            int infoKeyHigh = (int) (infoKey >>> 48);
            int infoKeyMid = (int) (infoKey << 16 >>> 48);
            int infoKeyLow = (int) (infoKey << 32 >>> 32);
            long sectionKey = key ^ 0x1dee413c3134L;
            // The base panel comes from a static reflective call given panelKey and a fresh
            // GridBagLayout, so the panel is already set up for the GridBag constraints built
            // next.
            Object[] panelArgs = com.jetbrains.codeWithMe.model.z.a(panelKey, new GridBagLayout());
            Method createPanel = com.jetbrains.codeWithMe.model.z.d(6598133959981154274L, key);
            JBPanel createdPanel;
            try {
                createdPanel = (JBPanel) createPanel.invoke(null, panelArgs);
            } catch (InvocationTargetException e) {
                // The InvocationTargetException wrapper is removed and the target's own exception
                // is thrown, so callers see the real failure; every reflective call in this class
                // follows this pattern.
                throw e.getTargetException();
            }
            JBPanel panel = createdPanel;
            // Fill 1 is GridBagConstraints.BOTH and anchor 18 is NORTHWEST. With weightx 1.0,
            // every cell shares extra width and stretches from the top-left corner.
            GridBag bag = new GridBag().setDefaultFill(1).setDefaultAnchor(18).setDefaultWeightX(1.0);
            // Text lookups take a decoded key string, messageKey and an empty vararg array. The
            // same Method constant serves the button text, the pane text, the status text and the
            // section title below.
            Object[] buttonTextArgs = com.jetbrains.codeWithMe.model.z.a(d(904645140 - (char) -9825,
                    -904514070 + -(char) -4254, (int) key), messageKey, new Object[0]);
            Method buttonTextLookup = com.jetbrains.codeWithMe.model.z.d(6383839920119233511L, key);
            Object buttonText;
            try {
                buttonText = buttonTextLookup.invoke(null, buttonTextArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The char cast keeps only the low 16 bits of buttonKeyHigh, which already holds just
            // the top 16 bits of buttonKey, so no information is lost.
            char buttonKeyChar = (char) buttonKeyHigh;
            // The W value is copied into a local and captured by the button lambda. The action
            // therefore calls o() on the object read here, even if the field is reassigned later.
            com.intellij.ide.Y.G.Y.W listener = (com.intellij.ide.Y.G.Y.W) com.jetbrains.codeWithMe.model.z.c(
                    6598205874311350690L, key).get(this);
            Object[] listenerArgs = com.jetbrains.codeWithMe.model.z.a(listener);
            // This static call receives the listener before the button exists, and its return
            // value is discarded, so only its side effects matter to the steps that follow.
            Method prepareListener = com.jetbrains.codeWithMe.model.z.d(6599451777130304128L, key);
            try {
                prepareListener.invoke(null, listenerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The button factory is invoked on this with the button key triple, the looked-up text
            // and a Runnable that calls listener.o() each time the button fires.
            Object[] buttonArgs = com.jetbrains.codeWithMe.model.z.a(buttonKeyChar, buttonText, (short) buttonKeyMid,
                    buttonKeyLow, (Runnable) () -> listener.o());
            Method createButton = com.jetbrains.codeWithMe.model.z.d(6610220138670362216L, key);
            JButton createdButton;
            try {
                createdButton = (JButton) createButton.invoke(this, buttonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JButton actionButton = createdButton;
            JEditorPane pane = new SwingHelper.HtmlViewerBuilder().create();
            StyleSheet defaultStyleSheet = StyleSheetUtil.getDefaultStyleSheet();
            // Two more sheets are added to the default one. Swing's addStyleSheet gives
            // later-added sheets precedence over earlier ones, so their order decides which rules
            // win when they conflict.
            defaultStyleSheet.addStyleSheet(StyleSheetUtil.loadStyleSheet(d(904645140 - (char) -9826,
                    -904645140 - -(char) -6785, (int) key)));
            defaultStyleSheet.addStyleSheet(StyleSheetUtil.loadStyleSheet(d(904645140 - (char) -9827,
                    -904514070 + -(char) -16651, (int) key)));
            // The editor kit is installed before setText, so the text below is parsed by the HTML
            // kit that carries these style sheets.
            pane.setEditorKit(new HTMLEditorKitBuilder().withStyleSheet(defaultStyleSheet).build());
            // The pane text comes from the same lookup as the button text but with a different
            // decoded key, and it is cast to String because setText needs one.
            Object[] textArgs = com.jetbrains.codeWithMe.model.z.a(d(904645140 - (char) -9820,
                    -904645140 - -(char) -13537, (int) key), messageKey, new Object[0]);
            Method textLookup = com.jetbrains.codeWithMe.model.z.d(6383839920119233511L, key);
            String text;
            try {
                text = (String) textLookup.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            pane.setText(text);
            // The status text is fetched with its own decoded key and becomes the label's text;
            // the label is shown only while the subscribed state allows it.
            Object[] statusTextArgs = com.jetbrains.codeWithMe.model.z.a(d(904645140 - (char) -9821,
                    904514070 + (char) -11502, (int) key), messageKey, new Object[0]);
            Method statusTextLookup = com.jetbrains.codeWithMe.model.z.d(6383839920119233511L, key);
            String statusText;
            try {
                statusText = (String) statusTextLookup.invoke(null, statusTextArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Alignment 10 is SwingConstants.LEADING, and AnimatedIcon.Default supplies the
            // animated icon shown beside the text.
            JLabel label = new JLabel(statusText, AnimatedIcon.Default.INSTANCE, 10);
            label.setBorder(JBUI.Borders.emptyTop(14));
            // The label starts hidden. Only the consumer registered below ever changes its
            // visibility, so it stays hidden until a state is delivered.
            label.setVisible(false);
            // The subscription target is a W value read from this object with the same lookup
            // constant used for the button listener.
            com.intellij.ide.Y.G.Y.W statusSource = (com.intellij.ide.Y.G.Y.W) com.jetbrains.codeWithMe.model.z.c(
                    6598205874311350690L, key).get(this);
            // The arguments are a value read from a static field, the state consumer and
            // subscribeKey. The consumer is handed over only once, at panel construction.
            Object[] subscribeArgs = com.jetbrains.codeWithMe.model.z.a(com.jetbrains.codeWithMe.model.z.c(
                    6627277575924199417L, key).get(null), (Consumer<com.intellij.ide.Y.G.Y.s>) state -> {
                try {
                    // The consumer uses a fixed lambdaKey rather than a key from the enclosing
                    // method, and checkKey is that constant XORed with another constant.
                    long lambdaKey = 89310526459471L;
                    long checkKey = lambdaKey ^ 0x5d7ec7693daaL;
                    // With flags from I.Y() null, a null state hides the label; otherwise the
                    // check Method is invoked on the state and its Boolean decides visibility.
                    // With flags non-null, the null test is skipped and the check result is used
                    // directly.
                    int[] flags = I.Y();
                    boolean visible;
                    resolved: {
                        hidden: {
                            com.intellij.ide.Y.G.Y.s current;
                            try {
                                current = state;
                                if (flags == null) {
                                    if (current == null) {
                                        break hidden;
                                    }
                                    current = state;
                                }
                            } catch (IllegalArgumentException caught) {
                                throw a(caught);
                            }
                            try {
                                // The check is an instance call on the state object with checkKey
                                // as its only argument, and its Boolean result is unboxed into
                                // visible.
                                Object[] checkArgs = com.jetbrains.codeWithMe.model.z.a(checkKey);
                                Method check = com.jetbrains.codeWithMe.model.z.d(5480409987127196408L, lambdaKey);
                                com.intellij.ide.Y.G.Y.s receiver = current;
                                try {
                                    visible = (Boolean) check.invoke(receiver, checkArgs);
                                } catch (InvocationTargetException caught) {
                                    throw caught.getTargetException();
                                }
                                if (flags != null) {
                                    break resolved;
                                }
                                // When flags is null, visible stays true only when the check
                                // returned true; a false check falls through to the assignment
                                // that hides the label.
                                if (visible) {
                                    visible = true;
                                    break resolved;
                                }
                            } catch (IllegalArgumentException caught) {
                                throw a(caught);
                            }
                        }
                        visible = false;
                    }
                    // Visibility is set on every delivered state, so the label also hides again
                    // when a later state fails the check or is null.
                    label.setVisible(visible);
                } catch (Throwable undeclared$) {
                    // Checked exceptions from the reflective call leave the lambda through
                    // rethrow$, because Consumer.accept declares none.
                    throw rethrow$(undeclared$);
                }
            }, subscribeKey);
            Method subscribe = com.jetbrains.codeWithMe.model.z.d(6624799465018399736L, key);
            try {
                // The subscribe Method is invoked on the W source object itself, not on this
                // panel.
                subscribe.invoke(statusSource, subscribeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The row receives the action button first and the second button after it; the array
            // order is the order passed to the row factory.
            JComponent[] components = new JComponent[2];
            components[0] = actionButton;
            // The second button is made by an instance call on this using only secondButtonKey, so
            // it is created independently of the listener.
            Object[] secondButtonArgs = com.jetbrains.codeWithMe.model.z.a(secondButtonKey);
            Method createSecondButton = com.jetbrains.codeWithMe.model.z.d(6607138847819956868L, key);
            JButton secondButton;
            try {
                secondButton = (JButton) createSecondButton.invoke(this, secondButtonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            components[1] = secondButton;
            // The row factory gets the split row key and the two-button array, and its result is
            // kept as a plain Object because it is only passed on.
            Object[] rowArgs = com.jetbrains.codeWithMe.model.z.a((char) rowKeyHigh, (short) rowKeyMid, rowKeyLow,
                    components);
            Method createRow = com.jetbrains.codeWithMe.model.z.d(6606781751944398758L, key);
            Object buttonRow;
            try {
                buttonRow = createRow.invoke(null, rowArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The status panel is built from the button row, statusPanelKey and the label; it
            // later becomes the body of the titled section.
            Object[] statusPanelArgs = com.jetbrains.codeWithMe.model.z.a(buttonRow, statusPanelKey, label);
            Method createStatusPanel = com.jetbrains.codeWithMe.model.z.d(6505850208089471848L, key);
            JPanel createdStatusPanel;
            try {
                createdStatusPanel = (JPanel) createStatusPanel.invoke(null, statusPanelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JPanel statusPanel = createdStatusPanel;
            // context is read from a field of this. model uses the same lookup constant as the
            // earlier listener reads but is cast to l, so that value must be both a W and an l for
            // both casts to succeed.
            Object context = com.jetbrains.codeWithMe.model.z.c(6602080200540719431L, key).get(this);
            com.intellij.ide.Y.G.Y.l model = (com.intellij.ide.Y.G.Y.l) com.jetbrains.codeWithMe.model.z.c(
                    6598205874311350690L, key).get(this);
            // A new empty JBPanel is one of the content arguments; nothing else in this method
            // adds children to it.
            JBPanel placeholder = new JBPanel();
            // The button layout is an instance call given the W value, buttonsKey and the same
            // action button already placed in the button row.
            Object[] buttonsArgs = com.jetbrains.codeWithMe.model.z.a(
                    (com.intellij.ide.Y.G.Y.W) com.jetbrains.codeWithMe.model.z.c(6598205874311350690L, key).get(this),
                    buttonsKey, actionButton);
            Method layoutButtons = com.jetbrains.codeWithMe.model.z.d(6505941680112297670L, key);
            Object buttonsComponent;
            try {
                buttonsComponent = layoutButtons.invoke(this, buttonsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Content arguments are context, model, the empty panel, the button layout, two nulls,
            // false and contentKey, and the result is cast to Q before it is added.
            Object[] contentArgs = com.jetbrains.codeWithMe.model.z.a(context, model, placeholder, buttonsComponent,
                    null, null, false, contentKey);
            Method createContent = com.jetbrains.codeWithMe.model.z.d(6505440807617004579L, key);
            Q content;
            try {
                content = (Q) createContent.invoke(null, contentArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            try {
                // Rows are added top to bottom. coverLine makes the HTML pane span the full row
                // width, and each nextLine().next() call moves to the first cell of a new row.
                panel.add(pane, bag.nextLine().next().coverLine());
                // The info component comes from the static info-row overload, which takes the key
                // split into char and short, the W value and the low int part, in that order.
                Object[] infoArgs = com.jetbrains.codeWithMe.model.z.a((char) infoKeyHigh, (short) infoKeyMid,
                        (com.intellij.ide.Y.G.Y.W) com.jetbrains.codeWithMe.model.z.c(6598205874311350690L, key)
                        .get(this), infoKeyLow);
                Method createInfo = com.jetbrains.codeWithMe.model.z.d(6505954477563759677L, key);
                JComponent info;
                try {
                    info = (JComponent) createInfo.invoke(null, infoArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The info row and content rows use the GridBag defaults (fill BOTH, anchor
                // NORTHWEST, weightx 1.0) with no extra insets.
                panel.add(info, bag.nextLine().next());
                panel.add(content, bag.nextLine().next());
                // The section reads the l value again with the same constant, then fetches its
                // title with its own decoded key.
                com.intellij.ide.Y.G.Y.l sectionModel = (com.intellij.ide.Y.G.Y.l) com.jetbrains.codeWithMe.model.z.c(
                        6598205874311350690L, key).get(this);
                Object[] sectionTitleArgs = com.jetbrains.codeWithMe.model.z.a(d(904645140 - (char) -9822,
                        904514070 + (char) -6270, (int) key), messageKey, new Object[0]);
                Method sectionTitleLookup = com.jetbrains.codeWithMe.model.z.d(6383839920119233511L, key);
                Object sectionTitle;
                try {
                    sectionTitle = sectionTitleLookup.invoke(null, sectionTitleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The section is an instance call given the model, sectionKey, the status panel,
                // the title and a trailing null, and the result is cast to Q.
                Object[] sectionArgs = com.jetbrains.codeWithMe.model.z.a(sectionModel, sectionKey, statusPanel,
                        sectionTitle, null);
                Method createSection = com.jetbrains.codeWithMe.model.z.d(6601783252778928252L, key);
                Q section;
                try {
                    section = (Q) createSection.invoke(this, sectionArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // insetTop(16) separates the section from the rows above, and weighty 1.0 sets it
                // as the row that takes spare vertical space; none of the rows above sets weighty.
                panel.add(section, bag.nextLine().next().coverLine().insetTop(16).weighty(1.0));
                if (keyMid > 0 && panel == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(1);
                    Method report = com.jetbrains.codeWithMe.model.z.d(6505455901628102023L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return panel;
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Stacks two components vertically in a panel made by a static reflective call, using
     * GroupLayout. A null first component is reported with code 2, and when key is positive a null
     * second component is reported with code 3, both through a static reporting call. Both
     * components share the leading edge horizontally, and a growable gap under them takes spare
     * height.
     */
    @NotNull
    private static JPanel Y(@NotNull JComponent first, @NotNull long key, @NotNull JComponent second) {
        try {
            // panelKey is the only key this method derives; it is passed alone to the panel
            // factory.
            long panelKey = key ^ 0x3b4842796aebL;
            // flags from I.Y() decides the path. When it is null, both components are null-checked
            // before the panel is created.
            int[] flags = I.Y();
            Object value;
            resolved: {
                firstChecked: {
                    IllegalArgumentException error;
                    try {
                        value = first;
                        if (flags != null) {
                            break resolved;
                        }
                        // A non-null first component skips the report; a null one passes code 2 to
                        // the reporting call before execution continues to the second component.
                        if (value != null) {
                            break firstChecked;
                        }
                    } catch (IllegalArgumentException caught) {
                        try {
                            throw a(caught);
                        } catch (IllegalArgumentException rethrown) {
                            error = rethrown;
                            throw a(error);
                        }
                    }
                    try {
                        Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(2);
                        Method report = com.jetbrains.codeWithMe.model.z.d(-6553294674200360255L, key);
                        try {
                            report.invoke(null, reportArgs);
                            break firstChecked;
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                    } catch (IllegalArgumentException caught) {
                        error = caught;
                    }
                    throw a(error);
                }
                // value now holds the second component, so the null check below reads it.
                value = second;
            }
            InvocationTargetException failure;
            created: {
                try {
                    // A key of zero or below skips the second null check and the panel factory; a
                    // positive key runs both.
                    if (key <= 0L) {
                        break created;
                    }
                    if (value == null) {
                        Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(3);
                        Method report = com.jetbrains.codeWithMe.model.z.d(-6553294674200360255L, key);
                        try {
                            report.invoke(null, reportArgs);
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                    }
                } catch (IllegalArgumentException caught) {
                    throw a(caught);
                }
                // The panel factory gets only panelKey and returns the new panel into value, which
                // is then cast to JBPanel.
                Object[] panelArgs = com.jetbrains.codeWithMe.model.z.a(panelKey);
                Method createPanel = com.jetbrains.codeWithMe.model.z.d(-6567650507219291591L, key);
                try {
                    value = createPanel.invoke(null, panelArgs);
                } catch (InvocationTargetException caught) {
                    failure = caught;
                    throw failure.getTargetException();
                }
            }
            JBPanel createdPanel;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                createdPanel = (JBPanel) value;
            } catch (InvocationTargetException caught) {
                failure = caught;
                throw failure.getTargetException();
            }
            JBPanel panel = createdPanel;
            // GroupLayout is created for this panel and installed on it. GroupLayout works only
            // with the container it was built for and rejects components that belong to any other
            // container.
            GroupLayout layout = new GroupLayout(panel);
            panel.setLayout(layout);
            // The horizontal group aligns both components on the leading edge, while the vertical
            // group places them one after another.
            GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
            try {
                layout.setHorizontalGroup(horizontal);
                layout.setVerticalGroup(vertical);
                // Each component is added to both the horizontal and the vertical group, as
                // GroupLayout requires of every child, or layout fails with an
                // IllegalStateException.
                horizontal.addComponent(first).addComponent(second);
                // The trailing gap has minimum and preferred size 0 and maximum 32767
                // (Short.MAX_VALUE), so spare height can build up under the second component.
                vertical.addComponent(first).addComponent(second).addGap(0, 0, 32767);
                if (key >= 0L && panel == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(4);
                    Method report = com.jetbrains.codeWithMe.model.z.d(-6553294674200360255L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException caught) {
                        throw caught.getTargetException();
                    }
                }
                return panel;
            } catch (IllegalArgumentException caught) {
                throw a(caught);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Builds one title/value row. The title comes from a decoded key through the text lookup, the
     * value from an instance call on the listener given a static field value and valueKey, and
     * both go into a new Q along with rowKey.
     */
    @NotNull
    private static JComponent Y(@NotNull char keyHigh, short keyMid, @NotNull com.intellij.ide.Y.G.Y.W listener,
            int keyLow) {
        try {
            // The key is rebuilt from the three parts with the same formula as in the panel
            // builder, so the derived keys match what the caller split.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long messageKey = key ^ 0x2be89c8471cfL;
            long valueKey = key ^ 0x428ba454057aL;
            long rowKey = key ^ 0xbdf49fa3855L;
            try {
                // A null listener is reported with code 5 before any lookup is made, since the
                // value call below is invoked on the listener.
                if (listener == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(5);
                    Method report = com.jetbrains.codeWithMe.model.z.d(8976366878380249949L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
            // The title lookup uses its own Method constant and messageKey, and its result is cast
            // to String for the row.
            Object[] titleArgs = com.jetbrains.codeWithMe.model.z.a(d(336063480 - 5455, -336063480 - -1584,
                    (int) key), messageKey, new Object[0]);
            Method titleLookup = com.jetbrains.codeWithMe.model.z.d(9101079013698772285L, key);
            String title;
            try {
                title = (String) titleLookup.invoke(null, titleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The value call runs on the listener with a value read from a static field and
            // valueKey; the listener supplies the displayed value.
            Object[] valueArgs = com.jetbrains.codeWithMe.model.z.a(com.jetbrains.codeWithMe.model.z.c(
                    8976290909182369558L, key).get(null), valueKey);
            Method valueLookup = com.jetbrains.codeWithMe.model.z.d(9018630039177358632L, key);
            Object value;
            try {
                value = valueLookup.invoke(listener, valueArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The cast means the listener call must return a String or null; any other type throws
            // ClassCastException here.
            return new com.intellij.ide.Y.G.Q(title, (String) value, rowKey);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Builds the options panel and binds the given button's enabled state to the listener. A null
     * listener reports code 6, and with a positive key a null button reports code 7. Options are
     * added only when key is positive and flags from I.Y() is null: the first block always runs in
     * that case, and a second block runs only when a static condition returns true.
     */
    @NotNull
    private JComponent Y(@NotNull com.intellij.ide.Y.G.Y.W listener, @NotNull long key, @NotNull JButton button) {
        try {
            // Each derived key is key XOR its own constant. The options key is then split into
            // char, short and int because the options helper takes the triple form.
            long panelKey = key ^ 0x6c23eeb37208L;
            long enabledKey = key ^ 0x289adf0817c3L;
            long optionsKey = key ^ 0x59673ad6bc3cL;
            int optionsKeyHigh = (int) (optionsKey >>> 48);
            int optionsKeyMid = (int) (optionsKey << 16 >>> 48);
            int optionsKeyLow = (int) (optionsKey << 32 >>> 32);
            long conditionKey = key ^ 0x1ea1b556315dL;
            long extraOptionsKey = key ^ 0x42a3a6186195L;
            // The flags array is read once, and it decides below whether the option rows are added
            // at all.
            int[] flags = I.Y();
            try {
                if (listener == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(6);
                    Method report = com.jetbrains.codeWithMe.model.z.d(-4761058670079503838L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
            Object value;
            InvocationTargetException failure;
            created: {
                try {
                    // value starts as the button so it can be null-checked; with a positive key,
                    // the panel factory result replaces it.
                    value = button;
                    if (key <= 0L) {
                        break created;
                    }
                    if (value == null) {
                        Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(7);
                        Method report = com.jetbrains.codeWithMe.model.z.d(-4761058670079503838L, key);
                        try {
                            report.invoke(null, reportArgs);
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                    }
                } catch (IllegalArgumentException caught) {
                    throw a(caught);
                }
                // The panel comes from a static factory given only panelKey, and it is cast to
                // JBPanel before GroupLayout is attached.
                Object[] panelArgs = com.jetbrains.codeWithMe.model.z.a(panelKey);
                Method createPanel = com.jetbrains.codeWithMe.model.z.d(-4884061700232467750L, key);
                try {
                    value = createPanel.invoke(null, panelArgs);
                } catch (InvocationTargetException caught) {
                    failure = caught;
                    throw failure.getTargetException();
                }
            }
            JBPanel createdPanel;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                createdPanel = (JBPanel) value;
            } catch (InvocationTargetException caught) {
                failure = caught;
                throw failure.getTargetException();
            }
            JBPanel panel = createdPanel;
            GroupLayout layout = new GroupLayout(panel);
            GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
            JBPanel result;
            laidOut: {
                optionsAdded: {
                    IllegalArgumentException error;
                    try {
                        // Both groups are installed before the layout is set on the panel, and
                        // before any helper adds rows to them.
                        layout.setHorizontalGroup(horizontal);
                        layout.setVerticalGroup(vertical);
                        panel.setLayout(layout);
                        // The consumer forwards each Boolean it receives to button.setEnabled, so
                        // the button is enabled or disabled only through calls on this consumer;
                        // it is registered on the listener together with a static field value and
                        // enabledKey.
                        Object[] enabledArgs = com.jetbrains.codeWithMe.model.z.a(com.jetbrains.codeWithMe.model.z.c(
                                -4760873624418844014L, key).get(null),
                                (Consumer<Boolean>) enabled -> button.setEnabled(enabled), enabledKey);
                        Method bindEnabled = com.jetbrains.codeWithMe.model.z.d(-4875898722493236131L, key);
                        try {
                            bindEnabled.invoke(listener, enabledArgs);
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                        result = this;
                        // Options are added only for a positive key with flags null; otherwise the
                        // option helpers below are skipped.
                        if (key <= 0L || flags != null) {
                            break laidOut;
                        }
                        // The options helper is invoked on this. It gets the listener, the layout,
                        // the split options key and both groups, in the parameter order of the
                        // seven-argument overload, and adds its rows to those groups.
                        Object[] optionsArgs = com.jetbrains.codeWithMe.model.z.a(listener, layout,
                                (char) optionsKeyHigh, (short) optionsKeyMid, horizontal, optionsKeyLow, vertical);
                        Method addOptions = com.jetbrains.codeWithMe.model.z.d(-4759710387713569168L, key);
                        JBPanel receiver = result;
                        try {
                            addOptions.invoke(receiver, optionsArgs);
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                        Object[] conditionArgs = com.jetbrains.codeWithMe.model.z.a(conditionKey);
                        // A static call given conditionKey returns a Boolean that decides whether
                        // the extra block is added; false skips straight to returning the panel.
                        Method condition = com.jetbrains.codeWithMe.model.z.d(-4865951617434754574L, key);
                        boolean showExtraOptions;
                        try {
                            showExtraOptions = (Boolean) condition.invoke(null, conditionArgs);
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                        if (!showExtraOptions) {
                            break optionsAdded;
                        }
                    } catch (IllegalArgumentException caught) {
                        try {
                            throw a(caught);
                        } catch (IllegalArgumentException rethrown) {
                            error = rethrown;
                            throw a(error);
                        }
                    }
                    try {
                        // The extra options block is a static call given the listener, the layout,
                        // the horizontal group, extraOptionsKey and the vertical group, so its
                        // rows are placed after the first block's rows.
                        Object[] extraArgs = com.jetbrains.codeWithMe.model.z.a(listener, layout, horizontal,
                                extraOptionsKey, vertical);
                        Method addExtraOptions = com.jetbrains.codeWithMe.model.z.d(-4759499089494652697L, key);
                        try {
                            addExtraOptions.invoke(null, extraArgs);
                            break optionsAdded;
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                    } catch (IllegalArgumentException caught) {
                        error = caught;
                    }
                    throw a(error);
                }
                // Whether or not the extra block ran, both paths finish here and return the
                // GroupLayout panel.
                result = panel;
            }
            try {
                if (key >= 0L && result == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(8);
                    Method report = com.jetbrains.codeWithMe.model.z.d(-4761058670079503838L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException caught) {
                        throw caught.getTargetException();
                    }
                }
                return result;
            } catch (IllegalArgumentException caught) {
                throw a(caught);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Adds one checkbox option, its hint pane and a title/value row to the given groups. Null
     * arguments are reported with codes 9 to 12; the last three checks run only when the matching
     * key part has the sign tested. The checkbox is wired in both directions: the listener pushes
     * selection through a consumer, and user clicks go back to the listener through an action
     * listener.
     */
    private void Y(@NotNull com.intellij.ide.Y.G.Y.W listener, @NotNull GroupLayout layout, @NotNull char keyHigh,
            @NotNull short keyMid, @NotNull GroupLayout.ParallelGroup horizontal, int keyLow,
            @NotNull GroupLayout.SequentialGroup vertical) {
        try {
            // The key is rebuilt from char, short and int, and then each constant below derives
            // the key for one reflective call in this method.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long messageKey = key ^ 0x56cf0e230c8cL;
            long boxKey = key ^ 0x6dda837c1ca8L;
            int boxKeyHigh = (int) (boxKey >>> 48);
            int boxKeyMid = (int) (boxKey << 16 >>> 48);
            int boxKeyLow = (int) (boxKey << 32 >>> 32);
            long selectedKey = key ^ 0x71fde5deabffL;
            long styleKey = key ^ 0x2a99c96da819L;
            long hintKey = key ^ 0x360c1e858753L;
            long rowValueKey = key ^ 0x3fac36f37839L;
            long rowKey = key ^ 0x76f8db5d4516L;
            try {
                // A null listener is reported with code 9 first, because several calls below are
                // invoked on it.
                if (listener == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(9);
                    Method report = com.jetbrains.codeWithMe.model.z.d(130898209614114334L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
            try {
                if (keyLow >= 0 && layout == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(10);
                    Method report = com.jetbrains.codeWithMe.model.z.d(130898209614114334L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
            try {
                if (keyLow > 0 && horizontal == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(11);
                    Method report = com.jetbrains.codeWithMe.model.z.d(130898209614114334L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
            Object value;
            InvocationTargetException failure;
            titleResolved: {
                try {
                    value = vertical;
                    if (keyMid < 0) {
                        break titleResolved;
                    }
                    if (value == null) {
                        Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(12);
                        Method report = com.jetbrains.codeWithMe.model.z.d(130898209614114334L, key);
                        try {
                            report.invoke(null, reportArgs);
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                    }
                } catch (IllegalArgumentException caught) {
                    throw a(caught);
                }
                // The title is looked up with its own decoded key and messageKey through this
                // method's text lookup constant.
                Object[] titleArgs = com.jetbrains.codeWithMe.model.z.a(d(-2036303520 - -12933, 2036303520 - 18788,
                        (int) key), messageKey, new Object[0]);
                Method titleLookup = com.jetbrains.codeWithMe.model.z.d(220388323231817854L, key);
                try {
                    value = titleLookup.invoke(null, titleArgs);
                } catch (InvocationTargetException caught) {
                    failure = caught;
                    throw failure.getTargetException();
                }
            }
            String title;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                title = (String) value;
            } catch (InvocationTargetException caught) {
                failure = caught;
                throw failure.getTargetException();
            }
            // title + "" gives the text "null" for a null title, so the checkbox factory always
            // receives a non-null String.
            Object[] boxArgs = com.jetbrains.codeWithMe.model.z.a((char) boxKeyHigh, (short) boxKeyMid, boxKeyLow,
                    title + "");
            Method createBox = com.jetbrains.codeWithMe.model.z.d(9111878787120231L, key);
            JCheckBox createdBox;
            try {
                createdBox = (JCheckBox) createBox.invoke(null, boxArgs);
            } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
            }
            JCheckBox box = createdBox;
            // hintId is one lower than the title's id. It, hintSeed and hintKeyBits are worked out
            // here and used later when the hint text is looked up.
            int hintId = -2036303520 - -12932;
            // JCheckBox.setSelected does not fire ActionEvents, so selection pushed through this
            // consumer is not sent back to the listener by the action listener added below.
            Object[] selectedArgs = com.jetbrains.codeWithMe.model.z.a(com.jetbrains.codeWithMe.model.z.c(
                    131065971764608686L, key).get(null), (Consumer<Boolean>) selected -> box.setSelected(selected),
                    selectedKey);
            Method bindSelected = com.jetbrains.codeWithMe.model.z.d(29566508557713505L, key);
            try {
                bindSelected.invoke(listener, selectedArgs);
            } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
            }
            int hintSeed = 2036303520 - (char) -31153;
            int hintKeyBits = (int) key;
            // Runs only on user clicks. It sends the new selection state, along with a static
            // field value read with a fixed key, to an instance call on the listener.
            box.addActionListener(event -> {
                try {
                    long lambdaKey = 102940881698760L;
                    Object[] changeArgs = com.jetbrains.codeWithMe.model.z.a(lambdaKey ^ 0x656656011810L,
                            com.jetbrains.codeWithMe.model.z.c(-4879655564380273864L, lambdaKey).get(null),
                            Boolean.valueOf(box.isSelected()));
                    Method change = com.jetbrains.codeWithMe.model.z.d(-4759984721193055566L, lambdaKey);
                    try {
                        change.invoke(listener, changeArgs);
                        return;
                    } catch (InvocationTargetException caught) {
                        throw caught.getTargetException();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            });
            // The styling call is an instance call on this given the box and styleKey, and it is
            // made after both bindings are in place.
            Object[] styleArgs = com.jetbrains.codeWithMe.model.z.a(box, styleKey);
            Method styleBox = com.jetbrains.codeWithMe.model.z.d(12842900361048965L, key);
            try {
                styleBox.invoke(this, styleArgs);
            } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
            }
            // The hint text is decoded with the id and seed worked out earlier, then looked up
            // with messageKey like the other texts.
            Object[] hintArgs = com.jetbrains.codeWithMe.model.z.a(d(hintId, hintSeed, hintKeyBits), messageKey,
                    new Object[0]);
            Method hintLookup = com.jetbrains.codeWithMe.model.z.d(220388323231817854L, key);
            Object hint;
            try {
                hint = hintLookup.invoke(null, hintArgs);
            } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
            }
            // The hint pane is built from the hint text, hintKey and JBFont.medium(), so it
            // renders in the platform's medium font size.
            Object[] paneArgs = com.jetbrains.codeWithMe.model.z.a(hint, hintKey, JBFont.medium());
            Method createPane = com.jetbrains.codeWithMe.model.z.d(9165778134464630L, key);
            JEditorPane createdPane;
            try {
                createdPane = (JEditorPane) createPane.invoke(null, paneArgs);
            } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
            }
            JEditorPane pane = createdPane;
            // BrowserHyperlinkListener handles activated hyperlinks in the hint by opening them in
            // a browser.
            pane.addHyperlinkListener(new BrowserHyperlinkListener());
            // The row title and row value follow the same pattern as in the info-row overload:
            // decoded key text, plus a string returned by an instance call on the listener.
            Object[] rowTitleArgs = com.jetbrains.codeWithMe.model.z.a(d(-2036303520 - -12935, -2036303520 - -9136,
                    (int) key), messageKey, new Object[0]);
            Method rowTitleLookup = com.jetbrains.codeWithMe.model.z.d(220388323231817854L, key);
            String rowTitle;
            try {
                rowTitle = (String) rowTitleLookup.invoke(null, rowTitleArgs);
            } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
            }
            Object[] rowValueArgs = com.jetbrains.codeWithMe.model.z.a(com.jetbrains.codeWithMe.model.z.c(
                    130969571216941653L, key).get(null), rowValueKey);
            Method rowValueLookup = com.jetbrains.codeWithMe.model.z.d(30365330592370795L, key);
            Object rowValue;
            try {
                rowValue = rowValueLookup.invoke(listener, rowValueArgs);
            } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
            }
            // The cast to String means the listener call must return a String or null, otherwise
            // ClassCastException is thrown before any component is added.
            com.intellij.ide.Y.G.Q row = new com.intellij.ide.Y.G.Q(rowTitle, (String) rowValue, rowKey);
            // Horizontally, the checkbox and row sit side by side, and the hint pane sits below
            // them, indented by 25 scaled pixels.
            horizontal.addGroup(layout.createSequentialGroup().addComponent(box).addComponent(row))
                    .addGroup(layout.createSequentialGroup().addGap(JBUI.scale(25)).addComponent(pane));
            // Vertically, a 14-pixel gap comes before the option, the box and row share a
            // baseline, and the pane follows after 1 pixel; each component appears in both
            // dimensions as GroupLayout requires.
            vertical.addGap(JBUI.scale(14))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(box)
                    .addComponent(row)).addGap(JBUI.scale(1)).addComponent(pane);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Adds a checkbox option with a title/value row but no hint pane, placed 3 scaled pixels below
     * the previous content. Null arguments report codes 13 to 16, with the same sign-dependent
     * conditions as the hint-bearing helper, and the checkbox is wired to the listener in both
     * directions in the same way.
     */
    private static void E(@NotNull com.intellij.ide.Y.G.Y.W listener, @NotNull GroupLayout layout,
            @NotNull GroupLayout.ParallelGroup horizontal, @NotNull long key,
            @NotNull GroupLayout.SequentialGroup vertical) {
        try {
            // Each derived key is key XOR its own constant. The box key is split into char, short
            // and int because the checkbox factory takes the triple form.
            long messageKey = key ^ 0x4d0b92edd125L;
            long boxKey = key ^ 0x761e1fb2c101L;
            int boxKeyHigh = (int) (boxKey >>> 48);
            int boxKeyMid = (int) (boxKey << 16 >>> 48);
            int boxKeyLow = (int) (boxKey << 32 >>> 32);
            long selectedKey = key ^ 0x6a3979107656L;
            long rowValueKey = key ^ 0x2468aa3da590L;
            long rowKey = key ^ 0x6d3c479398bfL;
            try {
                // A null listener is reported with code 13 before any call that is invoked on it.
                if (listener == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(13);
                    Method report = com.jetbrains.codeWithMe.model.z.d(-2560277700874439753L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
            try {
                // layout is checked only when key is not negative, and horizontal only when key is
                // positive.
                if (key >= 0L && layout == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(14);
                    Method report = com.jetbrains.codeWithMe.model.z.d(-2560277700874439753L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
            try {
                if (key > 0L && horizontal == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(15);
                    Method report = com.jetbrains.codeWithMe.model.z.d(-2560277700874439753L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
            Object value;
            InvocationTargetException failure;
            titleResolved: {
                try {
                    value = vertical;
                    if (key <= 0L) {
                        break titleResolved;
                    }
                    if (value == null) {
                        Object[] reportArgs = com.jetbrains.codeWithMe.model.z.a(16);
                        Method report = com.jetbrains.codeWithMe.model.z.d(-2560277700874439753L, key);
                        try {
                            report.invoke(null, reportArgs);
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                    }
                } catch (IllegalArgumentException caught) {
                    throw a(caught);
                }
                // The title is looked up with its own decoded key through this method's text
                // lookup constant.
                Object[] titleArgs = com.jetbrains.codeWithMe.model.z.a(d(443409810 + (char) -28483,
                        -443409810 - 12773, (int) key), messageKey, new Object[0]);
                Method titleLookup = com.jetbrains.codeWithMe.model.z.d(-2402703628240503337L, key);
                try {
                    value = titleLookup.invoke(null, titleArgs);
                } catch (InvocationTargetException caught) {
                    failure = caught;
                    throw failure.getTargetException();
                }
            }
            String title;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                title = (String) value;
            } catch (InvocationTargetException caught) {
                failure = caught;
                throw failure.getTargetException();
            }
            // title + "" gives "null" for a null title, so the factory always receives a non-null
            // String.
            Object[] boxArgs = com.jetbrains.codeWithMe.model.z.a((char) boxKeyHigh, (short) boxKeyMid, boxKeyLow,
                    title + "");
            Method createBox = com.jetbrains.codeWithMe.model.z.d(-2483377921824562738L, key);
            JCheckBox createdBox;
            try {
                createdBox = (JCheckBox) createBox.invoke(null, boxArgs);
            } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
            }
            JCheckBox box = createdBox;
            // setSelected fires no ActionEvent, so values pushed through this consumer do not echo
            // back through the action listener below.
            Object[] selectedArgs = com.jetbrains.codeWithMe.model.z.a(com.jetbrains.codeWithMe.model.z.c(
                    -2560057142909029451L, key).get(null), (Consumer<Boolean>) selected -> box.setSelected(selected),
                    selectedKey);
            Method bindSelected = com.jetbrains.codeWithMe.model.z.d(-2467953553338393144L, key);
            try {
                bindSelected.invoke(listener, selectedArgs);
            } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
            }
            // On each user click, box.isSelected() is sent to the listener together with a static
            // field value read with the lambda's fixed key.
            box.addActionListener(event -> {
                try {
                    long lambdaKey = 70969809521827L;
                    Object[] changeArgs = com.jetbrains.codeWithMe.model.z.a(lambdaKey ^ 0x78726ee7eb7bL,
                            com.jetbrains.codeWithMe.model.z.c(5705083913667092705L, lambdaKey).get(null),
                            Boolean.valueOf(box.isSelected()));
                    Method change = com.jetbrains.codeWithMe.model.z.d(5663907692665027033L, lambdaKey);
                    try {
                        change.invoke(listener, changeArgs);
                        return;
                    } catch (InvocationTargetException caught) {
                        throw caught.getTargetException();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            });
            // Row title and value are fetched in the same order as in the hint-bearing helper,
            // each with its own decoded key or static field value.
            Object[] rowTitleArgs = com.jetbrains.codeWithMe.model.z.a(d(443409810 + (char) -28490,
                    -443409810 + -(char) -31393, (int) key), messageKey, new Object[0]);
            Method rowTitleLookup = com.jetbrains.codeWithMe.model.z.d(-2402703628240503337L, key);
            String rowTitle;
            try {
                rowTitle = (String) rowTitleLookup.invoke(null, rowTitleArgs);
            } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
            }
            Object[] rowValueArgs = com.jetbrains.codeWithMe.model.z.a(com.jetbrains.codeWithMe.model.z.c(
                    -2565023610532576098L, key).get(null), rowValueKey);
            Method rowValueLookup = com.jetbrains.codeWithMe.model.z.d(-2467133806205940286L, key);
            Object rowValue;
            try {
                rowValue = rowValueLookup.invoke(listener, rowValueArgs);
            } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
            }
            // The cast requires the listener call to return a String or null before the row is
            // built.
            com.intellij.ide.Y.G.Q row = new com.intellij.ide.Y.G.Q(rowTitle, (String) rowValue, rowKey);
            // Only the box and row are added horizontally, side by side, with no indented second
            // line.
            horizontal.addGroup(layout.createSequentialGroup().addComponent(box).addComponent(row));
            // The 3-pixel gap is much smaller than the 14 pixels used before a hinted option, so
            // this option sits close under the previous rows.
            vertical.addGap(JBUI.scale(3))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(box)
                    .addComponent(row));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Builds and throws the exception for a null argument, selected by the given code.
    private static void G(int code) {
        // key is a constant, so each string G decodes comes from a fixed slot. The traces below
        // assume flags from I.Y() is null.
        long key = 20783548927592L;
        int[] flags = I.Y();
        String format;
        formatChosen: {
            try {
                // Codes 1, 4 and 8 use one format string, and every other code uses another.
                switch (code) {
                    case 1:
                    case 4:
                    case 8:
                        break;
                    default:
                        format = d(-202241010 - -(char) -25656, 202241010 - (char) -20864, (int) key);
                        break formatChosen;
                }
            } catch (IllegalArgumentException e) {
                throw a(e);
            }
            format = d(-202241010 - -(char) -25657, 202241010 - 32731, (int) key);
        }
        int argCount;
        argCountChosen: {
            IllegalArgumentException error;
            try {
                // argCount temporarily takes the code itself; it is replaced below when flags is
                // null.
                argCount = code;
                if (flags != null) {
                    break argCountChosen;
                }
                // Codes 1, 4 and 8 get two format arguments, and every other code gets three; for
                // example, code 5 gives argCount 3.
                switch (argCount) {
                    case 1:
                    case 4:
                    case 8:
                        argCount = 2;
                        break argCountChosen;
                    default:
                        break;
                }
            } catch (IllegalArgumentException caught) {
                try {
                    throw a(caught);
                } catch (IllegalArgumentException rethrown) {
                    error = rethrown;
                    throw a(error);
                }
            }
            try {
                argCount = 3;
                break argCountChosen;
            } catch (IllegalArgumentException caught) {
                error = caught;
            }
            throw a(error);
        }
        Object[] args;
        firstArgSet: {
            IllegalArgumentException case12Or16Error;
            case12Or16: {
                IllegalArgumentException case11Or15Error;
                case11Or15Failed: {
                    case11Or15: {
                        IllegalArgumentException case10Or14Error;
                        case10Or14Failed: {
                            case10Or14: {
                                IllegalArgumentException case7Error;
                                case7Failed: {
                                    case7: {
                                        IllegalArgumentException case3Error;
                                        case3Failed: {
                                            case3: {
                                                IllegalArgumentException case2Error;
                                                case2Failed: {
                                                    case2: {
                                                        IllegalArgumentException stateError;
                                                        stateFailed: {
                                                            stateCase: {
                                                                IllegalArgumentException defaultError;
                                                                defaultFailed: {
                                                                    try {
                                                                        // args[0] depends on the code group: 1, 4 and 8
                                                                        // share one string; 2, 3 and 7 each have their own;
                                                                        // 10 and 14 share one, as do 11 and 15 and also 12
                                                                        // and 16; the remaining codes, such as 0, 5, 6, 9
                                                                        // and 13, use the default string.
                                                                        args = new Object[argCount];
                                                                        if (flags != null) {
                                                                            break firstArgSet;
                                                                        }
                                                                        // Each case breaks out of one nested labelled block,
                                                                        // and control lands just after that block's closing
                                                                        // brace, where that case's args[0] assignment is
                                                                        // written.
                                                                        switch (code) {
                                                                            case 1:
                                                                            case 4:
                                                                            case 8:
                                                                                break stateCase;
                                                                            case 2:
                                                                                break case2;
                                                                            case 3:
                                                                                break case3;
                                                                            case 7:
                                                                                break case7;
                                                                            case 10:
                                                                            case 14:
                                                                                break case10Or14;
                                                                            case 11:
                                                                            case 15:
                                                                                break case11Or15;
                                                                            case 12:
                                                                            case 16:
                                                                                break case12Or16;
                                                                            default:
                                                                                break;
                                                                        }
                                                                    } catch (IllegalArgumentException caught) {
                                                                        try {
                                                                            throw a(caught);
                                                                        } catch (IllegalArgumentException rethrown) {
                                                                            defaultError = rethrown;
                                                                            break defaultFailed;
                                                                        }
                                                                    }
                                                                    // Default group: reached when no case matched, so
                                                                    // this string is used for codes 0, 5, 6, 9 and 13.
                                                                    try {
                                                                        try {
                                                                            args[0] = d(-202241010 - -(char) -25658,
                                                                                    202241010 - (char) -22586, (int) key);
                                                                            // With flags null this always exits to firstArgSet.
                                                                            // Falling into the next group's assignment happens
                                                                            // only when flags is non-null.
                                                                            if (flags != null) {
                                                                                break stateCase;
                                                                            }
                                                                            break firstArgSet;
                                                                        } catch (IllegalArgumentException caught) {
                                                                            defaultError = caught;
                                                                        }
                                                                    } catch (IllegalArgumentException caught) {
                                                                        stateError = caught;
                                                                        break stateFailed;
                                                                    }
                                                                }
                                                                try {
                                                                    throw a(defaultError);
                                                                } catch (IllegalArgumentException caught) {
                                                                    stateError = caught;
                                                                    break stateFailed;
                                                                }
                                                            }
                                                            // Shared first argument for codes 1, 4 and 8.
                                                            try {
                                                                try {
                                                                    args[0] = d(-202241010 - -(char) -25667,
                                                                            -202241010 - -(char) -15994, (int) key);
                                                                    if (flags != null) {
                                                                        break case2;
                                                                    }
                                                                    break firstArgSet;
                                                                } catch (IllegalArgumentException caught) {
                                                                    stateError = caught;
                                                                }
                                                            } catch (IllegalArgumentException caught) {
                                                                case2Error = caught;
                                                                break case2Failed;
                                                            }
                                                        }
                                                        try {
                                                            throw a(stateError);
                                                        } catch (IllegalArgumentException caught) {
                                                            case2Error = caught;
                                                            break case2Failed;
                                                        }
                                                    }
                                                    // First argument for code 2 only.
                                                    try {
                                                        try {
                                                            args[0] = d(-202241010 - -(char) -25668, 202241010 - 30497,
                                                                    (int) key);
                                                            if (flags != null) {
                                                                break case3;
                                                            }
                                                            break firstArgSet;
                                                        } catch (IllegalArgumentException caught) {
                                                            case2Error = caught;
                                                        }
                                                    } catch (IllegalArgumentException caught) {
                                                        case3Error = caught;
                                                        break case3Failed;
                                                    }
                                                }
                                                try {
                                                    throw a(case2Error);
                                                } catch (IllegalArgumentException caught) {
                                                    case3Error = caught;
                                                    break case3Failed;
                                                }
                                            }
                                            // First argument for code 3 only.
                                            try {
                                                try {
                                                    args[0] = d(-202241010 - -(char) -25669, -202241010 - -(char) -27243,
                                                            (int) key);
                                                    if (flags != null) {
                                                        break case7;
                                                    }
                                                    break firstArgSet;
                                                } catch (IllegalArgumentException caught) {
                                                    case3Error = caught;
                                                }
                                            } catch (IllegalArgumentException caught) {
                                                case7Error = caught;
                                                break case7Failed;
                                            }
                                        }
                                        try {
                                            throw a(case3Error);
                                        } catch (IllegalArgumentException caught) {
                                            case7Error = caught;
                                            break case7Failed;
                                        }
                                    }
                                    // First argument for code 7 only.
                                    try {
                                        try {
                                            args[0] = d(-202241010 - -(char) -25670, 202241010 - (char) -30848, (int) key);
                                            if (flags != null) {
                                                break case10Or14;
                                            }
                                            break firstArgSet;
                                        } catch (IllegalArgumentException caught) {
                                            case7Error = caught;
                                        }
                                    } catch (IllegalArgumentException caught) {
                                        case10Or14Error = caught;
                                        break case10Or14Failed;
                                    }
                                }
                                try {
                                    throw a(case7Error);
                                } catch (IllegalArgumentException caught) {
                                    case10Or14Error = caught;
                                    break case10Or14Failed;
                                }
                            }
                            // First argument shared by codes 10 and 14.
                            try {
                                try {
                                    args[0] = d(-202241010 - -(char) -25663, -202241010 - -(char) -4017, (int) key);
                                    if (flags != null) {
                                        break case11Or15;
                                    }
                                    break firstArgSet;
                                } catch (IllegalArgumentException caught) {
                                    case10Or14Error = caught;
                                }
                            } catch (IllegalArgumentException caught) {
                                case11Or15Error = caught;
                                break case11Or15Failed;
                            }
                        }
                        try {
                            throw a(case10Or14Error);
                        } catch (IllegalArgumentException caught) {
                            case11Or15Error = caught;
                            break case11Or15Failed;
                        }
                    }
                    // First argument shared by codes 11 and 15.
                    try {
                        try {
                            args[0] = d(-202241010 - -(char) -25664, 202241010 - (char) -5884, (int) key);
                            if (flags != null) {
                                break case12Or16;
                            }
                            break firstArgSet;
                        } catch (IllegalArgumentException caught) {
                            case11Or15Error = caught;
                        }
                    } catch (IllegalArgumentException caught) {
                        case12Or16Error = caught;
                        throw a(case12Or16Error);
                    }
                }
                try {
                    throw a(case11Or15Error);
                } catch (IllegalArgumentException caught) {
                    case12Or16Error = caught;
                    throw a(case12Or16Error);
                }
            }
            // First argument shared by codes 12 and 16.
            try {
                args[0] = d(-202241010 - -(char) -25665, 202241010 - (char) -3754, (int) key);
                break firstArgSet;
            } catch (IllegalArgumentException caught) {
                case12Or16Error = caught;
            }
            throw a(case12Or16Error);
        }
        secondArgSet: {
            IllegalArgumentException case8Error;
            case8: {
                IllegalArgumentException case4Error;
                case4Failed: {
                    case4: {
                        IllegalArgumentException case1Error;
                        case1Failed: {
                            try {
                                // Codes 1, 4 and 8 each get their own second argument, and all
                                // other codes share one.
                                switch (code) {
                                    case 1:
                                        break;
                                    case 4:
                                        break case4;
                                    case 8:
                                        break case8;
                                    default:
                                        // Shared second argument for every code other than 1, 4
                                        // and 8; with flags null it exits at once.
                                        args[1] = d(-202241010 - -(char) -25666, 202241010 - (char) -14645, (int) key);
                                        if (flags != null) {
                                            break;
                                        }
                                        break secondArgSet;
                                }
                            } catch (IllegalArgumentException caught) {
                                try {
                                    throw a(caught);
                                } catch (IllegalArgumentException rethrown) {
                                    case1Error = rethrown;
                                    break case1Failed;
                                }
                            }
                            // Second argument for code 1, reached by leaving the switch with a
                            // plain break.
                            try {
                                try {
                                    args[1] = d(-202241010 - -(char) -25675, -202241010 - -(char) -7740, (int) key);
                                    if (flags != null) {
                                        break case4;
                                    }
                                    break secondArgSet;
                                } catch (IllegalArgumentException caught) {
                                    case1Error = caught;
                                }
                            } catch (IllegalArgumentException caught) {
                                case4Error = caught;
                                break case4Failed;
                            }
                        }
                        try {
                            throw a(case1Error);
                        } catch (IllegalArgumentException caught) {
                            case4Error = caught;
                            break case4Failed;
                        }
                    }
                    // Second argument for code 4.
                    try {
                        try {
                            args[1] = d(-202241010 - -(char) -25676, -202241010 - -(char) -22092, (int) key);
                            if (flags != null) {
                                break case8;
                            }
                            break secondArgSet;
                        } catch (IllegalArgumentException caught) {
                            case4Error = caught;
                        }
                    } catch (IllegalArgumentException caught) {
                        case8Error = caught;
                        throw a(case8Error);
                    }
                }
                try {
                    throw a(case4Error);
                } catch (IllegalArgumentException caught) {
                    case8Error = caught;
                    throw a(case8Error);
                }
            }
            // Second argument for code 8.
            try {
                args[1] = d(-202241010 - -(char) -25677, -202241010 - -32571, (int) key);
                break secondArgSet;
            } catch (IllegalArgumentException caught) {
                case8Error = caught;
            }
            throw a(case8Error);
        }
        thirdArgSet: {
            IllegalArgumentException case13To16Error;
            case13To16: {
                IllegalArgumentException case9To12Error;
                case9To12Failed: {
                    case9To12: {
                        IllegalArgumentException case6Or7Error;
                        case6Or7Failed: {
                            case6Or7: {
                                IllegalArgumentException case5Error;
                                case5Failed: {
                                    case5: {
                                        IllegalArgumentException case2Or3Error;
                                        case2Or3Failed: {
                                            case2Or3: {
                                                IllegalArgumentException stateCaseError;
                                                stateCaseFailed: {
                                                    try {
                                                        // Codes 1, 4 and 8 take no third argument because
                                                        // their array has length 2. Codes 2 and 3 share one
                                                        // string, 5 has its own, 6 and 7 share one, 9 to 12
                                                        // share one, 13 to 16 share one, and any other code,
                                                        // such as 0, uses the default.
                                                        switch (code) {
                                                            case 1:
                                                            case 4:
                                                            case 8:
                                                                break;
                                                            case 2:
                                                            case 3:
                                                                break case2Or3;
                                                            case 5:
                                                                break case5;
                                                            case 6:
                                                            case 7:
                                                                break case6Or7;
                                                            case 9:
                                                            case 10:
                                                            case 11:
                                                            case 12:
                                                                break case9To12;
                                                            case 13:
                                                            case 14:
                                                            case 15:
                                                            case 16:
                                                                break case13To16;
                                                            default:
                                                                // Default third argument, reached only for codes
                                                                // outside 1 to 16, such as 0 from the constructor.
                                                                args[2] = d(-202241010 - -(char) -25678,
                                                                        -202241010 - -(char) -17746, (int) key);
                                                                if (flags != null) {
                                                                    break;
                                                                }
                                                                break thirdArgSet;
                                                        }
                                                    } catch (IllegalArgumentException caught) {
                                                        try {
                                                            throw a(caught);
                                                        } catch (IllegalArgumentException rethrown) {
                                                            stateCaseError = rethrown;
                                                            break stateCaseFailed;
                                                        }
                                                    }
                                                    // Reached for codes 1, 4 and 8. With flags null
                                                    // nothing is stored, since args has only two slots.
                                                    try {
                                                        try {
                                                            if (flags != null) {
                                                                break case2Or3;
                                                            }
                                                            break thirdArgSet;
                                                        } catch (IllegalArgumentException caught) {
                                                            stateCaseError = caught;
                                                        }
                                                    } catch (IllegalArgumentException caught) {
                                                        case2Or3Error = caught;
                                                        break case2Or3Failed;
                                                    }
                                                }
                                                try {
                                                    throw a(stateCaseError);
                                                } catch (IllegalArgumentException caught) {
                                                    case2Or3Error = caught;
                                                    break case2Or3Failed;
                                                }
                                            }
                                            // Third argument shared by codes 2 and 3.
                                            try {
                                                try {
                                                    args[2] = d(-202241010 - -(char) -25671, -202241010 - -(char) -15889,
                                                            (int) key);
                                                    if (flags != null) {
                                                        break case5;
                                                    }
                                                    break thirdArgSet;
                                                } catch (IllegalArgumentException caught) {
                                                    case2Or3Error = caught;
                                                }
                                            } catch (IllegalArgumentException caught) {
                                                case5Error = caught;
                                                break case5Failed;
                                            }
                                        }
                                        try {
                                            throw a(case2Or3Error);
                                        } catch (IllegalArgumentException caught) {
                                            case5Error = caught;
                                            break case5Failed;
                                        }
                                    }
                                    // Third argument for code 5 only.
                                    try {
                                        try {
                                            args[2] = d(-202241010 - -(char) -25672, -202241010 - -(char) -15652,
                                                    (int) key);
                                            if (flags != null) {
                                                break case6Or7;
                                            }
                                            break thirdArgSet;
                                        } catch (IllegalArgumentException caught) {
                                            case5Error = caught;
                                        }
                                    } catch (IllegalArgumentException caught) {
                                        case6Or7Error = caught;
                                        break case6Or7Failed;
                                    }
                                }
                                try {
                                    throw a(case5Error);
                                } catch (IllegalArgumentException caught) {
                                    case6Or7Error = caught;
                                    break case6Or7Failed;
                                }
                            }
                            // Third argument shared by codes 6 and 7.
                            try {
                                try {
                                    args[2] = d(-202241010 - -(char) -25673, 202241010 - (char) -23812, (int) key);
                                    if (flags != null) {
                                        break case9To12;
                                    }
                                    break thirdArgSet;
                                } catch (IllegalArgumentException caught) {
                                    case6Or7Error = caught;
                                }
                            } catch (IllegalArgumentException caught) {
                                case9To12Error = caught;
                                break case9To12Failed;
                            }
                        }
                        try {
                            throw a(case6Or7Error);
                        } catch (IllegalArgumentException caught) {
                            case9To12Error = caught;
                            break case9To12Failed;
                        }
                    }
                    // Third argument shared by codes 9 to 12.
                    try {
                        try {
                            args[2] = d(-202241010 - -(char) -25674, -202241010 - -(char) -32597, (int) key);
                            if (flags != null) {
                                break case13To16;
                            }
                            break thirdArgSet;
                        } catch (IllegalArgumentException caught) {
                            case9To12Error = caught;
                        }
                    } catch (IllegalArgumentException caught) {
                        case13To16Error = caught;
                        throw a(case13To16Error);
                    }
                }
                try {
                    throw a(case9To12Error);
                } catch (IllegalArgumentException caught) {
                    case13To16Error = caught;
                    throw a(case13To16Error);
                }
            }
            // Third argument shared by codes 13 to 16.
            try {
                args[2] = d(-202241010 - -(char) -25619, -202241010 - -(char) -15564, (int) key);
                break thirdArgSet;
            } catch (IllegalArgumentException caught) {
                case13To16Error = caught;
            }
            throw a(case13To16Error);
        }
        RuntimeException exception;
        exceptionChosen: {
            String message;
            try {
                // The chosen arguments fill the format. For example, code 4 gives the second
                // format with two arguments (the 1/4/8 group string and the code-4 string) and
                // ends as an IllegalStateException.
                message = String.format(format, args);
                switch (code) {
                    case 1:
                    case 4:
                    case 8:
                        break;
                    default:
                        // Every code other than 1, 4 and 8 becomes an IllegalArgumentException;
                        // for example, code 5 uses the default first and second arguments and the
                        // code-5 third one.
                        exception = new IllegalArgumentException(message);
                        break exceptionChosen;
                }
            } catch (IllegalArgumentException caught) {
                throw a(caught);
            }
            // Codes 1, 4 and 8 become IllegalStateException, which keeps them apart from the
            // argument-check codes.
            exception = new IllegalStateException(message);
        }
        // G never returns normally; every path through it ends in a throw.
        throw exception;
    }

    // Returns the given exception unchanged.
    private static IllegalArgumentException a(IllegalArgumentException e) {
        // Every catch site passes its exception through here, so the exception rethrown is the
        // same object, with its stack trace unchanged.
        return e;
    }

    // Decrypts the string at the slot derived from id and key, caching the result.
    private static String d(int id, int seed, int key) {
        // The slot mixes id, the caller's key bits and a constant, then keeps the low 16 bits. It
        // must fall in 0 to 32, since both tables hold 33 entries. Callers pass (int) key, so a
        // given id reaches a fixed slot only for a fixed key.
        int slot = (id ^ key ^ 0xffffa9b3) & 0xffff;
        // Each slot is decoded only once. Later calls return the cached interned string and ignore
        // seed, so a slot is expected to be requested with the same seed each time.
        if (s.i[slot] == null) {
            // The encoded entry is copied into a fresh char array, so g itself stays encoded while
            // decoding runs on the copy.
            char[] chars = g[slot].toCharArray();
            int shift;
            // The low byte of the first encoded character selects an offset from this fixed
            // 256-way table, and the default covers 255.
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 204;
                    break;
                case 1:
                    shift = 250;
                    break;
                case 2:
                    shift = 120;
                    break;
                case 3:
                    shift = 158;
                    break;
                case 4:
                    shift = 197;
                    break;
                case 5:
                    shift = 0;
                    break;
                case 6:
                    shift = 221;
                    break;
                case 7:
                    shift = 175;
                    break;
                case 8:
                    shift = 228;
                    break;
                case 9:
                    shift = 48;
                    break;
                case 10:
                    shift = 203;
                    break;
                case 11:
                    shift = 10;
                    break;
                case 12:
                    shift = 217;
                    break;
                case 13:
                    shift = 5;
                    break;
                case 14:
                    shift = 168;
                    break;
                case 15:
                    shift = 22;
                    break;
                case 16:
                    shift = 174;
                    break;
                case 17:
                    shift = 132;
                    break;
                case 18:
                    shift = 194;
                    break;
                case 19:
                    shift = 192;
                    break;
                case 20:
                    shift = 30;
                    break;
                case 21:
                    shift = 188;
                    break;
                case 22:
                    shift = 72;
                    break;
                case 23:
                    shift = 222;
                    break;
                case 24:
                    shift = 213;
                    break;
                case 25:
                    shift = 77;
                    break;
                case 26:
                    shift = 191;
                    break;
                case 27:
                    shift = 230;
                    break;
                case 28:
                    shift = 232;
                    break;
                case 29:
                    shift = 252;
                    break;
                case 30:
                    shift = 43;
                    break;
                case 31:
                    shift = 144;
                    break;
                case 32:
                    shift = 20;
                    break;
                case 33:
                    shift = 138;
                    break;
                case 34:
                    shift = 47;
                    break;
                case 35:
                    shift = 231;
                    break;
                case 36:
                    shift = 100;
                    break;
                case 37:
                    shift = 242;
                    break;
                case 38:
                    shift = 79;
                    break;
                case 39:
                    shift = 131;
                    break;
                case 40:
                    shift = 15;
                    break;
                case 41:
                    shift = 226;
                    break;
                case 42:
                    shift = 56;
                    break;
                case 43:
                    shift = 248;
                    break;
                case 44:
                    shift = 45;
                    break;
                case 45:
                    shift = 106;
                    break;
                case 46:
                    shift = 1;
                    break;
                case 47:
                    shift = 55;
                    break;
                case 48:
                    shift = 14;
                    break;
                case 49:
                    shift = 108;
                    break;
                case 50:
                    shift = 83;
                    break;
                case 51:
                    shift = 169;
                    break;
                case 52:
                    shift = 9;
                    break;
                case 53:
                    shift = 130;
                    break;
                case 54:
                    shift = 25;
                    break;
                case 55:
                    shift = 103;
                    break;
                case 56:
                    shift = 212;
                    break;
                case 57:
                    shift = 16;
                    break;
                case 58:
                    shift = 135;
                    break;
                case 59:
                    shift = 112;
                    break;
                case 60:
                    shift = 63;
                    break;
                case 61:
                    shift = 201;
                    break;
                case 62:
                    shift = 119;
                    break;
                case 63:
                    shift = 64;
                    break;
                case 64:
                    shift = 68;
                    break;
                case 65:
                    shift = 140;
                    break;
                case 66:
                    shift = 76;
                    break;
                case 67:
                    shift = 96;
                    break;
                case 68:
                    shift = 141;
                    break;
                case 69:
                    shift = 90;
                    break;
                case 70:
                    shift = 166;
                    break;
                case 71:
                    shift = 239;
                    break;
                case 72:
                    shift = 58;
                    break;
                case 73:
                    shift = 32;
                    break;
                case 74:
                    shift = 190;
                    break;
                case 75:
                    shift = 253;
                    break;
                case 76:
                    shift = 46;
                    break;
                case 77:
                    shift = 89;
                    break;
                case 78:
                    shift = 224;
                    break;
                case 79:
                    shift = 124;
                    break;
                case 80:
                    shift = 82;
                    break;
                case 81:
                    shift = 17;
                    break;
                case 82:
                    shift = 208;
                    break;
                case 83:
                    shift = 88;
                    break;
                case 84:
                    shift = 98;
                    break;
                case 85:
                    shift = 195;
                    break;
                case 86:
                    shift = 21;
                    break;
                case 87:
                    shift = 196;
                    break;
                case 88:
                    shift = 37;
                    break;
                case 89:
                    shift = 19;
                    break;
                case 90:
                    shift = 91;
                    break;
                case 91:
                    shift = 198;
                    break;
                case 92:
                    shift = 207;
                    break;
                case 93:
                    shift = 36;
                    break;
                case 94:
                    shift = 69;
                    break;
                case 95:
                    shift = 11;
                    break;
                case 96:
                    shift = 123;
                    break;
                case 97:
                    shift = 254;
                    break;
                case 98:
                    shift = 125;
                    break;
                case 99:
                    shift = 179;
                    break;
                case 100:
                    shift = 42;
                    break;
                case 101:
                    shift = 249;
                    break;
                case 102:
                    shift = 127;
                    break;
                case 103:
                    shift = 67;
                    break;
                case 104:
                    shift = 167;
                    break;
                case 105:
                    shift = 87;
                    break;
                case 106:
                    shift = 233;
                    break;
                case 107:
                    shift = 3;
                    break;
                case 108:
                    shift = 54;
                    break;
                case 109:
                    shift = 234;
                    break;
                case 110:
                    shift = 185;
                    break;
                case 111:
                    shift = 186;
                    break;
                case 112:
                    shift = 215;
                    break;
                case 113:
                    shift = 200;
                    break;
                case 114:
                    shift = 118;
                    break;
                case 115:
                    shift = 7;
                    break;
                case 116:
                    shift = 75;
                    break;
                case 117:
                    shift = 136;
                    break;
                case 118:
                    shift = 110;
                    break;
                case 119:
                    shift = 113;
                    break;
                case 120:
                    shift = 172;
                    break;
                case 121:
                    shift = 159;
                    break;
                case 122:
                    shift = 122;
                    break;
                case 123:
                    shift = 40;
                    break;
                case 124:
                    shift = 104;
                    break;
                case 125:
                    shift = 181;
                    break;
                case 126:
                    shift = 227;
                    break;
                case 127:
                    shift = 80;
                    break;
                case 128:
                    shift = 57;
                    break;
                case 129:
                    shift = 44;
                    break;
                case 130:
                    shift = 161;
                    break;
                case 131:
                    shift = 162;
                    break;
                case 132:
                    shift = 60;
                    break;
                case 133:
                    shift = 41;
                    break;
                case 134:
                    shift = 152;
                    break;
                case 135:
                    shift = 151;
                    break;
                case 136:
                    shift = 35;
                    break;
                case 137:
                    shift = 187;
                    break;
                case 138:
                    shift = 92;
                    break;
                case 139:
                    shift = 157;
                    break;
                case 140:
                    shift = 193;
                    break;
                case 141:
                    shift = 164;
                    break;
                case 142:
                    shift = 4;
                    break;
                case 143:
                    shift = 176;
                    break;
                case 144:
                    shift = 53;
                    break;
                case 145:
                    shift = 74;
                    break;
                case 146:
                    shift = 205;
                    break;
                case 147:
                    shift = 229;
                    break;
                case 148:
                    shift = 52;
                    break;
                case 149:
                    shift = 255;
                    break;
                case 150:
                    shift = 8;
                    break;
                case 151:
                    shift = 31;
                    break;
                case 152:
                    shift = 111;
                    break;
                case 153:
                    shift = 219;
                    break;
                case 154:
                    shift = 184;
                    break;
                case 155:
                    shift = 28;
                    break;
                case 156:
                    shift = 49;
                    break;
                case 157:
                    shift = 6;
                    break;
                case 158:
                    shift = 155;
                    break;
                case 159:
                    shift = 18;
                    break;
                case 160:
                    shift = 116;
                    break;
                case 161:
                    shift = 101;
                    break;
                case 162:
                    shift = 107;
                    break;
                case 163:
                    shift = 247;
                    break;
                case 164:
                    shift = 199;
                    break;
                case 165:
                    shift = 243;
                    break;
                case 166:
                    shift = 23;
                    break;
                case 167:
                    shift = 170;
                    break;
                case 168:
                    shift = 26;
                    break;
                case 169:
                    shift = 61;
                    break;
                case 170:
                    shift = 165;
                    break;
                case 171:
                    shift = 143;
                    break;
                case 172:
                    shift = 240;
                    break;
                case 173:
                    shift = 237;
                    break;
                case 174:
                    shift = 218;
                    break;
                case 175:
                    shift = 148;
                    break;
                case 176:
                    shift = 51;
                    break;
                case 177:
                    shift = 189;
                    break;
                case 178:
                    shift = 71;
                    break;
                case 179:
                    shift = 238;
                    break;
                case 180:
                    shift = 225;
                    break;
                case 181:
                    shift = 27;
                    break;
                case 182:
                    shift = 149;
                    break;
                case 183:
                    shift = 117;
                    break;
                case 184:
                    shift = 65;
                    break;
                case 185:
                    shift = 214;
                    break;
                case 186:
                    shift = 173;
                    break;
                case 187:
                    shift = 153;
                    break;
                case 188:
                    shift = 180;
                    break;
                case 189:
                    shift = 73;
                    break;
                case 190:
                    shift = 115;
                    break;
                case 191:
                    shift = 126;
                    break;
                case 192:
                    shift = 128;
                    break;
                case 193:
                    shift = 85;
                    break;
                case 194:
                    shift = 244;
                    break;
                case 195:
                    shift = 178;
                    break;
                case 196:
                    shift = 24;
                    break;
                case 197:
                    shift = 105;
                    break;
                case 198:
                    shift = 211;
                    break;
                case 199:
                    shift = 210;
                    break;
                case 200:
                    shift = 95;
                    break;
                case 201:
                    shift = 12;
                    break;
                case 202:
                    shift = 246;
                    break;
                case 203:
                    shift = 38;
                    break;
                case 204:
                    shift = 121;
                    break;
                case 205:
                    shift = 245;
                    break;
                case 206:
                    shift = 137;
                    break;
                case 207:
                    shift = 163;
                    break;
                case 208:
                    shift = 216;
                    break;
                case 209:
                    shift = 154;
                    break;
                case 210:
                    shift = 251;
                    break;
                case 211:
                    shift = 235;
                    break;
                case 212:
                    shift = 33;
                    break;
                case 213:
                    shift = 236;
                    break;
                case 214:
                    shift = 81;
                    break;
                case 215:
                    shift = 39;
                    break;
                case 216:
                    shift = 34;
                    break;
                case 217:
                    shift = 206;
                    break;
                case 218:
                    shift = 142;
                    break;
                case 219:
                    shift = 102;
                    break;
                case 220:
                    shift = 70;
                    break;
                case 221:
                    shift = 156;
                    break;
                case 222:
                    shift = 94;
                    break;
                case 223:
                    shift = 86;
                    break;
                case 224:
                    shift = 133;
                    break;
                case 225:
                    shift = 62;
                    break;
                case 226:
                    shift = 223;
                    break;
                case 227:
                    shift = 160;
                    break;
                case 228:
                    shift = 129;
                    break;
                case 229:
                    shift = 134;
                    break;
                case 230:
                    shift = 209;
                    break;
                case 231:
                    shift = 97;
                    break;
                case 232:
                    shift = 59;
                    break;
                case 233:
                    shift = 183;
                    break;
                case 234:
                    shift = 177;
                    break;
                case 235:
                    shift = 147;
                    break;
                case 236:
                    shift = 66;
                    break;
                case 237:
                    shift = 171;
                    break;
                case 238:
                    shift = 2;
                    break;
                case 239:
                    shift = 241;
                    break;
                case 240:
                    shift = 182;
                    break;
                case 241:
                    shift = 139;
                    break;
                case 242:
                    shift = 84;
                    break;
                case 243:
                    shift = 109;
                    break;
                case 244:
                    shift = 202;
                    break;
                case 245:
                    shift = 13;
                    break;
                case 246:
                    shift = 145;
                    break;
                case 247:
                    shift = 99;
                    break;
                case 248:
                    shift = 220;
                    break;
                case 249:
                    shift = 114;
                    break;
                case 250:
                    shift = 78;
                    break;
                case 251:
                    shift = 146;
                    break;
                case 252:
                    shift = 93;
                    break;
                case 253:
                    shift = 50;
                    break;
                case 254:
                    shift = 29;
                    break;
                default:
                    shift = 150;
                    break;
            }
            int offset = shift;
            int mixed;
            // evenKey is the low byte of seed ^ key minus the offset, wrapped into 0 to 255; for
            // example, low byte 16 with offset 20 gives -4, which becomes 252.
            int evenKey = ((mixed = seed ^ key) & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // oddKey does the same with bits 8 to 15 of seed ^ key, wrapping the same way when the
            // subtraction goes negative.
            int oddKey = ((mixed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys. After each character, the key just
            // used is rotated right by 3 within 8 bits and XORed with the decoded character, so
            // each step depends on the text already decoded; for example, evenKey 252 (0xFC)
            // rotates to 159 (0x9F) before that XOR.
            for (int pos = 0; pos < chars.length; pos++) {
                int parity = pos % 2;
                int index = pos;
                char current = chars[index];
                // The first character is decoded as well; it only chose the offset above before
                // being XORed like the rest.
                if (parity == 0) {
                    chars[index] = (char) (current ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[index] = (char) (current ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // The cache is written only after the whole array is decoded. Interning lets equal
            // decoded strings share one instance.
            s.i[slot] = new String(chars).intern();
        }
        return s.i[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so any throwable, checked or not,
        // propagates unchanged. The RuntimeException return type only lets callers write throw
        // rethrow$(...), and no value is ever returned.
        throw (T) thrown;
    }
}
