/*
 * Walks a JSON byte array with a Jackson streaming parser and reports each object, array and
 * scalar value to a JsonVisitor. Every call between its own steps, and one field read, goes
 * through members that CodeWithMeModelReflection looks up from a fixed long id and the caller's
 * key. The public entry points build a visitor around a JsonHandler, run the walk, and then take a
 * result from that visitor: either a String field or the return value of a method called on it.
 * The walk is recursive. Value dispatch picks the object, array or scalar step, the object and
 * array steps hand each child back to value dispatch, and on success each step advances past what
 * it consumed. A visitor callback that returns false raises StopParsingException, which unwinds
 * every level and is caught at the top, so the partly filled visitor is still returned.
 */
package com.intellij.ide.session;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Walks over the tokens of a JSON document and reports objects, arrays and scalar values to a
 * {@link JsonVisitor}. All calls between the parts are dispatched reflectively.
 */
final class JsonTokenWalker {

    /**
     * Splits key ^ mask into a char (bits 48–63), a short (bits 32–47) and an int (bits 0–31). It
     * passes them to the resolved static method after the data, the handler and a null string.
     * That argument list has the shape of readStringField's parameters, and the first line of
     * readStringField puts the three parts back together. For example, a masked value of
     * 0x0001000200000003 splits into char 1, short 2 and int 3.
     */
    public static Object invokeHandler(long key, byte[] data, JsonHandler handler) throws Throwable {
        long k = key ^ 0x43ff6066de68L;
        // k << 16 >>> 48 clears the top 16 bits before moving bits 32–47 down, so the short gets
        // exactly that slice. The int cast alone keeps the low 32 bits, which the extra shifts
        // leave unchanged.
        Object[] args = CodeWithMeModelReflection.packArgs(data, handler, null, (char) (k >>> 48),
                (short) (k << 16 >>> 48), (int) (k << 32 >>> 32));
        // The lookup gets the raw key, not the masked one, together with a fixed id. Which method
        // comes back is decided inside CodeWithMeModelReflection.
        Method method = CodeWithMeModelReflection.resolveMethod(-6562595325633700861L, key);
        try {
            // A null receiver works only when the resolved method is static. For an instance
            // method, Method.invoke would throw NullPointerException.
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            // Rethrowing the target exception instead of its InvocationTargetException wrapper
            // lets StopParsingException, parser IOExceptions and the like reach callers with their
            // own type. Every Method.invoke in this class follows this pattern.
            throw e.getTargetException();
        }
    }

