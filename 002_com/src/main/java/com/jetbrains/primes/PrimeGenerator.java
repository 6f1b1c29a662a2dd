/*
 * Runs a randomized, multi-round check of a BigInteger candidate and reports the result as a
 * PrimeCandidate. Its arithmetic and factory calls go through methods and fields that
 * CodeWithMeModelReflection resolves from a fixed numeric key paired with the caller's seed.
 * generatePrime validates its arguments, settles some inputs without rounds, and derives two
 * offsets of the candidate and a shift count. Each round then draws a random value below a limit
 * and follows a chain of repeated three-argument calls until an exit fires, with branches steered
 * by the seed sign and the PrimeCandidate mode flags. Error messages come from decodeString, which
 * caches strings from a table the static initializer builds, so initialization must finish before
 * any message is produced.
 */
package com.jetbrains.primes;

import com.intellij.ide.session.AccountSession;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Checks {@code BigInteger} candidates through reflective lookups keyed by a seed.
 */
public abstract class PrimeGenerator {
    /**
     * Holds the four strings the static initializer produces; decodeString copies entries out by
     * cache index and never writes to this array.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings: a null slot means not yet decoded, and once a slot is set
     * it is returned as is on every later lookup.
     */
    private static final String[] decodedStrings;

    /**
     * Set once in the static initializer from the reflectively resolved static method called with
     * the argument 1L.
     */
    private static final BigInteger primeBound;
    /**
     * Set once in the static initializer from the same resolved method called with 2L.
     */
    private static final BigInteger generatorBase;
    /**
     * Set once in the static initializer from the same resolved method called with 3L.
     */
    private static final BigInteger primeCheckBound;

    // Unpacks the encoded string table, then loads the constants through reflection.
    static {
        try {
            // Seed paired with the fixed key when resolving the method that supplies the three
            // BigInteger constants.
            long lookupKey = 25294770485880L;
            // Four slots, matching decodedStrings; count is the next slot to fill, so a fifth
            // chunk would overflow the array.
            String[] strings = new String[4];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            // Length of the first chunk; after that, each chunk's length is read from the char
            // that follows the previous chunk.
            char chunkLength = '\t';
            // Starts at -1 because the loop increments it before reading, which gives offset 0 for
            // the first chunk and steps over the length char between later chunks.
            int offset = -1;
            // Per-block base key, combined with the position mask for every char; the second block
            // switches it.
            int key = 109;
            boolean lastBlock = false;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int position = 0;
                do {
                    // The mask cycles with period seven by position within the chunk: position 8
                    // gives 8 % 7 = 1, so mask 5, and with key 109 the char is XORed with 109 ^ 5
                    // = 104.
                    int mask = switch (position % 7) {
                        case 0 -> 108;
                        case 1 -> 5;
                        case 2 -> 116;
                        case 3 -> 38;
                        case 4 -> 6;
                        case 5 -> 70;
                        default -> 17;
                    };
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                // Interning lets equal unpacked strings share one instance.
                strings[count++] = new String(chars).intern();
                // Advances past the chunk; if input remains, the char at the new offset is the
                // next chunk's length, and the loop's own increment steps over it.
                if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                // Stops only after the second block is drained; the first time the input runs out,
                // the state below is reset for the second block.
                if (lastBlock) {
                    break;
                }
                // Second block: fresh input, a first chunk length of 24 and key 86, while
                // lastBlock makes the next exhaustion end the loop.
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0018';
                offset = -1;
                key = 86;
                lastBlock = true;
            }
            // Assigned only after all chunks are unpacked, since each static final can be assigned
            // just once.
            encodedStrings = strings;
            decodedStrings = new String[4];
            // All three constants come from one static method resolved from a fixed key and
            // lookupKey, invoked with a null target and a single long argument of 1, 2 or 3.
            primeBound = (BigInteger) invoke(CodeWithMeModelReflection.method(4143297819326150825L, lookupKey), null,
                    CodeWithMeModelReflection.args(1L));
            generatorBase = (BigInteger) invoke(CodeWithMeModelReflection.method(4143297819326150825L, lookupKey), null,
                    CodeWithMeModelReflection.args(2L));
            primeCheckBound = (BigInteger) invoke(CodeWithMeModelReflection.method(4143297819326150825L, lookupKey), null,
                    CodeWithMeModelReflection.args(3L));
        } catch (Throwable t) {
            // Any failure, checked or not, leaves the initializer as is; sneakyThrow's declared
            // return type only satisfies the throw statement. The JVM reports a non-Error
            // throwable here as ExceptionInInitializerError, and the class is then unusable.
            throw sneakyThrow(t);
        }
    }

