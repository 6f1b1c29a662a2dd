/*
 * Gives dialog-event proxies a shared base whose interface methods forward each call by
 * reflection. Each method reads a delegate from a field that MemberResolver picks by a constant
 * and the caller's key, then invokes a method MemberResolver picks the same way. Packed char,
 * short and int arguments are folded into one long key, which is unpacked again before forwarding.
 * A static initializer fills an encoded string table that decodeString expands lazily. The static
 * bootstrap handle array is set during that initializer, and several branches only run while it is
 * non-null.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.session.Batch;
import com.intellij.ide.remote.session.ActionSource;
import com.intellij.ide.remote.session.ClientSession2;
import com.intellij.ide.remote.session.BridgeListener;
import com.intellij.ide.remote.session.CancelEvent;
import com.intellij.ide.remote.session.DialogEvent;
import com.intellij.ide.remote.session.Argument;
import com.intellij.ide.remote.session.RemoteCall;
import com.intellij.ide.remote.dialog.session.ResultEvent;
import com.intellij.ide.remote.session.ButtonTextUpdater;
import com.intellij.ide.dialog.ClientOptions;
import com.intellij.ide.session.AccountSession;
import com.intellij.ide.statistics.logger.Descriptor;
import com.intellij.ide.remote.ui.Indicator;
import com.jetbrains.codeWithMe.model.MemberResolver;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProxyBase<M extends DialogEvent> implements DialogEvent {

    /**
     * Wrapped event supplied once through the constructor; final, so a proxy never changes its
     * target.
     */
    protected final M target;

    /**
     * Shared by every proxy instance. The static initializer sets it to a five-element array, so
     * it is non-null unless setBootstrapHandles later passes null, which changes the branches
     * taken in currentActionEvent, adapt and throwFormatted.
     */
    private static AccountSession[] bootstrapHandles;
    /**
     * Four entries written by the static initializer, each still in its encoded form, indexed by
     * decodeString.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache parallel to encodedStrings; a null slot means that entry has not been decoded
     * yet.
     */
    private static final String[] decodedStrings;

    static {
        // Fills the encoded string table from two packed literals; every chunk after the first is preceded by its length.
        String[] strings = new String[4];
        // Next free slot in strings, advanced after each chunk.
        int count = 0;
        // Published through setBootstrapHandles before the loop, so the handles are non-null even
        // while the table is still being built.
        AccountSession[] handles = new AccountSession[5];
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk; later lengths are read from the packed text itself.
        char chunkLength = '*';
        setBootstrapHandles(handles);
        // Starts at -1 because each pass begins with position++, which puts the first chunk at
        // offset 0 and later skips over the length character.
        int position = -1;
        boolean lastPart = false;
        while (true) {
            // Example: with a first length of 42, this chunk covers offsets 0 to 41 and position
            // then moves to 42, where the next length character sits; the next pass starts reading
            // at 43.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key repeats every seven characters, so character 7 of a chunk uses the same
                // key as character 0.
                switch (index % 7) {
                    case 0 -> key = 53;
                    case 1 -> key = 84;
                    case 2 -> key = 100;
                    case 3 -> key = 5;
                    case 4 -> key = 46;
                    case 5 -> key = 83;
                    default -> key = 45;
                }
                // XOR is its own inverse, so applying 32 ^ key once restores each character in
                // place.
                chars[index] = (char) (chars[index] ^ (32 ^ key));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded chunks share one String instance.
            strings[count++] = new String(chars).intern();
            // The next chunk starts right after the current one, so landing inside the packed text
            // means another length character follows.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Runs only when the current packed text is used up; the flag tells the first source
            // from the second.
            if (lastPart) {
                break;
            }
            // Switches to the second packed source and restarts at -1 so its first chunk also
            // begins at offset 0.
            packed = "";
            packedLength = ""
                    .length();
            // The first chunk of the second source has its own fixed length.
            chunkLength = '\t';
            position = -1;
            lastPart = true;
        }
        // The final fields are assigned only after the loop ends, so a failing decode leaves the
        // class unusable instead of half-built.
        encodedStrings = strings;
        decodedStrings = new String[4];
    }

    /**
     * Stores the wrapped event; null is not rejected here.
     */
    protected ProxyBase(M target) {
        this.target = target;
    }


    /**
     * Yields the event now being dispatched by the AWT queue when it is an ActionEvent. The
     * identifier is not read.
     */
    @Nullable
    protected ActionEvent currentActionEvent(long identifier) {
        AccountSession[] bootstrapHandles = getBootstrapHandles();
        // EventQueue.getCurrentEvent returns null when the calling thread is not dispatching an
        // event, and null fails the instanceof test below.
        AWTEvent currentEvent2 = EventQueue.getCurrentEvent();
        // While the handles are non-null, any event that is not an ActionEvent yields null instead
        // of reaching the cast.
        if (bootstrapHandles != null) {
            if (!(currentEvent2 instanceof ActionEvent)) {
                return null;
            }
        }
        return (ActionEvent) currentEvent2;
    }

    /**
     * Reads the delegate object from a field of this proxy, invokes the resolved method on it with
     * the dialog key, and returns the ClientOptions result.
     */
    @Override
    @NotNull
    public ClientOptions getDelegate(long dialog) {
        try {
            // MemberResolver picks the field from the constant and the caller's dialog key, so the
            // same key must reach every lookup in this call.
            Object delegate = MemberResolver.field(-1719165307542743831L, dialog).get(this);
            Object[] arguments = MemberResolver.args(dialog ^ 0L);
            Method method = MemberResolver.method(-1206683392280497904L, dialog);
            ClientOptions result;
            try {
                // InvocationTargetException is unwrapped so callers see the delegate's own
                // exception, not the reflection wrapper.
                result = (ClientOptions) method.invoke(delegate, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A null result is passed to a static reporting method, called with argument 0, only
            // for positive keys; the null is still returned.
            if (dialog > 0L && result == null) {
                Object[] reportArguments = MemberResolver.args(0);
                Method report = MemberResolver.method(-1709004389325591056L, dialog);
                try {
                    report.invoke(null, reportArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }



    /**
     * Chooses one of two static Descriptor fields, based on which ClientOptions constant a
     * resolved method on this proxy returns.
     */
    @NotNull
    protected Descriptor resolveDescriptor(char firstDimension, short dimension, int event) {
        try {
            // Packs the char into bits 48 to 63, the short into bits 32 to 47 and the int into
            // bits 0 to 31. The shift pairs clear sign extension: for the short -1, (long) -1 <<
            // 48 >>> 16 is 0x0000FFFF00000000, not all ones.
            long encoded = (long) firstDimension << 48 | (long) dimension << 48 >>> 16 | (long) event << 32 >>> 32;
            // Only the argument passed to the resolved method is altered; the field and method
            // lookups below still use the unaltered packed key.
            long tmp = encoded ^ 0x25cbec8ad2b6L;
            int[] stage = (int[]) MemberResolver.field(4250899931564259191L, encoded).get(null);
            Object[] arguments = MemberResolver.args(tmp);
            Method method = MemberResolver.method(4251047535083986420L, encoded);
            ClientOptions clazz;
            try {
                // The result is used through ordinal(), so it must be a ClientOptions enum
                // constant; a null result throws NullPointerException, which rethrow passes on.
                clazz = (ClientOptions) method.invoke(this, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Descriptor descriptor;
            // The int array maps each ClientOptions ordinal to a case number. Case 1 selects the
            // first descriptor field and case 2 the second; any other number, including 0 for an
            // unmapped constant, ends in the error below.
            switch (stage[clazz.ordinal()]) {
                case 1 :
                    descriptor = (Descriptor) MemberResolver.field(4333541179736484523L, encoded).get(null);
                    break;
                case 2 :
                    descriptor = (Descriptor) MemberResolver.field(4372431094715848910L, encoded).get(null);
                    break;
                default :
                    // Signals that the ordinal mapping has no case for the returned constant.
                    throw new IncompatibleClassChangeError();
            }
            // A null descriptor is reported, with argument 1, only when the int part of the key is
            // negative; the null is still returned.
            if (event < 0 && descriptor == null) {
                Object[] reportArguments = MemberResolver.args(1);
                Method report = MemberResolver.method(4250905861798559558L, encoded);
                try {
                    report.invoke(null, reportArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return descriptor;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Passes an instance field's value and a modified key to a static resolved method, and returns
     * its Indicator, which may be null.
     */
    @Nullable
    public Indicator adaptResult(long key) {
        try {
            // The field value is read before the method is resolved, so a failing field lookup
            // stops the call before any method lookup.
            Object[] arguments = MemberResolver.args(key ^ 0x6b1275ac9c46L,
                    MemberResolver.field(-7262764156232521736L, key).get(this));
            Method method = MemberResolver.method(-7264038542853532118L, key);
            try {
                return (Indicator) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Maps an event to an Indicator by testing its runtime type in a fixed order. A null event
     * fails every instanceof test and yields null.
     */
    @Nullable
    protected static Indicator adapt(@Nullable long dir, @Nullable DialogEvent hasLeak) {
        try {
            // flags is handed to the inner method in the three wrapping branches; inline equals
            // dir and goes to the outer static method.
            long flags = dir ^ 0x11847f06790fL;
            long inline = dir ^ 0L;
            AccountSession[] bootstrapHandles = getBootstrapHandles();
            // Each type check is gated by the bootstrap handles and by the sign of the key.
            boolean matched = hasLeak instanceof ResultEvent;
            if (bootstrapHandles != null) {
                if (matched) {
                    return (Indicator) MemberResolver.field(100236561331085821L, dir).get(null);
                }
                matched = hasLeak instanceof BridgeListener;
            }
            // With non-null handles and a positive key, the checks run in this order: ResultEvent,
            // BridgeListener, ButtonTextUpdater and CancelEvent each return a static field, and
            // ActionSource, ClientSession2 and Batch each wrap the event. For a key of 0 this
            // block is skipped, so a BridgeListener reaches the next block still marked as matched
            // and gets that block's field.
            if (dir > 0L && bootstrapHandles != null) {
                if (matched) {
                    return (Indicator) MemberResolver.field(100376699534055874L, dir).get(null);
                }
                matched = hasLeak instanceof ButtonTextUpdater;
            }
            // Also runs for a zero key, unlike the neighbouring blocks, which need a positive one.
            if (dir >= 0L && bootstrapHandles != null) {
                if (matched) {
                    return (Indicator) MemberResolver.field(100289989066173012L, dir).get(null);
                }
                matched = hasLeak instanceof CancelEvent;
            }
            if (dir > 0L && bootstrapHandles != null) {
                if (matched) {
                    return (Indicator) MemberResolver.field(126745675905570199L, dir).get(null);
                }
                matched = hasLeak instanceof ActionSource;
            }
            // Negative keys skip this block, so matched still holds the BridgeListener result when
            // the ClientSession2 block below is reached.
            if (dir > 0L && bootstrapHandles != null) {
                if (matched) {
                    // Wrapping step: a static field and flags are passed to a method invoked on
                    // the event itself. That result, cast to DialogEvent, goes with inline to a
                    // static method that yields the Indicator. All three wrapping branches share
                    // both methods and differ only in the static field read first.
                    Object[] innerArguments = MemberResolver.args(MemberResolver.field(88933775397970154L, dir).get(null),
                            flags);
                    Method innerMethod = MemberResolver.method(98462585871339869L, dir);
                    Object inner;
                    try {
                        inner = innerMethod.invoke(hasLeak, innerArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The cast fails with ClassCastException if the inner call returns an object
                    // that is not a DialogEvent.
                    Object[] outerArguments = MemberResolver.args(inline, (DialogEvent) inner);
                    Method outerMethod = MemberResolver.method(537784868152838764L, dir);
                    try {
                        return (Indicator) outerMethod.invoke(null, outerArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                matched = hasLeak instanceof ClientSession2;
            }
            if (bootstrapHandles != null) {
                if (matched) {
                    Object[] innerArguments = MemberResolver.args(MemberResolver.field(79023851499512683L, dir).get(null),
                            flags);
                    Method innerMethod = MemberResolver.method(98462585871339869L, dir);
                    Object inner;
                    try {
                        inner = innerMethod.invoke(hasLeak, innerArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] outerArguments = MemberResolver.args(inline, (DialogEvent) inner);
                    Method outerMethod = MemberResolver.method(537784868152838764L, dir);
                    try {
                        return (Indicator) outerMethod.invoke(null, outerArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // For negative keys the event itself is returned as the Indicator, so the Batch
                // check is not reached.
                if (dir < 0L) {
                    return (Indicator) (Object) hasLeak;
                }
                matched = hasLeak instanceof Batch;
            }
            // With null handles every gated block is skipped, so only a ResultEvent gets past this
            // test and is wrapped as a Batch would be.
            if (!matched) {
                return null;
            }
            Object[] innerArguments = MemberResolver.args(MemberResolver.field(135877845537672745L, dir).get(null),
                    flags);
            Method innerMethod = MemberResolver.method(98462585871339869L, dir);
            Object inner;
            try {
                inner = innerMethod.invoke(hasLeak, innerArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] outerArguments = MemberResolver.args(inline, (DialogEvent) inner);
            Method outerMethod = MemberResolver.method(537784868152838764L, dir);
            try {
                return (Indicator) outerMethod.invoke(null, outerArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Forwards the event to a delegate read from a field of this proxy, passing the key and both
     * arguments in order; returns nothing.
     */
    @Override
    public void fireEvent(long param, Argument text, Object value) {
        try {
            Object data = MemberResolver.field(-6646465369114796274L, param).get(this);
            Object[] arguments = MemberResolver.args(param ^ 0L, text, value);
            Method fieldAccessor = MemberResolver.method(-6493831690324979038L, param);
            try {
                fieldAccessor.invoke(data, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns whatever the delegate's resolved method returns, with no cast, so null and any type
     * pass through.
     */
    @Override
    public Object getValue(Argument element, long dir) {
        try {
            Object data = MemberResolver.field(9114160762841514673L, dir).get(this);
            // XOR with 0 leaves the key unchanged, so the delegate receives the same key that
            // chose the field and method.
            long val = dir ^ 0L;
            Object[] arguments = MemberResolver.args(element, val);
            Method fieldAccessor = MemberResolver.method(8670237111301007442L, dir);
            try {
                return fieldAccessor.invoke(data, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Forwards a listener registration, with its packed numeric arguments unpacked again, and
     * returns the delegate's RemoteCall.
     */
    @Override
    public RemoteCall addMappedListener(Argument str, char bitsPerWord, short byteStride, int res, Argument type, Function fn) {
        try {
            // Same layout as in resolveDescriptor: char in the top 16 bits, short in the next 16,
            // int in the low 32.
            long time = (long) bitsPerWord << 48 | (long) byteStride << 48 >>> 16 | (long) res << 32 >>> 32;
            long val = time ^ 0L;
            // Unpacking reverses the layout. For char 1, short -1 and int -1 the key is
            // 0x0001FFFFFFFFFFFF, which gives d1 = 1, d2 = 0xFFFF and d3 = -1.
            int d1 = (int) (val >>> 48);
            int d2 = (int) (val << 16 >>> 48);
            int d3 = (int) (val << 32 >>> 32);
            Object delegate = MemberResolver.field(7255973922052757631L, time).get(this);
            // The casts restore the original types, so the short becomes -1 again and the delegate
            // gets exactly the caller's values.
            Object[] arguments = MemberResolver.args(str, (char) d1, (short) d2, d3, type, fn);
            Method method = MemberResolver.method(7268423189540369933L, time);
            try {
                return (RemoteCall) method.invoke(delegate, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Forwards a two-input listener registration; the numbers round-trip through the packed key as
     * in addMappedListener.
     */
    @Override
    public RemoteCall addCombinedListener(Argument argument, char s, short i, Argument element, Argument str, int handle, BiFunction m) {
        try {
            // The int goes into the low 32 bits, even though it comes after the two Argument
            // parameters in the caller's list.
            long longValue = (long) s << 48 | (long) i << 48 >>> 16 | (long) handle << 32 >>> 32;
            long each = longValue ^ 0L;
            int char1 = (int) (each >>> 48);
            int own = (int) (each << 16 >>> 48);
            int split = (int) (each << 32 >>> 32);
            Object delegate = MemberResolver.field(6710732958174929388L, longValue).get(this);
            Object[] arguments = MemberResolver.args(argument, (char) char1, (short) own, element, str, split, m);
            Method method = MemberResolver.method(6720011592862097865L, longValue);
            try {
                return (RemoteCall) method.invoke(delegate, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Forwards a consumer registration; containerClass is used both as the lookup key and as the
     * last forwarded argument.
     */
    @Override
    public RemoteCall addListener(Argument text, Consumer action, long containerClass) {
        try {
            // XOR with 0 leaves the value unchanged, so the forwarded value equals the lookup key.
            long cHex = containerClass ^ 0L;
            Object delegate = MemberResolver.field(-5928339385457766025L, containerClass).get(this);
            Object[] arguments = MemberResolver.args(text, action, cHex);
            Method method = MemberResolver.method(-6082538556586562658L, containerClass);
            try {
                return (RemoteCall) method.invoke(delegate, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Forwards a registration with two Arguments and a consumer; the char, short and int go back
     * into the delegate's own parameter positions.
     */
    @Override
    public RemoteCall addPairListener(Argument original, Argument str, char group, short split, Consumer clientOptions, int dialog) {
        try {
            // The int comes from the last parameter and fills the low 32 bits; after unpacking it
            // is passed last again.
            long dialogResult = (long) group << 48 | (long) split << 48 >>> 16 | (long) dialog << 32 >>> 32;
            long value = dialogResult ^ 0L;
            int clientData1 = (int) (value >>> 48);
            int clientData2 = (int) (value << 16 >>> 48);
            int clientData3 = (int) (value << 32 >>> 32);
            Object delegate = MemberResolver.field(-7549413186674545674L, dialogResult).get(this);
            Object[] arguments = MemberResolver.args(original, str, (char) clientData1, (short) clientData2, clientOptions, clientData3);
            Method method = MemberResolver.method(-7964617862498261150L, dialogResult);
            try {
                return (RemoteCall) method.invoke(delegate, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Never returns normally: it formats a message from decoded table entries and always throws
     * IllegalStateException.
     */
    private static void throwFormatted(int i) {
        long res = 116271861076000L;
        AccountSession[] bootstrapHandles = getBootstrapHandles();
        // The long constant is narrowed to its low 32 bits and passed as the mask to every decode
        // in this method.
        String template = decodeString(-1493542650 - 11791, 1493542650 + 6228, (int) res);
        Object[] arguments = new Object[2];
        arguments[0] = decodeString(-1493542650 - 11792, 1493542650 + 140, (int) res);
        // With null handles the second format argument stays null; otherwise i equal to 1 picks
        // one entry and any other value picks a different one.
        if (bootstrapHandles != null) {
            if (i == 1) {
                arguments[1] = decodeString(-1493542650 - 11794, -1493542650 - -4199, (int) res);
            } else {
                arguments[1] = decodeString(-1493542650 - 11793, 1493542650 + 10754, (int) res);
            }
        }
        // String.format throws if the template's specifiers do not fit the two arguments, and that
        // exception replaces the IllegalStateException.
        String formatted = String.format(template, arguments);
        throw new IllegalStateException(formatted);
    }

    /**
     * Replaces the shared array for all instances; passing null turns off every branch gated on
     * the handles.
     */
    public static void setBootstrapHandles(AccountSession[] newBootstrapHandles) {
        bootstrapHandles = newBootstrapHandles;
    }

    /**
     * Returns the shared array itself, not a copy, so callers can change its elements.
     */
    public static AccountSession[] getBootstrapHandles() {
        return bootstrapHandles;
    }

    /**
     * Returns its argument unchanged.
     */
    private static IllegalStateException passThrough(IllegalStateException exception) {
        return exception;
    }

    // Decodes an entry of the string table on first use and caches it.
    private static String decodeString(int stackOffset, int delta, int obfuscationMask) {
        int index = (stackOffset ^ obfuscationMask ^ 0x3ad7) & 65535;
        // Each entry is decoded at most once while its slot stays set; later calls return the
        // cached String.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            // The low byte of the entry's first character selects a seed from a fixed 256-case
            // table, so every byte value has a seed.
            switch (chars[0] & 255) {
                case 0 -> seed = 207;
                case 1 -> seed = 209;
                case 2 -> seed = 217;
                case 3 -> seed = 158;
                case 4 -> seed = 99;
                case 5 -> seed = 250;
                case 6 -> seed = 98;
                case 7 -> seed = 175;
                case 8 -> seed = 8;
                case 9 -> seed = 101;
                case 10 -> seed = 184;
                case 11 -> seed = 116;
                case 12 -> seed = 113;
                case 13 -> seed = 23;
                case 14 -> seed = 127;
                case 15 -> seed = 255;
                case 16 -> seed = 15;
                case 17 -> seed = 76;
                case 18 -> seed = 192;
                case 19 -> seed = 195;
                case 20 -> seed = 16;
                case 21 -> seed = 134;
                case 22 -> seed = 9;
                case 23 -> seed = 40;
                case 24 -> seed = 155;
                case 25 -> seed = 244;
                case 26 -> seed = 31;
                case 27 -> seed = 21;
                case 28 -> seed = 88;
                case 29 -> seed = 139;
                case 30 -> seed = 186;
                case 31 -> seed = 178;
                case 32 -> seed = 11;
                case 33 -> seed = 157;
                case 34 -> seed = 5;
                case 35 -> seed = 206;
                case 36 -> seed = 214;
                case 37 -> seed = 182;
                case 38 -> seed = 165;
                case 39 -> seed = 228;
                case 40 -> seed = 222;
                case 41 -> seed = 185;
                case 42 -> seed = 145;
                case 43 -> seed = 224;
                case 44 -> seed = 254;
                case 45 -> seed = 199;
                case 46 -> seed = 20;
                case 47 -> seed = 216;
                case 48 -> seed = 159;
                case 49 -> seed = 14;
                case 50 -> seed = 238;
                case 51 -> seed = 132;
                case 52 -> seed = 225;
                case 53 -> seed = 106;
                case 54 -> seed = 108;
                case 55 -> seed = 239;
                case 56 -> seed = 156;
                case 57 -> seed = 235;
                case 58 -> seed = 198;
                case 59 -> seed = 77;
                case 60 -> seed = 231;
                case 61 -> seed = 79;
                case 62 -> seed = 143;
                case 63 -> seed = 58;
                case 64 -> seed = 64;
                case 65 -> seed = 153;
                case 66 -> seed = 28;
                case 67 -> seed = 111;
                case 68 -> seed = 95;
                case 69 -> seed = 194;
                case 70 -> seed = 69;
                case 71 -> seed = 197;
                case 72 -> seed = 125;
                case 73 -> seed = 245;
                case 74 -> seed = 237;
                case 75 -> seed = 26;
                case 76 -> seed = 83;
                case 77 -> seed = 107;
                case 78 -> seed = 0;
                case 79 -> seed = 123;
                case 80 -> seed = 45;
                case 81 -> seed = 233;
                case 82 -> seed = 200;
                case 83 -> seed = 201;
                case 84 -> seed = 68;
                case 85 -> seed = 81;
                case 86 -> seed = 135;
                case 87 -> seed = 49;
                case 88 -> seed = 171;
                case 89 -> seed = 2;
                case 90 -> seed = 202;
                case 91 -> seed = 154;
                case 92 -> seed = 129;
                case 93 -> seed = 240;
                case 94 -> seed = 176;
                case 95 -> seed = 47;
                case 96 -> seed = 136;
                case 97 -> seed = 221;
                case 98 -> seed = 100;
                case 99 -> seed = 71;
                case 100 -> seed = 179;
                case 101 -> seed = 141;
                case 102 -> seed = 253;
                case 103 -> seed = 150;
                case 104 -> seed = 131;
                case 105 -> seed = 246;
                case 106 -> seed = 44;
                case 107 -> seed = 205;
                case 108 -> seed = 61;
                case 109 -> seed = 34;
                case 110 -> seed = 247;
                case 111 -> seed = 166;
                case 112 -> seed = 110;
                case 113 -> seed = 122;
                case 114 -> seed = 67;
                case 115 -> seed = 187;
                case 116 -> seed = 92;
                case 117 -> seed = 87;
                case 118 -> seed = 163;
                case 119 -> seed = 85;
                case 120 -> seed = 97;
                case 121 -> seed = 41;
                case 122 -> seed = 248;
                case 123 -> seed = 75;
                case 124 -> seed = 74;
                case 125 -> seed = 119;
                case 126 -> seed = 46;
                case 127 -> seed = 177;
                case 128 -> seed = 172;
                case 129 -> seed = 115;
                case 130 -> seed = 96;
                case 131 -> seed = 12;
                case 132 -> seed = 251;
                case 133 -> seed = 126;
                case 134 -> seed = 39;
                case 135 -> seed = 117;
                case 136 -> seed = 180;
                case 137 -> seed = 25;
                case 138 -> seed = 193;
                case 139 -> seed = 78;
                case 140 -> seed = 118;
                case 141 -> seed = 249;
                case 142 -> seed = 38;
                case 143 -> seed = 149;
                case 144 -> seed = 232;
                case 145 -> seed = 60;
                case 146 -> seed = 170;
                case 147 -> seed = 10;
                case 148 -> seed = 219;
                case 149 -> seed = 52;
                case 150 -> seed = 181;
                case 151 -> seed = 51;
                case 152 -> seed = 4;
                case 153 -> seed = 93;
                case 154 -> seed = 243;
                case 155 -> seed = 130;
                case 156 -> seed = 242;
                case 157 -> seed = 151;
                case 158 -> seed = 66;
                case 159 -> seed = 203;
                case 160 -> seed = 120;
                case 161 -> seed = 17;
                case 162 -> seed = 169;
                case 163 -> seed = 140;
                case 164 -> seed = 223;
                case 165 -> seed = 56;
                case 166 -> seed = 27;
                case 167 -> seed = 86;
                case 168 -> seed = 196;
                case 169 -> seed = 144;
                case 170 -> seed = 89;
                case 171 -> seed = 189;
                case 172 -> seed = 33;
                case 173 -> seed = 236;
                case 174 -> seed = 112;
                case 175 -> seed = 164;
                case 176 -> seed = 208;
                case 177 -> seed = 57;
                case 178 -> seed = 124;
                case 179 -> seed = 90;
                case 180 -> seed = 3;
                case 181 -> seed = 204;
                case 182 -> seed = 173;
                case 183 -> seed = 22;
                case 184 -> seed = 80;
                case 185 -> seed = 226;
                case 186 -> seed = 121;
                case 187 -> seed = 35;
                case 188 -> seed = 190;
                case 189 -> seed = 63;
                case 190 -> seed = 137;
                case 191 -> seed = 84;
                case 192 -> seed = 162;
                case 193 -> seed = 114;
                case 194 -> seed = 167;
                case 195 -> seed = 128;
                case 196 -> seed = 241;
                case 197 -> seed = 13;
                case 198 -> seed = 168;
                case 199 -> seed = 146;
                case 200 -> seed = 62;
                case 201 -> seed = 142;
                case 202 -> seed = 48;
                case 203 -> seed = 50;
                case 204 -> seed = 43;
                case 205 -> seed = 73;
                case 206 -> seed = 229;
                case 207 -> seed = 103;
                case 208 -> seed = 105;
                case 209 -> seed = 24;
                case 210 -> seed = 55;
                case 211 -> seed = 220;
                case 212 -> seed = 36;
                case 213 -> seed = 82;
                case 214 -> seed = 210;
                case 215 -> seed = 18;
                case 216 -> seed = 59;
                case 217 -> seed = 211;
                case 218 -> seed = 65;
                case 219 -> seed = 188;
                case 220 -> seed = 148;
                case 221 -> seed = 37;
                case 222 -> seed = 53;
                case 223 -> seed = 6;
                case 224 -> seed = 42;
                case 225 -> seed = 70;
                case 226 -> seed = 234;
                case 227 -> seed = 147;
                case 228 -> seed = 102;
                case 229 -> seed = 174;
                case 230 -> seed = 138;
                case 231 -> seed = 133;
                case 232 -> seed = 29;
                case 233 -> seed = 191;
                case 234 -> seed = 161;
                case 235 -> seed = 152;
                case 236 -> seed = 104;
                case 237 -> seed = 218;
                case 238 -> seed = 109;
                case 239 -> seed = 215;
                case 240 -> seed = 91;
                case 241 -> seed = 1;
                case 242 -> seed = 7;
                case 243 -> seed = 72;
                case 244 -> seed = 227;
                case 245 -> seed = 252;
                case 246 -> seed = 54;
                case 247 -> seed = 212;
                case 248 -> seed = 183;
                case 249 -> seed = 213;
                case 250 -> seed = 32;
                case 251 -> seed = 230;
                case 252 -> seed = 94;
                case 253 -> seed = 30;
                case 254 -> seed = 160;
                default -> seed = 19;
            }
            int p;
            // u starts as the low byte of delta XOR mask minus the seed, wrapped into 0 to 255.
            // Example: a low byte of 0x10 with seed 0x20 gives -16, which becomes 240.
            int u = ((p = delta ^ obfuscationMask) & 0xFF) - seed;
            if (u < 0)
                u += 256;
            // v does the same with bits 8 to 15, so even and odd positions use separate running
            // keys.
            int v = ((p & 0xFFFF) >>> 8) - seed;
            if (v < 0)
                v += 256;
            // The first character, which chose the seed, is decoded as well.
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] = (char) (u ^ chars[i]);
                    // Each key rotates right by 3 within 8 bits and mixes in the character just
                    // decoded. For example, 0x81 rotates to 0x30 before that XOR, so every later
                    // character depends on the ones before it.
                    u = ((u >>> 3 | u << 5) ^ chars[i]) & 0xFF;
                    continue;
                }
                chars[i] = (char) (v ^ chars[i]);
                v = ((v >>> 3 | v << 5) ^ chars[i]) & 0xFF;
            }
            // Interning makes repeated decodes of equal text share one instance.
            decodedStrings[index] = (new String(chars)).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Throws the given throwable unchanged, including checked ones, because the cast to T is
     * erased and checked nowhere. Its RuntimeException return type lets callers write throw
     * rethrow(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause
        // even for checked exceptions.
        throw (T) thrown;
    }
}
