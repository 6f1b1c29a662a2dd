package com.jetbrains.crypto.provider;

import java.lang.reflect.Method;

/** One bean property as {@link BeanReflector} lists it: name, type, read key, getter and setter. */
final class FieldInfo {
    private final String name;
    private final Class<?> type;
    private final long readHash;
    private final Method getter;
    private final Method setter;

    FieldInfo(String name, Class<?> type, long readHash, Method getter, Method setter) {
        this.name = name;
        this.type = type;
        this.readHash = readHash;
        this.getter = getter;
        this.setter = setter;
    }

    String getName(long key) {
        return name;
    }

    Method getGetter(long key) {
        return getter;
    }
}