    /**
     * Rejects a value that is null or whose measured size is below a minimum, naming paramName in
     * the message. The size comes from a no-argument method resolved with the seed and invoked on
     * value. When the seed is positive, secondaryMode is 0 and that size is at least 1, a second
     * no-argument method replaces it and the minimum rises to 2. So a first size of 0 fails
     * against 1, and a second size of 1 fails against 2.
     */
    private static void checkArgument(BigInteger value, String paramName, long seed) throws Throwable {
        // Read once, so both checks below see the same mode.
        int state = PrimeCandidate.secondaryMode();
        try {
            Object measured = value;
            if (seed >= 0L) {
                if (state == 0) {
                    // The null check runs only for a non-negative seed with secondaryMode 0.
                    if (measured == null) {
                        // The message is paramName followed by a decoded suffix whose cache slot
                        // depends on the seed's low 32 bits.
                        throw new IllegalArgumentException("" + paramName
                                + decodeString(-902941230 + -(char) -412, 902941230 + (char) -8239, (int) seed));
                    }
                    measured = value;
                }
                measured = invoke(CodeWithMeModelReflection.method(7562843072728168151L, seed), measured,
                        CodeWithMeModelReflection.noArgs());
            }
            // Unboxing assumes the resolved method returns an Integer.
            int size = (Integer) measured;
            int minimum = 1;
            if (seed > 0L && state == 0 && size >= minimum) {
                size = (Integer) invoke(CodeWithMeModelReflection.method(8054467644325274541L, seed), value,
                        CodeWithMeModelReflection.noArgs());
                minimum = 2;
            }
            if (size < minimum) {
                throw new IllegalArgumentException("" + paramName
                        + decodeString(-902941230 + -(char) -412, 902941230 + (char) -8239, (int) seed));
            }
        } catch (IllegalArgumentException e) {
            // unwrap returns its argument, so the same exception object is rethrown with its
            // original stack trace.
            throw unwrap(e);
        }
    }

