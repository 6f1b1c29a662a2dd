package com.intellij.ide.Y.Z;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Creates an instance of a model class by reflection, copies values from the owner into its fields
 * and returns it, or returns null when anything fails.
 */
public final class EM implements InvocationHandler {
    // Owner whose state is copied; read reflectively in invoke.
    private final com.intellij.ide.Y.O Y;
    // Encoded string table and its lazily decoded cache.
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the encoded string table.
    static {
        String[] chunks = new String[38];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001f';
        int offset = -1;
        unpack: while (true) {
            int seed = 93;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int passSelector = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seedCopy = seed;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedValue = seedCopy;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (passSelector) {
                                case 0:
                                    chunks[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = chunks;
                                    decodedStrings = new String[38];
                                    break unpack;
                                default:
                                    chunks[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue unpack;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            seed = 90;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int key = seedCopy;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetCopy = target;
                        int positionCopy = position;
                        int keyCopy = key;
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 109;
                                break;
                            case 1:
                                mask = 86;
                                break;
                            case 2:
                                mask = 115;
                                break;
                            case 3:
                                mask = 36;
                                break;
                            case 4:
                                mask = 82;
                                break;
                            case 5:
                                mask = 124;
                                break;
                            default:
                                mask = 126;
                                break;
                        }
                        targetCopy[positionCopy] = (char) (current ^ (keyCopy ^ mask));
                        index++;
                        if (seedCopy != 0) {
                            ready = 1;
                            break;
                        }
                        key = seedCopy;
                        target = buffer;
                        position = seedCopy;
                    }
                }
            }
        }
    }

    public EM(com.intellij.ide.Y.O dispatcher) {
        Y = dispatcher;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        long seed = 118243502862601L;
        long snapshotKey = seed ^ 0x5236785a3d4aL;
        int snapshotKeyHigh = (int) (snapshotKey >>> 48);
        int snapshotKeyMid = (int) (snapshotKey << 16 >>> 48);
        int snapshotKeyLow = (int) (snapshotKey << 32 >>> 32);
        long participantsKey = seed ^ 0x3c3ed2262675L;
        int participantsKeyHigh = (int) (participantsKey >>> 48);
        int participantsKeyMid = (int) (participantsKey << 16 >>> 48);
        int participantsKeyLow = (int) (participantsKey << 32 >>> 32);
        long hostKey = seed ^ 0x3b5243d6631L;
        long contextKey = seed ^ 0x646b4d03bcc2L;
        long contextValueKey = seed ^ 0x27c627bc1491L;
        long ownerValueKey = seed ^ 0x29e68d1e183L;
        long snapshotFlagKey = seed ^ 0x5d73fa01aba3L;
        long ownerDetailKey = seed ^ 0x2cd9a1033132L;
        long propertiesKey = seed ^ 0x48392f4ddc8bL;
        long nameKey = seed ^ 0x3c77953bca22L;
        int nameKeyHigh = (int) (nameKey >>> 48);
        int nameKeyMid = (int) (nameKey << 16 >>> 48);
        int nameKeyLow = (int) (nameKey << 32 >>> 32);
        long matcherKey = seed ^ 0x7e256b465f3aL;
        long lookupKey = seed ^ 0x38112cfc1713L;
        int lookupKeyHigh = (int) (lookupKey >>> 48);
        int lookupKeyMid = (int) (lookupKey << 16 >>> 48);
        int lookupKeyLow = (int) (lookupKey << 32 >>> 32);
        long fallbackKey = seed ^ 0x1d9ba5dea526L;
        long linkValueKey = seed ^ 0x6c58132ca815L;
        long linkFlagKey = seed ^ 0x266a494844eaL;
        long linkTextKey = seed ^ 0x20e56586b0b1L;
        int linkTextKeyHigh = (int) (linkTextKey >>> 48);
        int linkTextKeyMid = (int) (linkTextKey << 16 >>> 48);
        int linkTextKeyLow = (int) (linkTextKey << 32 >>> 32);
        long filterKey = seed ^ 0x4133aa7e1f47L;
        long describeKey = seed ^ 0x5865964733d0L;
        long collectKey = seed ^ 0x4c5c928f4e74L;
        long dispatcherKey = seed ^ 0x10a985b7182bL;
        long dispatcherValueKey = seed ^ 0x635e39b9ffdfL;
        long dispatcherNameKey = seed ^ 0x3114c6c6d41eL;
        int dispatcherNameKeyHigh = (int) (dispatcherNameKey >>> 48);
        int dispatcherNameKeyMid = (int) (dispatcherNameKey << 16 >>> 48);
        int dispatcherNameKeyLow = (int) (dispatcherNameKey << 32 >>> 32);
        int flag = YX.Z();
        try {
            Class proxyClazz = Class.forName(decode(-1241757180 - -8745, -1241757180 - 4509, (int) seed));
            Constructor constructor = proxyClazz.getDeclaredConstructor();
            Object[] constructorArgs = com.jetbrains.codeWithMe.model.z.a(new Object[0]);
            Method newInstance = com.jetbrains.codeWithMe.model.z.d(3519165705701801589L, seed);
            Object result;
            try {
                result = (Object) newInstance.invoke(constructor, constructorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            build: {
                try {
                    com.intellij.ide.Y.O parentDispatcher = (com.intellij.ide.Y.O) com.jetbrains.codeWithMe.model.z.c(3524478074522217862L,
                            seed).get(this);
                    Object[] snapshotArgs = com.jetbrains.codeWithMe.model.z.a((char) snapshotKeyHigh, (short) snapshotKeyMid, snapshotKeyLow);
                    Method getSnapshot = com.jetbrains.codeWithMe.model.z.d(3487728809741007132L, seed);
                    com.intellij.ide.Y.T snapshot;
                    try {
                        snapshot = (com.intellij.ide.Y.T) getSnapshot.invoke(parentDispatcher, snapshotArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    com.intellij.ide.Y.T sessionSnapshot = snapshot;
                    Object[] participantsArgs = com.jetbrains.codeWithMe.model.z.a((char) participantsKeyHigh, (short) participantsKeyMid, participantsKeyLow);
                    Method getParticipants = com.jetbrains.codeWithMe.model.z.d(3524349160106019813L, seed);
                    Iterable participantList;
                    try {
                        participantList = (Iterable) getParticipants.invoke(parentDispatcher, participantsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Iterable participants = participantList;
                    Object[] hostArgs = com.jetbrains.codeWithMe.model.z.a(hostKey);
                    Method getHost = com.jetbrains.codeWithMe.model.z.d(3493550576039409061L, seed);
                    com.intellij.Y.R.n host;
                    try {
                        host = (com.intellij.Y.R.n) getHost.invoke(sessionSnapshot, hostArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    com.intellij.Y.R.n hostEntry = host;
                    HashMap roleToPresence = new HashMap<>();
                    HashMap updaters = new HashMap<>();
                    HashMap filters = new HashMap<>();
                    Object[] contextArgs = com.jetbrains.codeWithMe.model.z.a(contextKey);
                    Method getContext = com.jetbrains.codeWithMe.model.z.d(3487673526023249861L, seed);
                    com.intellij.ide.Y.q cycle;
                    try {
                        cycle = (com.intellij.ide.Y.q) getContext.invoke(sessionSnapshot, contextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    collectHost: {
                        com.intellij.Y.R.n checkedHost;
                        hostFields: {
                            Throwable failure;
                            try {
                                Field contextField = proxyClazz.getDeclaredField(decode(-1241757180 - -8744, -1241757180 - 8960,
                                        (int) seed));
                                Object[] contextValueArgs = com.jetbrains.codeWithMe.model.z.a(contextValueKey);
                                Method getContextValue = com.jetbrains.codeWithMe.model.z.d(3488401925794250018L, seed);
                                Object contextValue;
                                try {
                                    contextValue = getContextValue.invoke(cycle, contextValueArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] contextSetArgs = com.jetbrains.codeWithMe.model.z.a(result, contextValue);
                                Method contextSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L, seed);
                                try {
                                    contextSetter.invoke(contextField, contextSetArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                checkedHost = hostEntry;
                                if (flag != 0) {
                                    break hostFields;
                                }
                                try {
                                    if (checkedHost != null) {
                                        Field ownerField = proxyClazz.getDeclaredField(decode(-1241757180 - -8747,
                                                1241757180 - 8082, (int) seed));
                                        Object[] ownerValueArgs = com.jetbrains.codeWithMe.model.z.a(ownerValueKey);
                                        Method getOwnerValue = com.jetbrains.codeWithMe.model.z.d(3524516785062539180L, seed);
                                        Object ownerValue;
                                        try {
                                            ownerValue = getOwnerValue.invoke(parentDispatcher, ownerValueArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Object[] ownerSetArgs = com.jetbrains.codeWithMe.model.z.a(result, ownerValue);
                                        Method ownerSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L, seed);
                                        try {
                                            ownerSetter.invoke(ownerField, ownerSetArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Field flagField = proxyClazz.getDeclaredField(decode(-1241757180 - -8746,
                                                -1241757180 - 17371, (int) seed));
                                        Object[] flagArgs = com.jetbrains.codeWithMe.model.z.a(snapshotFlagKey);
                                        Method getFlag = com.jetbrains.codeWithMe.model.z.d(3490976873150018840L, seed);
                                        boolean snapshotFlag;
                                        try {
                                            snapshotFlag = (Boolean) getFlag.invoke(sessionSnapshot, flagArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Object[] flagSetArgs = com.jetbrains.codeWithMe.model.z.a(result,
                                                Boolean.valueOf(snapshotFlag));
                                        Method flagSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L, seed);
                                        try {
                                            flagSetter.invoke(flagField, flagSetArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Field detailField = proxyClazz.getDeclaredField(decode(-1241757180 - -8741,
                                                -1241757180 - 2129, (int) seed));
                                        Object[] detailArgs = com.jetbrains.codeWithMe.model.z.a(ownerDetailKey);
                                        Method getDetail = com.jetbrains.codeWithMe.model.z.d(3524139276429236360L, seed);
                                        Object detail;
                                        try {
                                            detail = getDetail.invoke(parentDispatcher, detailArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Object[] detailSetArgs = com.jetbrains.codeWithMe.model.z.a(result, detail);
                                        Method detailSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L, seed);
                                        try {
                                            detailSetter.invoke(detailField, detailSetArgs);
                                            checkedHost = hostEntry;
                                            break hostFields;
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                    }
                                    break collectHost;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                }
                            } catch (Throwable thrown) {
                                try {
                                    throw passThrough(thrown);
                                } catch (Throwable rethrown) {
                                    failure = rethrown;
                                }
                            }
                            throw passThrough(failure);
                        }
                        describeHost: {
                            hostDetails: {
                                boolean matches;
                                linkCheck: {
                                    Throwable failure;
                                    fallbackFailed: {
                                        Throwable innerFailure;
                                        groupFailed: {
                                            groupBranch: {
                                                try {
                                                    matches = checkedHost instanceof YG;
                                                    if (flag != 0) {
                                                        break linkCheck;
                                                    }
                                                    if (!matches) {
                                                        break groupBranch;
                                                    }
                                                } catch (Throwable thrown) {
                                                    throw passThrough(thrown);
                                                }
                                                YG group = (YG) hostEntry;
                                                Field firstPropertyField = proxyClazz.getDeclaredField(decode(-1241757180 - -8740,
                                                        1241757180 + 9995, (int) seed));
                                                Object[] firstSourceArgs = com.jetbrains.codeWithMe.model.z.a(propertiesKey);
                                                Method getFirstSource = com.jetbrains.codeWithMe.model.z.d(3493232374421853720L,
                                                        seed);
                                                Object firstSource;
                                                try {
                                                    firstSource = getFirstSource.invoke(group, firstSourceArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] firstNameArgs = com.jetbrains.codeWithMe.model.z.a((char) nameKeyHigh, (short) nameKeyMid,
                                                        nameKeyLow);
                                                Method getFirstName = com.jetbrains.codeWithMe.model.z.d(3494522750025885767L,
                                                        seed);
                                                String firstName;
                                                try {
                                                    firstName = (String) getFirstName.invoke(group, firstNameArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] firstLookupArgs = com.jetbrains.codeWithMe.model.z.a((char) lookupKeyHigh,
                                                        (short) lookupKeyMid, new Ya(firstName, matcherKey), lookupKeyLow);
                                                Method firstLookup = com.jetbrains.codeWithMe.model.z.d(3493147242768537840L,
                                                        seed);
                                                Object firstValue;
                                                try {
                                                    firstValue = firstLookup.invoke(firstSource, firstLookupArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] firstSetArgs = com.jetbrains.codeWithMe.model.z.a(result, firstValue);
                                                Method firstSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L,
                                                        seed);
                                                try {
                                                    firstSetter.invoke(firstPropertyField, firstSetArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Field secondPropertyField = proxyClazz.getDeclaredField(decode(-1241757180 - -8743,
                                                        -1241757180 - 8064, (int) seed));
                                                Object[] secondSourceArgs = com.jetbrains.codeWithMe.model.z.a(propertiesKey);
                                                Method getSecondSource = com.jetbrains.codeWithMe.model.z.d(3493232374421853720L,
                                                        seed);
                                                Object secondSource;
                                                try {
                                                    secondSource = getSecondSource.invoke(group, secondSourceArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] secondNameArgs = com.jetbrains.codeWithMe.model.z.a((char) nameKeyHigh,
                                                        (short) nameKeyMid, nameKeyLow);
                                                Method getSecondName = com.jetbrains.codeWithMe.model.z.d(3494522750025885767L,
                                                        seed);
                                                String secondName;
                                                try {
                                                    secondName = (String) getSecondName.invoke(group, secondNameArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] secondLookupArgs = com.jetbrains.codeWithMe.model.z.a((char) lookupKeyHigh,
                                                        (short) lookupKeyMid, new j(secondName), lookupKeyLow);
                                                Method secondLookup = com.jetbrains.codeWithMe.model.z.d(3493147242768537840L,
                                                        seed);
                                                Object secondValue;
                                                try {
                                                    secondValue = secondLookup.invoke(secondSource, secondLookupArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] secondSetArgs = com.jetbrains.codeWithMe.model.z.a(result, secondValue);
                                                Method secondSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L,
                                                        seed);
                                                try {
                                                    secondSetter.invoke(secondPropertyField, secondSetArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Field thirdPropertyField = proxyClazz.getDeclaredField(decode(-1241757180 - -8742,
                                                        -1241757180 - -8432, (int) seed));
                                                Object[] thirdSourceArgs = com.jetbrains.codeWithMe.model.z.a(propertiesKey);
                                                Method getThirdSource = com.jetbrains.codeWithMe.model.z.d(3493232374421853720L,
                                                        seed);
                                                Object thirdSource;
                                                try {
                                                    thirdSource = getThirdSource.invoke(group, thirdSourceArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] thirdLookupArgs = com.jetbrains.codeWithMe.model.z.a((char) lookupKeyHigh,
                                                        (short) lookupKeyMid, new Ym(), lookupKeyLow);
                                                Method thirdLookup = com.jetbrains.codeWithMe.model.z.d(3493147242768537840L,
                                                        seed);
                                                Object thirdValue;
                                                try {
                                                    thirdValue = thirdLookup.invoke(thirdSource, thirdLookupArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] thirdSetArgs = com.jetbrains.codeWithMe.model.z.a(result, thirdValue);
                                                Method thirdSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L,
                                                        seed);
                                                try {
                                                    thirdSetter.invoke(thirdPropertyField, thirdSetArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Field enabledField = proxyClazz.getDeclaredField(decode(-1241757180 - -8737,
                                                        -1241757180 - 9343, (int) seed));
                                                Boolean expected = Boolean.TRUE;
                                                Object[] enabledSourceArgs = com.jetbrains.codeWithMe.model.z.a(propertiesKey);
                                                Method getEnabledSource = com.jetbrains.codeWithMe.model.z.d(3493232374421853720L,
                                                        seed);
                                                Object enabledSource;
                                                try {
                                                    enabledSource = getEnabledSource.invoke(group, enabledSourceArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                EQ enabledMatcher = new EQ(decode(-1241757180 - -8736, 1241757180 + 4546, (int) seed));
                                                try {
                                                    Object[] enabledLookupArgs = com.jetbrains.codeWithMe.model.z.a((char) lookupKeyHigh,
                                                            (short) lookupKeyMid, enabledMatcher, lookupKeyLow);
                                                    Method enabledLookup = com.jetbrains.codeWithMe.model.z.d(3493147242768537840L,
                                                            seed);
                                                    Object enabledValue;
                                                    try {
                                                        enabledValue = enabledLookup.invoke(enabledSource, enabledLookupArgs);
                                                    } catch (InvocationTargetException e) {
                                                        throw e.getTargetException();
                                                    }
                                                    Object[] enabledSetArgs = com.jetbrains.codeWithMe.model.z.a(result,
                                                            Boolean.valueOf(expected.equals(enabledValue)));
                                                    Method enabledSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L,
                                                            seed);
                                                    try {
                                                        enabledSetter.invoke(enabledField, enabledSetArgs);
                                                    } catch (InvocationTargetException e) {
                                                        throw e.getTargetException();
                                                    }
                                                    if (flag == 0) {
                                                        break hostDetails;
                                                    }
                                                } catch (Throwable thrown) {
                                                    innerFailure = thrown;
                                                    break groupFailed;
                                                }
                                            }
                                            try {
                                                try {
                                                    Field fallbackField = proxyClazz.getDeclaredField(decode(-1241757180 - -8739,
                                                            1241757180 - 1581, (int) seed));
                                                    Object[] fallbackArgs = com.jetbrains.codeWithMe.model.z.a(fallbackKey);
                                                    Method getFallback = com.jetbrains.codeWithMe.model.z.d(3519482336871209291L,
                                                            seed);
                                                    Object fallbackValue;
                                                    try {
                                                        fallbackValue = getFallback.invoke(hostEntry, fallbackArgs);
                                                    } catch (InvocationTargetException e) {
                                                        throw e.getTargetException();
                                                    }
                                                    Object[] fallbackSetArgs = com.jetbrains.codeWithMe.model.z.a(result, fallbackValue);
                                                    Method fallbackSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L,
                                                            seed);
                                                    try {
                                                        fallbackSetter.invoke(fallbackField, fallbackSetArgs);
                                                    } catch (InvocationTargetException e) {
                                                        throw e.getTargetException();
                                                    }
                                                    if (flag == 0) {
                                                        matches = hostEntry instanceof Yy;
                                                        break linkCheck;
                                                    }
                                                    break describeHost;
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break fallbackFailed;
                                                }
                                            } catch (Throwable thrown) {
                                                innerFailure = thrown;
                                            }
                                        }
                                        try {
                                            throw passThrough(innerFailure);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                        }
                                    }
                                    throw passThrough(failure);
                                }
                                if (matches) {
                                    Yy link = (Yy) hostEntry;
                                    try {
                                        Field linkField = proxyClazz.getDeclaredField(decode(-1241757180 - -8738,
                                                -1241757180 - 13040, (int) seed));
                                        Object[] linkValueArgs = com.jetbrains.codeWithMe.model.z.a(linkValueKey);
                                        Method getLinkValue = com.jetbrains.codeWithMe.model.z.d(3521479060229370894L, seed);
                                        Object linkValue;
                                        try {
                                            linkValue = getLinkValue.invoke(link, linkValueArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Object[] linkSetArgs = com.jetbrains.codeWithMe.model.z.a(result, linkValue);
                                        Method linkSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L, seed);
                                        try {
                                            linkSetter.invoke(linkField, linkSetArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        if (flag != 0) {
                                            break describeHost;
                                        }
                                        Object[] linkFlagArgs = com.jetbrains.codeWithMe.model.z.a(linkFlagKey);
                                        Method getLinkFlag = com.jetbrains.codeWithMe.model.z.d(3497892549394146505L, seed);
                                        boolean linkFlag;
                                        try {
                                            linkFlag = (Boolean) getLinkFlag.invoke(link, linkFlagArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        if (!linkFlag) {
                                            break hostDetails;
                                        }
                                    } catch (Throwable thrown) {
                                        throw passThrough(thrown);
                                    }
                                    Object[] linkTextArgs = com.jetbrains.codeWithMe.model.z.a((char) linkTextKeyHigh, (short) linkTextKeyMid, linkTextKeyLow);
                                    Method getLinkText = com.jetbrains.codeWithMe.model.z.d(3521438980230233777L, seed);
                                    String linkText;
                                    try {
                                        linkText = (String) getLinkText.invoke(link, linkTextArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Field tokenField;
                                    boolean containsToken;
                                    tokenDone: {
                                        tokenMissing: {
                                            String text;
                                            try {
                                                tokenField = proxyClazz.getDeclaredField(decode(-1241757180 - -8733,
                                                        1241757180 + 14633, (int) seed));
                                                text = linkText;
                                                if (flag == 0) {
                                                    if (text == null) {
                                                        break tokenMissing;
                                                    }
                                                    text = linkText;
                                                }
                                            } catch (Throwable thrown) {
                                                throw passThrough(thrown);
                                            }
                                            try {
                                                Object[] splitArgs = com.jetbrains.codeWithMe.model.z.a(text.split(""));
                                                Method toSequence = com.jetbrains.codeWithMe.model.z.d(3519063030808671383L,
                                                        seed);
                                                Object characters;
                                                try {
                                                    characters = toSequence.invoke(null, splitArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] iteratorArgs = com.jetbrains.codeWithMe.model.z.d();
                                                Method getIterator = com.jetbrains.codeWithMe.model.z.d(3481137354764909636L,
                                                        seed);
                                                Object characterIterator;
                                                try {
                                                    characterIterator = getIterator.invoke(characters, iteratorArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                String token = decode(-1241757180 - -8732, 1241757180 + 3664, (int) seed);
                                                Object[] filterArgs = com.jetbrains.codeWithMe.model.z.a(characterIterator, filterKey,
                                                        (Predicate<String>) character -> token.equals(character));
                                                Method filterIterator = com.jetbrains.codeWithMe.model.z.d(3495109118351129641L,
                                                        seed);
                                                Object matching;
                                                try {
                                                    matching = filterIterator.invoke(null, filterArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] hasNextArgs = com.jetbrains.codeWithMe.model.z.d();
                                                Method hasNext = com.jetbrains.codeWithMe.model.z.d(3479550821962597046L,
                                                        seed);
                                                try {
                                                    containsToken = (Boolean) hasNext.invoke(matching, hasNextArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                if (flag != 0) {
                                                    break tokenDone;
                                                }
                                                if (!containsToken) {
                                                    containsToken = false;
                                                    break tokenDone;
                                                }
                                            } catch (Throwable thrown) {
                                                throw passThrough(thrown);
                                            }
                                        }
                                        containsToken = true;
                                    }
                                    Object[] tokenSetArgs = com.jetbrains.codeWithMe.model.z.a(result, Boolean.valueOf(containsToken));
                                    Method tokenSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L, seed);
                                    try {
                                        tokenSetter.invoke(tokenField, tokenSetArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                            }
                            Field descriptionField = proxyClazz.getDeclaredField(decode(-1241757180 - -8735, -1241757180 - -9830,
                                    (int) seed));
                            Object[] describeArgs = com.jetbrains.codeWithMe.model.z.a(describeKey, hostEntry);
                            Method describe = com.jetbrains.codeWithMe.model.z.d(3524122228896882805L, seed);
                            Object description;
                            try {
                                description = describe.invoke(null, describeArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] descriptionSetArgs = com.jetbrains.codeWithMe.model.z.a(result, description);
                            Method descriptionSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L, seed);
                            try {
                                descriptionSetter.invoke(descriptionField, descriptionSetArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        Object[] collectArgs = com.jetbrains.codeWithMe.model.z.a(cycle, collectKey, hostEntry, filters, roleToPresence, updaters);
                        Method collect = com.jetbrains.codeWithMe.model.z.d(3524297045376695690L, seed);
                        try {
                            collect.invoke(null, collectArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    try {
                        if (parentDispatcher instanceof YX) {
                            Field dispatcherField = proxyClazz.getDeclaredField(decode(-1241757180 - -8734, -1241757180 - -6903,
                                    (int) seed));
                            YX extendedDispatcher = (YX) parentDispatcher;
                            Object[] dispatcherArgs = com.jetbrains.codeWithMe.model.z.a(dispatcherKey);
                            Method getDispatcherValue = com.jetbrains.codeWithMe.model.z.d(3491468067585491760L, seed);
                            Object dispatcherValue;
                            try {
                                dispatcherValue = getDispatcherValue.invoke(extendedDispatcher, dispatcherArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] dispatcherDetailArgs = com.jetbrains.codeWithMe.model.z.a(dispatcherValueKey);
                            Method getDispatcherDetail = com.jetbrains.codeWithMe.model.z.d(3501744070663087173L, seed);
                            Object dispatcherDetail;
                            try {
                                dispatcherDetail = getDispatcherDetail.invoke(dispatcherValue, dispatcherDetailArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] dispatcherNameArgs = com.jetbrains.codeWithMe.model.z.a((char) dispatcherNameKeyHigh, (short) dispatcherNameKeyMid, dispatcherNameKeyLow);
                            Method getDispatcherName = com.jetbrains.codeWithMe.model.z.d(3524218977436495640L, seed);
                            Object dispatcherName;
                            try {
                                dispatcherName = getDispatcherName.invoke(dispatcherDetail, dispatcherNameArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] dispatcherSetArgs = com.jetbrains.codeWithMe.model.z.a(result, dispatcherName);
                            Method dispatcherSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L, seed);
                            try {
                                dispatcherSetter.invoke(dispatcherField, dispatcherSetArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                    } catch (Throwable thrown) {
                        throw passThrough(thrown);
                    }
                    Iterator iterator = participants.iterator();
                    while (true) {
                        Object[] iteratorHasNextArgs = com.jetbrains.codeWithMe.model.z.d();
                        Method iteratorHasNext = com.jetbrains.codeWithMe.model.z.d(3479550821962597046L, seed);
                        boolean hasMore;
                        try {
                            hasMore = (Boolean) iteratorHasNext.invoke(iterator, iteratorHasNextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        participantsDone: {
                            if (hasMore) {
                                Object[] nextArgs = com.jetbrains.codeWithMe.model.z.d();
                                Method next = com.jetbrains.codeWithMe.model.z.d(3479472872447555522L, seed);
                                Object nextItem;
                                try {
                                    nextItem = next.invoke(iterator, nextArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                com.intellij.ide.Y.T participantInfo = (com.intellij.ide.Y.T) nextItem;
                                Object[] nodeArgs = com.jetbrains.codeWithMe.model.z.a(hostKey);
                                Method getNode = com.jetbrains.codeWithMe.model.z.d(3493550576039409061L, seed);
                                com.intellij.Y.R.n clientNode;
                                try {
                                    clientNode = (com.intellij.Y.R.n) getNode.invoke(participantInfo, nodeArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                participantDone: {
                                    Throwable failure;
                                    try {
                                        if (flag != 0) {
                                            break participantsDone;
                                        }
                                        try {
                                            if (clientNode != null) {
                                                Object[] participantContextArgs = com.jetbrains.codeWithMe.model.z.a(contextKey);
                                                Method getParticipantContext = com.jetbrains.codeWithMe.model.z.d(3487673526023249861L,
                                                        seed);
                                                Object participantContext;
                                                try {
                                                    participantContext = getParticipantContext.invoke(participantInfo, participantContextArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                Object[] collectParticipantArgs = com.jetbrains.codeWithMe.model.z.a(participantContext, collectKey, clientNode, filters,
                                                        roleToPresence, updaters);
                                                Method collectParticipant = com.jetbrains.codeWithMe.model.z.d(3524297045376695690L,
                                                        seed);
                                                try {
                                                    collectParticipant.invoke(null, collectParticipantArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                            }
                                            break participantDone;
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                        }
                                    } catch (Throwable thrown) {
                                        try {
                                            throw passThrough(thrown);
                                        } catch (Throwable rethrown) {
                                            failure = rethrown;
                                        }
                                    }
                                    throw passThrough(failure);
                                }
                                if (flag == 0) {
                                    continue;
                                }
                            }
                            Field presenceField;
                            Map presenceMap;
                            presenceReady: {
                                HashMap presenceSource;
                                presenceFallback: {
                                    presenceNonEmpty: {
                                        Throwable failure;
                                        try {
                                            presenceField = proxyClazz.getDeclaredField(decode(-1241757180 - -8761, 1241757180 + 4678,
                                                    (int) seed));
                                            presenceSource = roleToPresence;
                                            if (flag != 0) {
                                                break presenceFallback;
                                            }
                                            try {
                                                Object[] presenceEmptyCheckArgs = com.jetbrains.codeWithMe.model.z.d();
                                                Method presenceEmptyCheck = com.jetbrains.codeWithMe.model.z.d(3480510636603472047L,
                                                        seed);
                                                HashMap presenceCandidate = presenceSource;
                                                boolean presenceEmpty;
                                                try {
                                                    presenceEmpty = (Boolean) presenceEmptyCheck.invoke(presenceCandidate, presenceEmptyCheckArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                if (presenceEmpty) {
                                                    Object[] presenceEmptyArgs = com.jetbrains.codeWithMe.model.z.d();
                                                    Method presenceEmptyMap = com.jetbrains.codeWithMe.model.z.d(3525021225195001309L,
                                                            seed);
                                                    try {
                                                        presenceMap = (Map) presenceEmptyMap.invoke(null, presenceEmptyArgs);
                                                        break presenceReady;
                                                    } catch (InvocationTargetException e) {
                                                        throw e.getTargetException();
                                                    }
                                                }
                                                break presenceNonEmpty;
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                            }
                                        } catch (Throwable thrown) {
                                            try {
                                                throw passThrough(thrown);
                                            } catch (Throwable rethrown) {
                                                failure = rethrown;
                                            }
                                        }
                                        throw passThrough(failure);
                                    }
                                    presenceSource = roleToPresence;
                                }
                                Object[] presenceCopyArgs = com.jetbrains.codeWithMe.model.z.a(presenceSource);
                                Method copyPresence = com.jetbrains.codeWithMe.model.z.d(3519246420466080871L, seed);
                                try {
                                    presenceMap = (Map) copyPresence.invoke(null, presenceCopyArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                            Object[] presenceSetArgs = com.jetbrains.codeWithMe.model.z.a(result, presenceMap);
                            Method presenceSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L, seed);
                            try {
                                presenceSetter.invoke(presenceField, presenceSetArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        Field updaterField;
                        Map updaterMap;
                        updaterReady: {
                            HashMap updaterSource;
                            updaterFallback: {
                                updaterNonEmpty: {
                                    Throwable failure;
                                    try {
                                        updaterField = proxyClazz.getDeclaredField(decode(-1241757180 - -8760, -1241757180 - 7804,
                                                (int) seed));
                                        updaterSource = updaters;
                                        if (flag != 0) {
                                            break updaterFallback;
                                        }
                                        try {
                                            Object[] updaterEmptyCheckArgs = com.jetbrains.codeWithMe.model.z.d();
                                            Method updaterEmptyCheck = com.jetbrains.codeWithMe.model.z.d(3480510636603472047L, seed);
                                            HashMap updaterCandidate = updaterSource;
                                            boolean updaterEmpty;
                                            try {
                                                updaterEmpty = (Boolean) updaterEmptyCheck.invoke(updaterCandidate, updaterEmptyCheckArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            if (updaterEmpty) {
                                                Object[] updaterEmptyArgs = com.jetbrains.codeWithMe.model.z.d();
                                                Method updaterEmptyMap = com.jetbrains.codeWithMe.model.z.d(3525021225195001309L,
                                                        seed);
                                                try {
                                                    updaterMap = (Map) updaterEmptyMap.invoke(null, updaterEmptyArgs);
                                                    break updaterReady;
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                            }
                                            break updaterNonEmpty;
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                        }
                                    } catch (Throwable thrown) {
                                        try {
                                            throw passThrough(thrown);
                                        } catch (Throwable rethrown) {
                                            failure = rethrown;
                                        }
                                    }
                                    throw passThrough(failure);
                                }
                                updaterSource = updaters;
                            }
                            Object[] updaterCopyArgs = com.jetbrains.codeWithMe.model.z.a(updaterSource);
                            Method copyUpdaters = com.jetbrains.codeWithMe.model.z.d(3519246420466080871L, seed);
                            try {
                                updaterMap = (Map) copyUpdaters.invoke(null, updaterCopyArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        Field filterField;
                        Map filterMap;
                        filterReady: {
                            HashMap filterSource;
                            filterFallback: {
                                filterNonEmpty: {
                                    Throwable failure;
                                    try {
                                        Object[] updaterSetArgs = com.jetbrains.codeWithMe.model.z.a(result, updaterMap);
                                        Method updaterSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L, seed);
                                        try {
                                            updaterSetter.invoke(updaterField, updaterSetArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        filterField = proxyClazz.getDeclaredField(decode(-1241757180 - -8763, 1241757180 + 10870,
                                                (int) seed));
                                        filterSource = filters;
                                        if (flag != 0) {
                                            break filterFallback;
                                        }
                                        try {
                                            Object[] filterEmptyCheckArgs = com.jetbrains.codeWithMe.model.z.d();
                                            Method filterEmptyCheck = com.jetbrains.codeWithMe.model.z.d(3480510636603472047L, seed);
                                            HashMap filterCandidate = filterSource;
                                            boolean filterEmpty;
                                            try {
                                                filterEmpty = (Boolean) filterEmptyCheck.invoke(filterCandidate, filterEmptyCheckArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            if (filterEmpty) {
                                                Object[] filterEmptyArgs = com.jetbrains.codeWithMe.model.z.d();
                                                Method filterEmptyMap = com.jetbrains.codeWithMe.model.z.d(3525021225195001309L,
                                                        seed);
                                                try {
                                                    filterMap = (Map) filterEmptyMap.invoke(null, filterEmptyArgs);
                                                    break filterReady;
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                            }
                                            break filterNonEmpty;
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                        }
                                    } catch (Throwable thrown) {
                                        try {
                                            throw passThrough(thrown);
                                        } catch (Throwable rethrown) {
                                            failure = rethrown;
                                        }
                                    }
                                    throw passThrough(failure);
                                }
                                filterSource = filters;
                            }
                            Object[] filterCopyArgs = com.jetbrains.codeWithMe.model.z.a(filterSource);
                            Method copyFilters = com.jetbrains.codeWithMe.model.z.d(3519246420466080871L, seed);
                            try {
                                filterMap = (Map) copyFilters.invoke(null, filterCopyArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        Object[] filterSetArgs = com.jetbrains.codeWithMe.model.z.a(result, filterMap);
                        Method filterSetter = com.jetbrains.codeWithMe.model.z.d(3524588489510885850L, seed);
                        try {
                            filterSetter.invoke(filterField, filterSetArgs);
                            break build;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (Throwable thrown) {
                    Method cleanupMethod = proxyClazz.getDeclaredMethod(decode(-1241757180 - -8757, -1241757180 - 5107, (int) seed), proxyClazz);
                    Object[] cleanupArgs = com.jetbrains.codeWithMe.model.z.a(null, new Object[]{});
                    Method invokeCleanup = com.jetbrains.codeWithMe.model.z.d(3519137178847596519L, seed);
                    try {
                        invokeCleanup.invoke(cleanupMethod, cleanupArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    throw thrown;
                }
            }
            Method finishMethod = proxyClazz.getDeclaredMethod(decode(-1241757180 - -8762, 1241757180 + 5965, (int) seed), proxyClazz);
            Object[] finishArgs = com.jetbrains.codeWithMe.model.z.a(null, new Object[]{});
            Method invokeFinish = com.jetbrains.codeWithMe.model.z.d(3519137178847596519L, seed);
            try {
                invokeFinish.invoke(finishMethod, finishArgs);
                return result;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable e) {
            return null;
        }
    }

    // Builds a label for a node from a prefix chosen by its type and a suffix chosen by its flags.
    private static String Y(long keyseed, com.intellij.Y.R.n target) {
        try {
            long propertiesKey = keyseed ^ 0x105cb90aef5bL;
            long lookupKey = keyseed ^ 0x6074babb24c3L;
            int lookupKeyHigh = (int) (lookupKey >>> 48);
            int lookupKeyMid = (int) (lookupKey << 16 >>> 48);
            int lookupKeyLow = (int) (lookupKey << 32 >>> 32);
            long firstFlagKey = keyseed ^ 0xa70927638fdL;
            long secondFlagKey = keyseed ^ 0x1937d27df612L;
            int secondFlagKeyHigh = (int) (secondFlagKey >>> 48);
            int secondFlagKeyMid = (int) (secondFlagKey << 16 >>> 48);
            int secondFlagKeyLow = (int) (secondFlagKey << 32 >>> 32);
            long thirdFlagKey = keyseed ^ 0x5a4ed83b3adaL;
            long fourthFlagKey = keyseed ^ 0x72d15d751f8eL;
            long fifthFlagKey = keyseed ^ 0x184b47ba4a69L;
            int fifthFlagKeyHigh = (int) (fifthFlagKey >>> 48);
            int fifthFlagKeyMid = (int) (fifthFlagKey << 16 >>> 48);
            int fifthFlagKeyLow = (int) (fifthFlagKey << 32 >>> 32);
            int flag = YX.G();
            com.intellij.Y.Y.Y.Y failure;
            special: {
                int state;
                typeChecked: {
                    com.intellij.Y.Y.Y.Y caught;
                    try {
                        state = target instanceof YU ? 1 : 0;
                        if (flag == 0) {
                            break typeChecked;
                        }
                        if (state != 0) {
                            break special;
                        }
                    } catch (com.intellij.Y.Y.Y.Y thrown) {
                        try {
                            throw passThrough(thrown);
                        } catch (com.intellij.Y.Y.Y.Y rethrown) {
                            caught = rethrown;
                            throw passThrough(caught);
                        }
                    }
                    try {
                        state = target instanceof YG ? 1 : 0;
                        break typeChecked;
                    } catch (com.intellij.Y.Y.Y.Y thrown) {
                        caught = thrown;
                    }
                    throw passThrough(caught);
                }
                flagsReady: {
                    notGroup: {
                        try {
                            if (flag == 0) {
                                break flagsReady;
                            }
                            if (state == 0) {
                                break notGroup;
                            }
                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                            throw passThrough(thrown);
                        }
                        YG group = (YG) target;
                        Boolean expected = Boolean.TRUE;
                        Object[] sourceArgs = com.jetbrains.codeWithMe.model.z.a(propertiesKey);
                        Method getSource = com.jetbrains.codeWithMe.model.z.d(264072128880977352L, keyseed);
                        Object source;
                        try {
                            source = getSource.invoke(group, sourceArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        El matcher = new El();
                        try {
                            Object[] lookupArgs = com.jetbrains.codeWithMe.model.z.a((char) lookupKeyHigh, (short) lookupKeyMid, matcher, lookupKeyLow);
                            Method lookup = com.jetbrains.codeWithMe.model.z.d(264162674342734624L, keyseed);
                            Object value;
                            try {
                                value = lookup.invoke(source, lookupArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            state = expected.equals(value) ? 1 : 0;
                            if (keyseed <= 0L || flag == 0) {
                                break flagsReady;
                            }
                            if (state != 0) {
                                break special;
                            }
                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                            try {
                                throw passThrough(thrown);
                            } catch (com.intellij.Y.Y.Y.Y rethrown) {
                                failure = rethrown;
                                throw passThrough(failure);
                            }
                        }
                    }
                    state = target instanceof Yy ? 1 : 0;
                }
                String prefix;
                try {
                    if (keyseed >= 0L) {
                        if (state == 0) {
                            prefix = "";
                        } else {
                            state = 599514180 - 31833;
                            prefix = decode(state, -599514180 - -26366, (int) keyseed);
                        }
                    } else {
                        prefix = decode(state, -599514180 - -26366, (int) keyseed);
                    }
                } catch (com.intellij.Y.Y.Y.Y thrown) {
                    throw passThrough(thrown);
                }
                String prefixText = prefix;
                String suffix;
                suffixChosen: {
                    com.intellij.Y.Y.Y.Y pendingFailure;
                    com.intellij.Y.Y.Y.Y finalFailure;
                    firstFailed: {
                        int flagState;
                        int flowState;
                        secondCheck: {
                            firstSkipped: {
                                firstFalse: {
                                    com.intellij.Y.Y.Y.Y caught;
                                    try {
                                        Object[] firstFlagArgs = com.jetbrains.codeWithMe.model.z.a(firstFlagKey);
                                        Method isFirstFlag = com.jetbrains.codeWithMe.model.z.d(233385837904420422L, keyseed);
                                        try {
                                            flagState = ((Boolean) isFirstFlag.invoke(target, firstFlagArgs)).booleanValue() ? 1 : 0;
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        flowState = flag;
                                        if (keyseed < 0L) {
                                            break secondCheck;
                                        }
                                        if (flowState == 0) {
                                            break firstSkipped;
                                        }
                                        if (flagState == 0) {
                                            break firstFalse;
                                        }
                                    } catch (com.intellij.Y.Y.Y.Y thrown) {
                                        try {
                                            throw passThrough(thrown);
                                        } catch (com.intellij.Y.Y.Y.Y rethrown) {
                                            caught = rethrown;
                                            throw passThrough(caught);
                                        }
                                    }
                                    try {
                                        suffix = decode(599514180 - 31834, 599514180 - 26220, (int) keyseed);
                                        break suffixChosen;
                                    } catch (com.intellij.Y.Y.Y.Y thrown) {
                                        caught = thrown;
                                    }
                                    throw passThrough(caught);
                                }
                                Object[] secondFlagArgs = com.jetbrains.codeWithMe.model.z.a((char) secondFlagKeyHigh, (short) secondFlagKeyMid, secondFlagKeyLow);
                                Method isSecondFlag = com.jetbrains.codeWithMe.model.z.d(232900670531408678L, keyseed);
                                try {
                                    flagState = ((Boolean) isSecondFlag.invoke(target, secondFlagArgs)).booleanValue() ? 1 : 0;
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                            try {
                                flowState = flag;
                            } catch (com.intellij.Y.Y.Y.Y thrown) {
                                pendingFailure = thrown;
                                break firstFailed;
                            }
                        }
                        com.intellij.Y.Y.Y.Y laterFailure;
                        com.intellij.Y.Y.Y.Y lastFailure;
                        thirdFailed: {
                            thirdCheck: {
                                secondSkipped: {
                                    secondFalse: {
                                        try {
                                            if (keyseed <= 0L) {
                                                break thirdCheck;
                                            }
                                            if (flowState == 0) {
                                                break secondSkipped;
                                            }
                                            if (flagState == 0) {
                                                break secondFalse;
                                            }
                                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                                            pendingFailure = thrown;
                                            break firstFailed;
                                        }
                                        try {
                                            suffix = decode(599514180 - 31839, 599514180 - (char) -10267, (int) keyseed);
                                            break suffixChosen;
                                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                                            finalFailure = thrown;
                                            throw passThrough(finalFailure);
                                        }
                                    }
                                    Object[] thirdFlagArgs = com.jetbrains.codeWithMe.model.z.a(thirdFlagKey);
                                    Method isThirdFlag = com.jetbrains.codeWithMe.model.z.d(233449948757255475L, keyseed);
                                    try {
                                        flagState = ((Boolean) isThirdFlag.invoke(target, thirdFlagArgs)).booleanValue() ? 1 : 0;
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                                try {
                                    flowState = flag;
                                } catch (com.intellij.Y.Y.Y.Y thrown) {
                                    laterFailure = thrown;
                                    break thirdFailed;
                                }
                            }
                            lastCheck: {
                                com.intellij.Y.Y.Y.Y deepFailure;
                                com.intellij.Y.Y.Y.Y deepestFailure;
                                fourthFailed: {
                                    fourthCheck: {
                                        thirdSkipped: {
                                            thirdFalse: {
                                                try {
                                                    if (keyseed < 0L) {
                                                        break fourthCheck;
                                                    }
                                                    if (flowState == 0) {
                                                        break thirdSkipped;
                                                    }
                                                    if (flagState == 0) {
                                                        break thirdFalse;
                                                    }
                                                } catch (com.intellij.Y.Y.Y.Y thrown) {
                                                    laterFailure = thrown;
                                                    break thirdFailed;
                                                }
                                                try {
                                                    suffix = decode(599514180 - 31840, -599514180 - -(char) -32001, (int) keyseed);
                                                    break suffixChosen;
                                                } catch (com.intellij.Y.Y.Y.Y thrown) {
                                                    lastFailure = thrown;
                                                    throw passThrough(lastFailure);
                                                }
                                            }
                                            Object[] fourthFlagArgs = com.jetbrains.codeWithMe.model.z.a(fourthFlagKey);
                                            Method isFourthFlag = com.jetbrains.codeWithMe.model.z.d(233516445148650537L, keyseed);
                                            try {
                                                flagState = ((Boolean) isFourthFlag.invoke(target, fourthFlagArgs)).booleanValue() ? 1 : 0;
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                        }
                                        try {
                                            if (keyseed < 0L) {
                                                break lastCheck;
                                            }
                                            flowState = flag;
                                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                                            deepFailure = thrown;
                                            break fourthFailed;
                                        }
                                    }
                                    fourthFalse: {
                                        try {
                                            if (flowState == 0) {
                                                break lastCheck;
                                            }
                                            if (flagState == 0) {
                                                break fourthFalse;
                                            }
                                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                                            deepFailure = thrown;
                                            break fourthFailed;
                                        }
                                        try {
                                            suffix = decode(599514180 - 31837, -599514180 - -(char) -19115, (int) keyseed);
                                            break suffixChosen;
                                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                                            deepestFailure = thrown;
                                            throw passThrough(deepestFailure);
                                        }
                                    }
                                    Object[] fifthFlagArgs = com.jetbrains.codeWithMe.model.z.a((char) fifthFlagKeyHigh, (short) fifthFlagKeyMid, fifthFlagKeyLow);
                                    Method isFifthFlag = com.jetbrains.codeWithMe.model.z.d(233616424377920289L, keyseed);
                                    try {
                                        flagState = ((Boolean) isFifthFlag.invoke(target, fifthFlagArgs)).booleanValue() ? 1 : 0;
                                        break lastCheck;
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }
                                try {
                                    throw passThrough(deepFailure);
                                } catch (com.intellij.Y.Y.Y.Y thrown) {
                                    deepestFailure = thrown;
                                }
                                throw passThrough(deepestFailure);
                            }
                            try {
                                if (keyseed > 0L) {
                                    if (flagState != 0) {
                                        suffix = decode(599514180 - 31838, -599514180 - -(char) -22159, (int) keyseed);
                                        break suffixChosen;
                                    }
                                    flagState = 599514180 - 31843;
                                }
                            } catch (com.intellij.Y.Y.Y.Y thrown) {
                                throw passThrough(thrown);
                            }
                            suffix = decode(flagState, -599514180 - -(char) -22017, (int) keyseed);
                            break suffixChosen;
                        }
                        try {
                            throw passThrough(laterFailure);
                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                            lastFailure = thrown;
                        }
                        throw passThrough(lastFailure);
                    }
                    try {
                        throw passThrough(pendingFailure);
                    } catch (com.intellij.Y.Y.Y.Y thrown) {
                        finalFailure = thrown;
                    }
                    throw passThrough(finalFailure);
                }
                String suffixText = suffix;
                return prefixText + suffixText;
            }
            try {
                return decode(599514180 - 31836, 599514180 - (char) -18738, (int) keyseed);
            } catch (com.intellij.Y.Y.Y.Y thrown) {
                failure = thrown;
            }
            throw passThrough(failure);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Creates an entry for the node and registers it, its description and its date under the node's key.
    private static void Y(com.intellij.ide.Y.q cycle, long keyseed, com.intellij.Y.R.n node, Map clientStatusMap, Map attributeMap, Map presenterMap)
            throws ReflectiveOperationException {
        try {
            long nameKey = keyseed ^ 0x6b9ab5335ae5L;
            long describeKey = keyseed ^ 0x71c287af2ee8L;
            long dateKey = keyseed ^ 0x51c73751eb52L;
            long flagKey = keyseed ^ 0xd0ed6b58bb6L;
            int flagKeyHigh = (int) (flagKey >>> 48);
            int flagKeyMid = (int) (flagKey << 16 >>> 48);
            int flagKeyLow = (int) (flagKey << 32 >>> 32);
            int flag = YX.Z();
            Object[] nameArgs = com.jetbrains.codeWithMe.model.z.a(nameKey);
            Method getName = com.jetbrains.codeWithMe.model.z.d(9087427651040080726L, keyseed);
            String name;
            try {
                name = (String) getName.invoke(cycle, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String entryKey = name;
            Object[] describeArgs = com.jetbrains.codeWithMe.model.z.a(cycle, describeKey, node);
            Method describe = com.jetbrains.codeWithMe.model.z.d(9124207684619067312L, keyseed);
            String description;
            try {
                description = (String) describe.invoke(null, describeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String entryDescription = description;
            int flowFlag = flag;
            Object[] dateArgs = com.jetbrains.codeWithMe.model.z.a(dateKey);
            Method getDate = com.jetbrains.codeWithMe.model.z.d(9125413063807670079L, keyseed);
            Date dateValue;
            try {
                dateValue = (Date) getDate.invoke(node, dateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Date nodeDate = dateValue;
            Class entryClass = Class.forName(decode(661903500 - (char) -18872, -661903500 - -(char) -12428, (int) keyseed));
            Constructor constructor = entryClass.getDeclaredConstructor();
            Object[] constructorArgs = com.jetbrains.codeWithMe.model.z.a(new Object[0]);
            Method newInstance = com.jetbrains.codeWithMe.model.z.d(9125096368750784513L, keyseed);
            Object entry;
            try {
                entry = (Object) newInstance.invoke(constructor, constructorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            stored: {
                ReflectiveOperationException failure;
                try {
                    Field keyField = entryClass.getDeclaredField(decode(661903500 - (char) -18875, 661903500 - (char) -15256,
                            (int) keyseed));
                    Object[] keySetArgs = com.jetbrains.codeWithMe.model.z.a(entry, entryKey);
                    Method keySetter = com.jetbrains.codeWithMe.model.z.d(9123614249652148142L, keyseed);
                    try {
                        keySetter.invoke(keyField, keySetArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Field descriptionField = entryClass.getDeclaredField(decode(661903500 - (char) -18874, -661903500 - -(char) -11618,
                            (int) keyseed));
                    Object[] descriptionSetArgs = com.jetbrains.codeWithMe.model.z.a(entry, entryDescription);
                    Method descriptionSetter = com.jetbrains.codeWithMe.model.z.d(9123614249652148142L, keyseed);
                    try {
                        descriptionSetter.invoke(descriptionField, descriptionSetArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Field dateField = entryClass.getDeclaredField(decode(661903500 - (char) -18887, -661903500 - -(char) -17849,
                            (int) keyseed));
                    Object[] dateSetArgs = com.jetbrains.codeWithMe.model.z.a(entry, nodeDate);
                    Method dateSetter = com.jetbrains.codeWithMe.model.z.d(9123614249652148142L, keyseed);
                    try {
                        dateSetter.invoke(dateField, dateSetArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Field flagField = entryClass.getDeclaredField(decode(661903500 - (char) -18925, -661903500 - -(char) -11773,
                            (int) keyseed));
                    Object[] flagArgs = com.jetbrains.codeWithMe.model.z.a((char) flagKeyHigh, (short) flagKeyMid, flagKeyLow);
                    Method getFlag = com.jetbrains.codeWithMe.model.z.d(9124145321552768642L, keyseed);
                    boolean nodeFlag;
                    try {
                        nodeFlag = (Boolean) getFlag.invoke(node, flagArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] flagSetArgs = com.jetbrains.codeWithMe.model.z.a(entry, Boolean.valueOf(nodeFlag));
                    Method flagSetter = com.jetbrains.codeWithMe.model.z.d(9123614249652148142L, keyseed);
                    try {
                        flagSetter.invoke(flagField, flagSetArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] putArgs = com.jetbrains.codeWithMe.model.z.a(entryKey, entry);
                    Method put = com.jetbrains.codeWithMe.model.z.d(9095975761364961386L, keyseed);
                    try {
                        put.invoke(clientStatusMap, putArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (flowFlag != 0 || entryDescription == null) {
                        break stored;
                    }
                } catch (ReflectiveOperationException thrown) {
                    try {
                        throw passThrough(thrown);
                    } catch (ReflectiveOperationException rethrown) {
                        failure = rethrown;
                        throw passThrough(failure);
                    }
                }
                try {
                    Object[] aliasArgs = com.jetbrains.codeWithMe.model.z.a(entryKey, entryDescription);
                    Method putAlias = com.jetbrains.codeWithMe.model.z.d(9095975761364961386L, keyseed);
                    try {
                        Object previous = (Object) putAlias.invoke(attributeMap, aliasArgs);
                        break stored;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (ReflectiveOperationException thrown) {
                    failure = thrown;
                }
                throw passThrough(failure);
            }
            try {
                try {
                    if (false) {
                        throw (ReflectiveOperationException) null;
                    }
                    if (flowFlag != 0 || nodeDate == null) {
                        return;
                    }
                } catch (ReflectiveOperationException e) {
                    throw passThrough(e);
                }
                Object[] datePutArgs = com.jetbrains.codeWithMe.model.z.a(entryKey, nodeDate);
                Method putDate = com.jetbrains.codeWithMe.model.z.d(9095975761364961386L, keyseed);
                try {
                    Object previous = (Object) putDate.invoke(presenterMap, datePutArgs);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (ReflectiveOperationException e) {
                throw passThrough(e);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Describes a value according to its type, or returns null when there is nothing to describe.
    private static String Y(com.intellij.ide.Y.q cycle, long keyseed, Object value) {
        try {
            long sourceKey = keyseed ^ 0x75a73a6dbc17L;
            long lookupKey = keyseed ^ 0x58f39dc778fL;
            int lookupKeyHigh = (int) (lookupKey >>> 48);
            int lookupKeyMid = (int) (lookupKey << 16 >>> 48);
            int lookupKeyLow = (int) (lookupKey << 32 >>> 32);
            long nameKey = keyseed ^ 0x1e9801baabeL;
            int nameKeyHigh = (int) (nameKey >>> 48);
            int nameKeyMid = (int) (nameKey << 16 >>> 48);
            int nameKeyLow = (int) (nameKey << 32 >>> 32);
            long detailKey = keyseed ^ 0x4c4b6e302bL;
            int detailKeyHigh = (int) (detailKey >>> 48);
            int detailKeyMid = (int) (detailKey << 16 >>> 48);
            int detailKeyLow = (int) (detailKey << 32 >>> 32);
            long groupSourceKey = keyseed ^ 0x75a73a6dbc17L;
            long textKey = keyseed ^ 0x3ed6f061c4a3L;
            long cycleKey = keyseed ^ 0x1a58329c740dL;
            long formatKey = keyseed ^ 0x63719967c14aL;
            long linkFlagKey = keyseed ^ 0x1bf45c682476L;
            long linkTextKey = keyseed ^ 0x25c8152e5e6dL;
            int linkTextKeyHigh = (int) (linkTextKey >>> 48);
            int linkTextKeyMid = (int) (linkTextKey << 16 >>> 48);
            int linkTextKeyLow = (int) (linkTextKey << 32 >>> 32);
            long dateKey = keyseed ^ 0x2005b0fec5baL;
            int flag = YX.Z();
            int state;
            namedChecked: {
                com.intellij.Y.Y.Y.Y caught;
                notNamed: {
                    try {
                        state = value instanceof YM ? 1 : 0;
                        if (flag != 0) {
                            break namedChecked;
                        }
                        if (state == 0) {
                            break notNamed;
                        }
                    } catch (com.intellij.Y.Y.Y.Y thrown) {
                        throw passThrough(thrown);
                    }
                    YM named = (YM) value;
                    Object[] sourceArgs = com.jetbrains.codeWithMe.model.z.a(sourceKey);
                    Method getSource = com.jetbrains.codeWithMe.model.z.d(5797879219216255823L, keyseed);
                    Object source;
                    try {
                        source = getSource.invoke(named, sourceArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] lookupArgs = com.jetbrains.codeWithMe.model.z.a((char) lookupKeyHigh, (short) lookupKeyMid, new EK(), lookupKeyLow);
                    Method lookup = com.jetbrains.codeWithMe.model.z.d(5829376965533694060L, keyseed);
                    Object found;
                    try {
                        found = (Object) lookup.invoke(source, lookupArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    try {
                        if (keyseed >= 0L && found != null) {
                            Object[] nameArgs = com.jetbrains.codeWithMe.model.z.a((char) nameKeyHigh, (short) nameKeyMid, nameKeyLow);
                            Method getName = com.jetbrains.codeWithMe.model.z.d(5797959483593670698L, keyseed);
                            String name;
                            try {
                                name = (String) getName.invoke(named, nameArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            return decode(-1596170460 - 21140, -1596170460 - 2872, (int) keyseed) + name + "" + found;
                        }
                    } catch (com.intellij.Y.Y.Y.Y thrown) {
                        throw passThrough(thrown);
                    }
                    try {
                        state = flag;
                        if (keyseed <= 0L) {
                            break namedChecked;
                        }
                        if (state == 0) {
                            return null;
                        }
                    } catch (com.intellij.Y.Y.Y.Y thrown) {
                        caught = thrown;
                        throw passThrough(caught);
                    }
                }
                try {
                    state = value instanceof YQ ? 1 : 0;
                    break namedChecked;
                } catch (com.intellij.Y.Y.Y.Y thrown) {
                    caught = thrown;
                }
                throw passThrough(caught);
            }
            int flowState;
            com.intellij.Y.Y.Y.Y failure;
            pairedChecked: {
                pairedSkipped: {
                    notPaired: {
                        try {
                            flowState = flag;
                            if (keyseed <= 0L) {
                                break pairedChecked;
                            }
                            if (flowState != 0) {
                                break pairedSkipped;
                            }
                            if (state == 0) {
                                break notPaired;
                            }
                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                            throw passThrough(thrown);
                        }
                        YQ paired = (YQ) value;
                        Object[] pairedNameArgs = com.jetbrains.codeWithMe.model.z.a((char) nameKeyHigh, (short) nameKeyMid, nameKeyLow);
                        Method getPairedName = com.jetbrains.codeWithMe.model.z.d(5797959483593670698L, keyseed);
                        String pairedName;
                        try {
                            pairedName = (String) getPairedName.invoke(paired, pairedNameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] detailArgs = com.jetbrains.codeWithMe.model.z.a((char) detailKeyHigh, (short) detailKeyMid, detailKeyLow);
                        Method getDetail = com.jetbrains.codeWithMe.model.z.d(5798075294337039045L, keyseed);
                        String detail;
                        try {
                            detail = (String) getDetail.invoke(paired, detailArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        return decode(-1596170460 - 21137, 1596170460 + 4513, (int) keyseed) + pairedName + "" + detail;
                    }
                    state = value instanceof YG ? 1 : 0;
                }
                try {
                    flowState = flag;
                } catch (com.intellij.Y.Y.Y.Y thrown) {
                    failure = thrown;
                    throw passThrough(failure);
                }
            }
            com.intellij.Y.Y.Y.Y pendingFailure;
            groupChecked: {
                groupSkipped: {
                    com.intellij.Y.Y.Y.Y laterFailure;
                    notGroup: {
                        try {
                            if (keyseed <= 0L) {
                                break groupChecked;
                            }
                            if (flowState != 0) {
                                break groupSkipped;
                            }
                            if (state == 0) {
                                break notGroup;
                            }
                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                            failure = thrown;
                            throw passThrough(failure);
                        }
                        YG group = (YG) value;
                        Object[] groupSourceArgs = com.jetbrains.codeWithMe.model.z.a(groupSourceKey);
                        Method getGroupSource = com.jetbrains.codeWithMe.model.z.d(5829427892067464836L, keyseed);
                        Object groupSource;
                        try {
                            groupSource = getGroupSource.invoke(group, groupSourceArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] groupLookupArgs = com.jetbrains.codeWithMe.model.z.a((char) lookupKeyHigh, (short) lookupKeyMid, new Yq(), lookupKeyLow);
                        Method groupLookup = com.jetbrains.codeWithMe.model.z.d(5829376965533694060L, keyseed);
                        Object groupValue;
                        try {
                            groupValue = (Object) groupLookup.invoke(groupSource, groupLookupArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object shown;
                        int index;
                        valueChosen: {
                            valuePresent: {
                                try {
                                    shown = groupValue;
                                    index = flag;
                                    if (keyseed < 0L) {
                                        break valueChosen;
                                    }
                                    if (index != 0) {
                                        break valuePresent;
                                    }
                                    if (shown != null) {
                                        shown = groupValue;
                                        break valuePresent;
                                    }
                                } catch (com.intellij.Y.Y.Y.Y thrown) {
                                    throw passThrough(thrown);
                                }
                                try {
                                    state = flag;
                                    if (keyseed >= 0L) {
                                        if (state != 0) {
                                            break notGroup;
                                        }
                                        return null;
                                    }
                                    break groupSkipped;
                                } catch (com.intellij.Y.Y.Y.Y thrown) {
                                    laterFailure = thrown;
                                    throw passThrough(laterFailure);
                                }
                            }
                            index = -1596170460 - 21138;
                        }
                        return decode(index, 1596170460 - 1158, (int) keyseed) + shown;
                    }
                    try {
                        state = value instanceof Yy ? 1 : 0;
                        break groupSkipped;
                    } catch (com.intellij.Y.Y.Y.Y thrown) {
                        laterFailure = thrown;
                    }
                    throw passThrough(laterFailure);
                }
                try {
                    flowState = flag;
                } catch (com.intellij.Y.Y.Y.Y thrown) {
                    pendingFailure = thrown;
                    throw passThrough(pendingFailure);
                }
            }
            Object dateSource;
            InvocationTargetException invocationFailure;
            dateRead: {
                datedSkipped: {
                    linkChecked: {
                        com.intellij.Y.Y.Y.Y nodeFailure;
                        com.intellij.Y.Y.Y.Y nodeRethrown;
                        linkFailed: {
                            notLink: {
                                try {
                                    if (flowState != 0) {
                                        break linkChecked;
                                    }
                                    if (state == 0) {
                                        break notLink;
                                    }
                                } catch (com.intellij.Y.Y.Y.Y thrown) {
                                    pendingFailure = thrown;
                                    throw passThrough(pendingFailure);
                                }
                                Yy link = (Yy) value;
                                Object[] textArgs = com.jetbrains.codeWithMe.model.z.a(textKey);
                                Method getText = com.jetbrains.codeWithMe.model.z.d(5783475607750359980L, keyseed);
                                String text;
                                try {
                                    text = (String) getText.invoke(link, textArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                textMissing: {
                                    com.intellij.Y.Y.Y.Y textFailure;
                                    try {
                                        String currentText = text;
                                        if (flag != 0) {
                                            return currentText;
                                        }
                                        if (currentText == null) {
                                            break textMissing;
                                        }
                                    } catch (com.intellij.Y.Y.Y.Y thrown) {
                                        try {
                                            throw passThrough(thrown);
                                        } catch (com.intellij.Y.Y.Y.Y rethrown) {
                                            textFailure = rethrown;
                                            throw passThrough(textFailure);
                                        }
                                    }
                                    try {
                                        Object[] cycleArgs = com.jetbrains.codeWithMe.model.z.a(cycleKey);
                                        Method getCycleValue = com.jetbrains.codeWithMe.model.z.d(5833699251596647870L, keyseed);
                                        Object cycleValue;
                                        try {
                                            cycleValue = getCycleValue.invoke(cycle, cycleArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Object[] formatArgs = com.jetbrains.codeWithMe.model.z.a(cycleValue, formatKey);
                                        Method format = com.jetbrains.codeWithMe.model.z.d(5798278581408184685L, keyseed);
                                        String formatted;
                                        try {
                                            formatted = (String) format.invoke(null, formatArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        return decode(-1596170460 - 21135, -1596170460 - -3479, (int) keyseed) + formatted + "" + text;
                                    } catch (com.intellij.Y.Y.Y.Y thrown) {
                                        textFailure = thrown;
                                    }
                                    throw passThrough(textFailure);
                                }
                                flagSet: {
                                    boolean linkFlag;
                                    String emptyText;
                                    flagRead: {
                                        com.intellij.Y.Y.Y.Y flagFailure;
                                        com.intellij.Y.Y.Y.Y flagRethrown;
                                        flagFailed: {
                                            try {
                                                Object[] linkFlagArgs = com.jetbrains.codeWithMe.model.z.a(linkFlagKey);
                                                Method isLinkFlag = com.jetbrains.codeWithMe.model.z.d(5771150869743518805L,
                                                        keyseed);
                                                try {
                                                    linkFlag = (Boolean) isLinkFlag.invoke(link, linkFlagArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                if (flag != 0) {
                                                    break flagRead;
                                                }
                                                if (linkFlag) {
                                                    break flagSet;
                                                }
                                            } catch (com.intellij.Y.Y.Y.Y thrown) {
                                                try {
                                                    throw passThrough(thrown);
                                                } catch (com.intellij.Y.Y.Y.Y rethrown) {
                                                    flagFailure = rethrown;
                                                    break flagFailed;
                                                }
                                            }
                                            try {
                                                try {
                                                    emptyText = "";
                                                    if (flag != 0) {
                                                        return emptyText;
                                                    }
                                                } catch (com.intellij.Y.Y.Y.Y thrown) {
                                                    flagFailure = thrown;
                                                    break flagFailed;
                                                }
                                                Object[] linkTextArgs = com.jetbrains.codeWithMe.model.z.a((char) linkTextKeyHigh,
                                                        (short) linkTextKeyMid, linkTextKeyLow);
                                                Method getLinkText = com.jetbrains.codeWithMe.model.z.d(5783732897403222781L,
                                                        keyseed);
                                                String linkText;
                                                try {
                                                    linkText = (String) getLinkText.invoke(link, linkTextArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                linkFlag = emptyText.equals(linkText);
                                                break flagRead;
                                            } catch (com.intellij.Y.Y.Y.Y thrown) {
                                                flagRethrown = thrown;
                                                throw passThrough(flagRethrown);
                                            }
                                        }
                                        try {
                                            throw passThrough(flagFailure);
                                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                                            flagRethrown = thrown;
                                        }
                                        throw passThrough(flagRethrown);
                                    }
                                    if (linkFlag) {
                                        emptyText = "";
                                        return emptyText;
                                    }
                                }
                                try {
                                    if (keyseed >= 0L && flag == 0) {
                                        return null;
                                    }
                                } catch (com.intellij.Y.Y.Y.Y thrown) {
                                    nodeFailure = thrown;
                                    break linkFailed;
                                }
                            }
                            try {
                                try {
                                    dateSource = value;
                                    if (keyseed <= 0L) {
                                        break dateRead;
                                    }
                                    if (flag != 0) {
                                        break datedSkipped;
                                    }
                                } catch (com.intellij.Y.Y.Y.Y thrown) {
                                    nodeFailure = thrown;
                                    break linkFailed;
                                }
                                state = dateSource instanceof YU ? 1 : 0;
                                break linkChecked;
                            } catch (com.intellij.Y.Y.Y.Y thrown) {
                                nodeRethrown = thrown;
                                throw passThrough(nodeRethrown);
                            }
                        }
                        try {
                            throw passThrough(nodeFailure);
                        } catch (com.intellij.Y.Y.Y.Y thrown) {
                            nodeRethrown = thrown;
                        }
                        throw passThrough(nodeRethrown);
                    }
                    if (state == 0) {
                        return null;
                    }
                    dateSource = value;
                }
                YU dated = (YU) dateSource;
                Object[] dateArgs = com.jetbrains.codeWithMe.model.z.a(dateKey);
                Method getDate = com.jetbrains.codeWithMe.model.z.d(5797968675764271854L, keyseed);
                try {
                    dateSource = getDate.invoke(dated, dateArgs);
                } catch (InvocationTargetException e) {
                    invocationFailure = e;
                    throw invocationFailure.getTargetException();
                }
            }
            Date date;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                date = (Date) dateSource;
            } catch (InvocationTargetException e) {
                invocationFailure = e;
                throw invocationFailure.getTargetException();
            }
            Date timestamp = date;
            Object[] timeArgs = com.jetbrains.codeWithMe.model.z.d();
            Method getTime = com.jetbrains.codeWithMe.model.z.d(5828078240283912066L, keyseed);
            long millis;
            try {
                millis = (Long) getTime.invoke(timestamp, timeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return decode(-1596170460 - 21136, 1596170460 + 20087, (int) keyseed) + millis;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Returns the given throwable unchanged.
    private static Throwable passThrough(Throwable e) {
        return e;
    }

    // Decodes an entry of the string table and caches the result.
    private static String decode(int index, int salt, int seed) {
        int slot = (index ^ seed ^ 0x5d24) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int mask;
            switch (chars[0] & 0xff) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 169;
                    break;
                case 5:
                    mask = 54;
                    break;
                case 6:
                    mask = 185;
                    break;
                case 7:
                    mask = 252;
                    break;
                case 8:
                    mask = 53;
                    break;
                case 9:
                    mask = 46;
                    break;
                case 10:
                    mask = 111;
                    break;
                case 11:
                    mask = 88;
                    break;
                case 12:
                    mask = 213;
                    break;
                case 13:
                    mask = 250;
                    break;
                case 14:
                    mask = 255;
                    break;
                case 15:
                    mask = 243;
                    break;
                case 16:
                    mask = 241;
                    break;
                case 17:
                    mask = 198;
                    break;
                case 18:
                    mask = 135;
                    break;
                case 19:
                    mask = 98;
                    break;
                case 20:
                    mask = 172;
                    break;
                case 21:
                    mask = 137;
                    break;
                case 22:
                    mask = 131;
                    break;
                case 23:
                    mask = 168;
                    break;
                case 24:
                    mask = 108;
                    break;
                case 25:
                    mask = 29;
                    break;
                case 26:
                    mask = 107;
                    break;
                case 27:
                    mask = 56;
                    break;
                case 28:
                    mask = 118;
                    break;
                case 29:
                    mask = 242;
                    break;
                case 30:
                    mask = 37;
                    break;
                case 31:
                    mask = 15;
                    break;
                case 32:
                    mask = 215;
                    break;
                case 33:
                    mask = 194;
                    break;
                case 34:
                    mask = 231;
                    break;
                case 35:
                    mask = 115;
                    break;
                case 36:
                    mask = 12;
                    break;
                case 37:
                    mask = 173;
                    break;
                case 38:
                    mask = 41;
                    break;
                case 39:
                    mask = 36;
                    break;
                case 40:
                    mask = 138;
                    break;
                case 41:
                    mask = 136;
                    break;
                case 42:
                    mask = 61;
                    break;
                case 43:
                    mask = 233;
                    break;
                case 44:
                    mask = 103;
                    break;
                case 45:
                    mask = 189;
                    break;
                case 46:
                    mask = 219;
                    break;
                case 47:
                    mask = 67;
                    break;
                case 48:
                    mask = 70;
                    break;
                case 49:
                    mask = 187;
                    break;
                case 50:
                    mask = 199;
                    break;
                case 51:
                    mask = 96;
                    break;
                case 52:
                    mask = 208;
                    break;
                case 53:
                    mask = 181;
                    break;
                case 54:
                    mask = 184;
                    break;
                case 55:
                    mask = 80;
                    break;
                case 56:
                    mask = 3;
                    break;
                case 57:
                    mask = 122;
                    break;
                case 58:
                    mask = 170;
                    break;
                case 59:
                    mask = 210;
                    break;
                case 60:
                    mask = 154;
                    break;
                case 61:
                    mask = 97;
                    break;
                case 62:
                    mask = 16;
                    break;
                case 63:
                    mask = 224;
                    break;
                case 64:
                    mask = 220;
                    break;
                case 65:
                    mask = 226;
                    break;
                case 66:
                    mask = 31;
                    break;
                case 67:
                    mask = 133;
                    break;
                case 68:
                    mask = 77;
                    break;
                case 69:
                    mask = 90;
                    break;
                case 70:
                    mask = 11;
                    break;
                case 71:
                    mask = 8;
                    break;
                case 72:
                    mask = 174;
                    break;
                case 73:
                    mask = 209;
                    break;
                case 74:
                    mask = 217;
                    break;
                case 75:
                    mask = 165;
                    break;
                case 76:
                    mask = 200;
                    break;
                case 77:
                    mask = 42;
                    break;
                case 78:
                    mask = 116;
                    break;
                case 79:
                    mask = 230;
                    break;
                case 80:
                    mask = 65;
                    break;
                case 81:
                    mask = 142;
                    break;
                case 82:
                    mask = 157;
                    break;
                case 83:
                    mask = 25;
                    break;
                case 84:
                    mask = 147;
                    break;
                case 85:
                    mask = 153;
                    break;
                case 86:
                    mask = 20;
                    break;
                case 87:
                    mask = 178;
                    break;
                case 88:
                    mask = 62;
                    break;
                case 89:
                    mask = 78;
                    break;
                case 90:
                    mask = 91;
                    break;
                case 91:
                    mask = 55;
                    break;
                case 92:
                    mask = 204;
                    break;
                case 93:
                    mask = 4;
                    break;
                case 94:
                    mask = 43;
                    break;
                case 95:
                    mask = 57;
                    break;
                case 96:
                    mask = 146;
                    break;
                case 97:
                    mask = 162;
                    break;
                case 98:
                    mask = 114;
                    break;
                case 99:
                    mask = 163;
                    break;
                case 100:
                    mask = 190;
                    break;
                case 101:
                    mask = 186;
                    break;
                case 102:
                    mask = 201;
                    break;
                case 103:
                    mask = 50;
                    break;
                case 104:
                    mask = 249;
                    break;
                case 105:
                    mask = 202;
                    break;
                case 106:
                    mask = 121;
                    break;
                case 107:
                    mask = 10;
                    break;
                case 108:
                    mask = 156;
                    break;
                case 109:
                    mask = 124;
                    break;
                case 110:
                    mask = 148;
                    break;
                case 111:
                    mask = 5;
                    break;
                case 112:
                    mask = 74;
                    break;
                case 113:
                    mask = 221;
                    break;
                case 114:
                    mask = 175;
                    break;
                case 115:
                    mask = 234;
                    break;
                case 116:
                    mask = 239;
                    break;
                case 117:
                    mask = 253;
                    break;
                case 118:
                    mask = 236;
                    break;
                case 119:
                    mask = 205;
                    break;
                case 120:
                    mask = 134;
                    break;
                case 121:
                    mask = 166;
                    break;
                case 122:
                    mask = 247;
                    break;
                case 123:
                    mask = 196;
                    break;
                case 124:
                    mask = 229;
                    break;
                case 125:
                    mask = 227;
                    break;
                case 126:
                    mask = 203;
                    break;
                case 127:
                    mask = 24;
                    break;
                case 128:
                    mask = 235;
                    break;
                case 129:
                    mask = 49;
                    break;
                case 130:
                    mask = 119;
                    break;
                case 131:
                    mask = 39;
                    break;
                case 132:
                    mask = 75;
                    break;
                case 133:
                    mask = 120;
                    break;
                case 134:
                    mask = 33;
                    break;
                case 135:
                    mask = 248;
                    break;
                case 136:
                    mask = 9;
                    break;
                case 137:
                    mask = 216;
                    break;
                case 138:
                    mask = 222;
                    break;
                case 139:
                    mask = 94;
                    break;
                case 140:
                    mask = 14;
                    break;
                case 141:
                    mask = 7;
                    break;
                case 142:
                    mask = 89;
                    break;
                case 143:
                    mask = 212;
                    break;
                case 144:
                    mask = 161;
                    break;
                case 145:
                    mask = 193;
                    break;
                case 146:
                    mask = 180;
                    break;
                case 147:
                    mask = 130;
                    break;
                case 148:
                    mask = 240;
                    break;
                case 149:
                    mask = 152;
                    break;
                case 150:
                    mask = 104;
                    break;
                case 151:
                    mask = 160;
                    break;
                case 152:
                    mask = 150;
                    break;
                case 153:
                    mask = 84;
                    break;
                case 154:
                    mask = 38;
                    break;
                case 155:
                    mask = 171;
                    break;
                case 156:
                    mask = 2;
                    break;
                case 157:
                    mask = 110;
                    break;
                case 158:
                    mask = 129;
                    break;
                case 159:
                    mask = 195;
                    break;
                case 160:
                    mask = 125;
                    break;
                case 161:
                    mask = 126;
                    break;
                case 162:
                    mask = 95;
                    break;
                case 163:
                    mask = 206;
                    break;
                case 164:
                    mask = 132;
                    break;
                case 165:
                    mask = 179;
                    break;
                case 166:
                    mask = 144;
                    break;
                case 167:
                    mask = 113;
                    break;
                case 168:
                    mask = 32;
                    break;
                case 169:
                    mask = 87;
                    break;
                case 170:
                    mask = 23;
                    break;
                case 171:
                    mask = 143;
                    break;
                case 172:
                    mask = 64;
                    break;
                case 173:
                    mask = 188;
                    break;
                case 174:
                    mask = 149;
                    break;
                case 175:
                    mask = 192;
                    break;
                case 176:
                    mask = 85;
                    break;
                case 177:
                    mask = 254;
                    break;
                case 178:
                    mask = 17;
                    break;
                case 179:
                    mask = 117;
                    break;
                case 180:
                    mask = 151;
                    break;
                case 181:
                    mask = 72;
                    break;
                case 182:
                    mask = 140;
                    break;
                case 183:
                    mask = 211;
                    break;
                case 184:
                    mask = 22;
                    break;
                case 185:
                    mask = 19;
                    break;
                case 186:
                    mask = 141;
                    break;
                case 187:
                    mask = 48;
                    break;
                case 188:
                    mask = 59;
                    break;
                case 189:
                    mask = 191;
                    break;
                case 190:
                    mask = 155;
                    break;
                case 191:
                    mask = 51;
                    break;
                case 192:
                    mask = 63;
                    break;
                case 193:
                    mask = 18;
                    break;
                case 194:
                    mask = 47;
                    break;
                case 195:
                    mask = 52;
                    break;
                case 196:
                    mask = 238;
                    break;
                case 197:
                    mask = 232;
                    break;
                case 198:
                    mask = 182;
                    break;
                case 199:
                    mask = 71;
                    break;
                case 200:
                    mask = 81;
                    break;
                case 201:
                    mask = 73;
                    break;
                case 202:
                    mask = 44;
                    break;
                case 203:
                    mask = 244;
                    break;
                case 204:
                    mask = 58;
                    break;
                case 205:
                    mask = 79;
                    break;
                case 206:
                    mask = 197;
                    break;
                case 207:
                    mask = 69;
                    break;
                case 208:
                    mask = 228;
                    break;
                case 209:
                    mask = 251;
                    break;
                case 210:
                    mask = 159;
                    break;
                case 211:
                    mask = 128;
                    break;
                case 212:
                    mask = 93;
                    break;
                case 213:
                    mask = 99;
                    break;
                case 214:
                    mask = 82;
                    break;
                case 215:
                    mask = 225;
                    break;
                case 216:
                    mask = 101;
                    break;
                case 217:
                    mask = 40;
                    break;
                case 218:
                    mask = 245;
                    break;
                case 219:
                    mask = 214;
                    break;
                case 220:
                    mask = 145;
                    break;
                case 221:
                    mask = 127;
                    break;
                case 222:
                    mask = 237;
                    break;
                case 223:
                    mask = 45;
                    break;
                case 224:
                    mask = 28;
                    break;
                case 225:
                    mask = 123;
                    break;
                case 226:
                    mask = 109;
                    break;
                case 227:
                    mask = 26;
                    break;
                case 228:
                    mask = 0;
                    break;
                case 229:
                    mask = 177;
                    break;
                case 230:
                    mask = 164;
                    break;
                case 231:
                    mask = 218;
                    break;
                case 232:
                    mask = 27;
                    break;
                case 233:
                    mask = 21;
                    break;
                case 234:
                    mask = 66;
                    break;
                case 235:
                    mask = 207;
                    break;
                case 236:
                    mask = 158;
                    break;
                case 237:
                    mask = 100;
                    break;
                case 238:
                    mask = 92;
                    break;
                case 239:
                    mask = 30;
                    break;
                case 240:
                    mask = 112;
                    break;
                case 241:
                    mask = 35;
                    break;
                case 242:
                    mask = 176;
                    break;
                case 243:
                    mask = 105;
                    break;
                case 244:
                    mask = 183;
                    break;
                case 245:
                    mask = 34;
                    break;
                case 246:
                    mask = 13;
                    break;
                case 247:
                    mask = 106;
                    break;
                case 248:
                    mask = 102;
                    break;
                case 249:
                    mask = 68;
                    break;
                case 250:
                    mask = 86;
                    break;
                case 251:
                    mask = 139;
                    break;
                case 252:
                    mask = 1;
                    break;
                case 253:
                    mask = 223;
                    break;
                case 254:
                    mask = 167;
                    break;
                default:
                    mask = 246;
                    break;
            }
            int base = mask;
            int mixed;
            int evenKey = ((mixed = salt ^ seed) & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int position = 0; position < chars.length; position++) {
                int parity = position % 2;
                int current = position;
                char ch = chars[current];
                if (parity == 0) {
                    chars[current] = (char) (ch ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[current] = (char) (ch ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
