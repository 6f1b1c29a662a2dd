/*
 * Implements a client API in which every operation reaches its fields and methods through
 * reflection. Each public method derives lookup keys from its long argument, often splitting one
 * into a char/short/int triple, and passes them to CodeWithMeModelReflection, so the members
 * reached depend on the key passed in. initialize builds a PanelEntry through a factory field,
 * stores a ProxyChannel wrapping it in a field, wires it and makes a final call on it. notifyAsync
 * finishes similar work on the application executor and then on the Swing event thread, where a
 * configured RemoteValueProperty is stored in a field. Almost every method unwraps
 * InvocationTargetException and routes any Throwable through sneakyThrow, so checked exceptions
 * reach callers undeclared.
 */
package com.intellij.ide.codewithme.props;

import com.intellij.ide.dialog.AccountState;
import com.intellij.ide.remote.session.ClientSession2;
import com.intellij.ide.session.EntryHolder;
import com.intellij.ide.session.EntryOptions;
import com.intellij.ide.session.JBAccountStorage;
import com.intellij.ide.session.PanelEntry;
import com.intellij.util.concurrency.AppExecutorUtil;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;
import com.jetbrains.crypto.provider.ConfigEntry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Members are reached through keyed reflective lookups; each key is derived from the caller's key.
 */
public final class ClientCallHandler implements ClientApi {
    /**
     * Listener collection. The class's own code never names this field, so any access goes through
     * a reflective field lookup; ArrayList gives no synchronization of its own.
     */
    final Collection<UpdateListener> listeners = new ArrayList<>();

    /**
     * Handler collection. Like listeners, it is not named anywhere in this class's code beyond its
     * declaration.
     */
    final Collection<StateHandler> callbacks = new ArrayList<>();

    /**
     * Set once by the constructor and never reassigned; later code reads instance state only
     * through reflective lookups.
     */
    private final JBAccountStorage context;

    /**
     * Mutable and never written by name in this class, so it stays null unless a reflective field
     * set changes it.
     */
    private ClientSession2 session;

    /**
     * Second constructor argument, kept as a final reference.
     */
    private final EntryOptions channel;

    /**
     * Stores both references as given, with no null checks; the collections start empty and the
     * session starts null.
     */
    public ClientCallHandler(JBAccountStorage context, EntryOptions channel) {
        this.context = context;
        this.channel = channel;
    }