    /**
     * Returns a PrimeCandidate for candidate after at most iterations random rounds. Arguments are
     * validated first, and a few inputs are settled without any rounds. Otherwise each round
     * either lets the loop move on or ends the call with a result from a reflectively resolved
     * factory. Every method and field is resolved from a fixed key paired with seed, so the
     * outcome depends on the seed as well as the inputs.
     */
    public static PrimeCandidate generatePrime(BigInteger candidate, SecureRandom random, int iterations, long seed) throws Throwable {
        // Two derived seeds, each the caller's seed XORed with its own constant: checkSeed goes to
        // the argument check and rangeSeed to the random draw.
        long checkSeed = seed ^ 0x67e46c1afbb1L;
        long rangeSeed = seed ^ 0x73b9908c3906L;
        // Read once; this single value gates every later branch, so a change to the mode during
        // the call has no effect on it.
        int mode = PrimeCandidate.primaryMode();

        try {
            // Static argument check on candidate, given a decoded parameter name and checkSeed;
            // any IllegalArgumentException it throws reaches the catch below directly because
            // invoke unwraps it.
            invoke(CodeWithMeModelReflection.method(-7785344646667973807L, seed), null,
                    CodeWithMeModelReflection.args(candidate,
                            decodeString(-1506256440 + -(char) -29460, 1506256440 + (char) -21555, (int) seed), checkSeed));
            // random is needed for every round's draw, so a null is rejected before any work.
            if (random == null) {
                throw new IllegalArgumentException(decodeString(-1506256440 + -(char) -29461, 1506256440 + 28284, (int) seed));
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }

        // With seed <= 0 or mode 0, the early exit below compares iterations itself to 1.
        // Otherwise iterations must be at least 1, and a no-argument value of candidate is
        // compared to 2.
        int measured = iterations;
        int expected = 1;
        if (seed > 0L && mode != 0) {
            if (iterations < 1) {
                throw unwrap(new IllegalArgumentException(
                        decodeString(-1506256440 + -(char) -29462, -1506256440 - 28261, (int) seed)));
            }
            // Unboxing assumes the resolved method returns an Integer.
            measured = (Integer) invoke(CodeWithMeModelReflection.method(-7748917866476840932L, seed), candidate,
                    CodeWithMeModelReflection.noArgs());
            expected = 2;
        }
        if (measured == expected) {
            // Settled without any rounds: the result comes from the same static no-argument
            // factory used when all rounds pass.
            return (PrimeCandidate) invoke(CodeWithMeModelReflection.method(-7785405655950474558L, seed), null,
                    CodeWithMeModelReflection.noArgs());
        }

        // Chooses the index argument for the check below: a positive seed with mode 0 skips the
        // check, a positive seed with nonzero mode uses index 0, and a non-positive seed passes
        // mode itself.
        int bitIndex = mode;
        boolean checkParity = true;
        if (seed > 0L) {
            if (bitIndex == 0) {
                checkParity = false;
            } else {
                bitIndex = 0;
            }
        }
        // A false answer ends the call early with the factory applied to a constant field, the
        // same field later used as each step's argument and in the range draw.
        if (checkParity && !((Boolean) invoke(CodeWithMeModelReflection.method(-7748679397839142903L, seed), candidate,
                CodeWithMeModelReflection.args(bitIndex)))) {
            return (PrimeCandidate) invoke(CodeWithMeModelReflection.method(-7785879091135275627L, seed), null,
                    CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7785743925621862275L, seed).get(null)));
        }

