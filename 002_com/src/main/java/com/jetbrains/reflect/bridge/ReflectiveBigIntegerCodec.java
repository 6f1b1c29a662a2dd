package com.jetbrains.reflect.bridge;

import com.intellij.ide.Y.O;
import com.jetbrains.crypto.provider.engine.asymmetric.core.CipherParams;
import com.jetbrains.crypto.provider.engine.asymmetric.core.KeyPurpose;
import com.jetbrains.crypto.provider.engine.asymmetric.core.ResultCallback;
import com.jetbrains.crypto.provider.engine.asymmetric.core.params.KeyParams;
import com.jetbrains.crypto.provider.engine.asymmetric.core.params.CrtKeyParams;
import com.jetbrains.crypto.provider.engine.asymmetric.core.params.RandomizedParams;
import com.jetbrains.crypto.provider.engine.asymmetric.core.properties.ServiceProperties;
import com.jetbrains.codeWithMe.model.z;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;

class ReflectiveBigIntegerCodec {

    private KeyParams delegate;
    private boolean signFlag;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Builds the table of encoded string constants.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0003';
        int position = -1;
        outer: while (true) {
            int seed = 100;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seedCopy = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedAlias = seedCopy;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitAlias = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    encodedStrings = decoded;
                                    decodedStrings = new String[4];
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '\u001f';
                                    position = -1;
                                    break;
                            }
                            seed = 27;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorSeed = seedCopy;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int seedValue = xorSeed;
                        char current = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 24;
                                break;
                            case 1:
                                mask = 3;
                                break;
                            case 2:
                                mask = 66;
                                break;
                            case 3:
                                mask = 102;
                                break;
                            case 4:
                                mask = 120;
                                break;
                            case 5:
                                mask = 9;
                                break;
                            default:
                                mask = 2;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (seedValue ^ mask));
                        charIndex++;
                        if (seedCopy != 0) {
                            pending = 1;
                            break;
                        }
                        xorSeed = seedCopy;
                        target = buffer;
                        targetIndex = seedCopy;
                    }
                }
            }
        }
    }

    // Lookup keys for the reflective calls are derived from the caller-supplied key parts.
    public void initialize(boolean forEncryption, CipherParams params, char keyHigh, short keyMid, int keyLow) throws Throwable {
        long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
        long unwrapKey = key ^ 0x9ed21aee283L;
        int unwrapHigh = (int) (unwrapKey >>> 48);
        int unwrapMid = (int) (unwrapKey << 16 >>> 48);
        int unwrapLow = (int) (unwrapKey << 32 >>> 32);
        long modulusKey = key ^ 0x43726468c66aL;
        long strengthKey = key ^ 0x331bcde0bf43L;
        long flagKey = key ^ 0x78bb0a473543L;
        long purposeKey = key ^ 0x773a869b578fL;
        int purposeHigh = (int) (purposeKey >>> 48);
        int purposeMid = (int) (purposeKey << 16 >>> 48);
        int purposeLow = (int) (purposeKey << 32 >>> 32);
        long propertiesKey = key ^ 0x1a8a15b4fddfL;
        int propertiesHigh = (int) (propertiesKey >>> 48);
        int propertiesMid = (int) (propertiesKey << 16 >>> 48);
        int propertiesLow = (int) (propertiesKey << 32 >>> 32);
        long checkKey = key ^ 0x1a363f06b5e4L;
        int checkHigh = (int) (checkKey >>> 48);
        int checkMid = (int) (checkKey << 16 >>> 48);
        int checkLow = (int) (checkKey << 32 >>> 32);
        O[] state = GuardState.current();
        int strength;
        stored: {
            unwrapped: {
                try {
                    strength = params instanceof RandomizedParams ? 1 : 0;
                    if (state != null) {
                        break stored;
                    }
                    if (strength == 0) {
                        break unwrapped;
                    }
                } catch (ResultCallback caught) {
                    throw passThrough(caught);
                }
                RandomizedParams randomized = (RandomizedParams) params;
                Object[] args = z.a((char) unwrapHigh, (short) unwrapMid, unwrapLow);
                Method method = z.d(5282624703154439085L, key);
                try {
                    params = (CipherParams) method.invoke(randomized, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            z.c(5265927350374505999L, key).setBoolean(this, forEncryption);
            KeyParams keyParams = (KeyParams) params;
            z.c(5265891271891296041L, key).set(this, keyParams);
            Object delegateValue = z.c(5265891271891296041L, key).get(this);
            Object[] args = z.a(modulusKey);
            Method method = z.d(5266276644549700224L, key);
            Object modulus;
            try {
                modulus = method.invoke(delegateValue, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] strengthArgs = z.a(modulus, strengthKey);
            Method strengthMethod = z.d(5264845607534518139L, key);
            try {
                strength = (Integer) strengthMethod.invoke(null, strengthArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
        int bits = strength;
        Object delegateValue = z.c(5265891271891296041L, key).get(this);
        Object[] args = z.a(flagKey);
        Method method = z.d(5282244919877194026L, key);
        boolean keyFlag;
        try {
            keyFlag = (Boolean) method.invoke(delegateValue, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        Object[] purposeArgs = z.a((char) purposeHigh, (short) purposeMid, keyFlag, purposeLow, forEncryption);
        Method purposeMethod = z.d(5264776980398146970L, key);
        KeyPurpose purpose;
        try {
            purpose = (KeyPurpose) purposeMethod.invoke(this, purposeArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        ServiceProperties properties = new ServiceProperties(decodeString(1364831910 + 8019, 1364831910 + 15288,
                (int) key), bits, (char) propertiesHigh, (KeyParams) z.c(5265891271891296041L, key).get(this), purpose, (short) propertiesMid, propertiesLow);
        try {
            Object[] checkArgs = z.a((char) checkHigh, properties, (short) checkMid, checkLow);
            Method checkMethod = z.d(5265168379178481860L, key);
            try {
                checkMethod.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            int counter = O.E();
            if (keyMid >= 0) {
                if (counter != 0) {
                    return;
                }
                counter = 3;
            }
            GuardState.update(new O[counter]);
            return;
        } catch (ResultCallback caught) {
            throw passThrough(caught);
        }
    }

    public int getMagnitudeLength(long key) throws Throwable {
        long modulusKey = key ^ 0x7c6f3f4793baL;
        O[] state = GuardState.current();
        Object delegateValue = z.c(2072794009516264185L, key).get(this);
        Object[] args = z.a(modulusKey);
        Method method = z.d(2073254147326312272L, key);
        Object modulus;
        try {
            modulus = method.invoke(delegateValue, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        Object[] noArgs = z.d();
        Method bitLengthMethod = z.d(1994630889409533892L, key);
        int bitLength;
        try {
            bitLength = (Integer) bitLengthMethod.invoke(modulus, noArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        int result;
        computed: {
            ResultCallback failure;
            try {
                result = z.c(2072898393620433887L, key).getBoolean(this) ? 1 : 0;
                if (state != null) {
                    return result;
                }
                if (result == 0) {
                    break computed;
                }
            } catch (ResultCallback caught) {
                try {
                    throw passThrough(caught);
                } catch (ResultCallback rethrown) {
                    failure = rethrown;
                    throw passThrough(failure);
                }
            }
            try {
                return (bitLength + 7) / 8 - 1;
            } catch (ResultCallback caught) {
                failure = caught;
            }
            throw passThrough(failure);
        }
        result = (bitLength + 7) / 8;
        return result;
    }

    public int getEncodedLength(long key) throws Throwable {
        long modulusKey = key ^ 0xb66b4638586L;
        O[] state = GuardState.current();
        Object delegateValue = z.c(790518224082066629L, key).get(this);
        Object[] args = z.a(modulusKey);
        Method method = z.d(790903590835808620L, key);
        Object modulus;
        try {
            modulus = method.invoke(delegateValue, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        Object[] noArgs = z.d();
        Method bitLengthMethod = z.d(977893754858029560L, key);
        int bitLength;
        try {
            bitLength = (Integer) bitLengthMethod.invoke(modulus, noArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        int result;
        computed: {
            ResultCallback failure;
            try {
                result = z.c(790413700906180067L, key).getBoolean(this) ? 1 : 0;
                if (state != null) {
                    return result;
                }
                if (result == 0) {
                    break computed;
                }
            } catch (ResultCallback caught) {
                try {
                    throw passThrough(caught);
                } catch (ResultCallback rethrown) {
                    failure = rethrown;
                    throw passThrough(failure);
                }
            }
            try {
                return (bitLength + 7) / 8;
            } catch (ResultCallback caught) {
                failure = caught;
            }
            throw passThrough(failure);
        }
        result = (bitLength + 7) / 8 - 1;
        return result;
    }

    public BigInteger decodeBigInteger(byte[] input, int offset, long key, int length) throws Throwable {
        long blockSizeKey = key ^ 0x686dbb9ff7f1L;
        long modulusKey = key ^ 0x140284d8644bL;
        O[] state = GuardState.current();
        ResultCallback failureA;
        ResultCallback failureB;
        rethrowA: {
            ResultCallback failureC;
            rethrowB: {
                ResultCallback failureD;
                rethrowC: {
                    int current;
                    O[] stateCopy;
                    lengthResolved: {
                        lengthSelected: {
                            int maxLength;
                            limitComputed: {
                                withinLimit: {
                                    ResultCallback failure;
                                    try {
                                        current = length;
                                        Object[] args = z.a(blockSizeKey);
                                        Method method = z.d(-1498364770359441119L, key);
                                        int blockSize;
                                        try {
                                            blockSize = (Integer) method.invoke(this, args);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        maxLength = blockSize + 1;
                                        if (key < 0L || state != null) {
                                            break limitComputed;
                                        }
                                        if (current <= maxLength) {
                                            break withinLimit;
                                        }
                                    } catch (ResultCallback caught) {
                                        try {
                                            throw passThrough(caught);
                                        } catch (ResultCallback rethrown) {
                                            failure = rethrown;
                                            throw passThrough(failure);
                                        }
                                    }
                                    try {
                                        throw new ResultCallback(decodeString(-1310044650 + -(char) -8643, 1310175720 - (char) -9861, (int) key));
                                    } catch (ResultCallback caught) {
                                        failure = caught;
                                    }
                                    throw passThrough(failure);
                                }
                                try {
                                    current = length;
                                    Object blockSizeValue = state;
                                    InvocationTargetException invocationFailure;
                                    if (key > 0L) {
                                        if (blockSizeValue != null) {
                                            break lengthSelected;
                                        }
                                        Object[] args = z.a(blockSizeKey);
                                        Method method = z.d(-1498364770359441119L, key);
                                        try {
                                            blockSizeValue = method.invoke(this, args);
                                        } catch (InvocationTargetException e) {
                                            invocationFailure = e;
                                            throw invocationFailure.getTargetException();
                                        }
                                    }
                                    try {
                                        if (false) {
                                            throw (InvocationTargetException) null;
                                        }
                                        maxLength = ((Integer) blockSizeValue).intValue() + 1;
                                        break limitComputed;
                                    } catch (InvocationTargetException e) {
                                        invocationFailure = e;
                                    }
                                    throw invocationFailure.getTargetException();
                                } catch (ResultCallback caught) {
                                    throw passThrough(caught);
                                }
                            }
                            signChecked: {
                                ResultCallback failure;
                                ResultCallback secondFailure;
                                signFailed: {
                                    try {
                                        if (current != maxLength) {
                                            break signChecked;
                                        }
                                        current = z.c(-1498288592841688018L, key).getBoolean(this) ? 1 : 0;
                                        stateCopy = state;
                                        if (key < 0L) {
                                            break lengthResolved;
                                        }
                                        if (stateCopy != null) {
                                            break lengthSelected;
                                        }
                                    } catch (ResultCallback caught) {
                                        try {
                                            throw passThrough(caught);
                                        } catch (ResultCallback rethrown) {
                                            failure = rethrown;
                                            break signFailed;
                                        }
                                    }
                                    try {
                                        try {
                                            if (current != 0) {
                                                break signChecked;
                                            }
                                        } catch (ResultCallback caught) {
                                            failure = caught;
                                            break signFailed;
                                        }
                                        throw new ResultCallback(decodeString(-1310044650 + -(char) -8644, -1310175720 - -(char) -7724, (int) key));
                                    } catch (ResultCallback caught) {
                                        secondFailure = caught;
                                        throw passThrough(secondFailure);
                                    }
                                }
                                try {
                                    throw passThrough(failure);
                                } catch (ResultCallback caught) {
                                    secondFailure = caught;
                                }
                                throw passThrough(secondFailure);
                            }
                            current = offset;
                        }
                        try {
                            stateCopy = state;
                        } catch (ResultCallback caught) {
                            failureD = caught;
                            break rethrowC;
                        }
                    }
                    byte[] block;
                    copied: {
                        fullInput: {
                            allocate: {
                                trimmed: {
                                    try {
                                        if (stateCopy != null) {
                                            break allocate;
                                        }
                                        if (current != 0) {
                                            break trimmed;
                                        }
                                    } catch (ResultCallback caught) {
                                        failureD = caught;
                                        break rethrowC;
                                    }
                                    try {
                                        try {
                                            current = length;
                                            if (state != null) {
                                                break allocate;
                                            }
                                        } catch (ResultCallback caught) {
                                            failureC = caught;
                                            break rethrowB;
                                        }
                                        if (current == input.length) {
                                            break fullInput;
                                        }
                                    } catch (ResultCallback caught) {
                                        failureA = caught;
                                        break rethrowA;
                                    }
                                }
                                try {
                                    current = length;
                                } catch (ResultCallback caught) {
                                    failureB = caught;
                                    throw passThrough(failureB);
                                }
                            }
                            block = new byte[current];
                            Object[] args = z.a(input, offset, block, 0, length);
                            Method method = z.d(-1400022252564785199L, key);
                            try {
                                method.invoke(null, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (state == null) {
                                break copied;
                            }
                            int counter = O.E();
                            counter++;
                            O.E(counter);
                        }
                        block = input;
                    }
                    BigInteger value = new BigInteger(1, block);
                    ResultCallback failure;
                    try {
                        BigInteger result = value;
                        Object modulus = state;
                        if (key >= 0L) {
                            if (modulus != null) {
                                return result;
                            }
                            Object delegateValue = z.c(-1498182145001538296L, key).get(this);
                            Object[] args = z.a(modulusKey);
                            Method method = z.d(-1498355329599895391L, key);
                            try {
                                modulus = method.invoke(delegateValue, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        Object[] args = z.a(modulus);
                        Method method = z.d(-1414642665503639710L, key);
                        BigInteger candidate = result;
                        int comparison;
                        try {
                            comparison = (Integer) method.invoke(candidate, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (comparison < 0) {
                            result = value;
                            return result;
                        }
                    } catch (ResultCallback caught) {
                        try {
                            throw passThrough(caught);
                        } catch (ResultCallback rethrown) {
                            failure = rethrown;
                            throw passThrough(failure);
                        }
                    }
                    try {
                        throw new ResultCallback(decodeString(-1310044650 + -(char) -8644, -1310175720 - -(char) -7724, (int) key));
                    } catch (ResultCallback caught) {
                        failure = caught;
                    }
                    throw passThrough(failure);
                }
                try {
                    throw passThrough(failureD);
                } catch (ResultCallback caught) {
                    failureC = caught;
                }
            }
            try {
                throw passThrough(failureC);
            } catch (ResultCallback caught) {
                failureA = caught;
            }
        }
        try {
            throw passThrough(failureA);
        } catch (ResultCallback caught) {
            failureB = caught;
        }
        throw passThrough(failureB);
    }

    public byte[] encodeBigInteger(BigInteger value, long key) throws Throwable {
        long blockSizeKey = key ^ 0xb107e6397d7L;
        O[] state = GuardState.current();
        Object[] noArgs = z.d();
        Method method = z.d(-7120752544246313509L, key);
        byte[] bytes;
        try {
            bytes = (byte[]) method.invoke(value, noArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        int marker;
        O[] stateCopy;
        ResultCallback failureA;
        flagRead: {
            stateSelected: {
                leadingByte: {
                    ResultCallback failureB;
                    ResultCallback failureC;
                    rethrowB: {
                        ResultCallback failureD;
                        rethrowD: {
                            ResultCallback failureE;
                            rethrowE: {
                                try {
                                    marker = z.c(-7120448284740629964L, key).getBoolean(this) ? 1 : 0;
                                    stateCopy = state;
                                    if (key <= 0L) {
                                        break flagRead;
                                    }
                                    if (stateCopy != null) {
                                        break stateSelected;
                                    }
                                    if (marker == 0) {
                                        break leadingByte;
                                    }
                                } catch (ResultCallback caught) {
                                    try {
                                        throw passThrough(caught);
                                    } catch (ResultCallback rethrown) {
                                        failureE = rethrown;
                                        break rethrowE;
                                    }
                                }
                                int size;
                                int blockSize;
                                byte[] result;
                                sizeKnown: {
                                    Object blockSizeValue;
                                    InvocationTargetException invocationFailure;
                                    blockSizeFetched: {
                                        blockSizeNeeded: {
                                            unchanged: {
                                                try {
                                                    try {
                                                        size = bytes[0];
                                                        blockSizeValue = state;
                                                        if (key < 0L) {
                                                            break blockSizeFetched;
                                                        }
                                                        if (blockSizeValue != null) {
                                                            break blockSizeNeeded;
                                                        }
                                                    } catch (ResultCallback caught) {
                                                        failureE = caught;
                                                        break rethrowE;
                                                    }
                                                    if (size != 0) {
                                                        break unchanged;
                                                    }
                                                } catch (ResultCallback caught) {
                                                    failureD = caught;
                                                    break rethrowD;
                                                }
                                                try {
                                                    try {
                                                        size = bytes.length;
                                                        Object[] args = z.a(blockSizeKey);
                                                        Method blockSizeMethod = z.d(-7120278238137094781L, key);
                                                        try {
                                                            blockSize = (Integer) blockSizeMethod.invoke(this, args);
                                                        } catch (InvocationTargetException e) {
                                                            throw e.getTargetException();
                                                        }
                                                        if (state != null) {
                                                            break sizeKnown;
                                                        }
                                                    } catch (ResultCallback caught) {
                                                        failureB = caught;
                                                        break rethrowB;
                                                    }
                                                    if (size <= blockSize) {
                                                        break unchanged;
                                                    }
                                                } catch (ResultCallback caught) {
                                                    failureC = caught;
                                                    throw passThrough(failureC);
                                                }
                                                byte[] trimmed = new byte[bytes.length - 1];
                                                Object[] args = z.a(bytes, 1, trimmed, 0, trimmed.length);
                                                Method copyMethod = z.d(-7311581515993603637L, key);
                                                try {
                                                    copyMethod.invoke(null, args);
                                                    return trimmed;
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                            }
                                            try {
                                                result = bytes;
                                                if (state != null) {
                                                    return result;
                                                }
                                                size = result.length;
                                            } catch (ResultCallback caught) {
                                                throw passThrough(caught);
                                            }
                                        }
                                        Object[] args = z.a(blockSizeKey);
                                        Method blockSizeMethod = z.d(-7120278238137094781L, key);
                                        try {
                                            blockSizeValue = blockSizeMethod.invoke(this, args);
                                        } catch (InvocationTargetException e) {
                                            invocationFailure = e;
                                            throw invocationFailure.getTargetException();
                                        }
                                    }
                                    try {
                                        if (false) {
                                            throw (InvocationTargetException) null;
                                        }
                                        blockSize = (Integer) blockSizeValue;
                                        break sizeKnown;
                                    } catch (InvocationTargetException e) {
                                        invocationFailure = e;
                                    }
                                    throw invocationFailure.getTargetException();
                                }
                                if (size < blockSize) {
                                    Object[] args = z.a(blockSizeKey);
                                    Method blockSizeMethod = z.d(-7120278238137094781L, key);
                                    int paddedLength;
                                    try {
                                        paddedLength = (Integer) blockSizeMethod.invoke(this, args);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    byte[] padded = new byte[paddedLength];
                                    Object[] copyArgs = z.a(bytes, 0, padded, padded.length - bytes.length, bytes.length);
                                    Method copyMethod = z.d(-7311581515993603637L, key);
                                    try {
                                        copyMethod.invoke(null, copyArgs);
                                        return padded;
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                                result = bytes;
                                return result;
                            }
                            try {
                                throw passThrough(failureE);
                            } catch (ResultCallback caught) {
                                failureD = caught;
                            }
                        }
                        try {
                            throw passThrough(failureD);
                        } catch (ResultCallback caught) {
                            failureB = caught;
                        }
                    }
                    try {
                        throw passThrough(failureB);
                    } catch (ResultCallback caught) {
                        failureC = caught;
                    }
                    throw passThrough(failureC);
                }
                marker = bytes[0];
            }
            try {
                stateCopy = state;
            } catch (ResultCallback caught) {
                failureA = caught;
                throw passThrough(failureA);
            }
        }
        byte[] output;
        filled: {
            allocate: {
                ResultCallback failureB;
                stripLeading: {
                    try {
                        if (stateCopy != null) {
                            break allocate;
                        }
                        if (marker != 0) {
                            break stripLeading;
                        }
                    } catch (ResultCallback caught) {
                        failureA = caught;
                        throw passThrough(failureA);
                    }
                    output = new byte[bytes.length - 1];
                    try {
                        Object[] args = z.a(bytes, 1, output, 0, output.length);
                        Method copyMethod = z.d(-7311581515993603637L, key);
                        try {
                            copyMethod.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (key <= 0L) {
                            return output;
                        }
                        if (state == null) {
                            break filled;
                        }
                    } catch (ResultCallback caught) {
                        failureB = caught;
                        throw passThrough(failureB);
                    }
                }
                try {
                    marker = bytes.length;
                    break allocate;
                } catch (ResultCallback caught) {
                    failureB = caught;
                }
                throw passThrough(failureB);
            }
            output = new byte[marker];
            Object[] args = z.a(bytes, 0, output, 0, output.length);
            Method copyMethod = z.d(-7311581515993603637L, key);
            try {
                copyMethod.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
        Object[] clearArgs = z.a(bytes, (byte) 0);
        Method clearMethod = z.d(-7310731132549581288L, key);
        try {
            clearMethod.invoke(null, clearArgs);
            return output;
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    public BigInteger modularOperation(BigInteger input, char keyHigh, short keyMid, int keyLow) throws Throwable {
        long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
        long publicExponentKey = key ^ 0x79581cf273e2L;
        long pKey = key ^ 0x5c7339cbade6L;
        int pHigh = (int) (pKey >>> 48);
        int pMid = (int) (pKey << 16 >>> 48);
        int pLow = (int) (pKey << 32 >>> 32);
        long qKey = key ^ 0x27cb11edb6d6L;
        int qHigh = (int) (qKey >>> 48);
        int qMid = (int) (qKey << 16 >>> 48);
        int qLow = (int) (qKey << 32 >>> 32);
        long dPKey = key ^ 0x643f283e4fcfL;
        long dQKey = key ^ 0x686f276c9cb6L;
        long qInvKey = key ^ 0x37c0e09ddb58L;
        int qInvHigh = (int) (qInvKey >>> 48);
        int qInvMid = (int) (qInvKey << 16 >>> 48);
        int qInvLow = (int) (qInvKey << 32 >>> 32);
        long modulusKey = key ^ 0x29456f890543L;
        long exponentKey = key ^ 0x770cb4dccdc4L;
        O[] state = GuardState.current();
        BigInteger result;
        plain: {
            KeyParams keyParams;
            crt: {
                ResultCallback failure;
                try {
                    keyParams = (KeyParams) z.c(-8485522763618395136L, key).get(this);
                    if (state != null) {
                        break crt;
                    }
                    if (!(keyParams instanceof CrtKeyParams)) {
                        break plain;
                    }
                } catch (ResultCallback caught) {
                    try {
                        throw passThrough(caught);
                    } catch (ResultCallback rethrown) {
                        failure = rethrown;
                        throw passThrough(failure);
                    }
                }
                try {
                    keyParams = (KeyParams) z.c(-8485522763618395136L, key).get(this);
                    break crt;
                } catch (ResultCallback caught) {
                    failure = caught;
                }
                throw passThrough(failure);
            }
            CrtKeyParams crtKey = (CrtKeyParams) keyParams;
            Object[] exponentArgs = z.a(publicExponentKey);
            Method exponentMethod = z.d(-8485377716227908095L, key);
            BigInteger publicExponent;
            try {
                publicExponent = (BigInteger) exponentMethod.invoke(crtKey, exponentArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            try {
                result = publicExponent;
                if (state != null) {
                    return result;
                }
                if (result == null) {
                    break plain;
                }
            } catch (ResultCallback caught) {
                throw passThrough(caught);
            }
            Object[] pArgs = z.a((char) pHigh, (short) pMid, pLow);
            Method pMethod = z.d(-8486439552775747682L, key);
            BigInteger p;
            try {
                p = (BigInteger) pMethod.invoke(crtKey, pArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] qArgs = z.a((char) qHigh, (short) qMid, qLow);
            Method qMethod = z.d(-8486353613106160132L, key);
            BigInteger q;
            try {
                q = (BigInteger) qMethod.invoke(crtKey, qArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] dPArgs = z.a(dPKey);
            Method dPMethod = z.d(-8486297309861853748L, key);
            BigInteger dP;
            try {
                dP = (BigInteger) dPMethod.invoke(crtKey, dPArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] dQArgs = z.a(dQKey);
            Method dQMethod = z.d(-8486228749113444088L, key);
            BigInteger dQ;
            try {
                dQ = (BigInteger) dQMethod.invoke(crtKey, dQArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] qInvArgs = z.a((char) qInvHigh, (short) qInvMid, qInvLow);
            Method qInvMethod = z.d(-8486149234544905259L, key);
            BigInteger qInv;
            try {
                qInv = (BigInteger) qInvMethod.invoke(crtKey, qInvArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] reduceByPArgs = z.a(p);
            Method reduceByPMethod = z.d(-8486114123403125365L, key);
            Object reducedByP;
            try {
                reducedByP = reduceByPMethod.invoke(input, reduceByPArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] powPArgs = z.a(dP, p);
            Method powPMethod = z.d(-8261967689175854982L, key);
            BigInteger mP;
            try {
                mP = (BigInteger) powPMethod.invoke(reducedByP, powPArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] reduceByQArgs = z.a(q);
            Method reduceByQMethod = z.d(-8486114123403125365L, key);
            Object reducedByQ;
            try {
                reducedByQ = reduceByQMethod.invoke(input, reduceByQArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] powQArgs = z.a(dQ, q);
            Method powQMethod = z.d(-8261967689175854982L, key);
            BigInteger mQ;
            try {
                mQ = (BigInteger) powQMethod.invoke(reducedByQ, powQArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] subtractArgs = z.a(mQ);
            Method subtractMethod = z.d(-8475112232868521015L, key);
            BigInteger difference;
            try {
                difference = (BigInteger) subtractMethod.invoke(mP, subtractArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] multiplyInvArgs = z.a(qInv);
            Method multiplyInvMethod = z.d(-8262268738565426140L, key);
            BigInteger product;
            try {
                product = (BigInteger) multiplyInvMethod.invoke(difference, multiplyInvArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] modPArgs = z.a(p);
            Method modPMethod = z.d(-8265835013083729790L, key);
            BigInteger h;
            try {
                h = (BigInteger) modPMethod.invoke(product, modPArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] multiplyQArgs = z.a(q);
            Method multiplyQMethod = z.d(-8262268738565426140L, key);
            Object scaled;
            try {
                scaled = multiplyQMethod.invoke(h, multiplyQArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] addArgs = z.a(mQ);
            Method addMethod = z.d(-8262044946865125838L, key);
            BigInteger combined;
            try {
                combined = (BigInteger) addMethod.invoke(scaled, addArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] modulusArgs = z.a(modulusKey);
            Method modulusMethod = z.d(-8485634353048327767L, key);
            Object modulus;
            try {
                modulus = modulusMethod.invoke(crtKey, modulusArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] verifyArgs = z.a(publicExponent, modulus);
            Method verifyMethod = z.d(-8261967689175854982L, key);
            BigInteger check;
            try {
                check = (BigInteger) verifyMethod.invoke(combined, verifyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ResultCallback failure;
            try {
                BigInteger checkValue = check;
                Object[] equalsArgs = state;
                if (keyLow < 0) {
                    if (equalsArgs != null) {
                        return checkValue;
                    }
                    equalsArgs = z.a(input);
                }
                Method equalsMethod = z.d(-8265937866614963365L, key);
                BigInteger target = checkValue;
                Object[] invokeArgs = equalsArgs;
                boolean matches;
                try {
                    matches = (Boolean) equalsMethod.invoke(target, invokeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (matches) {
                    checkValue = combined;
                    return checkValue;
                }
            } catch (ResultCallback caught) {
                try {
                    throw passThrough(caught);
                } catch (ResultCallback rethrown) {
                    failure = rethrown;
                    throw passThrough(failure);
                }
            }
            try {
                throw new IllegalStateException(decodeString(1521984840 + 27019, 1521984840 + (char) -29550, (int) key));
            } catch (ResultCallback caught) {
                failure = caught;
            }
            throw passThrough(failure);
        }
        Object delegateValue = z.c(-8485522763618395136L, key).get(this);
        Object[] exponentArgs = z.a(exponentKey);
        Method exponentMethod = z.d(-8486018869591072392L, key);
        Object exponent;
        try {
            exponent = exponentMethod.invoke(delegateValue, exponentArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        Object delegateAgain = z.c(-8485522763618395136L, key).get(this);
        Object[] modulusArgs = z.a(modulusKey);
        Method modulusMethod = z.d(-8485634353048327767L, key);
        Object modulus;
        try {
            modulus = modulusMethod.invoke(delegateAgain, modulusArgs);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        Object[] powArgs = z.a(exponent, modulus);
        Method powMethod = z.d(-8261967689175854982L, key);
        try {
            result = (BigInteger) powMethod.invoke(input, powArgs);
            return result;
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private KeyPurpose selectSerializer(char keyHigh, short keyMid, boolean keyFlag, int keyLow, boolean forEncryption) throws IllegalAccessException {
        long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
        O[] state = GuardState.current();
        boolean bothValue;
        bothDone: {
            bothFalse: {
                try {
                    bothValue = keyFlag;
                    if (state == null) {
                        if (!bothValue) {
                            break bothFalse;
                        }
                        bothValue = forEncryption;
                    }
                } catch (ResultCallback caught) {
                    throw passThrough(caught);
                }
                try {
                    if (state != null) {
                        break bothDone;
                    }
                    if (bothValue) {
                        bothValue = true;
                        break bothDone;
                    }
                } catch (ResultCallback caught) {
                    throw passThrough(caught);
                }
            }
            bothValue = false;
        }
        boolean both = bothValue;
        boolean secondOnlyValue;
        secondOnlyDone: {
            secondOnlyFalse: {
                O[] stateCopy;
                ResultCallback failure;
                secondOnlyChecked: {
                    try {
                        secondOnlyValue = keyFlag;
                        stateCopy = state;
                        if (keyLow <= 0) {
                            break secondOnlyChecked;
                        }
                        if (stateCopy == null) {
                            if (secondOnlyValue) {
                                break secondOnlyFalse;
                            }
                            secondOnlyValue = forEncryption;
                        }
                    } catch (ResultCallback caught) {
                        throw passThrough(caught);
                    }
                    try {
                        stateCopy = state;
                    } catch (ResultCallback caught) {
                        failure = caught;
                        throw passThrough(failure);
                    }
                }
                try {
                    if (stateCopy != null) {
                        break secondOnlyDone;
                    }
                    if (!secondOnlyValue) {
                        break secondOnlyFalse;
                    }
                    secondOnlyValue = true;
                    break secondOnlyDone;
                } catch (ResultCallback caught) {
                    failure = caught;
                }
                throw passThrough(failure);
            }
            secondOnlyValue = false;
        }
        boolean secondOnly = secondOnlyValue;
        boolean neitherValue;
        neitherDone: {
            neitherFalse: {
                O[] stateCopy;
                ResultCallback failure;
                neitherChecked: {
                    try {
                        neitherValue = keyFlag;
                        stateCopy = state;
                        if (keyLow <= 0) {
                            break neitherChecked;
                        }
                        if (stateCopy == null) {
                            if (neitherValue) {
                                break neitherFalse;
                            }
                            neitherValue = forEncryption;
                        }
                    } catch (ResultCallback caught) {
                        throw passThrough(caught);
                    }
                    try {
                        stateCopy = state;
                    } catch (ResultCallback caught) {
                        failure = caught;
                        throw passThrough(failure);
                    }
                }
                try {
                    if (stateCopy != null) {
                        break neitherDone;
                    }
                    if (neitherValue) {
                        break neitherFalse;
                    }
                    neitherValue = true;
                    break neitherDone;
                } catch (ResultCallback caught) {
                    failure = caught;
                }
                throw passThrough(failure);
            }
            neitherValue = false;
        }
        boolean neither = neitherValue;
        boolean choice;
        chosen: {
            ResultCallback failureA;
            ResultCallback failureB;
            rethrow: {
                O[] stateCopy;
                negativeKey: {
                    fallback: {
                        notBoth: {
                            ResultCallback failure;
                            try {
                                choice = both;
                                stateCopy = state;
                                if (keyLow < 0) {
                                    break negativeKey;
                                }
                                if (stateCopy != null) {
                                    break fallback;
                                }
                                if (!choice) {
                                    break notBoth;
                                }
                            } catch (ResultCallback caught) {
                                try {
                                    throw passThrough(caught);
                                } catch (ResultCallback rethrown) {
                                    failure = rethrown;
                                    throw passThrough(failure);
                                }
                            }
                            try {
                                return (KeyPurpose) z.c(2206312106128185403L, key).get(null);
                            } catch (ResultCallback caught) {
                                failure = caught;
                            }
                            throw passThrough(failure);
                        }
                        choice = secondOnly;
                    }
                    try {
                        if (keyLow < 0) {
                            break chosen;
                        }
                        stateCopy = state;
                    } catch (ResultCallback caught) {
                        failureA = caught;
                        break rethrow;
                    }
                }
                try {
                    if (stateCopy != null) {
                        break chosen;
                    }
                    if (!choice) {
                        choice = neither;
                        break chosen;
                    }
                } catch (ResultCallback caught) {
                    failureA = caught;
                    break rethrow;
                }
                try {
                    return (KeyPurpose) z.c(2206144452219975813L, key).get(null);
                } catch (ResultCallback caught) {
                    failureB = caught;
                    throw passThrough(failureB);
                }
            }
            try {
                throw passThrough(failureA);
            } catch (ResultCallback caught) {
                failureB = caught;
            }
            throw passThrough(failureB);
        }
        try {
            if (choice) {
                return (KeyPurpose) z.c(2206402029555988768L, key).get(null);
            }
        } catch (ResultCallback caught) {
            throw passThrough(caught);
        }
        return (KeyPurpose) z.c(2206218859674177497L, key).get(null);
    }

    private static ResultCallback passThrough(ResultCallback exception) {
        return exception;
    }

    // Decodes an encoded string constant once and caches it.
    private static String decodeString(int index, int seedA, int seedB) {
        int slot = (index ^ seedB ^ 0xffff80b6) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int offset;
            switch (chars[0] & 0xff) {
                case 0: offset = 52; break;
                case 1: offset = 195; break;
                case 2: offset = 119; break;
                case 3: offset = 70; break;
                case 4: offset = 254; break;
                case 5: offset = 244; break;
                case 6: offset = 75; break;
                case 7: offset = 1; break;
                case 8: offset = 215; break;
                case 9: offset = 201; break;
                case 10: offset = 36; break;
                case 11: offset = 106; break;
                case 12: offset = 208; break;
                case 13: offset = 207; break;
                case 14: offset = 209; break;
                case 15: offset = 23; break;
                case 16: offset = 199; break;
                case 17: offset = 114; break;
                case 18: offset = 76; break;
                case 19: offset = 163; break;
                case 20: offset = 138; break;
                case 21: offset = 120; break;
                case 22: offset = 202; break;
                case 23: offset = 243; break;
                case 24: offset = 182; break;
                case 25: offset = 160; break;
                case 26: offset = 152; break;
                case 27: offset = 134; break;
                case 28: offset = 180; break;
                case 29: offset = 170; break;
                case 30: offset = 38; break;
                case 31: offset = 141; break;
                case 32: offset = 48; break;
                case 33: offset = 223; break;
                case 34: offset = 68; break;
                case 35: offset = 143; break;
                case 36: offset = 71; break;
                case 37: offset = 190; break;
                case 38: offset = 113; break;
                case 39: offset = 45; break;
                case 40: offset = 127; break;
                case 41: offset = 28; break;
                case 42: offset = 167; break;
                case 43: offset = 37; break;
                case 44: offset = 154; break;
                case 45: offset = 118; break;
                case 46: offset = 67; break;
                case 47: offset = 74; break;
                case 48: offset = 20; break;
                case 49: offset = 19; break;
                case 50: offset = 107; break;
                case 51: offset = 84; break;
                case 52: offset = 128; break;
                case 53: offset = 73; break;
                case 54: offset = 90; break;
                case 55: offset = 57; break;
                case 56: offset = 11; break;
                case 57: offset = 115; break;
                case 58: offset = 218; break;
                case 59: offset = 235; break;
                case 60: offset = 4; break;
                case 61: offset = 193; break;
                case 62: offset = 214; break;
                case 63: offset = 93; break;
                case 64: offset = 29; break;
                case 65: offset = 15; break;
                case 66: offset = 5; break;
                case 67: offset = 219; break;
                case 68: offset = 166; break;
                case 69: offset = 206; break;
                case 70: offset = 221; break;
                case 71: offset = 222; break;
                case 72: offset = 92; break;
                case 73: offset = 204; break;
                case 74: offset = 198; break;
                case 75: offset = 242; break;
                case 76: offset = 49; break;
                case 77: offset = 91; break;
                case 78: offset = 89; break;
                case 79: offset = 151; break;
                case 80: offset = 6; break;
                case 81: offset = 32; break;
                case 82: offset = 224; break;
                case 83: offset = 164; break;
                case 84: offset = 145; break;
                case 85: offset = 132; break;
                case 86: offset = 12; break;
                case 87: offset = 55; break;
                case 88: offset = 174; break;
                case 89: offset = 133; break;
                case 90: offset = 17; break;
                case 91: offset = 231; break;
                case 92: offset = 245; break;
                case 93: offset = 157; break;
                case 94: offset = 14; break;
                case 95: offset = 220; break;
                case 96: offset = 100; break;
                case 97: offset = 233; break;
                case 98: offset = 178; break;
                case 99: offset = 85; break;
                case 100: offset = 33; break;
                case 101: offset = 30; break;
                case 102: offset = 102; break;
                case 103: offset = 158; break;
                case 104: offset = 125; break;
                case 105: offset = 238; break;
                case 106: offset = 146; break;
                case 107: offset = 227; break;
                case 108: offset = 42; break;
                case 109: offset = 175; break;
                case 110: offset = 64; break;
                case 111: offset = 26; break;
                case 112: offset = 176; break;
                case 113: offset = 140; break;
                case 114: offset = 149; break;
                case 115: offset = 86; break;
                case 116: offset = 255; break;
                case 117: offset = 173; break;
                case 118: offset = 216; break;
                case 119: offset = 248; break;
                case 120: offset = 22; break;
                case 121: offset = 126; break;
                case 122: offset = 226; break;
                case 123: offset = 87; break;
                case 124: offset = 79; break;
                case 125: offset = 54; break;
                case 126: offset = 236; break;
                case 127: offset = 34; break;
                case 128: offset = 210; break;
                case 129: offset = 247; break;
                case 130: offset = 237; break;
                case 131: offset = 252; break;
                case 132: offset = 229; break;
                case 133: offset = 97; break;
                case 134: offset = 47; break;
                case 135: offset = 139; break;
                case 136: offset = 21; break;
                case 137: offset = 116; break;
                case 138: offset = 192; break;
                case 139: offset = 82; break;
                case 140: offset = 51; break;
                case 141: offset = 58; break;
                case 142: offset = 130; break;
                case 143: offset = 31; break;
                case 144: offset = 205; break;
                case 145: offset = 13; break;
                case 146: offset = 99; break;
                case 147: offset = 161; break;
                case 148: offset = 111; break;
                case 149: offset = 77; break;
                case 150: offset = 109; break;
                case 151: offset = 249; break;
                case 152: offset = 137; break;
                case 153: offset = 63; break;
                case 154: offset = 40; break;
                case 155: offset = 105; break;
                case 156: offset = 50; break;
                case 157: offset = 62; break;
                case 158: offset = 165; break;
                case 159: offset = 177; break;
                case 160: offset = 78; break;
                case 161: offset = 95; break;
                case 162: offset = 197; break;
                case 163: offset = 251; break;
                case 164: offset = 181; break;
                case 165: offset = 200; break;
                case 166: offset = 25; break;
                case 167: offset = 232; break;
                case 168: offset = 203; break;
                case 169: offset = 241; break;
                case 170: offset = 189; break;
                case 171: offset = 155; break;
                case 172: offset = 65; break;
                case 173: offset = 88; break;
                case 174: offset = 172; break;
                case 175: offset = 230; break;
                case 176: offset = 246; break;
                case 177: offset = 10; break;
                case 178: offset = 196; break;
                case 179: offset = 240; break;
                case 180: offset = 72; break;
                case 181: offset = 104; break;
                case 182: offset = 122; break;
                case 183: offset = 3; break;
                case 184: offset = 41; break;
                case 185: offset = 187; break;
                case 186: offset = 61; break;
                case 187: offset = 108; break;
                case 188: offset = 103; break;
                case 189: offset = 94; break;
                case 190: offset = 179; break;
                case 191: offset = 191; break;
                case 192: offset = 162; break;
                case 193: offset = 129; break;
                case 194: offset = 213; break;
                case 195: offset = 171; break;
                case 196: offset = 136; break;
                case 197: offset = 212; break;
                case 198: offset = 59; break;
                case 199: offset = 169; break;
                case 200: offset = 110; break;
                case 201: offset = 168; break;
                case 202: offset = 211; break;
                case 203: offset = 183; break;
                case 204: offset = 185; break;
                case 205: offset = 60; break;
                case 206: offset = 186; break;
                case 207: offset = 194; break;
                case 208: offset = 234; break;
                case 209: offset = 101; break;
                case 210: offset = 228; break;
                case 211: offset = 16; break;
                case 212: offset = 184; break;
                case 213: offset = 43; break;
                case 214: offset = 69; break;
                case 215: offset = 124; break;
                case 216: offset = 135; break;
                case 217: offset = 9; break;
                case 218: offset = 239; break;
                case 219: offset = 225; break;
                case 220: offset = 117; break;
                case 221: offset = 35; break;
                case 222: offset = 121; break;
                case 223: offset = 142; break;
                case 224: offset = 112; break;
                case 225: offset = 56; break;
                case 226: offset = 80; break;
                case 227: offset = 0; break;
                case 228: offset = 81; break;
                case 229: offset = 96; break;
                case 230: offset = 250; break;
                case 231: offset = 46; break;
                case 232: offset = 44; break;
                case 233: offset = 8; break;
                case 234: offset = 53; break;
                case 235: offset = 159; break;
                case 236: offset = 131; break;
                case 237: offset = 156; break;
                case 238: offset = 217; break;
                case 239: offset = 7; break;
                case 240: offset = 18; break;
                case 241: offset = 188; break;
                case 242: offset = 98; break;
                case 243: offset = 27; break;
                case 244: offset = 253; break;
                case 245: offset = 66; break;
                case 246: offset = 148; break;
                case 247: offset = 83; break;
                case 248: offset = 24; break;
                case 249: offset = 123; break;
                case 250: offset = 147; break;
                case 251: offset = 2; break;
                case 252: offset = 150; break;
                case 253: offset = 153; break;
                case 254: offset = 144; break;
                default: offset = 39; break;
            }
            int shift = offset;
            int combined;
            int lowKey = ((combined = seedA ^ seedB) & 0xff) - shift;
            if (lowKey < 0) {
                lowKey += 256;
            }
            int highKey = ((combined & 0xffff) >>> 8) - shift;
            if (highKey < 0) {
                highKey += 256;
            }
            for (int position = 0; position < chars.length; position++) {
                int parity = position % 2;
                int at = position;
                char current = chars[at];
                if (parity == 0) {
                    chars[at] = (char) (current ^ lowKey);
                    lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[at] = (char) (current ^ highKey);
                    highKey = ((highKey >>> 3 | highKey << 5) ^ chars[position]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }
}
