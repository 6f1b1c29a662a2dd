/*
 * Shows feedback and consent dialogs and submits feedback, routing most calls through methods and
 * fields obtained from CodeWithMeModelReflection by a numeric identifier and a long key. Each
 * method derives its own keys by XORing a key with constants, and several pass a key split into
 * char, short and int parts that the receiving method puts back together into a long. The create
 * methods wrap dialog construction in a Supplier and hand it to resolved methods.
 * createSizedDialog then obtains the dialog from its Supplier, fixes its size, colors,
 * resizability and title, and attaches a window listener; callers hide the splash screen before
 * showing it. submitFeedback turns a pending request into a future fed by the application
 * executor. Title strings come from chunk tables unpacked once in the static initializer and
 * decoded lazily into a cache.
 */
package com.intellij.ide.codewithme.props;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.codewithme.details.ResponseDetails;
import com.intellij.ide.codewithme.service.FeedbackContext;
import com.intellij.ide.codewithme.service.FeedbackResponse;
import com.intellij.ide.codewithme.service.FeedbackService;
import com.intellij.ide.codewithme.service.PendingFeedback;
import com.intellij.ide.gdpr.Consent;
import com.intellij.ide.gdpr.ConsentOptions;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EapFeedbackDialogs {
    /**
     * Chunks unpacked by the static initializer, indexed by the slot that decrypt computes;
     * decrypt reads them but never changes them.
     */
    private static final String[] encryptedStrings;
    /**
     * Cache parallel to encryptedStrings: decrypt fills a slot on first request, so later calls
     * for the same slot skip decoding.
     */
    private static final String[] decryptedStrings;

    static {
        // Capacity for 15 chunks across both tables; count moves forward once per chunk.
        String[] decoded = new String[15];
        int count = 0;
        // Two packed tables; every chunk is prefixed by its length and masked with the table's key.
        String data = "";
        int length = ""
                .length();
        // Length of the first chunk of the first table; each later length is the character that
        // follows a chunk.
        char chunkLength = '\u0012';
        // Starts at -1 because the loop increments before reading, so the first chunk begins at 0;
        // on later passes the increment steps past the length character read at the end of the
        // previous chunk.
        int position = -1;
        int key = 8;
        boolean secondTable = false;
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            decoded[count++] = unmask(chunk, key);
            position += chunkLength;
            // A character left after the chunk means another chunk follows, with that character as
            // its length.
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            // After the second table the loop ends; after the first, the lines below reset data,
            // length, first chunk length, position and key so the same loop unpacks the second
            // table.
            if (secondTable) {
                break;
            }
            secondTable = true;
            data = "";
            length = ""
                    .length();
            chunkLength = '\u0014';
            position = -1;
            key = 96;
        }
        encryptedStrings = decoded;
        // Sized like the chunk table so every slot has a cache entry.
        decryptedStrings = new String[15];
    }

    public static void showDefaultDialog(FeedbackService service, char keyHigh, short keyMiddle,
            @NotNull @NlsSafe String versionName, int keyLow) {
        try {
            // Puts the key back together: keyHigh fills bits 48–63, keyMiddle bits 32–47 (shifting
            // left 48 and then unsigned right 16 drops its sign extension), and keyLow bits 0–31.
            // For example keyHigh 1, keyMiddle -1, keyLow -1 gives 0x0001FFFFFFFFFFFF.
            long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long dialogKey = key ^ 0x12c82adf5f19L;
            // Both the static field and the method are looked up with the rebuilt key, and the
            // field's value is read with a null receiver.
            Object[] callArguments = CodeWithMeModelReflection.arguments(service,
                    CodeWithMeModelReflection.resolveField(-2774925162437250431L, key).get(null), versionName, dialogKey);
            Method target = CodeWithMeModelReflection.resolveMethod(-2774892676799594919L, key);
            // A null receiver means the resolved method must be static, since Method.invoke would
            // reject it otherwise; any result is discarded.
            invoke(target, null, callArguments);
        } catch (Throwable thrown) {
            // sneakyThrow throws by itself, so this throw only satisfies the compiler; the
            // original throwable, checked or not, reaches the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    public static void showConsentDialog(long key, @NotNull @NlsSafe String versionName) {
        try {
            long consentKey = key ^ 0x13fb9009ce53L;
            long dialogKey = key ^ 0x13555084288dL;
            Object[] consentArguments = CodeWithMeModelReflection.arguments(consentKey);
            Method consentMethod = CodeWithMeModelReflection.resolveMethod(-1670702870952110693L, key);
            // A resolved static method given consentKey supplies the Consent.
            Consent consent = (Consent) invoke(consentMethod, null, consentArguments);
            Object dialog = consent;
            // With a positive key, a null consent ends the call quietly without touching the
            // splash screen; otherwise the version name, consent and dialogKey go to a resolved
            // method that returns the dialog.
            if (key > 0L) {
                if (dialog == null) {
                    return;
                }
                Object[] dialogArguments = CodeWithMeModelReflection.arguments(versionName, consent, dialogKey);
                Method dialogMethod = CodeWithMeModelReflection.resolveMethod(-1670678764369009000L, key);
                dialog = invoke(dialogMethod, null, dialogArguments);
            }
            DialogWrapper wrapper = (DialogWrapper) dialog;
            // The splash is hidden before show(), so it is gone by the time the dialog appears;
            // showDialog uses the same order.
            SplashManagerKt.hideSplash();
            wrapper.show();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void showFeedbackDialog(long key, FeedbackService service, FeedbackKind kind) {
        try {
            long dialogKey = key ^ 0x7df08fffa1b5L;
            Object[] noArguments = CodeWithMeModelReflection.noArguments();
            // A no-argument resolved static method supplies the version name, which is passed on
            // as a plain Object.
            Method nameMethod = CodeWithMeModelReflection.resolveMethod(2873168815213867718L, key);
            Object versionName = invoke(nameMethod, null, noArguments);
            // Argument order is service, kind, name, key; the resolved method receives the full
            // long key rather than split parts.
            Object[] callArguments = CodeWithMeModelReflection.arguments(service, kind, versionName, dialogKey);
            Method target = CodeWithMeModelReflection.resolveMethod(2869345979816345845L, key);
            invoke(target, null, callArguments);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void showDialog(FeedbackService service, FeedbackKind kind, @NotNull @NlsSafe String versionName,
            long key) {
        try {
            long dialogKey = key ^ 0x620286173e4fL;
            // the key travels split into char, short and int parts
            int keyHigh = (int) (dialogKey >>> 48);
            // Bits 32–47 of dialogKey: shifting left 16 removes the top part and the unsigned
            // shift right by 48 leaves those 16 bits. For dialogKey 0x0001800000000005 this gives
            // keyHigh 1, keyMiddle 0x8000 (cast to short -32768) and keyLow 5, and the rebuild
            // shown in showDefaultDialog yields the same long again.
            int keyMiddle = (int) (dialogKey << 16 >>> 48);
            int keyLow = (int) (dialogKey << 32 >>> 32);
            Object[] callArguments = CodeWithMeModelReflection.arguments((char) keyHigh, (short) keyMiddle, keyLow,
                    service, kind, versionName);
            Method target = CodeWithMeModelReflection.resolveMethod(-8761093476681866884L, key);
            // The resolved method only builds the dialog; showing it is left to this method.
            DialogWrapper wrapper = (DialogWrapper) invoke(target, null, callArguments);
            SplashManagerKt.hideSplash();
            wrapper.show();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void notifyListener(FeedbackForm form, boolean flag, long key, @Nullable String text) {
        try {
            long dialogKey = key ^ 0x6aa58ecc768bL;
            Object[] noArguments = CodeWithMeModelReflection.noArguments();
            Method nameMethod = CodeWithMeModelReflection.resolveMethod(-509813471939678731L, key);
            // As in showFeedbackDialog, the version name comes from a no-argument resolved method.
            Object versionName = invoke(nameMethod, null, noArguments);
            // The order form, flag, key, text, name matches the second call in invokeOnEdtAsync.
            Object[] callArguments = CodeWithMeModelReflection.arguments(form, flag, dialogKey, text, versionName);
            Method target = CodeWithMeModelReflection.resolveMethod(-510006085487942508L, key);
            invoke(target, null, callArguments);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void showDialogWithText(FeedbackForm form, boolean flag, long key, @Nullable @NlsSafe String text,
            @NotNull @NlsSafe String versionName) {
        try {
            long dialogKey = key ^ 0x3b5587e9e5e5L;
            int keyHigh = (int) (dialogKey >>> 48);
            int keyMiddle = (int) (dialogKey << 16 >>> 48);
            int keyLow = (int) (dialogKey << 32 >>> 32);
            // formKey and dialogKey come from the same key with different constants, so the form
            // call and the dialog call each get their own key.
            long formKey = key ^ 0x1ecf9c2404bcL;
            // The static field value is read with the undivided key, while the dialog receives
            // dialogKey split into three parts as in showDialog.
            Object[] dialogArguments = CodeWithMeModelReflection.arguments(form,
                    CodeWithMeModelReflection.resolveField(-8184852378759262710L, key).get(null), versionName,
                    (char) keyHigh, (short) keyMiddle, keyLow);
            Method dialogMethod = CodeWithMeModelReflection.resolveMethod(-8185064464017373446L, key);
            DialogWrapper wrapper = (DialogWrapper) invoke(dialogMethod, null, dialogArguments);
            // The form call runs after the dialog exists and before show(), so the form has flag
            // and text before it becomes visible.
            Object[] formArguments = CodeWithMeModelReflection.arguments(flag, formKey, text);
            Method formMethod = CodeWithMeModelReflection.resolveMethod(-8185725448129571167L, key);
            invoke(formMethod, form, formArguments);
            wrapper.show();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static CompletableFuture submitFeedback(long key, @Nullable String text, FeedbackService service,
            FeedbackContext context, Map map) {
        try {
            // requestKey is passed split into char, short and int parts.
            long requestKey = key ^ 0x62330dc7a194L;
            // (char)(int) narrows in two steps: first to the low 32 bits, then to 16; after the
            // unsigned shift by 48 only 16 bits remain, so nothing is lost.
            Object[] requestArguments = CodeWithMeModelReflection.arguments(text, (char) (int) (requestKey >>> 48),
                    (short) (int) (requestKey << 16 >>> 48), (int) (requestKey << 32 >>> 32), context, map);
            Method requestMethod = CodeWithMeModelReflection.resolveMethod(2229876161088564176L, key);
            // A resolved instance method on service turns text, key, context and map into a
            // PendingFeedback; pending is effectively final so the Supplier below can capture it.
            PendingFeedback pending = (PendingFeedback) invoke(requestMethod, service, requestArguments);
            // The Supplier runs only when the resolved method asks for it, and on whatever thread
            // that method picks; it uses its own fixed key, not the caller's, and gets the
            // response from a no-argument method on pending.
            Object[] asyncArguments = CodeWithMeModelReflection.arguments((Supplier<FeedbackResponse>) () -> {
                try {
                    long lambdaKey = 23076456792584L;
                    Object[] noArguments = CodeWithMeModelReflection.noArguments();
                    Method awaitMethod = CodeWithMeModelReflection.resolveMethod(-8983612075914976764L, lambdaKey);
                    return (FeedbackResponse) invoke(awaitMethod, pending, noArguments);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, AppExecutorUtil.getAppExecutorService());
            Method asyncMethod = CodeWithMeModelReflection.resolveMethod(2180685816311548661L, key);
            // The future returned is the one produced by the resolved method, not one created
            // here.
            return (CompletableFuture) invoke(asyncMethod, null, asyncArguments);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static CompletableFuture requestFeedback(FeedbackService service, FeedbackContext context,
            @NotNull @NlsSafe String versionName, long key, Map map) {
        try {
            long dialogKey = key ^ 0x170c166e7f46L;
            // Passes true and a null text, where handleResponse passes false and the response
            // text, in the same order as invokeOnEdtAsync's parameters.
            Object[] callArguments = CodeWithMeModelReflection.arguments(service, context, dialogKey, true, null,
                    versionName, map);
            Method target = CodeWithMeModelReflection.resolveMethod(-3847566321464490680L, key);
            return (CompletableFuture) invoke(target, null, callArguments);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static CompletableFuture invokeOnEdtAsync(FeedbackService service, FeedbackContext context, long key,
            boolean flag, @Nullable @NlsSafe String text, @NotNull @NlsSafe String versionName, Map map) {
        // Returned at once, still incomplete; nothing in this method completes it.
        CompletableFuture future = new CompletableFuture<>();
        // Form and dialog are built later on the Swing event thread, so this method never blocks
        // the caller.
        SwingUtilities.invokeLater(() -> {
            try {
                long lambdaKey = 76762368138954L;
                // All three keys derive from one fixed lambda key, not from the key parameter.
                long callbackKey = lambdaKey ^ 0x5c5e4ef9bd77L;
                long listenerKey = lambdaKey ^ 0x13866fa7823fL;
                long dialogKey = lambdaKey ^ 0x4f56b75d144L;
                // Each call builds a new form for the given service and context.
                ServiceFeedbackForm form = new ServiceFeedbackForm(service, context);
                // The future goes to a FeedbackResultCallback, which is registered on the form
                // before the dialog step receives the form.
                Object[] listenerArguments = CodeWithMeModelReflection.arguments(
                        new FeedbackResultCallback(callbackKey, future), listenerKey);
                Method listenerMethod = CodeWithMeModelReflection.resolveMethod(6855203141375522063L, lambdaKey);
                invoke(listenerMethod, form, listenerArguments);
                Object[] dialogArguments = CodeWithMeModelReflection.arguments(form, flag, dialogKey, text,
                        versionName);
                Method dialogMethod = CodeWithMeModelReflection.resolveMethod(6855453325162021723L, lambdaKey);
                invoke(dialogMethod, null, dialogArguments);
            } catch (Throwable thrown) {
                // An exception here escapes the event-thread task instead of reaching the caller,
                // and the returned future is left incomplete.
                throw sneakyThrow(thrown);
            }
        });
        return future;
    }

    @NlsSafe
    private static String getVersionName3() {
        // Reads the version name from ApplicationInfoImpl's shadow instance.
        return ApplicationInfoImpl.getShadowInstance().getVersionName();
    }

    /**
     * When FlowGuard.state() is null and the key is not negative, the answer is true if the
     * response, its details or the details' text is null; otherwise it is the Boolean returned by
     * a resolved instance method on response called with checkKey.
     */
    private static boolean needsFeedbackDialog(FeedbackResponse response, long key) {
        try {
            long checkKey = key ^ 0x2100f281378aL;
            int[] flowState = FlowGuard.state();
            Object value = response;
            if (flowState == null) {
                if (value == null) {
                    return true;
                }
                Object[] noArguments = CodeWithMeModelReflection.noArguments();
                Method detailsMethod = CodeWithMeModelReflection.resolveMethod(-387705498690537102L, key);
                value = invoke(detailsMethod, response, noArguments);
            }
            if (key >= 0L) {
                if (flowState == null) {
                    if (value == null) {
                        return true;
                    }
                    Object[] noArguments = CodeWithMeModelReflection.noArguments();
                    Method detailsMethod = CodeWithMeModelReflection.resolveMethod(-387705498690537102L, key);
                    value = invoke(detailsMethod, response, noArguments);
                }
                // The details are fetched again above on the same response, and this second result
                // is the one used.
                ResponseDetails details = (ResponseDetails) value;
                Object[] noArguments = CodeWithMeModelReflection.noArguments();
                Method textMethod = CodeWithMeModelReflection.resolveMethod(-366371798414658208L, key);
                value = invoke(textMethod, details, noArguments);
            }
            // A null text returns true before the check method is called.
            String detailsText = (String) value;
            if (detailsText == null) {
                return true;
            }
            Object[] checkArguments = CodeWithMeModelReflection.arguments(checkKey);
            Method checkMethod = CodeWithMeModelReflection.resolveMethod(-387462389429913825L, key);
            // Unboxing the result means a null return would raise NullPointerException, which
            // reaches the caller unchanged.
            return (Boolean) invoke(checkMethod, response, checkArguments);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Nullable
    static Consent getConsent(long key) {
        try {
            int[] flowState = FlowGuard.state();
            // getFirst() takes the first component of what getConsents returns for the EAP
            // feedback condition, cast to a List.
            List first = (List) ConsentOptions.getInstance().getConsents(ConsentOptions.condEAPFeedbackConsent())
                    .getFirst();
            Object[] noArguments = CodeWithMeModelReflection.noArguments();
            Method iteratorMethod = CodeWithMeModelReflection.resolveMethod(2750871033367423526L, key);
            // The iterator is obtained through a resolved method on the list.
            Iterator iterator = (Iterator) invoke(iteratorMethod, first, noArguments);
            Object value = iterator;
            if (key >= 0L) {
                if (flowState != null) {
                    return (Consent) value;
                }
                Object[] hasNextArguments = CodeWithMeModelReflection.noArguments();
                Method hasNextMethod = CodeWithMeModelReflection.resolveMethod(2750481466619319508L, key);
                value = invoke(hasNextMethod, value, hasNextArguments);
            }
            // On the usual path this is hasNext(): an empty list yields null, which
            // showConsentDialog, given a positive key, treats as nothing to show.
            boolean hasConsent = (Boolean) value;
            if (!hasConsent) {
                return null;
            }
            Object[] nextArguments = CodeWithMeModelReflection.noArguments();
            Method nextMethod = CodeWithMeModelReflection.resolveMethod(2750546533509505440L, key);
            // Only the first element is taken, so any later consents in the list are ignored.
            value = invoke(nextMethod, iterator, nextArguments);
            return (Consent) value;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static DialogWrapper createServiceDialog(char keyHigh, short keyMiddle, int keyLow,
            FeedbackService service, FeedbackKind kind, @NotNull @NlsSafe String versionName) {
        try {
            // Rebuilds the long key from its three parts exactly as showDefaultDialog does.
            long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            long dialogKey = key ^ 0x28bbd13d3a7L;
            int dialogKeyHigh = (int) (dialogKey >>> 48);
            int dialogKeyMiddle = (int) (dialogKey << 16 >>> 48);
            int dialogKeyLow = (int) (dialogKey << 32 >>> 32);
            // A new ServiceFeedbackForm is built from service and a FeedbackContext read from a
            // resolved static field, then passed with kind, name and dialogKey split into three
            // parts.
            Object[] callArguments = CodeWithMeModelReflection.arguments(new ServiceFeedbackForm(service,
                    (FeedbackContext) CodeWithMeModelReflection.resolveField(-5143867879917117675L, key).get(null)),
                    kind, versionName, (char) dialogKeyHigh, (short) dialogKeyMiddle, dialogKeyLow);
            Method target = CodeWithMeModelReflection.resolveMethod(-5176053370038226760L, key);
            return (DialogWrapper) invoke(target, null, callArguments);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static DialogWrapper createFeedbackDialog(FeedbackForm form, FeedbackKind kind,
            @NotNull @NlsSafe String versionName, char keyHigh, short keyMiddle, int keyLow) {
        try {
            long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            // sizedKey is passed whole to the resolved method, while the method itself is looked
            // up with key.
            long sizedKey = key ^ 0x2c4e52d7b210L;
            Object[] callArguments = CodeWithMeModelReflection.arguments(versionName, sizedKey,
                    (Supplier<DialogWrapper>) () -> new FeedbackDialog(form, kind, 0x59c1242018b0L ^ 0x96a7da72d4dL,
                            versionName));
            Method target = CodeWithMeModelReflection.resolveMethod(7747015490870771017L, key);
            return (DialogWrapper) invoke(target, null, callArguments);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static DialogWrapper createConsentDialog(@NotNull @NlsSafe String version, Consent consent, long salt) {
        try {
            // The resolved method receives sizedKey, but is looked up with salt itself.
            long sizedKey = salt ^ 0x4841d14919ceL;
            Object[] callArguments = CodeWithMeModelReflection.arguments(version, sizedKey,
                    (Supplier<DialogWrapper>) () -> {
                        // A fixed key for ConsentDialog, split around the consent argument in the
                        // order version, high part, consent, middle part, low part.
                        long dialogKey = 0x28565bfc5518L ^ 0x1a93f5e71c44L;
                        return new ConsentDialog(version, (char) (int) (dialogKey >>> 48), consent,
                                (short) (int) (dialogKey << 16 >>> 48), (int) (dialogKey << 32 >>> 32));
                    });
            Method target = CodeWithMeModelReflection.resolveMethod(-4585639117834791273L, salt);
            return (DialogWrapper) invoke(target, null, callArguments);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static DialogWrapper createSizedDialog(@NotNull @NlsSafe String versionName, long key,
            @NotNull Supplier dialogFactory) {
        try {
            int[] flowState = FlowGuard.state();
            Object dialog = dialogFactory;
            // When FlowGuard.state() is null, the dialog comes from calling the factory through a
            // resolved no-argument method.
            if (flowState == null) {
                Object[] noArguments = CodeWithMeModelReflection.noArguments();
                Method getMethod = CodeWithMeModelReflection.resolveMethod(-2804558467697982718L, key);
                dialog = invoke(getMethod, dialogFactory, noArguments);
            }
            DialogWrapper wrapper = (DialogWrapper) dialog;
            // The dialog is fixed at 600 by 500 pixels and made non-resizable, and both its
            // content pane and root pane use the theme background.
            wrapper.setSize(600, 500);
            wrapper.getContentPanel().setBackground(JBColor.background());
            wrapper.getRootPane().setBackground(JBColor.background());
            wrapper.setResizable(false);
            // The bundle key comes from decrypt. Its first two arguments are constant expressions
            // and the third is the low 32 bits of key, so the slot chosen and the decoding both
            // depend on the caller's key; the result is formatted with the version name.
            wrapper.setTitle(IdeBundle.message(decrypt(-535158810 - -(char) -2947, -535027740 + -(char) -1467, (int) key),
                    new Object[]{versionName}));
            // The listener receives the wrapper itself; the wrapper is returned without being
            // shown.
            wrapper.getWindow().addWindowListener(new DialogWindowListener(wrapper));
            return wrapper;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static FeedbackResponse awaitResponse(PendingFeedback pending) {
        try {
            long key = 75939051433960L;
            // The wait limit is 30000 ms, that is 30 seconds, passed together with its TimeUnit to
            // a resolved method on pending, looked up with a fixed key.
            Object[] callArguments = CodeWithMeModelReflection.arguments(30000L, TimeUnit.MILLISECONDS);
            Method target = CodeWithMeModelReflection.resolveMethod(7977086831068008453L, key);
            return (FeedbackResponse) invoke(target, pending, callArguments);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static CompletionStage handleResponse(FeedbackService service, FeedbackContext context,
            String versionName, Map map, FeedbackResponse response) {
        try {
            long key = 56870488331308L;
            long checkKey = key ^ 0x6c3b0d71af54L;
            long dialogKey = key ^ 0x11b2fae2e015L;
            int[] flowState = FlowGuard.state();
            // The check runs only when FlowGuard.state() is null; if it is true, the response text
            // and false go to a resolved static method with the same argument shape
            // requestFeedback uses.
            if (flowState == null) {
                Object[] checkArguments = CodeWithMeModelReflection.arguments(response, checkKey);
                Method checkMethod = CodeWithMeModelReflection.resolveMethod(6181732298495408182L, key);
                boolean showDialog = (Boolean) invoke(checkMethod, null, checkArguments);
                if (showDialog) {
                    Object[] noArguments = CodeWithMeModelReflection.noArguments();
                    Method textMethod = CodeWithMeModelReflection.resolveMethod(6181545886272999855L, key);
                    Object text = invoke(textMethod, response, noArguments);
                    Object[] dialogArguments = CodeWithMeModelReflection.arguments(service, context, dialogKey, false,
                            text, versionName, map);
                    Method dialogMethod = CodeWithMeModelReflection.resolveMethod(6181670348951837211L, key);
                    return (CompletableFuture) invoke(dialogMethod, null, dialogArguments);
                }
            }
            // In every other case the response alone goes to another resolved static method, and
            // its result is returned as the stage.
            Object[] resultArguments = CodeWithMeModelReflection.arguments(response);
            Method resultMethod = CodeWithMeModelReflection.resolveMethod(6181519619002517042L, key);
            return (CompletableFuture) invoke(resultMethod, null, resultArguments);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Calls a reflectively resolved method and rethrows what the target threw.
    private static Object invoke(Method method, Object target, Object[] callArguments) throws Throwable {
        try {
            return method.invoke(target, callArguments);
        } catch (InvocationTargetException e) {
            // Unwrapping means callers catch the target's own exception rather than
            // InvocationTargetException; access and argument errors from invoke pass through
            // unchanged.
            throw e.getTargetException();
        }
    }

    /**
     * XORs each char with key ^ mask, where mask cycles through seven constants by index modulo 7;
     * with key 8, index 0 uses 8 ^ 10 = 2, and index 7 uses 2 again.
     */
    private static String unmask(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        // The body runs before the test, so an empty chunk makes chars[0] throw; chunks must be
        // non-empty.
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // intern() makes equal strings share one instance.
        return new String(chars).intern();
    }

    private static String decrypt(int index, int seed, int key) {
        // Only the low 16 bits survive the mask, so the caller's index and key must combine to a
        // slot inside the 15-entry tables or the array access throws.
        int slot = (index ^ key ^ 0xffffcc18) & 0xffff;
        // Each slot is decoded only once; later calls return the cached string.
        if (decryptedStrings[slot] == null) {
            char[] chars = encryptedStrings[slot].toCharArray();
            // The low byte of the first char, passed through substitute, gives an offset that is
            // subtracted from both running keys.
            int offset = substitute(chars[0] & 0xff);
            int mixed = seed ^ key;
            // Even and odd positions use separate running keys taken from bits 0–7 and 8–15 of
            // seed ^ key, each wrapped into 0–255. For example 0x1234 with offset 0x40 gives 0x34
            // - 0x40 = -12, wrapped to 244, and 0x12 - 0x40 = -46, wrapped to 210.
            int evenKey = (mixed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After each decoded char the key is rotated right by 3 within 8 bits and
                    // XORed with the decoded char, so every output depends on the earlier chars of
                    // the same parity; 244, for example, rotates to 158 before that XOR.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decryptedStrings[slot] = new String(chars).intern();
        }
        return decryptedStrings[slot];
    }

    // Byte substitution used to derive the per-string offset.
    private static int substitute(int value) {
        // decrypt masks its input with 0xff, and cases cover 0 to 254, so the default branch
        // handles only 255.
        switch (value) {
            case 0: return 207; case 1: return 44; case 2: return 177; case 3: return 115;
            case 4: return 97; case 5: return 124; case 6: return 170; case 7: return 0;
            case 8: return 157; case 9: return 55; case 10: return 61; case 11: return 197;
            case 12: return 248; case 13: return 5; case 14: return 100; case 15: return 79;
            case 16: return 104; case 17: return 8; case 18: return 137; case 19: return 176;
            case 20: return 126; case 21: return 54; case 22: return 98; case 23: return 20;
            case 24: return 234; case 25: return 122; case 26: return 166; case 27: return 152;
            case 28: return 117; case 29: return 22; case 30: return 69; case 31: return 68;
            case 32: return 160; case 33: return 222; case 34: return 90; case 35: return 49;
            case 36: return 1; case 37: return 190; case 38: return 210; case 39: return 18;
            case 40: return 168; case 41: return 94; case 42: return 174; case 43: return 51;
            case 44: return 148; case 45: return 179; case 46: return 33; case 47: return 72;
            case 48: return 164; case 49: return 93; case 50: return 165; case 51: return 144;
            case 52: return 77; case 53: return 211; case 54: return 13; case 55: return 15;
            case 56: return 89; case 57: return 29; case 58: return 240; case 59: return 251;
            case 60: return 245; case 61: return 123; case 62: return 186; case 63: return 192;
            case 64: return 113; case 65: return 57; case 66: return 7; case 67: return 244;
            case 68: return 118; case 69: return 6; case 70: return 236; case 71: return 226;
            case 72: return 133; case 73: return 4; case 74: return 219; case 75: return 36;
            case 76: return 80; case 77: return 134; case 78: return 26; case 79: return 238;
            case 80: return 135; case 81: return 21; case 82: return 23; case 83: return 220;
            case 84: return 159; case 85: return 11; case 86: return 52; case 87: return 120;
            case 88: return 129; case 89: return 188; case 90: return 138; case 91: return 154;
            case 92: return 175; case 93: return 103; case 94: return 19; case 95: return 145;
            case 96: return 88; case 97: return 252; case 98: return 31; case 99: return 246;
            case 100: return 32; case 101: return 45; case 102: return 25; case 103: return 99;
            case 104: return 24; case 105: return 106; case 106: return 213; case 107: return 253;
            case 108: return 216; case 109: return 239; case 110: return 167; case 111: return 158;
            case 112: return 254; case 113: return 201; case 114: return 12; case 115: return 119;
            case 116: return 249; case 117: return 40; case 118: return 163; case 119: return 48;
            case 120: return 209; case 121: return 182; case 122: return 74; case 123: return 132;
            case 124: return 178; case 125: return 243; case 126: return 212; case 127: return 66;
            case 128: return 3; case 129: return 130; case 130: return 50; case 131: return 43;
            case 132: return 128; case 133: return 189; case 134: return 172; case 135: return 127;
            case 136: return 86; case 137: return 205; case 138: return 151; case 139: return 67;
            case 140: return 92; case 141: return 53; case 142: return 173; case 143: return 70;
            case 144: return 71; case 145: return 142; case 146: return 232; case 147: return 235;
            case 148: return 73; case 149: return 87; case 150: return 218; case 151: return 247;
            case 152: return 136; case 153: return 116; case 154: return 37; case 155: return 227;
            case 156: return 217; case 157: return 35; case 158: return 131; case 159: return 191;
            case 160: return 101; case 161: return 141; case 162: return 109; case 163: return 95;
            case 164: return 221; case 165: return 30; case 166: return 208; case 167: return 198;
            case 168: return 214; case 169: return 206; case 170: return 153; case 171: return 147;
            case 172: return 27; case 173: return 187; case 174: return 114; case 175: return 58;
            case 176: return 215; case 177: return 180; case 178: return 108; case 179: return 111;
            case 180: return 194; case 181: return 105; case 182: return 38; case 183: return 62;
            case 184: return 16; case 185: return 96; case 186: return 143; case 187: return 193;
            case 188: return 231; case 189: return 230; case 190: return 82; case 191: return 195;
            case 192: return 41; case 193: return 233; case 194: return 75; case 195: return 139;
            case 196: return 140; case 197: return 183; case 198: return 56; case 199: return 107;
            case 200: return 184; case 201: return 42; case 202: return 78; case 203: return 202;
            case 204: return 39; case 205: return 203; case 206: return 84; case 207: return 83;
            case 208: return 112; case 209: return 199; case 210: return 169; case 211: return 225;
            case 212: return 60; case 213: return 34; case 214: return 64; case 215: return 14;
            case 216: return 156; case 217: return 91; case 218: return 46; case 219: return 146;
            case 220: return 237; case 221: return 17; case 222: return 125; case 223: return 102;
            case 224: return 85; case 225: return 59; case 226: return 110; case 227: return 223;
            case 228: return 81; case 229: return 63; case 230: return 65; case 231: return 228;
            case 232: return 250; case 233: return 9; case 234: return 200; case 235: return 224;
            case 236: return 47; case 237: return 155; case 238: return 28; case 239: return 171;
            case 240: return 241; case 241: return 149; case 242: return 2; case 243: return 150;
            case 244: return 10; case 245: return 185; case 246: return 204; case 247: return 162;
            case 248: return 229; case 249: return 255; case 250: return 196; case 251: return 76;
            case 252: return 161; case 253: return 242; case 254: return 181;
            default: return 121;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check happens and checked exceptions leave
        // methods that do not declare them; the RuntimeException return type lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