        // adjusted and limit come from the same method on candidate with different constant
        // fields; adjusted is the value chain steps are matched against, and limit bounds the
        // random draw.
        BigInteger adjusted = (BigInteger) invoke(CodeWithMeModelReflection.method(-7835413421431602456L, seed), candidate,
                CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7785660856212156349L, seed).get(null)));
        BigInteger limit = (BigInteger) invoke(CodeWithMeModelReflection.method(-7835413421431602456L, seed), candidate,
                CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7785743925621862275L, seed).get(null)));
        // shift is an int derived from adjusted and then applied back to it, giving reduced, the
        // exponent-like argument of each round's first three-argument call when mode is nonzero.
        int shift = (Integer) invoke(CodeWithMeModelReflection.method(-7785701313867203465L, seed), adjusted,
                CodeWithMeModelReflection.noArgs());
        BigInteger reduced = (BigInteger) invoke(CodeWithMeModelReflection.method(-7748563864352098263L, seed), adjusted,
                CodeWithMeModelReflection.args(shift));
        // Counts passed rounds; it is incremented only on the pass path, never on an exit.
        int round = 0;

        rounds:
        while (true) {
            Object value = null;
            boolean finished;
            if (round < iterations) {
                // Draws a fresh value from the static range method, given a constant field,
                // rangeSeed, limit and random; every round draws anew.
                value = invoke(CodeWithMeModelReflection.method(-7835164955669683779L, seed), null,
                        CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7785743925621862275L, seed).get(null),
                                rangeSeed, limit, random));
                finished = false;
            } else {
                finished = true;
            }

            while (true) {
                // All iterations rounds passed without an exit, so for a positive seed the call
                // ends with the no-argument factory result.
                if (finished) {
                    value = (PrimeCandidate) invoke(CodeWithMeModelReflection.method(-7785405655950474558L, seed), null,
                            CodeWithMeModelReflection.noArgs());
                    if (seed > 0L) {
                        return (PrimeCandidate) value;
                    }
                    finished = false;
                    continue;
                }

                BigInteger witness = (BigInteger) value;
                // common is a two-argument result of the witness with candidate; with nonzero
                // mode, if it compares greater than the constant field, the call ends with the
                // factory applied to common.
                BigInteger common = (BigInteger) invoke(CodeWithMeModelReflection.method(-7786035985494248284L, seed), witness,
                        CodeWithMeModelReflection.args(candidate));

                BigInteger current = common;
                if (seed > 0L) {
                    BigInteger exponent = (BigInteger) CodeWithMeModelReflection.field(-7785660856212156349L, seed).get(null);
                    if (mode != 0) {
                        int comparison = (Integer) invoke(CodeWithMeModelReflection.method(-7748636774696857781L, seed), current,
                                CodeWithMeModelReflection.args(exponent));
                        if (comparison > 0) {
                            return (PrimeCandidate) invoke(CodeWithMeModelReflection.method(-7785879091135275627L, seed), null,
                                    CodeWithMeModelReflection.args(common));
                        }
                        // With nonzero mode the chain starts from the three-argument call on the
                        // witness with reduced and candidate; with mode 0 it starts from the same
                        // call on common with the constant field.
                        current = witness;
                        exponent = reduced;
                    }
                    current = (BigInteger) invoke(CodeWithMeModelReflection.method(-7748786777353418405L, seed), current,
                            CodeWithMeModelReflection.args(exponent, candidate));
                }

                // Labeled blocks pick the round's fate: breaking passed counts the round and moves
                // on, breaking skipCount leaves the count alone, and breaking settle keeps the
                // mode as the rounds state. A negative seed takes settle; mode 0 takes skipCount,
                // which with state 0 sets finished and ends the call after this round.
                int state;
                settle:
                {
                    skipCount:
                    {
                        passed:
                        {
                            state = mode;
                            if (seed < 0L) {
                                break settle;
                            }
                            if (state == 0) {
                                break skipCount;
                            }
                            // A first value matching the constant field, or, for a non-negative
                            // seed, matching adjusted, passes the round at once.
                            if ((Boolean) invoke(CodeWithMeModelReflection.method(-7752909254334932358L, seed), current,
                                    CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7785660856212156349L, seed).get(null)))) {
                                break passed;
                            }
                            int matched = (Boolean) invoke(CodeWithMeModelReflection.method(-7752909254334932358L, seed), current,
                                    CodeWithMeModelReflection.args(adjusted)) ? 1 : 0;
                            if (mode != 0) {
                                if (matched != 0 && seed >= 0L) {
                                    break passed;
                                }
                                matched = 0;
                            }

                            // sawAdjusted records whether any step matched adjusted; previous
                            // keeps the last unmatched value so the final step can work from it.
                            int sawAdjusted = matched;
                            BigInteger previous = current;
                            int step = 1;
                            while (true) {
                                boolean exhausted;
                                // Up to shift - 1 further steps, each a three-argument call on
                                // current with the constant field and candidate; for example,
                                // shift 3 allows steps 1 and 2, and then the chain is exhausted.
                                if (step < shift) {
                                    current = (BigInteger) invoke(CodeWithMeModelReflection.method(-7748786777353418405L, seed), current,
                                            CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7785743925621862275L, seed).get(null),
                                                    candidate));
                                    exhausted = false;
                                } else {
                                    exhausted = true;
                                }

                                while (true) {
                                    int flag;
                                    int gate;
                                    afterGate:
                                    {
                                        useFlag:
                                        {
                                            if (!exhausted) {
                                                scan:
                                                {
                                                    BigInteger kept;
                                                    keep:
                                                    {
                                                        checkOne:
                                                        {
                                                            // Each new value is matched against adjusted; with
                                                            // nonzero mode and a positive seed, a match sets
                                                            // sawAdjusted and exhausts the chain.
                                                            flag = (Boolean) invoke(CodeWithMeModelReflection.method(-7752909254334932358L, seed),
                                                                    current, CodeWithMeModelReflection.args(adjusted)) ? 1 : 0;
                                                            gate = mode;
                                                            if (seed <= 0L) {
                                                                break afterGate;
                                                            }
                                                            if (gate == 0) {
                                                                break useFlag;
                                                            }
                                                            if (mode == 0) {
                                                                break checkOne;
                                                            }
                                                            if (flag != 0) {
                                                                sawAdjusted = 1;
                                                                int counter = mode;
                                                                if (seed >= 0L) {
                                                                    if (counter != 0) {
                                                                        exhausted = true;
                                                                        continue;
                                                                    }
                                                                    counter = AccountSession.getCounter();
                                                                }
                                                                AccountSession.setCounter(counter + 1);
                                                            }
                                                            if (seed < 0L) {
                                                                break scan;
                                                            }
                                                            kept = current;
                                                            if (mode == 0) {
                                                                break keep;
                                                            }
                                                            // A match with the constant field also exhausts the
                                                            // chain with sawAdjusted still 0, so the round goes
                                                            // to the final step below instead of passing.
                                                            flag = (Boolean) invoke(CodeWithMeModelReflection.method(-7752909254334932358L, seed),
                                                                    kept, CodeWithMeModelReflection.args(
                                                                            CodeWithMeModelReflection.field(-7785660856212156349L, seed).get(null))) ? 1 : 0;
                                                        }
                                                        if (flag != 0) {
                                                            exhausted = true;
                                                            continue;
                                                        }
                                                        kept = current;
                                                    }
                                                    // No match yet: remember this value and leave the
                                                    // inner loop so the outer one can take the next
                                                    // step.
                                                    previous = kept;
                                                    step++;
                                                }
                                                if (mode == 0) {
                                                    exhausted = true;
                                                    continue;
                                                }
                                                break;
                                            }
                                            if (seed <= 0L) {
                                                exhausted = false;
                                                continue;
                                            }
                                            // Once the chain is exhausted, the flag becomes
                                            // whether any step matched adjusted.
                                            flag = sawAdjusted;
                                        }
                                        gate = mode;
                                    }

                                    flagCheck:
                                    {
                                        recheck:
                                        {
                                            if (seed <= 0L) {
                                                break flagCheck;
                                            }
                                            if (gate == 0) {
                                                break recheck;
                                            }
                                            // A chain that reached adjusted passes the round;
                                            // otherwise the flag is recomputed as whether the last
                                            // value matches the constant field.
                                            if (flag != 0) {
                                                break passed;
                                            }
                                            flag = (Boolean) invoke(CodeWithMeModelReflection.method(-7752909254334932358L, seed), current,
                                                    CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7785660856212156349L, seed).get(null)))
                                                    ? 1 : 0;
                                        }
                                        gate = mode;
                                    }

                                    Object outcome;
                                    resolve:
                                    {
                                        wrap:
                                        {
                                            compare:
                                            {
                                                factor:
                                                {
                                                    if (gate == 0) {
                                                        break compare;
                                                    }
                                                    if (flag != 0) {
                                                        break factor;
                                                    }
                                                    // When the last value did not match, one more step
                                                    // is taken, and previous becomes that new value only
                                                    // if it fails to match as well.
                                                    previous = current;
                                                    BigInteger squared = (BigInteger) invoke(CodeWithMeModelReflection.method(-7748786777353418405L, seed),
                                                            current, CodeWithMeModelReflection.args(
                                                                    CodeWithMeModelReflection.field(-7785743925621862275L, seed).get(null), candidate));
                                                    flag = (Boolean) invoke(CodeWithMeModelReflection.method(-7752909254334932358L, seed), squared,
                                                            CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7785660856212156349L, seed).get(null)))
                                                            ? 1 : 0;
                                                    if (mode == 0) {
                                                        break compare;
                                                    }
                                                    if (flag == 0) {
                                                        previous = squared;
                                                    }
                                                }
                                                // Final step: a two-argument call on previous with
                                                // the constant field, then the two-argument call
                                                // used for common, with candidate; the result is
                                                // then compared with the constant field.
                                                Object decremented = invoke(CodeWithMeModelReflection.method(-7835413421431602456L, seed), previous,
                                                        CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7785660856212156349L, seed).get(null)));
                                                common = (BigInteger) invoke(CodeWithMeModelReflection.method(-7786035985494248284L, seed), decremented,
                                                        CodeWithMeModelReflection.args(candidate));
                                                outcome = common;
                                                if (seed < 0L) {
                                                    break resolve;
                                                }
                                                if (mode == 0) {
                                                    break wrap;
                                                }
                                                flag = (Integer) invoke(CodeWithMeModelReflection.method(-7748636774696857781L, seed), outcome,
                                                        CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-7785660856212156349L, seed).get(null)));
                                            }
                                            // A comparison of zero or less ends the call with a
                                            // second no-argument factory, distinct from the one
                                            // used after all rounds pass; a greater result ends it
                                            // with the factory applied to common.
                                            if (flag <= 0) {
                                                return (PrimeCandidate) invoke(CodeWithMeModelReflection.method(-7786092965749866598L, seed), null,
                                                        CodeWithMeModelReflection.noArgs());
                                            }
                                            outcome = common;
                                        }
                                        outcome = invoke(CodeWithMeModelReflection.method(-7785879091135275627L, seed), null,
                                                CodeWithMeModelReflection.args(outcome));
                                    }
                                    return (PrimeCandidate) outcome;
                                }
                            }
                        }
                        // Reached only through passed: the round counts and, with nonzero mode,
                        // the next round begins with a new draw.
                        round++;
                    }
                    state = mode;
                }
                if (state != 0) {
                    continue rounds;
                }
                // finished makes the inner loop take the all-rounds-passed exit on its next pass.
                finished = true;
            }
        }
    }

    // Invokes the method and rethrows what the invoked code threw.
    private static Object invoke(Method method, Object target, Object[] arguments) throws Throwable {
        try {
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            // Unwrapping lets callers catch the invoked code's IllegalArgumentException directly;
            // other reflective failures such as IllegalAccessException propagate unchanged.
            throw e.getTargetException();
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and checked
        // throwables escape without being declared; the method never returns normally.
        throw (T) t;
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException ex) {
        // Returns its argument unchanged; callers write throw unwrap(e), which rethrows the same
        // object.
        return ex;
    }

    // Decodes an entry of encodedStrings once and caches it.
    private static String decodeString(int keyA, int keyB, int varA) {
        // The slot index comes from keyA, the caller's seed bits and a constant, masked to 16
        // bits; it must fall within 0 to 3, the length of both tables, or the array access throws.
        int cacheIndex = ((keyA ^ varA) ^ 23451) & 65535;
        // A cached string is returned as is, so after the first success a slot is never decoded
        // again.
        if (decodedStrings[cacheIndex] != null) {
            return decodedStrings[cacheIndex];
        }

        char[] data = encodedStrings[cacheIndex].toCharArray();
        // The low byte of the first char selects a per-string value from a fixed 256-entry table,
        // and that value offsets both starting keys below.
        int localKey = switch (data[0]
                & 255) {
            case 0 -> 111;
            case 1 -> 205;
            case 2 -> 122;
            case 3 -> 56;
            case 4 -> 7;
            case 5 -> 123;
            case 6 -> 181;
            case 7 -> 143;
            case 8 -> 216;
            case 9 -> 164;
            case 10 -> 58;
            case 11 -> 226;
            case 12 -> 8;
            case 13 -> 110;
            case 14 -> 170;
            case 15 -> 96;
            case 16 -> 73;
            case 17 -> 35;
            case 18 -> 135;
            case 19 -> 33;
            case 20 -> 196;
            case 21 -> 91;
            case 22 -> 200;
            case 23 -> 159;
            case 24 -> 44;
            case 25 -> 17;
            case 26 -> 25;
            case 27 -> 157;
            case 28 -> 27;
            case 29 -> 82;
            case 30 -> 81;
            case 31 -> 225;
            case 32 -> 228;
            case 33 -> 0;
            case 34 -> 75;
            case 35 -> 105;
            case 36 -> 45;
            case 37 -> 147;
            case 38 -> 204;
            case 39 -> 209;
            case 40 -> 99;
            case 41 -> 167;
            case 42 -> 124;
            case 43 -> 177;
            case 44 -> 118;
            case 45 -> 98;
            case 46 -> 154;
            case 47 -> 193;
            case 48 -> 198;
            case 49 -> 183;
            case 50 -> 245;
            case 51 -> 156;
            case 52 -> 186;
            case 53 -> 63;
            case 54 -> 234;
            case 55 -> 129;
            case 56 -> 13;
            case 57 -> 16;
            case 58 -> 180;
            case 59 -> 203;
            case 60 -> 217;
            case 61 -> 153;
            case 62 -> 231;
            case 63 -> 199;
            case 64 -> 106;
            case 65 -> 139;
            case 66 -> 12;
            case 67 -> 126;
            case 68 -> 138;
            case 69 -> 179;
            case 70 -> 104;
            case 71 -> 85;
            case 72 -> 53;
            case 73 -> 117;
            case 74 -> 109;
            case 75 -> 243;
            case 76 -> 212;
            case 77 -> 86;
            case 78 -> 78;
            case 79 -> 240;
            case 80 -> 83;
            case 81 -> 222;
            case 82 -> 239;
            case 83 -> 3;
            case 84 -> 89;
            case 85 -> 2;
            case 86 -> 144;
            case 87 -> 149;
            case 88 -> 66;
            case 89 -> 210;
            case 90 -> 174;
            case 91 -> 219;
            case 92 -> 145;
            case 93 -> 64;
            case 94 -> 55;
            case 95 -> 116;
            case 96 -> 49;
            case 97 -> 54;
            case 98 -> 206;
            case 99 -> 194;
            case 100 -> 162;
            case 101 -> 252;
            case 102 -> 230;
            case 103 -> 57;
            case 104 -> 26;
            case 105 -> 201;
            case 106 -> 178;
            case 107 -> 68;
            case 108 -> 224;
            case 109 -> 140;
            case 110 -> 24;
            case 111 -> 87;
            case 112 -> 42;
            case 113 -> 158;
            case 114 -> 21;
            case 115 -> 113;
            case 116 -> 95;
            case 117 -> 248;
            case 118 -> 11;
            case 119 -> 166;
            case 120 -> 32;
            case 121 -> 18;
            case 122 -> 20;
            case 123 -> 52;
            case 124 -> 121;
            case 125 -> 160;
            case 126 -> 237;
            case 127 -> 150;
            case 128 -> 192;
            case 129 -> 108;
            case 130 -> 10;
            case 131 -> 115;
            case 132 -> 176;
            case 133 -> 130;
            case 134 -> 90;
            case 135 -> 28;
            case 136 -> 141;
            case 137 -> 114;
            case 138 -> 93;
            case 139 -> 218;
            case 140 -> 80;
            case 141 -> 253;
            case 142 -> 195;
            case 143 -> 235;
            case 144 -> 112;
            case 145 -> 6;
            case 146 -> 9;
            case 147 -> 70;
            case 148 -> 215;
            case 149 -> 47;
            case 150 -> 208;
            case 151 -> 19;
            case 152 -> 50;
            case 153 -> 242;
            case 154 -> 244;
            case 155 -> 169;
            case 156 -> 184;
            case 157 -> 165;
            case 158 -> 213;
            case 159 -> 37;
            case 160 -> 131;
            case 161 -> 74;
            case 162 -> 148;
            case 163 -> 214;
            case 164 -> 246;
            case 165 -> 189;
            case 166 -> 92;
            case 167 -> 22;
            case 168 -> 41;
            case 169 -> 48;
            case 170 -> 254;
            case 171 -> 197;
            case 172 -> 229;
            case 173 -> 30;
            case 174 -> 128;
            case 175 -> 241;
            case 176 -> 202;
            case 177 -> 187;
            case 178 -> 211;
            case 179 -> 168;
            case 180 -> 97;
            case 181 -> 132;
            case 182 -> 207;
            case 183 -> 79;
            case 184 -> 76;
            case 185 -> 163;
            case 186 -> 100;
            case 187 -> 172;
            case 188 -> 59;
            case 189 -> 188;
            case 190 -> 155;
            case 191 -> 236;
            case 192 -> 233;
            case 193 -> 43;
            case 194 -> 31;
            case 195 -> 171;
            case 196 -> 65;
            case 197 -> 137;
            case 198 -> 60;
            case 199 -> 250;
            case 200 -> 142;
            case 201 -> 220;
            case 202 -> 46;
            case 203 -> 103;
            case 204 -> 39;
            case 205 -> 14;
            case 206 -> 182;
            case 207 -> 134;
            case 208 -> 102;
            case 209 -> 191;
            case 210 -> 255;
            case 211 -> 69;
            case 212 -> 152;
            case 213 -> 125;
            case 214 -> 15;
            case 215 -> 101;
            case 216 -> 175;
            case 217 -> 84;
            case 218 -> 67;
            case 219 -> 133;
            case 220 -> 120;
            case 221 -> 161;
            case 222 -> 36;
            case 223 -> 62;
            case 224 -> 185;
            case 225 -> 23;
            case 226 -> 4;
            case 227 -> 119;
            case 228 -> 190;
            case 229 -> 61;
            case 230 -> 151;
            case 231 -> 251;
            case 232 -> 34;
            case 233 -> 5;
            case 234 -> 88;
            case 235 -> 227;
            case 236 -> 221;
            case 237 -> 247;
            case 238 -> 223;
            case 239 -> 29;
            case 240 -> 232;
            case 241 -> 77;
            case 242 -> 71;
            case 243 -> 127;
            case 244 -> 136;
            case 245 -> 38;
            case 246 -> 249;
            case 247 -> 40;
            case 248 -> 51;
            case 249 -> 1;
            case 250 -> 107;
            case 251 -> 72;
            case 252 -> 173;
            case 253 -> 94;
            case 254 -> 238;
            default -> 146;
        };
        // Both starting keys come from keyB XOR the seed bits: keyHigh from the low byte, keyLow
        // from the next byte, each minus localKey and wrapped into 0 to 255. For example, a low
        // byte of 10 with localKey 20 gives -10, wrapped to 246.
        int step = keyB ^ varA;
        int keyHigh = (step & 255) - localKey;
        if (keyHigh < 0) {
            keyHigh += 256;
        }

        int keyLow = ((step & 65535) >>> 8) - localKey;
        if (keyLow < 0) {
            keyLow += 256;
        }

        // Even positions use keyHigh and odd positions keyLow. After each char, its key is rotated
        // right by three within eight bits and mixed with the decoded char's low byte, so each
        // char depends on all earlier chars of the same parity. For example, a key of 1 rotates to
        // 32 before that mix.
        for (int i = 0; i < data.length; ++i) {
            if (i % 2 == 0) {
                data[i] = (char) (data[i] ^ keyHigh);
                keyHigh = (keyHigh >>> 3 | keyHigh << 5) & 255;
                keyHigh ^= data[i] & 255;
                keyHigh &= 255;
            } else {
                data[i] = (char) (data[i] ^ keyLow);
                keyLow = (keyLow >>> 3 | keyLow << 5) & 255;
                keyLow ^= data[i] & 255;
                keyLow &= 255;
            }
        }

        // Interned before caching, so repeated lookups return one shared instance.
        decodedStrings[cacheIndex] = new String(data).intern();
        return decodedStrings[cacheIndex];
    }
}