    /**
     * Rebuilds one 64-bit key from the char, short and int, runs the walk over data with a
     * StringValueVisitor built from str and the handler, and returns the String that visitor holds
     * afterwards. The packed call (long, byte[], visitor) has the shape of parseJson's parameters.
     * parseJson returns its visitor argument, which is why the result can be cast back to
     * StringValueVisitor.
     */
    public static Object readStringField(byte[] data, JsonHandler handler, String str, char c, short f, int i)
            throws Throwable {
        // The char fills bits 48–63, the short bits 32–47 and the int bits 0–31. The >>> shifts
        // drop the sign extension of the short and the int, so c = 1, f = -1, i = -1 gives
        // 0x0001FFFFFFFFFFFF rather than all ones.
        long key = (long) c << 48 | (long) f << 48 >>> 16 | (long) i << 32 >>> 32;
        // Two different masks apply here, one for the walk's own key argument and one stored with
        // the visitor, so the two derived values never coincide.
        Object[] args = CodeWithMeModelReflection.packArgs(key ^ 0x79ff237aa7dL, data,
                new StringValueVisitor(str, handler, key ^ 0x13a16addd93bL));
        // The combined key, not a masked one, goes to the lookup together with this call site's
        // id.
        Method method = CodeWithMeModelReflection.resolveMethod(9053275046248938550L, key);
        Object result;
        try {
            result = method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        // A ClassCastException follows if the resolved method returns anything other than a
        // StringValueVisitor.
        StringValueVisitor visitor = (StringValueVisitor) result;
        // the visitor keeps the captured value in a field
        return (String) CodeWithMeModelReflection.resolveField(9053350774377271342L, key).get(visitor);
    }

    /**
     * Same flow as readStringField, but with a MultiHandlerVisitor that receives both the varargs
     * handlers and the single handler. The result is whatever a method resolved against that
     * visitor returns after the walk, called with one derived long.
     */
    public static Object invokeWithVarargs(char c, short f, byte[] data, JsonHandler handler, int i,
                                           JsonHandler... handlers) throws Throwable {
        // Same packing as in readStringField: the char into the top 16 bits, the short into bits
        // 32–47 and the int into the low 32 bits.
        long key = (long) c << 48 | (long) f << 48 >>> 16 | (long) i << 32 >>> 32;
        // This first derived key is sliced back into char, short and int for the visitor's
        // constructor, using the same shifts as invokeHandler.
        long k = key ^ 0x2a5b8ca4e3cL;
        int high = (int) (k >>> 48);
        int middle = (int) (k << 16 >>> 48);
        int low = (int) (k << 32 >>> 32);
        // k2 goes to the walk and k3 to the result method. Each mask gives its step a different
        // value from the same key.
        long k2 = key ^ 0x1e6d5e37f5f7L;
        long k3 = key ^ 0x35927ce659c7L;
        // (long, byte[], visitor) again matches parseJson's parameters.
        Object[] parseArgs = CodeWithMeModelReflection.packArgs(k2, data,
                new MultiHandlerVisitor((char) high, (short) middle, handlers, handler, low));
        Method parseMethod = CodeWithMeModelReflection.resolveMethod(2461683675399660476L, key);
        Object result;
        try {
            result = parseMethod.invoke(null, parseArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        // The walk hands back the visitor it was given, now filled by the parse. That visitor
        // becomes the receiver of the next call.
        MultiHandlerVisitor visitor = (MultiHandlerVisitor) result;
        Object[] resultArgs = CodeWithMeModelReflection.packArgs(k3);
        Method resultMethod = CodeWithMeModelReflection.resolveMethod(2460716915665822119L, key);
        try {
            // Unlike the other calls in this class, this one passes an object as the receiver, so
            // its result comes from the visitor's state after the walk.
            return resultMethod.invoke(visitor, resultArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * Creates a Jackson parser over the whole byte array and moves it to the first token. If there
     * is one, it starts value dispatch for the root. It returns es whether the walk finished or
     * was stopped; other failures propagate.
     */
    public static JsonVisitor parseJson(long key, byte[] data, JsonVisitor es) throws Throwable {
        // Mask for the root call. The raw key is still what the lookup and the positive-key check
        // below use.
        long k = key ^ 0x305c42d60d6bL;
        // The walk starts only when this reports 0. With any other value the parser is opened and
        // closed, and es is returned untouched.
        int mode = RuntimeFlags.currentMode();
        try {
            JsonParser jsonParser = new JsonFactory().createParser(data);
            try {
                if (mode == 0) {
                    // A null first token means the input holds no JSON token. Nothing is reported
                    // and the parser is just closed.
                    if (jsonParser.nextToken() != null) {
                        // The argument order (name, key, parser, visitor) matches the value steps
                        // below. null stands in the name position because the root value has no
                        // field name.
                        Object[] args = CodeWithMeModelReflection.packArgs(null, k, jsonParser, es);
                        Method method = CodeWithMeModelReflection.resolveMethod(-2895445698348894169L, key);
                        try {
                            method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                }
            } catch (Throwable e) {
                // The parser is closed before the error propagates only for a positive key. An
                // error from close is attached as suppressed, so the first failure stays the one
                // thrown.
                if (key > 0L) {
                    try {
                        jsonParser.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                // Because the outer try encloses this whole block, a StopParsingException rethrown
                // here still ends up in the catch below.
                throw e;
            }
            // On the normal path, an IOException from close propagates to the caller.
            jsonParser.close();
        } catch (StopParsingException ignored) {
            // the visitor asked to stop
        }
        return es;
    }

    /**
     * Handles the value the parser sits on when it should be an object. It asks the visitor
     * whether to enter, walks or skips the fields, then reports the close. On success the parser
     * is left on the token after END_OBJECT. str is whatever name the caller supplied, possibly
     * null.
     */
    private static void parseObjectValue(String str, long key, JsonParser jsonParser, JsonVisitor es)
            throws IOException {
        try {
            // One mask per outgoing call: start callback, field loop, end callback and token
            // report.
            long k = key ^ 0x49599aac82cL;
            long k2 = key ^ 0x427abef1719L;
            long k3 = key ^ 0xf9ce50dbeb0L;
            long k4 = key ^ 0x618530b9448bL;
            int mode = RuntimeFlags.currentMode();
            JsonToken token = jsonParser.currentToken();
            // Any other token, or a mode other than 0, goes straight to the unexpected-token
            // report at the end.
            if (mode == 0 && token == JsonToken.START_OBJECT) {
                // The start callback gets the masked key split into char, short and int around the
                // name. Its Boolean answer decides whether the object's contents are visited.
                Object[] startArgs = CodeWithMeModelReflection.packArgs((char) (k >>> 48), str,
                        (short) (k << 16 >>> 48), (int) (k << 32 >>> 32));
                Method startMethod = CodeWithMeModelReflection.resolveMethod(-2685458386257289506L, key);
                boolean entered;
                try {
                    entered = (Boolean) startMethod.invoke(es, startArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Advancing past START_OBJECT puts the parser on the first FIELD_NAME, or on
                // END_OBJECT for {}, which is where the field loop expects to start.
                if (entered) {
                    jsonParser.nextToken();
                    // (long, parser, visitor) matches parseObjectFields' parameters.
                    Object[] fieldsArgs = CodeWithMeModelReflection.packArgs(k2, jsonParser, es);
                    Method fieldsMethod = CodeWithMeModelReflection.resolveMethod(-2685364948296838134L, key);
                    try {
                        fieldsMethod.invoke(null, fieldsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } else {
                    // the visitor is not interested in this object
                    jsonParser.skipChildren();
                }
                // skipChildren moves to the matching END_OBJECT, and the field loop returns when
                // it meets an end token. The re-read checks which token is actually current before
                // the close is reported.
                token = jsonParser.currentToken();
                // The end check runs only for a positive key. Otherwise the method returns with
                // the parser still on the current token, without calling the end callback.
                if (key > 0L) {
                    if (token == JsonToken.END_OBJECT) {
                        Object[] endArgs = CodeWithMeModelReflection.packArgs(k3, str);
                        Method endMethod = CodeWithMeModelReflection.resolveMethod(-2685279542770944274L, key);
                        boolean closed;
                        try {
                            closed = (Boolean) endMethod.invoke(es, endArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // true moves past END_OBJECT, so the enclosing loop sees the next field or
                        // its own end. false aborts the whole walk with StopParsingException,
                        // which parseJson catches.
                        if (closed) {
                            jsonParser.nextToken();
                            return;
                        }
                        throw new StopParsingException();
                    }
                    // Reached when the token after the contents is not END_OBJECT. (token, long)
                    // matches reportUnexpectedToken's parameters.
                    Object[] reportArgs = CodeWithMeModelReflection.packArgs(token, k4);
                    Method reportMethod = CodeWithMeModelReflection.resolveMethod(-2686377542568937771L, key);
                    try {
                        reportMethod.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return;
            }
            Object[] reportArgs = CodeWithMeModelReflection.packArgs(token, k4);
            // Same id and argument shape as the report above, so both paths lead to the same
            // lookup.
            Method reportMethod = CodeWithMeModelReflection.resolveMethod(-2686377542568937771L, key);
            try {
                reportMethod.invoke(null, reportArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable th) {
            // rethrow passes the Throwable on unchanged, so checked and unchecked errors keep
            // their type despite the IOException-only signature.
            throw rethrow(th);
        }
    }

    /**
     * Loops over an object's members. For each FIELD_NAME it takes the name, moves to the value
     * and hands both to value dispatch. It returns on the closing token and leaves the parser
     * there for parseObjectValue to check. It never advances past a value itself, so it relies on
     * the value step leaving the parser on the next FIELD_NAME or end token.
     */
    private static void parseObjectFields(long key, JsonParser jsonParser, JsonVisitor es) throws IOException {
        try {
            long k = key ^ 0x79f9eac34392L;
            long k2 = key ^ 0x65a29b565392L;
            int mode = RuntimeFlags.currentMode();
            // This is a do-while, so the body runs once even when the mode is not 0. mode is a
            // local that never changes, so with mode 0 the loop ends only through a return or an
            // exception.
            do {
                JsonToken token = jsonParser.currentToken();
                if (token == JsonToken.FIELD_NAME) {
                    // Captured while the parser is still on FIELD_NAME. nextToken then moves onto
                    // the value, which is where value dispatch expects to start.
                    String name = jsonParser.getCurrentName();
                    jsonParser.nextToken();
                    Object[] valueArgs = CodeWithMeModelReflection.packArgs(name, k, jsonParser, es);
                    Method valueMethod = CodeWithMeModelReflection.resolveMethod(-3629511224194085364L, key);
                    try {
                        valueMethod.invoke(null, valueArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // With a non-negative key and a mode other than 0, only the first field is
                    // visited.
                    if (key >= 0L && mode != 0) {
                        return;
                    }
                    // continue in a do-while jumps to the mode test, so with mode 0 the next pass
                    // re-reads whatever token the value step left current.
                    continue;
                }
                // With a positive key and mode 0, either end token ends the loop. For other keys
                // only END_OBJECT does. For a mode other than 0 neither branch returns, and the
                // token goes to the report.
                if (key > 0L && mode == 0) {
                    if (token == JsonToken.END_OBJECT || token == JsonToken.END_ARRAY) {
                        return;
                    }
                } else if (token == JsonToken.END_OBJECT && mode == 0) {
                    return;
                }
                // Any other token where a field name or an end was expected is reported. (token,
                // long) again matches reportUnexpectedToken.
                Object[] reportArgs = CodeWithMeModelReflection.packArgs(token, k2);
                Method reportMethod = CodeWithMeModelReflection.resolveMethod(-3629595652583300660L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } while (mode == 0);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Value dispatch: a scalar goes to the visitor's value callback, an object or array to its own
     * step, and anything left over to the failure call. Unlike parseObjectValue, it reads
     * RuntimeFlags.secondaryMode, and its branches test for a value other than 0.
     */
    private static void parseScalarValue(String str, long key, JsonParser jsonParser, JsonVisitor es)
            throws IOException {
        try {
            long k = key ^ 0x13dcdcdc0701L;
            long k2 = key ^ 0x7dde412c548bL;
            long k3 = key ^ 0x13767f5b5961L;
            int mode = RuntimeFlags.secondaryMode();
            JsonToken token = jsonParser.currentToken();
            // Strings, numbers, true, false and null all count as scalar values here, so each of
            // them reaches the callback as text.
            if (mode != 0 && token.isScalarValue()) {
                // The visitor gets (name, text, key). getText returns the token's text, so a
                // number arrives as its textual form rather than as a parsed value.
                Object[] valueArgs = CodeWithMeModelReflection.packArgs(str, jsonParser.getText(), k);
                Method valueMethod = CodeWithMeModelReflection.resolveMethod(-8200532826214353923L, key);
                boolean accepted;
                try {
                    accepted = (Boolean) valueMethod.invoke(es, valueArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Accepting moves past the scalar, which the field and element loops rely on.
                // Refusing stops the whole walk.
                if (accepted) {
                    jsonParser.nextToken();
                    return;
                }
                throw new StopParsingException();
            }
            // expected starts as START_OBJECT and switches to START_ARRAY only after the object
            // branch was tried and missed. When the guard fails, the second dispatch below is
            // tested against START_OBJECT.
            JsonToken expected = JsonToken.START_OBJECT;
            if (key > 0L && mode != 0) {
                if (token == expected) {
                    // (name, long, parser, visitor) has parseObjectValue's parameter shape.
                    Object[] objectArgs = CodeWithMeModelReflection.packArgs(str, k2, jsonParser, es);
                    Method objectMethod = CodeWithMeModelReflection.resolveMethod(-8200770180670725689L, key);
                    try {
                        objectMethod.invoke(null, objectArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return;
                }
                expected = JsonToken.START_ARRAY;
            }
            if (token == expected) {
                // (long, name, parser, visitor) has parseArrayValue's parameter shape. The mask on
                // k3 is the same one parseArrayValue applies to the key it passes with each
                // element.
                Object[] arrayArgs = CodeWithMeModelReflection.packArgs(k3, str, jsonParser, es);
                Method arrayMethod = CodeWithMeModelReflection.resolveMethod(-8200595428965561635L, key);
                try {
                    arrayMethod.invoke(null, arrayArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Only a mode other than 0 returns after the array step. With mode 0, control
                // continues to the failure call.
                if (mode != 0) {
                    return;
                }
            }
            // The failure message is a decodeString result, selected by two fixed expressions and
            // the low 32 bits of key, followed by the token's enum name. It goes to a static
            // method taking one String, the shape of fail.
            String tokenName = token.name();
            Object[] failArgs = CodeWithMeModelReflection.packArgs(
                    decodeString(2130411780 - 17507, 2130411780 - 8505, (int) key) + tokenName);
            Method failMethod = CodeWithMeModelReflection.resolveMethod(-8200917573691474174L, key);
            try {
                failMethod.invoke(null, failArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Array step: it asks the visitor whether to enter, passes each element to value dispatch with
     * a null name until END_ARRAY, then reports the close and moves past it. It mirrors
     * parseObjectValue, but it reads secondaryMode and acts when that value is not 0, and its end
     * check also runs for a key of zero.
     */
    private static void parseArrayValue(long key, String str, JsonParser jsonParser, JsonVisitor es)
            throws IOException {
        try {
            // One mask per outgoing call: start callback, elements, end callback and token report.
            long k = key ^ 0x26b70c0e1ee1L;
            long k2 = key ^ 0x13767f5b5961L;
            long k3 = key ^ 0x1d3334d1be97L;
            long k4 = key ^ 0xf2d0ece4961L;
            int mode = RuntimeFlags.secondaryMode();
            JsonToken token = jsonParser.currentToken();
            if (mode != 0 && token == JsonToken.START_ARRAY) {
                // The start callback receives (name, masked key). Its Boolean decides between
                // visiting and skipping the elements.
                Object[] startArgs = CodeWithMeModelReflection.packArgs(str, k);
                Method startMethod = CodeWithMeModelReflection.resolveMethod(-2931067428030303487L, key);
                boolean entered;
                try {
                    entered = (Boolean) startMethod.invoke(es, startArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (entered) {
                    // Moves onto the first element, or onto END_ARRAY for [], in which case the
                    // loop body never runs.
                    jsonParser.nextToken();
                    // each element is handed to the value parser without a field name
                    while (jsonParser.currentToken() != JsonToken.END_ARRAY) {
                        // The loop never advances the parser itself, so each element call must
                        // leave it on the next element or on END_ARRAY. The value steps here do
                        // that by calling nextToken after what they consume.
                        Object[] elementArgs = CodeWithMeModelReflection.packArgs(null, k2, jsonParser, es);
                        Method elementMethod = CodeWithMeModelReflection.resolveMethod(-2931271293275319041L, key);
                        try {
                            elementMethod.invoke(null, elementArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } else {
                    // the visitor is not interested in this array
                    jsonParser.skipChildren();
                }
                // skipChildren leaves the parser on the matching END_ARRAY, and the element loop
                // exits only there, so on both paths the re-read finds END_ARRAY unless an element
                // call threw.
                token = jsonParser.currentToken();
                // A non-negative key runs the end check. A negative key returns with the parser
                // still on END_ARRAY and no end callback.
                if (key >= 0L) {
                    if (token == JsonToken.END_ARRAY) {
                        // The argument order (name, key) is the reverse of the object end
                        // callback's (key, name).
                        Object[] endArgs = CodeWithMeModelReflection.packArgs(str, k3);
                        Method endMethod = CodeWithMeModelReflection.resolveMethod(-2931080860588226987L, key);
                        boolean closed;
                        try {
                            closed = (Boolean) endMethod.invoke(es, endArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // true moves past END_ARRAY so the caller sees the following token. false
                        // stops the walk.
                        if (closed) {
                            jsonParser.nextToken();
                            return;
                        }
                        throw new StopParsingException();
                    }
                    // Reached if the current token is not END_ARRAY. (token, long) matches
                    // reportUnexpectedToken.
                    Object[] reportArgs = CodeWithMeModelReflection.packArgs(token, k4);
                    Method reportMethod = CodeWithMeModelReflection.resolveMethod(-2931140273069065409L, key);
                    try {
                        reportMethod.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return;
            }
            // Fallback when the token is not START_ARRAY or the secondary mode is 0.
            Object[] reportArgs = CodeWithMeModelReflection.packArgs(token, k4);
            Method reportMethod = CodeWithMeModelReflection.resolveMethod(-2931140273069065409L, key);
            try {
                reportMethod.invoke(null, reportArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Builds a message from a decodeString result followed by the token's enum name and passes it
     * to a resolved static method that takes one String, the shape of fail. A null token throws
     * NullPointerException at token.name() before any lookup.
     */
    private static void reportUnexpectedToken(JsonToken token, long key) throws IOException {
        try {
            String tokenName = token.name();
            Object[] args = CodeWithMeModelReflection.packArgs(
                    decodeString(258863250 + 15374, -258863250 + -(char) -30791, (int) key) + tokenName);
            Method method = CodeWithMeModelReflection.resolveMethod(-7048027100518191358L, key);
            try {
                method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Never returns normally: every call ends in a JsonFormatException carrying str.
     */
    private static void fail(String str) throws IOException {
        throw new JsonFormatException(str);
    }

    private static Throwable passThrough(Throwable th) {
        return th;
    }

    /**
     * Returns the string cached under index (i ^ i3 ^ 0xffffb698) & 0xffff, decoding it on first
     * use from the decodedStrings entry with that index. The index can reach 65535, but both
     * arrays have two entries, so the arguments must combine to 0 or 1.
     */
    private static String decodeString(int i, int i2, int i3) {
        // The & 0xffff keeps only the low 16 bits, so the upper bits of the XOR do not matter. For
        // example, if i ^ i3 were 0xffffb699, the index would be 1.
        int key = (i ^ i3 ^ 0xffffb698) & 0xffff;
        // Only the first call for an index does this work. Later calls return the interned string
        // straight from the cache.
        if (decodeCache[key] == null) {
            char[] charArray = decodedStrings[key].toCharArray();
            // The low byte of the first character, before it is transformed, picks a fixed number
            // from this table. That number is the offset subtracted from both key bytes below.
            switch (charArray[0] & 255) {
                case 0:
                    i = 4;
                    break;
                case 1:
                    i = 132;
                    break;
                case 2:
                    i = 111;
                    break;
                case 3:
                    i = 24;
                    break;
                case 4:
                    i = 173;
                    break;
                case 5:
                    i = 40;
                    break;
                case 6:
                    i = 194;
                    break;
                case 7:
                    i = 175;
                    break;
                case 8:
                    i = 127;
                    break;
                case 9:
                    i = 88;
                    break;
                case 10:
                    i = 110;
                    break;
                case 11:
                    i = 174;
                    break;
                case 12:
                    i = 242;
                    break;
                case 13:
                    i = 87;
                    break;
                case 14:
                    i = 119;
                    break;
                case 15:
                    i = 213;
                    break;
                case 16:
                    i = 49;
                    break;
                case 17:
                    i = 135;
                    break;
                case 18:
                    i = 191;
                    break;
                case 19:
                    i = 31;
                    break;
                case 20:
                    i = 131;
                    break;
                case 21:
                    i = 46;
                    break;
                case 22:
                    i = 104;
                    break;
                case 23:
                    i = 153;
                    break;
                case 24:
                    i = 171;
                    break;
                case 25:
                    i = 214;
                    break;
                case 26:
                    i = 157;
                    break;
                case 27:
                    i = 151;
                    break;
                case 28:
                    i = 33;
                    break;
                case 29:
                    i = 1;
                    break;
                case 30:
                    i = 3;
                    break;
                case 31:
                    i = 166;
                    break;
                case 32:
                    i = 251;
                    break;
                case 33:
                    i = 183;
                    break;
                case 34:
                    i = 53;
                    break;
                case 35:
                    i = 96;
                    break;
                case 36:
                    i = 221;
                    break;
                case 37:
                    i = 138;
                    break;
                case 38:
                    i = 229;
                    break;
                case 39:
                    i = 236;
                    break;
                case 40:
                    i = 107;
                    break;
                case 41:
                    i = 89;
                    break;
                case 42:
                    i = 238;
                    break;
                case 43:
                    i = 20;
                    break;
                case 44:
                    i = 22;
                    break;
                case 45:
                    i = 134;
                    break;
                case 46:
                    i = 54;
                    break;
                case 47:
                    i = 50;
                    break;
                case 48:
                    i = 161;
                    break;
                case 49:
                    i = 222;
                    break;
                case 50:
                    i = 237;
                    break;
                case 51:
                    i = 247;
                    break;
                case 52:
                    i = 225;
                    break;
                case 53:
                    i = 103;
                    break;
                case 54:
                    i = 227;
                    break;
                case 55:
                    i = 15;
                    break;
                case 56:
                    i = 141;
                    break;
                case 57:
                    i = 129;
                    break;
                case 58:
                    i = 80;
                    break;
                case 59:
                    i = 9;
                    break;
                case 60:
                    i = 57;
                    break;
                case 61:
                    i = 38;
                    break;
                case 62:
                    i = 30;
                    break;
                case 63:
                    i = 102;
                    break;
                case 64:
                    i = 193;
                    break;
                case 65:
                    i = 76;
                    break;
                case 66:
                    i = 150;
                    break;
                case 67:
                    i = 60;
                    break;
                case 68:
                    i = 28;
                    break;
                case 69:
                    i = 146;
                    break;
                case 70:
                    i = 70;
                    break;
                case 71:
                    i = 65;
                    break;
                case 72:
                    i = 160;
                    break;
                case 73:
                    i = 130;
                    break;
                case 74:
                    i = 94;
                    break;
                case 75:
                    i = 133;
                    break;
                case 76:
                    i = 123;
                    break;
                case 77:
                    i = 143;
                    break;
                case 78:
                    i = 149;
                    break;
                case 79:
                    i = 43;
                    break;
                case 80:
                    i = 233;
                    break;
                case 81:
                    i = 35;
                    break;
                case 82:
                    i = 62;
                    break;
                case 83:
                    i = 172;
                    break;
                case 84:
                    i = 179;
                    break;
                case 85:
                    i = 176;
                    break;
                case 86:
                    i = 58;
                    break;
                case 87:
                    i = 226;
                    break;
                case 88:
                    i = 92;
                    break;
                case 89:
                    i = 189;
                    break;
                case 90:
                    i = 106;
                    break;
                case 91:
                    i = 69;
                    break;
                case 92:
                    i = 125;
                    break;
                case 93:
                    i = 156;
                    break;
                case 94:
                    i = 45;
                    break;
                case 95:
                    i = 51;
                    break;
                case 96:
                    i = 18;
                    break;
                case 97:
                    i = 180;
                    break;
                case 98:
                    i = 168;
                    break;
                case 99:
                    i = 10;
                    break;
                case 100:
                    i = 44;
                    break;
                case 101:
                    i = 170;
                    break;
                case 102:
                    i = 98;
                    break;
                case 103:
                    i = 19;
                    break;
                case 104:
                    i = 190;
                    break;
                case 105:
                    i = 77;
                    break;
                case 106:
                    i = 188;
                    break;
                case 107:
                    i = 254;
                    break;
                case 108:
                    i = 115;
                    break;
                case 109:
                    i = 154;
                    break;
                case 110:
                    i = 142;
                    break;
                case 111:
                    i = 8;
                    break;
                case 112:
                    i = 32;
                    break;
                case 113:
                    i = 192;
                    break;
                case 114:
                    i = 215;
                    break;
                case 115:
                    i = 185;
                    break;
                case 116:
                    i = 112;
                    break;
                case 117:
                    i = 71;
                    break;
                case 118:
                    i = 66;
                    break;
                case 119:
                    i = 139;
                    break;
                case 120:
                    i = 136;
                    break;
                case 121:
                    i = 74;
                    break;
                case 122:
                    i = 165;
                    break;
                case 123:
                    i = 224;
                    break;
                case 124:
                    i = 0;
                    break;
                case 125:
                    i = 244;
                    break;
                case 126:
                    i = 210;
                    break;
                case 127:
                    i = 82;
                    break;
                case 128:
                    i = 78;
                    break;
                case 129:
                    i = 121;
                    break;
                case 130:
                    i = 162;
                    break;
                case 131:
                    i = 186;
                    break;
                case 132:
                    i = 2;
                    break;
                case 133:
                    i = 249;
                    break;
                case 134:
                    i = 209;
                    break;
                case 135:
                    i = 68;
                    break;
                case 136:
                    i = 208;
                    break;
                case 137:
                    i = 201;
                    break;
                case 138:
                    i = 16;
                    break;
                case 139:
                    i = 144;
                    break;
                case 140:
                    i = 232;
                    break;
                case 141:
                    i = 184;
                    break;
                case 142:
                    i = 140;
                    break;
                case 143:
                    i = 205;
                    break;
                case 144:
                    i = 217;
                    break;
                case 145:
                    i = 241;
                    break;
                case 146:
                    i = 126;
                    break;
                case 147:
                    i = 216;
                    break;
                case 148:
                    i = 250;
                    break;
                case 149:
                    i = 84;
                    break;
                case 150:
                    i = 187;
                    break;
                case 151:
                    i = 37;
                    break;
                case 152:
                    i = 200;
                    break;
                case 153:
                    i = 120;
                    break;
                case 154:
                    i = 105;
                    break;
                case 155:
                    i = 79;
                    break;
                case 156:
                    i = 93;
                    break;
                case 157:
                    i = 246;
                    break;
                case 158:
                    i = 47;
                    break;
                case 159:
                    i = 52;
                    break;
                case 160:
                    i = 12;
                    break;
                case 161:
                    i = 85;
                    break;
                case 162:
                    i = 55;
                    break;
                case 163:
                    i = 163;
                    break;
                case 164:
                    i = 152;
                    break;
                case 165:
                    i = 27;
                    break;
                case 166:
                    i = 5;
                    break;
                case 167:
                    i = 240;
                    break;
                case 168:
                    i = 196;
                    break;
                case 169:
                    i = 231;
                    break;
                case 170:
                    i = 220;
                    break;
                case 171:
                    i = 124;
                    break;
                case 172:
                    i = 228;
                    break;
                case 173:
                    i = 42;
                    break;
                case 174:
                    i = 109;
                    break;
                case 175:
                    i = 75;
                    break;
                case 176:
                    i = 203;
                    break;
                case 177:
                    i = 63;
                    break;
                case 178:
                    i = 117;
                    break;
                case 179:
                    i = 206;
                    break;
                case 180:
                    i = 155;
                    break;
                case 181:
                    i = 178;
                    break;
                case 182:
                    i = 255;
                    break;
                case 183:
                    i = 95;
                    break;
                case 184:
                    i = 169;
                    break;
                case 185:
                    i = 56;
                    break;
                case 186:
                    i = 113;
                    break;
                case 187:
                    i = 145;
                    break;
                case 188:
                    i = 36;
                    break;
                case 189:
                    i = 100;
                    break;
                case 190:
                    i = 118;
                    break;
                case 191:
                    i = 13;
                    break;
                case 192:
                    i = 253;
                    break;
                case 193:
                    i = 72;
                    break;
                case 194:
                    i = 59;
                    break;
                case 195:
                    i = 11;
                    break;
                case 196:
                    i = 101;
                    break;
                case 197:
                    i = 17;
                    break;
                case 198:
                    i = 182;
                    break;
                case 199:
                    i = 86;
                    break;
                case 200:
                    i = 23;
                    break;
                case 201:
                    i = 21;
                    break;
                case 202:
                    i = 211;
                    break;
                case 203:
                    i = 14;
                    break;
                case 204:
                    i = 198;
                    break;
                case 205:
                    i = 235;
                    break;
                case 206:
                    i = 245;
                    break;
                case 207:
                    i = 219;
                    break;
                case 208:
                    i = 64;
                    break;
                case 209:
                    i = 73;
                    break;
                case 210:
                    i = 158;
                    break;
                case 211:
                    i = 218;
                    break;
                case 212:
                    i = 29;
                    break;
                case 213:
                    i = 239;
                    break;
                case 214:
                    i = 39;
                    break;
                case 215:
                    i = 148;
                    break;
                case 216:
                    i = 116;
                    break;
                case 217:
                    i = 207;
                    break;
                case 218:
                    i = 91;
                    break;
                case 219:
                    i = 202;
                    break;
                case 220:
                    i = 164;
                    break;
                case 221:
                    i = 195;
                    break;
                case 222:
                    i = 234;
                    break;
                case 223:
                    i = 177;
                    break;
                case 224:
                    i = 108;
                    break;
                case 225:
                    i = 212;
                    break;
                case 226:
                    i = 61;
                    break;
                case 227:
                    i = 230;
                    break;
                case 228:
                    i = 199;
                    break;
                case 229:
                    i = 67;
                    break;
                case 230:
                    i = 41;
                    break;
                case 231:
                    i = 128;
                    break;
                case 232:
                    i = 83;
                    break;
                case 233:
                    i = 167;
                    break;
                case 234:
                    i = 197;
                    break;
                case 235:
                    i = 25;
                    break;
                case 236:
                    i = 147;
                    break;
                case 237:
                    i = 243;
                    break;
                case 238:
                    i = 252;
                    break;
                case 239:
                    i = 114;
                    break;
                case 240:
                    i = 6;
                    break;
                case 241:
                    i = 26;
                    break;
                case 242:
                    i = 159;
                    break;
                case 243:
                    i = 7;
                    break;
                case 244:
                    i = 90;
                    break;
                case 245:
                    i = 99;
                    break;
                case 246:
                    i = 204;
                    break;
                case 247:
                    i = 97;
                    break;
                case 248:
                    i = 223;
                    break;
                case 249:
                    i = 137;
                    break;
                case 250:
                    i = 122;
                    break;
                case 251:
                    i = 34;
                    break;
                case 252:
                    i = 181;
                    break;
                case 253:
                    i = 248;
                    break;
                case 254:
                    i = 48;
                    break;
                // charArray[0] & 255 always lies in 0 to 255, and the cases list 0 to 254, so the
                // default is reached only for 255.
                default:
                    i = 81;
                    break;
            }
            int i4 = i;
            // The low byte of i2 ^ i3 seeds the key for even positions, and its second byte seeds
            // the key for odd positions.
            int digits = i2 ^ i3;
            // Both operands lie in 0 to 255, so adding 256 once is enough to wrap a negative
            // difference. For example, a byte of 10 with an offset of 30 gives -20, then 236.
            int key1 = (digits & 0xff) - i4;
            if (key1 < 0) {
                key1 += 256;
            }
            // (digits & 65535) >>> 8 extracts bits 8–15, the second byte.
            int key2 = ((digits & 65535) >>> 8) - i4;
            if (key2 < 0) {
                key2 += 256;
            }
            // Characters alternate between the two keys by position. After each XOR, the key is
            // rotated right by three within eight bits and mixed with the character just produced.
            // Every output therefore depends on all earlier outputs of the same parity, and the
            // array must be processed front to back.
            for (int i6 = 0; i6 < charArray.length; i6++) {
                if (i6 % 2 == 0) {
                    charArray[i6] = (char) (charArray[i6] ^ key1);
                    key1 = (((key1 >>> 3) | (key1 << 5)) ^ charArray[i6]) & 255;
                } else {
                    charArray[i6] = (char) (charArray[i6] ^ key2);
                    key2 = (((key2 >>> 3) | (key2 << 5)) ^ charArray[i6]) & 255;
                }
            }
            // Interning makes every result for this index share one String instance.
            decodeCache[key] = new String(charArray).intern();
        }
        return decodeCache[key];
    }

    /**
     * Throws th without wrapping. The unchecked cast to the type variable is erased at run time,
     * so checked exceptions pass through methods that do not declare them. The RuntimeException
     * return type only lets callers write throw rethrow(th) where a statement must end the flow;
     * the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Strings produced by the static initializer, indexed the same way as decodeCache.
     * decodeString reads them as its input.
     */
    private static final String decodedStrings[];
    /**
     * Results of decodeString, filled in lazily, one slot per entry of decodedStrings.
     */
    private static final String[] decodeCache;

    static {
        // Two slots, filled in reading order. A third chunk would overflow the array.
        String[] ss = new String[2];
        int i = 0;
        String str = "";
        int length = "".length();
        // The loop reads str as chunks, each followed by a char that gives the next chunk's
        // length. The first length comes from this constant rather than from the string.
        char chunkLength = '\u0011';
        int index = -1;
        while (true) {
            // Starting from -1, the increment puts the first chunk at 0. On later passes it steps
            // over the length char that index was left on.
            index++;
            char[] charArray = str.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            // first decoding layer, applied to every character of the chunk
            do {
                int mask;
                // Each character is XORed with 28 ^ mask, where mask cycles through seven fixed
                // values by position modulo 7, so the pattern restarts every seven characters
                // within each chunk.
                switch (pos % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = '/';
                        break;
                    case 2:
                        mask = 's';
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = '*';
                        break;
                    default:
                        mask = '`';
                        break;
                }
                charArray[pos] = (char) (charArray[pos] ^ (28 ^ mask));
                pos++;
            } while (pos < charArray.length);
            // Chunks are stored in the order they are read and interned, so equal results share
            // one instance.
            ss[i++] = new String(charArray).intern();
            // index now points at the char after the chunk. If that is still inside the string, it
            // is read as the next chunk's length; otherwise the loop ends.
            if ((index += chunkLength) < length) {
                chunkLength = str.charAt(index);
                continue;
            }
            break;
        }
        decodedStrings = ss;
        // decodeCache starts empty with the same size as decodedStrings, so the two arrays share
        // indices.
        decodeCache = new String[2];
    }

}