    /**
     * Reads a field of this and resolves a method, both chosen by the caller's key. It invokes
     * that method on the field's value with a char/short/int triple taken from the key and returns
     * the CompletableFuture it gives. For a key of zero or above, a null result first triggers a
     * static call with argument 0 and null is then returned. For a negative key, null is returned
     * with no further call.
     */
    @Override
    public @NotNull CompletableFuture requestFuture(long key) {
        try {
            // XOR with a fixed constant turns the key into the value that is split into the
            // triple, so different keys give different triples.
            long packed = key ^ 0x6642b2f53f53L;
            // The 64-bit value is split into bits 48-63, bits 32-47 and bits 0-31. For example,
            // 0x0001_0002_0000_0003 gives high 1, middle 2 and low 3. The unsigned shift >>> keeps
            // sign bits out of every part.
            int high = (int) (packed >>> 48);
            int middle = (int) (packed << 16 >>> 48);
            int low = (int) (packed << 32 >>> 32);
            try {
                // The constant together with the caller's key selects which field of this is read;
                // the value read becomes the receiver of the next call.
                Object target = CodeWithMeModelReflection.field(-6024594648118712289L, key).get(this);
                // The casts narrow high to char and middle to short, matching the (char, short,
                // int) parameter shape that resolveDefaults in this class also takes.
                Object[] array = CodeWithMeModelReflection.args((char) high, (short) middle, low);
                Method method1 = CodeWithMeModelReflection.method(-6025608572750395966L, key);
                CompletableFuture completableFuture;
                try {
                    // Method.invoke wraps anything the target throws in InvocationTargetException.
                    // The catch below unwraps it, so callers see the target's own exception rather
                    // than the reflective wrapper.
                    completableFuture = (CompletableFuture) method1.invoke(target, array);
                }
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Both conditions must hold: a negative key skips the follow-up static call even
                // when the result is null.
                if (key >= 0L && completableFuture == null) {
                    Object[] array2 = CodeWithMeModelReflection.args(0);
                    Method method2 = CodeWithMeModelReflection.method(-6024519702029242832L, key);
                    try {
                        method2.invoke(null, array2);
                    }
                    catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return completableFuture;
            }
            catch (IllegalStateException cause) {
                // passThrough returns its argument unchanged, so this rethrows the same
                // IllegalStateException. The outer catch then hands that same object to
                // sneakyThrow.
                throw passThrough(cause);
            }
        }
        catch (Throwable t) {
            // Any Throwable, checked or not, leaves through sneakyThrow, which rethrows it
            // unchanged. The throw keyword here only tells the compiler that this path ends.
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs a fixed sequence: a reflective call on this with one derived key, extraction of a name
     * from config, creation of a PanelEntry through a factory field, storage of a new ProxyChannel
     * in a field, two wiring calls on parts of that proxy, and a final call on the proxy. Each
     * step runs only if the one before it succeeded, because any exception ends the method through
     * sneakyThrow.
     */
    @Override
    public void initialize(ConfigEntry config, long key) {
        try {
            // Four derived keys come from XOR with separate constants. closeKey and nameKey are
            // passed whole as longs, while entryKey and startKey are split into char/short/int
            // triples the same way as in requestFuture.
            long closeKey = key ^ 0x3ef99467b3b9L;
            long nameKey = key ^ 0x3170079f78aL;
            long entryKey = key ^ 0x5ba62c14697dL;
            int entryHigh = (int) (entryKey >>> 48);
            int entryMiddle = (int) (entryKey << 16 >>> 48);
            int entryLow = (int) (entryKey << 32 >>> 32);
            long startKey = key ^ 0x2a416888a418L;
            int startHigh = (int) (startKey >>> 48);
            int startMiddle = (int) (startKey << 16 >>> 48);
            int startLow = (int) (startKey << 32 >>> 32);
            // controlFlags() is read once, and only whether it is null matters. Below, a null
            // flags value together with a null config gives a null name.
            int[] flags = HandleResult.controlFlags();
            Object[] array = CodeWithMeModelReflection.args(closeKey);
            Method method1 = CodeWithMeModelReflection.method(-3062557445572350491L, key);
            try {
                // This call runs before anything else and receives closeKey as its only argument;
                // its result is discarded.
                method1.invoke(this, array);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String name;
            try {
                Object source = config;
                // The name comes from one of three cases. For a key of zero or below, config
                // itself is cast to String. For a positive key with both flags and config null,
                // the name is null. Otherwise a method resolved from the key is invoked on config
                // with nameKey, and its result is cast to String.
                if (key <= 0L) {
                    name = (String) source;
                }
                else if (flags == null && source == null) {
                    name = null;
                }
                else {
                    Object[] array2 = CodeWithMeModelReflection.args(nameKey);
                    Method method2 = CodeWithMeModelReflection.method(-3064695827226747705L, key);
                    try {
                        source = method2.invoke(source, array2);
                    }
                    catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    name = (String) source;
                }
            }
            catch (IllegalStateException cause) {
                throw passThrough(cause);
            }

            // Two fields of this supply the receiver of the factory call and an options value
            // forwarded into it.
            Object factory = CodeWithMeModelReflection.field(-3062944371385347835L, key).get(this);
            Object options = CodeWithMeModelReflection.field(-3062873476815339738L, key).get(this);
            char entryChar = (char) entryHigh;
            short entryShort = (short) entryMiddle;
            Object[] array3 = CodeWithMeModelReflection.emptyArgs();
            Method method3 = CodeWithMeModelReflection.method(-3062459575871911406L, key);
            Object current;
            try {
                // The null receiver means a static no-argument method is called; its result
                // becomes the last argument of the factory call.
                current = method3.invoke(null, array3);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The six arguments go in this order: name, the three entryKey parts, options and
            // current. If the resolved method does not accept that shape, invoke throws
            // IllegalArgumentException, which the outer catch rethrows.
            Object[] array4 = CodeWithMeModelReflection.args(name, entryChar, entryShort, entryLow, options, current);
            Method method4 = CodeWithMeModelReflection.method(-3018778335999663303L, key);
            PanelEntry entry;
            try {
                entry = (PanelEntry) method4.invoke(factory, array4);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The proxy receives this handler and the new entry. It is stored in the field before
            // any use, because every later step reads it back from that field rather than from the
            // local variable.
            final ProxyChannel proxy = new ProxyChannel(this, entry);
            CodeWithMeModelReflection.field(-3064602186838785519L, key).set(this, proxy);
            final Object value6 = CodeWithMeModelReflection.field(-3064602186838785519L, key).get(this);
            // A sub-field of the stored proxy receives a field of this through the resolved
            // method; the same method key is used again below on a second sub-field.
            final Object value7 = CodeWithMeModelReflection.field(-3064205408551777007L, key).get(value6);
            Object[] array5 = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-3062622001821486859L,
                    key).get(this));
            Method method5 = CodeWithMeModelReflection.method(-3064498567065185243L, key);
            try {
                method5.invoke(value7, array5);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            final Object value9 = CodeWithMeModelReflection.field(-3064602186838785519L, key).get(this);
            // Second wiring step: a different sub-field of the proxy and a different field of
            // this, passed through the same resolved method.
            final Object value10 = CodeWithMeModelReflection.field(-3064277214441820457L, key).get(value9);
            Object[] array6 = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-3062698823663338409L,
                    key).get(this));
            Method method6 = CodeWithMeModelReflection.method(-3064498567065185243L, key);
            try {
                method6.invoke(value10, array6);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            final Object value12 = CodeWithMeModelReflection.field(-3064602186838785519L, key).get(this);
            // The final call on the proxy receives the startKey triple. It runs only after both
            // wiring calls succeeded.
            Object[] array7 = CodeWithMeModelReflection.args((char) startHigh, (short) startMiddle, startLow);
            Method method7 = CodeWithMeModelReflection.method(-3064444390284546106L, key);
            try {
                method7.invoke(value12, array7);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Makes one synchronous reflective call on this. It then hands a Runnable to the application
     * executor through another reflective call and returns. The task builds a PanelEntry, passes
     * it 1000 and TimeUnit.MILLISECONDS to obtain an EntryHolder, and posts the rest to the Swing
     * event thread. There a RemoteValueProperty is built, wired and configured, then stored in a
     * field of this. Failures after the handover happen on those other threads, not in the caller.
     */
    @Override
    public void notifyAsync(final boolean auth,
                            @Nullable final long key,
                            @Nullable final String userName) {
        try {
            // Only this first call and the submission below depend on the caller's key; inside the
            // task, fixed keys choose every member.
            Object[] array = CodeWithMeModelReflection.args(key ^ 0x6a8c85b2ef76L);
            Method method2 = CodeWithMeModelReflection.method(-8525093850136710870L, key);
            try {
                method2.invoke(this, array);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // getAppExecutorService returns the platform's shared application thread pool. The
            // task reaches it through a method resolved from the key rather than a direct call.
            ExecutorService appExecutorService = AppExecutorUtil.getAppExecutorService();
            // The lambda captures this, auth and userName. They are final, so the worker and event
            // threads see the values from the time of the call.
            Object[] array2 = CodeWithMeModelReflection.args((Runnable) () -> {
                try {
                    // A fixed key replaces the caller's key inside the task, so the triple derived
                    // below is the same on every run.
                    long taskKey = 65821981133387L;
                    long packed = taskKey ^ 0x1fee8911771bL;
                    int high = (int) (packed >>> 48);
                    int middle = (int) (packed << 16 >>> 48);
                    int low = (int) (packed << 32 >>> 32);
                    Object factory = CodeWithMeModelReflection.field(-3978917005503935309L, taskKey).get(this);
                    char entryChar = (char) high;
                    Object options = CodeWithMeModelReflection.field(-3978846094010178928L, taskKey).get(this);
                    short entryShort = (short) middle;
                    Object[] array3 = CodeWithMeModelReflection.emptyArgs();
                    Method method3 = CodeWithMeModelReflection.method(-3978431643033577564L, taskKey);
                    Object current;
                    try {
                        current = method3.invoke(null, array3);
                    }
                    catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The argument order differs from the factory call in initialize: the char
                    // comes first, null takes the name's place, and the int part of the triple
                    // comes last.
                    Object[] array4 = CodeWithMeModelReflection.args(entryChar, null, entryShort, options, current, low);
                    Method method4 = CodeWithMeModelReflection.method(-3978729824161334213L, taskKey);
                    PanelEntry panelEntry;
                    try {
                        panelEntry = (PanelEntry) method4.invoke(factory, array4);
                    }
                    catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The entry receives 1000 with TimeUnit.MILLISECONDS, and the result is cast
                    // to EntryHolder. A failure or a result of another type ends the task before
                    // anything is posted to the event thread.
                    Object[] array5 = CodeWithMeModelReflection.args(1000L, TimeUnit.MILLISECONDS);
                    Method method5 = CodeWithMeModelReflection.method(-3812524713748204122L, taskKey);
                    Object result;
                    try {
                        result = method5.invoke(panelEntry, array5);
                    }
                    catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    EntryHolder entry = (EntryHolder) result;
                    // The remaining steps run later on the Swing event dispatch thread, so this
                    // task builds the property and writes the field of this only from that thread.
                    SwingUtilities.invokeLater(() -> {
                        try {
                            // Another fixed key drives the UI steps. propertyKey goes into the
                            // RemoteValueProperty constructor, while firstKey and secondKey are
                            // split into triples for two calls on the new property.
                            long uiKey = 9252901130935L;
                            long propertyKey = uiKey ^ 0x513eed4fbc62L;
                            long firstKey = uiKey ^ 0x29b47441e152L;
                            int firstHigh = (int) (firstKey >>> 48);
                            int firstMiddle = (int) (firstKey << 16 >>> 48);
                            int firstLow = (int) (firstKey << 32 >>> 32);
                            long secondKey = uiKey ^ 0x2bfac794ddaL;
                            int secondHigh = (int) (secondKey >>> 48);
                            int secondMiddle = (int) (secondKey << 16 >>> 48);
                            int secondLow = (int) (secondKey << 32 >>> 32);
                            // The property is built from this handler, the EntryHolder obtained on
                            // the worker thread, the auth flag and the user name.
                            RemoteValueProperty p =
                                    new RemoteValueProperty(this, entry, auth, propertyKey, userName);
                            // The same resolved method is invoked on two sub-fields of the
                            // property, each with a different field of this, mirroring the two
                            // wiring calls that initialize makes on its proxy.
                            final Object value5 = CodeWithMeModelReflection.field(-8055881318455998373L, uiKey).get(p);
                            Object[] array6 = CodeWithMeModelReflection.args(
                                    CodeWithMeModelReflection.field(-8055424120727587393L, uiKey).get(this));
                            Method method6 = CodeWithMeModelReflection.method(-8056177500223729297L, uiKey);
                            try {
                                method6.invoke(value5, array6);
                            }
                            catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            final Object value7 = CodeWithMeModelReflection.field(-8055950246735877219L, uiKey).get(p);
                            Object[] array7 = CodeWithMeModelReflection.args(
                                    CodeWithMeModelReflection.field(-8055505624235804387L, uiKey).get(this));
                            Method method7 = CodeWithMeModelReflection.method(-8056177500223729297L, uiKey);
                            try {
                                method7.invoke(value7, array7);
                            }
                            catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] array8 = CodeWithMeModelReflection.args((char) firstHigh, (short) firstMiddle, firstLow);
                            // Two calls on the property follow, first with the firstKey triple and
                            // then with the secondKey triple.
                            Method method8 = CodeWithMeModelReflection.method(-8056386252625189271L, uiKey);
                            try {
                                method8.invoke(p, array8);
                            }
                            catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] array9 = CodeWithMeModelReflection.args((char) secondHigh, (short) secondMiddle, secondLow);
                            Method method9 = CodeWithMeModelReflection.method(-8056903485236913514L, uiKey);
                            try {
                                method9.invoke(p, array9);
                            }
                            catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // The property is stored in a field of this only after all four calls
                            // succeed, so a failing step leaves that field unchanged.
                            CodeWithMeModelReflection.field(-8056276206697347237L, uiKey).set(this, p);
                        }
                        catch (Throwable t) {
                            // An exception here escapes invokeLater's runnable on the event
                            // thread; it does not reach the caller of notifyAsync.
                            throw sneakyThrow(t);
                        }
                    });
                }
                catch (Throwable t) {
                    // Failures in the worker part escape the Runnable to the executor, and nothing
                    // is posted to the event thread in that case.
                    throw sneakyThrow(t);
                }
            });
            Method method4 = CodeWithMeModelReflection.method(-8466280156283999212L, key);
            try {
                // The Runnable is the only argument. This call runs on the caller's thread, so a
                // failure to hand the task over reaches the caller.
                method4.invoke(appExecutorService, array2);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Acts on a ClientSession2 field of this along a path chosen by controlFlags() and the sign of
     * the key. With null flags, a null session returns at once; otherwise two sub-fields of the
     * session each receive a field of this. A negative key stops next. With null flags, a boolean
     * call using checkKey can also stop early. The last step invokes a method on the session with
     * closeKey.
     */
    private void closeSession(long key) {
        try {
            long checkKey = key ^ 0x2127849af689L;
            long closeKey = key ^ 0x53c0699fcdfaL;
            // Only whether controlFlags() returns null matters. With non-null flags both guarded
            // blocks are skipped, and the method goes straight to the final call unless the key is
            // negative.
            int[] flags = HandleResult.controlFlags();
            ClientSession2 current;
            try {
                // The session is read through a field lookup, and it is re-read after each guarded
                // block so later calls act on the field's current value.
                current = (ClientSession2) CodeWithMeModelReflection.field(7404311918828155304L, key).get(this);
                if (flags == null) {
                    // With null flags and no session, the method returns before making any call.
                    if (current == null) {
                        return;
                    }
                    Object value1 = CodeWithMeModelReflection.field(7404311918828155304L, key).get(this);
                    Object value2 = CodeWithMeModelReflection.field(7404198798049115816L, key).get(value1);
                    Object[] array = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(7405711630287618892L,
                            key).get(this));
                    Method method1 = CodeWithMeModelReflection.method(7404484270383219414L, key);
                    try {
                        // Both sub-fields of the session go through the same resolved method, each
                        // receiving a different field of this.
                        method1.invoke(value2, array);
                    }
                    catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object value3 = CodeWithMeModelReflection.field(7404311918828155304L, key).get(this);
                    Object value4 = CodeWithMeModelReflection.field(7404127666472263022L, key).get(value3);
                    Object[] array2 = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(7405647714424033262L,
                            key).get(this));
                    Method method2 = CodeWithMeModelReflection.method(7404484270383219414L, key);
                    try {
                        method2.invoke(value4, array2);
                    }
                    catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    current = (ClientSession2) CodeWithMeModelReflection.field(7404311918828155304L, key).get(this);
                }
                // A negative key returns here, so the check and the final call run only for keys
                // of zero or above.
                if (key < 0L) {
                    return;
                }
                if (flags == null) {
                    Object[] array3 = CodeWithMeModelReflection.args(checkKey);
                    Method method3 = CodeWithMeModelReflection.method(7404574291976836544L, key);
                    boolean closed;
                    try {
                        // The Boolean result is unboxed. True returns without the final call, and
                        // a null result throws NullPointerException during unboxing.
                        closed = (Boolean) method3.invoke(current, array3);
                    }
                    catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (closed) {
                        return;
                    }
                    current = (ClientSession2) CodeWithMeModelReflection.field(7404311918828155304L, key).get(this);
                }
            }
            catch (IllegalStateException cause) {
                throw passThrough(cause);
            }
            Object[] array4 = CodeWithMeModelReflection.args(closeKey);
            Method method4 = CodeWithMeModelReflection.method(7404687393650643004L, key);
            try {
                // The final call receives closeKey. With non-null flags, current was read only
                // once at the top and is used as it was read then.
                method4.invoke(current, array4);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Makes one call on a field of this with a derived key, then walks a collection field and
     * gives each element a value from a reflective call on this. The value is fetched again for
     * each element rather than once. An empty collection means only the first call happens.
     */
    @Override
    public void notifyHandlers(long key) {
        try {
            long notifyKey = key ^ 0x1c133f0a1a19L;
            Object o1 = CodeWithMeModelReflection.field(-1371008071270176638L, key).get(this);
            Object[] array = CodeWithMeModelReflection.args(notifyKey);
            Method method1 = CodeWithMeModelReflection.method(-1369523058420992447L, key);
            try {
                method1.invoke(o1, array);
            }
            catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ((Collection) CodeWithMeModelReflection.field(-1371224337979913870L, key).get(this))
                    .forEach((Consumer<StateHandler>) (handler) -> {
                        try {
                            // Each element's step uses a fixed key, not the caller's, so the
                            // triple passed below is the same for every element and every call.
                            long handlerKey = 46824589387148L;
                            long packed = handlerKey ^ 0xf571b2f8cdaL;
                            // The triple is computed inline with the same split as elsewhere: bits
                            // 48-63 as char, 32-47 as short and 0-31 as int.
                            Object[] array4 = CodeWithMeModelReflection.args((char) (int) (packed >>> 48),
                                    (short) (int) (packed << 16 >>> 48), (int) (packed << 32 >>> 32));
                            Method method2 = CodeWithMeModelReflection.method(7425173692308949399L, handlerKey);
                            Object value3;
                            try {
                                value3 = method2.invoke(this, array4);
                            }
                            catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] array5 = CodeWithMeModelReflection.args(value3);
                            Method method3 = CodeWithMeModelReflection.method(7425138875135986669L, handlerKey);
                            try {
                                // The element receives the fetched value as its single argument.
                                method3.invoke(handler, array5);
                            }
                            catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        catch (Throwable t) {
                            throw sneakyThrow(t);
                        }
                    });
        }
        catch (Throwable t3) {
            throw sneakyThrow(t3);
        }
    }

    /**
     * Rebuilds a long key from the triple and uses it to get a settings object from this, then an
     * account name from that object. It returns one static HandleResult when the name is null and
     * another otherwise.
     */
    @Override
    public HandleResult resolveDefaults(char high, short middle, int low) {
        try {
            // Reassembly reverses the split used elsewhere. high fills bits 48-63; middle is
            // shifted left 48 and then right 16 with >>>, so only its 16 bits land in 32-47; low
            // is zero-extended. For middle -1, (long)-1 << 48 is 0xFFFF000000000000, and >>> 16
            // gives 0x0000FFFF00000000. A char is never negative, so high needs no mask.
            long key = (long) high << 48 | (long) middle << 48 >>> 16 | (long) low << 32 >>> 32;
            // XOR with a constant gives the argument passed to the settings call.
            long settingsKey = key ^ 0x408495a882c1L;
            try {
                Object[] array = CodeWithMeModelReflection.args(settingsKey);
                Method method1 = CodeWithMeModelReflection.method(-1454065848159812968L, key);
                Object settings;
                try {
                    settings = method1.invoke(this, array);
                }
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] array2 = CodeWithMeModelReflection.emptyArgs();
                Method method2 = CodeWithMeModelReflection.method(-1674186183445387442L, key);
                String accountName;
                try {
                    // The account name comes from a no-argument method on the settings object; a
                    // null settings object makes invoke throw before this check.
                    accountName = (String) method2.invoke(settings, array2);
                }
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (accountName == null) {
                    // Both results are static fields read with a null receiver, so callers get
                    // shared values, not new objects.
                    return (HandleResult) CodeWithMeModelReflection.field(-1494069886153935033L, key).get(null);
                }
            }
            catch (IllegalStateException cause) {
                throw passThrough(cause);
            }
            return (HandleResult) CodeWithMeModelReflection.field(-1495131679050513194L, key).get(null);
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads a field of this, invokes a method on it with a derived key and returns the resulting
     * AccountState. For a positive key, a null result first triggers a static call with argument 1
     * and null is then returned. Zero and negative keys skip that call.
     */
    @Override
    public @NotNull AccountState getSettings(long key) {
        try {
            long settingsKey = key ^ 0x6d9131c6a541L;
            try {
                Object value = CodeWithMeModelReflection.field(7571767619504827759L, key).get(this);
                Object[] array = CodeWithMeModelReflection.args(settingsKey);
                Method method1 = CodeWithMeModelReflection.method(7640004249439141595L, key);
                AccountState accInfo;
                try {
                    accInfo = (AccountState) method1.invoke(value, array);
                }
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The condition is strictly positive here, unlike requestFuture, where zero also
                // triggers its follow-up call, made with argument 0 instead of 1.
                if (key > 0L && accInfo == null) {
                    Object[] array2 = CodeWithMeModelReflection.args(1);
                    Method method2 = CodeWithMeModelReflection.method(7571851550700448576L, key);
                    try {
                        method2.invoke(null, array2);
                    }
                    catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return accInfo;
            }
            catch (IllegalStateException cause) {
                throw passThrough(cause);
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Passes the listener as the single argument to a method resolved from the key, invoked on a
     * field also resolved from the key. There are no checks of its own, so null or duplicate
     * listeners get whatever the target does with them.
     */
    @Override
    public void addListener(UpdateListener listener, long key) {
        try {
            Object o11 = CodeWithMeModelReflection.field(-2416385244976826529L, key).get(this);
            Object[] array3 = CodeWithMeModelReflection.args(listener);
            Method method3 = CodeWithMeModelReflection.method(-2380303460656062537L, key);
            try {
                method3.invoke(o11, array3);
            }
            catch (InvocationTargetException e2) {
                throw e2.getTargetException();
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same shape as addListener, with a different field and method lookup; the listener is passed
     * unchanged.
     */
    @Override
    public void removeListener(UpdateListener listener, long key) {
        try {
            Object o3 = CodeWithMeModelReflection.field(3578992022651984003L, key).get(this);
            Object[] array = CodeWithMeModelReflection.args(listener);
            Method method1 = CodeWithMeModelReflection.method(3657836967341871518L, key);
            try {
                method1.invoke(o3, array);
            }
            catch (InvocationTargetException e2) {
                throw e2.getTargetException();
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same shape as addListener, for a StateHandler; the key alone decides which field and method
     * receive it.
     */
    @Override
    public void addHandler(final StateHandler handler, long key) {
        try {
            Object o11 = CodeWithMeModelReflection.field(-3268675115367172311L, key).get(this);
            Object[] array = CodeWithMeModelReflection.args(handler);
            Method method2 = CodeWithMeModelReflection.method(-3304762945298869405L, key);
            try {
                method2.invoke(o11, array);
            }
            catch (InvocationTargetException e2) {
                throw e2.getTargetException();
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The key comes first in this signature, unlike the other three registration methods; the
     * handler is still the only argument passed on.
     */
    @Override
    public void removeHandler(long key, StateHandler h) {
        try {
            Object o3 = CodeWithMeModelReflection.field(7598748874803301630L, key).get(this);
            Object[] array = CodeWithMeModelReflection.args(h);
            Method method1 = CodeWithMeModelReflection.method(7646068635599898945L, key);
            try {
                method1.invoke(o3, array);
            }
            catch (InvocationTargetException e2) {
                throw e2.getTargetException();
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds a message from a decoded format string and decoded arguments and never returns
     * normally; it ends by throwing.
     */
    private static void fail(int kind) {
        long key = 15465143590926L;
        // Only this second assignment is used. Its low 32 bits, taken by the int cast, are the key
        // passed to every decodeString call here.
        key = 55441029171326L;
        int[] flags = HandleResult.controlFlags();
        String format;
        Object[] args;
        try {
            format = decodeString(-1591320870 - 21327, -1591320870 - -1213, (int) key);
            args = new Object[2];
            args[0] = decodeString(-1591320870 - 21328, -1591320870 - -2352, (int) key);
            // With non-null flags the switch is skipped, and args[1] stays null when handed to
            // String.format.
            if (flags == null) {
                // kind 1 selects one decoded argument; every other value, including 0 and
                // negatives, selects the other.
                switch (kind) {
                    case 1: {
                        args[1] = decodeString(-1591320870 - 21330, 1591320870 - 8324, (int) key);
                        break;
                    }
                    default: {
                        args[1] = decodeString(-1591320870 - 21329, 1591320870 + 18654, (int) key);
                        break;
                    }
                }
            }
        }
        catch (IllegalStateException cause) {
            throw passThrough(cause);
        }
        // Format and arguments are combined only after all decoding succeeded. The resulting
        // exception is thrown directly, not through sneakyThrow.
        String message = String.format(format, args);
        throw new IllegalStateException(message);
    }

    /**
     * Returns its argument unchanged, so throw passThrough(e) rethrows the same object with its
     * original stack trace.
     */
    private static IllegalStateException passThrough(IllegalStateException cause) {
        return cause;
    }

    /**
     * Throws t without wrapping, because the cast to T is erased at runtime. At the call sites T
     * is inferred as RuntimeException, so checked exceptions need no throws clause. The method
     * never returns; the RuntimeException return type only lets callers write throw
     * sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Filled once by the static initializer with four interned strings, indexed by slot.
     */
    private static final String[] encodedStrings;

    /**
     * Cache parallel to encodedStrings: a null entry means that slot has not been decoded yet.
     */
    private static final String[] decodedStrings;

    // Unpacks the encoded string table; each chunk is prefixed by its length.
    static {
        // The table holds four entries, so both blobs together must yield at most four chunks, or
        // the store below throws ArrayIndexOutOfBoundsException.
        String[] table = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // The first chunk's length is the char '*' read as a number; later lengths come from the
        // blob.
        int chunkLength = '*';
        int position = -1;
        int chunkKey = 9;
        boolean lastBlob = false;
        while (true) {
            // position is incremented first, so each chunk starts one character after the length
            // character that precedes it.
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with chunkKey combined with one of seven masks chosen by
                // index modulo 7, so the pattern repeats every seven characters. For index 8, 8 %
                // 7 is 1 and the mask is 90.
                switch (index % 7) {
                    case 0: {
                        mask = 76;
                        break;
                    }
                    case 1: {
                        mask = 90;
                        break;
                    }
                    case 2: {
                        mask = 21;
                        break;
                    }
                    case 3: {
                        mask = 7;
                        break;
                    }
                    case 4: {
                        mask = 115;
                        break;
                    }
                    case 5: {
                        mask = 34;
                        break;
                    }
                    default: {
                        mask = 99;
                        break;
                    }
                }
                // XOR is its own inverse, so applying the same key sequence again would restore
                // the stored characters.
                chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal chunks share one String instance.
            table[count++] = new String(chars).intern();
            // After a chunk, position points at the next length character. If it is still inside
            // the blob, its char value becomes the next chunk length.
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // lastBlob makes the switch to the second blob happen only once, and the loop ends
            // after that blob is consumed.
            if (lastBlob) {
                break;
            }
            // The second blob uses its own first-chunk length and a different chunkKey, so its
            // chunks decode with different XOR values.
            blob = "";
            blobLength = "".length();
            chunkLength = '\u001b';
            position = -1;
            chunkKey = 97;
            lastBlob = true;
        }
        // decodedStrings starts empty; the per-slot pass in decodeString fills it on first use.
        encodedStrings = table;
        decodedStrings = new String[4];
    }

    // Decodes the string in the selected slot once and caches it.
    private static String decodeString(int slotKey, int seedKey, int key) {
        // XOR of both arguments with a constant, masked to 16 bits, gives a slot between 0 and
        // 65535.
        int slot = (slotKey ^ key ^ 0xFFFF83F5) & 0xFFFF;
        // Concurrent first calls may both decode the slot. Each writes the same interned result,
        // so the cache ends in the same state.
        if (ClientCallHandler.decodedStrings[slot] == null) {
            final char[] charArray = ClientCallHandler.encodedStrings[slot].toCharArray();
            int offset;
            // The low byte of the first encoded character picks an offset from a fixed table. That
            // character is still decoded with the rest below.
            switch (charArray[0] & 0xFF) {
                case 0: {
                    offset = 252;
                    break;
                }
                case 1: {
                    offset = 177;
                    break;
                }
                case 2: {
                    offset = 120;
                    break;
                }
                case 3: {
                    offset = 24;
                    break;
                }
                case 4: {
                    offset = 96;
                    break;
                }
                case 5: {
                    offset = 147;
                    break;
                }
                case 6: {
                    offset = 4;
                    break;
                }
                case 7: {
                    offset = 135;
                    break;
                }
                case 8: {
                    offset = 44;
                    break;
                }
                case 9: {
                    offset = 113;
                    break;
                }
                case 10: {
                    offset = 45;
                    break;
                }
                case 11: {
                    offset = 158;
                    break;
                }
                case 12: {
                    offset = 87;
                    break;
                }
                case 13: {
                    offset = 208;
                    break;
                }
                case 14: {
                    offset = 223;
                    break;
                }
                case 15: {
                    offset = 48;
                    break;
                }
                case 16: {
                    offset = 185;
                    break;
                }
                case 17: {
                    offset = 1;
                    break;
                }
                case 18: {
                    offset = 151;
                    break;
                }
                case 19: {
                    offset = 35;
                    break;
                }
                case 20: {
                    offset = 236;
                    break;
                }
                case 21: {
                    offset = 106;
                    break;
                }
                case 22: {
                    offset = 216;
                    break;
                }
                case 23: {
                    offset = 131;
                    break;
                }
                case 24: {
                    offset = 232;
                    break;
                }
                case 25: {
                    offset = 175;
                    break;
                }
                case 26: {
                    offset = 128;
                    break;
                }
                case 27: {
                    offset = 57;
                    break;
                }
                case 28: {
                    offset = 234;
                    break;
                }
                case 29: {
                    offset = 176;
                    break;
                }
                case 30: {
                    offset = 93;
                    break;
                }
                case 31: {
                    offset = 3;
                    break;
                }
                case 32: {
                    offset = 90;
                    break;
                }
                case 33: {
                    offset = 33;
                    break;
                }
                case 34: {
                    offset = 74;
                    break;
                }
                case 35: {
                    offset = 71;
                    break;
                }
                case 36: {
                    offset = 117;
                    break;
                }
                case 37: {
                    offset = 80;
                    break;
                }
                case 38: {
                    offset = 220;
                    break;
                }
                case 39: {
                    offset = 112;
                    break;
                }
                case 40: {
                    offset = 85;
                    break;
                }
                case 41: {
                    offset = 110;
                    break;
                }
                case 42: {
                    offset = 190;
                    break;
                }
                case 43: {
                    offset = 193;
                    break;
                }
                case 44: {
                    offset = 154;
                    break;
                }
                case 45: {
                    offset = 244;
                    break;
                }
                case 46: {
                    offset = 246;
                    break;
                }
                case 47: {
                    offset = 141;
                    break;
                }
                case 48: {
                    offset = 26;
                    break;
                }
                case 49: {
                    offset = 134;
                    break;
                }
                case 50: {
                    offset = 172;
                    break;
                }
                case 51: {
                    offset = 225;
                    break;
                }
                case 52: {
                    offset = 164;
                    break;
                }
                case 53: {
                    offset = 92;
                    break;
                }
                case 54: {
                    offset = 51;
                    break;
                }
                case 55: {
                    offset = 89;
                    break;
                }
                case 56: {
                    offset = 160;
                    break;
                }
                case 57: {
                    offset = 239;
                    break;
                }
                case 58: {
                    offset = 253;
                    break;
                }
                case 59: {
                    offset = 227;
                    break;
                }
                case 60: {
                    offset = 205;
                    break;
                }
                case 61: {
                    offset = 130;
                    break;
                }
                case 62: {
                    offset = 16;
                    break;
                }
                case 63: {
                    offset = 2;
                    break;
                }
                case 64: {
                    offset = 143;
                    break;
                }
                case 65: {
                    offset = 126;
                    break;
                }
                case 66: {
                    offset = 63;
                    break;
                }
                case 67: {
                    offset = 67;
                    break;
                }
                case 68: {
                    offset = 163;
                    break;
                }
                case 69: {
                    offset = 204;
                    break;
                }
                case 70: {
                    offset = 209;
                    break;
                }
                case 71: {
                    offset = 237;
                    break;
                }
                case 72: {
                    offset = 198;
                    break;
                }
                case 73: {
                    offset = 161;
                    break;
                }
                case 74: {
                    offset = 94;
                    break;
                }
                case 75: {
                    offset = 174;
                    break;
                }
                case 76: {
                    offset = 251;
                    break;
                }
                case 77: {
                    offset = 132;
                    break;
                }
                case 78: {
                    offset = 181;
                    break;
                }
                case 79: {
                    offset = 109;
                    break;
                }
                case 80: {
                    offset = 197;
                    break;
                }
                case 81: {
                    offset = 66;
                    break;
                }
                case 82: {
                    offset = 61;
                    break;
                }
                case 83: {
                    offset = 72;
                    break;
                }
                case 84: {
                    offset = 118;
                    break;
                }
                case 85: {
                    offset = 95;
                    break;
                }
                case 86: {
                    offset = 58;
                    break;
                }
                case 87: {
                    offset = 88;
                    break;
                }
                case 88: {
                    offset = 222;
                    break;
                }
                case 89: {
                    offset = 64;
                    break;
                }
                case 90: {
                    offset = 77;
                    break;
                }
                case 91: {
                    offset = 148;
                    break;
                }
                case 92: {
                    offset = 188;
                    break;
                }
                case 93: {
                    offset = 65;
                    break;
                }
                case 94: {
                    offset = 133;
                    break;
                }
                case 95: {
                    offset = 28;
                    break;
                }
                case 96: {
                    offset = 192;
                    break;
                }
                case 97: {
                    offset = 50;
                    break;
                }
                case 98: {
                    offset = 167;
                    break;
                }
                case 99: {
                    offset = 21;
                    break;
                }
                case 100: {
                    offset = 196;
                    break;
                }
                case 101: {
                    offset = 248;
                    break;
                }
                case 102: {
                    offset = 243;
                    break;
                }
                case 103: {
                    offset = 52;
                    break;
                }
                case 104: {
                    offset = 10;
                    break;
                }
                case 105: {
                    offset = 22;
                    break;
                }
                case 106: {
                    offset = 166;
                    break;
                }
                case 107: {
                    offset = 27;
                    break;
                }
                case 108: {
                    offset = 187;
                    break;
                }
                case 109: {
                    offset = 203;
                    break;
                }
                case 110: {
                    offset = 83;
                    break;
                }
                case 111: {
                    offset = 108;
                    break;
                }
                case 112: {
                    offset = 31;
                    break;
                }
                case 113: {
                    offset = 255;
                    break;
                }
                case 114: {
                    offset = 29;
                    break;
                }
                case 115: {
                    offset = 20;
                    break;
                }
                case 116: {
                    offset = 104;
                    break;
                }
                case 117: {
                    offset = 242;
                    break;
                }
                case 118: {
                    offset = 194;
                    break;
                }
                case 119: {
                    offset = 53;
                    break;
                }
                case 120: {
                    offset = 180;
                    break;
                }
                case 121: {
                    offset = 38;
                    break;
                }
                case 122: {
                    offset = 238;
                    break;
                }
                case 123: {
                    offset = 70;
                    break;
                }
                case 124: {
                    offset = 217;
                    break;
                }
                case 125: {
                    offset = 75;
                    break;
                }
                case 126: {
                    offset = 218;
                    break;
                }
                case 127: {
                    offset = 101;
                    break;
                }
                case 128: {
                    offset = 125;
                    break;
                }
                case 129: {
                    offset = 98;
                    break;
                }
                case 130: {
                    offset = 228;
                    break;
                }
                case 131: {
                    offset = 123;
                    break;
                }
                case 132: {
                    offset = 84;
                    break;
                }
                case 133: {
                    offset = 206;
                    break;
                }
                case 134: {
                    offset = 230;
                    break;
                }
                case 135: {
                    offset = 73;
                    break;
                }
                case 136: {
                    offset = 178;
                    break;
                }
                case 137: {
                    offset = 201;
                    break;
                }
                case 138: {
                    offset = 12;
                    break;
                }
                case 139: {
                    offset = 79;
                    break;
                }
                case 140: {
                    offset = 76;
                    break;
                }
                case 141: {
                    offset = 122;
                    break;
                }
                case 142: {
                    offset = 213;
                    break;
                }
                case 143: {
                    offset = 136;
                    break;
                }
                case 144: {
                    offset = 195;
                    break;
                }
                case 145: {
                    offset = 124;
                    break;
                }
                case 146: {
                    offset = 86;
                    break;
                }
                case 147: {
                    offset = 150;
                    break;
                }
                case 148: {
                    offset = 54;
                    break;
                }
                case 149: {
                    offset = 6;
                    break;
                }
                case 150: {
                    offset = 82;
                    break;
                }
                case 151: {
                    offset = 41;
                    break;
                }
                case 152: {
                    offset = 245;
                    break;
                }
                case 153: {
                    offset = 165;
                    break;
                }
                case 154: {
                    offset = 13;
                    break;
                }
                case 155: {
                    offset = 214;
                    break;
                }
                case 156: {
                    offset = 62;
                    break;
                }
                case 157: {
                    offset = 68;
                    break;
                }
                case 158: {
                    offset = 116;
                    break;
                }
                case 159: {
                    offset = 229;
                    break;
                }
                case 160: {
                    offset = 59;
                    break;
                }
                case 161: {
                    offset = 202;
                    break;
                }
                case 162: {
                    offset = 17;
                    break;
                }
                case 163: {
                    offset = 182;
                    break;
                }
                case 164: {
                    offset = 199;
                    break;
                }
                case 165: {
                    offset = 146;
                    break;
                }
                case 166: {
                    offset = 137;
                    break;
                }
                case 167: {
                    offset = 55;
                    break;
                }
                case 168: {
                    offset = 157;
                    break;
                }
                case 169: {
                    offset = 139;
                    break;
                }
                case 170: {
                    offset = 107;
                    break;
                }
                case 171: {
                    offset = 210;
                    break;
                }
                case 172: {
                    offset = 37;
                    break;
                }
                case 173: {
                    offset = 47;
                    break;
                }
                case 174: {
                    offset = 97;
                    break;
                }
                case 175: {
                    offset = 9;
                    break;
                }
                case 176: {
                    offset = 36;
                    break;
                }
                case 177: {
                    offset = 226;
                    break;
                }
                case 178: {
                    offset = 60;
                    break;
                }
                case 179: {
                    offset = 155;
                    break;
                }
                case 180: {
                    offset = 241;
                    break;
                }
                case 181: {
                    offset = 140;
                    break;
                }
                case 182: {
                    offset = 235;
                    break;
                }
                case 183: {
                    offset = 173;
                    break;
                }
                case 184: {
                    offset = 8;
                    break;
                }
                case 185: {
                    offset = 189;
                    break;
                }
                case 186: {
                    offset = 100;
                    break;
                }
                case 187: {
                    offset = 91;
                    break;
                }
                case 188: {
                    offset = 247;
                    break;
                }
                case 189: {
                    offset = 219;
                    break;
                }
                case 190: {
                    offset = 111;
                    break;
                }
                case 191: {
                    offset = 211;
                    break;
                }
                case 192: {
                    offset = 25;
                    break;
                }
                case 193: {
                    offset = 179;
                    break;
                }
                case 194: {
                    offset = 43;
                    break;
                }
                case 195: {
                    offset = 99;
                    break;
                }
                case 196: {
                    offset = 5;
                    break;
                }
                case 197: {
                    offset = 15;
                    break;
                }
                case 198: {
                    offset = 129;
                    break;
                }
                case 199: {
                    offset = 171;
                    break;
                }
                case 200: {
                    offset = 215;
                    break;
                }
                case 201: {
                    offset = 254;
                    break;
                }
                case 202: {
                    offset = 18;
                    break;
                }
                case 203: {
                    offset = 40;
                    break;
                }
                case 204: {
                    offset = 233;
                    break;
                }
                case 205: {
                    offset = 115;
                    break;
                }
                case 206: {
                    offset = 159;
                    break;
                }
                case 207: {
                    offset = 170;
                    break;
                }
                case 208: {
                    offset = 168;
                    break;
                }
                case 209: {
                    offset = 105;
                    break;
                }
                case 210: {
                    offset = 42;
                    break;
                }
                case 211: {
                    offset = 142;
                    break;
                }
                case 212: {
                    offset = 0;
                    break;
                }
                case 213: {
                    offset = 32;
                    break;
                }
                case 214: {
                    offset = 144;
                    break;
                }
                case 215: {
                    offset = 212;
                    break;
                }
                case 216: {
                    offset = 249;
                    break;
                }
                case 217: {
                    offset = 78;
                    break;
                }
                case 218: {
                    offset = 69;
                    break;
                }
                case 219: {
                    offset = 156;
                    break;
                }
                case 220: {
                    offset = 250;
                    break;
                }
                case 221: {
                    offset = 183;
                    break;
                }
                case 222: {
                    offset = 138;
                    break;
                }
                case 223: {
                    offset = 221;
                    break;
                }
                case 224: {
                    offset = 103;
                    break;
                }
                case 225: {
                    offset = 114;
                    break;
                }
                case 226: {
                    offset = 224;
                    break;
                }
                case 227: {
                    offset = 149;
                    break;
                }
                case 228: {
                    offset = 56;
                    break;
                }
                case 229: {
                    offset = 119;
                    break;
                }
                case 230: {
                    offset = 14;
                    break;
                }
                case 231: {
                    offset = 81;
                    break;
                }
                case 232: {
                    offset = 207;
                    break;
                }
                case 233: {
                    offset = 191;
                    break;
                }
                case 234: {
                    offset = 153;
                    break;
                }
                case 235: {
                    offset = 49;
                    break;
                }
                case 236: {
                    offset = 184;
                    break;
                }
                case 237: {
                    offset = 240;
                    break;
                }
                case 238: {
                    offset = 34;
                    break;
                }
                case 239: {
                    offset = 200;
                    break;
                }
                case 240: {
                    offset = 186;
                    break;
                }
                case 241: {
                    offset = 231;
                    break;
                }
                case 242: {
                    offset = 102;
                    break;
                }
                case 243: {
                    offset = 127;
                    break;
                }
                case 244: {
                    offset = 162;
                    break;
                }
                case 245: {
                    offset = 46;
                    break;
                }
                case 246: {
                    offset = 152;
                    break;
                }
                case 247: {
                    offset = 11;
                    break;
                }
                case 248: {
                    offset = 7;
                    break;
                }
                case 249: {
                    offset = 30;
                    break;
                }
                case 250: {
                    offset = 23;
                    break;
                }
                case 251: {
                    offset = 145;
                    break;
                }
                case 252: {
                    offset = 39;
                    break;
                }
                case 253: {
                    offset = 169;
                    break;
                }
                case 254: {
                    offset = 121;
                    break;
                }
                // The cases cover 0 through 254, so the default handles only the value 255.
                default: {
                    offset = 19;
                    break;
                }
            }
            // seedKey ^ key gives the seed. Its low byte starts the key for even positions, and
            // its second byte starts the key for odd positions.
            int seed = seedKey ^ key;
            // Subtracting the offset can go negative, and adding 256 wraps the result into 0-255.
            // For a low byte of 16 and offset 24, 16 - 24 = -8 becomes 248.
            int low = (seed & 0xFF) - offset;
            if (low < 0) {
                low += 256;
            }
            // The second byte is taken by masking to 16 bits and shifting right 8, then wrapped
            // the same way.
            int high = ((seed & 0xFFFF) >>> 8) - offset;
            if (high < 0) {
                high += 256;
            }
            // Even and odd positions keep separate one-byte running keys, each advanced after
            // every character it decodes.
            for (int i = 0; i < charArray.length; i++) {
                if (i % 2 == 0) {
                    charArray[i] = (char) (charArray[i] ^ low);
                    // The key update rotates the byte right by 3 and XORs in the character just
                    // decoded, so each output depends on all earlier ones of the same parity. With
                    // key 0x01 and a decoded 'A' (0x41), the rotate gives 0x20 and the new key is
                    // 0x61.
                    low = ((low >>> 3 | low << 5) ^ charArray[i]) & 0xFF;
                } else {
                    charArray[i] = (char) (charArray[i] ^ high);
                    // Same update for odd positions, using the separate high key.
                    high = ((high >>> 3 | high << 5) ^ charArray[i]) & 0xFF;
                }
            }
            // The decoded string is interned and cached, so later requests for this slot return
            // the identical instance.
            ClientCallHandler.decodedStrings[slot] = new String(charArray).intern();
        }
        return ClientCallHandler.decodedStrings[slot];
    }
}
