package com.jetbrains.crypto.provider;

/** Byte order helpers of the digests. */
final class BytesUtils {
    private BytesUtils() {}

    /** The little-endian long at {@code offset}. */
    static long bytesToLong(byte[] bytes, int offset) {
        long value = 0;
        for (int i = 7; i >= 0; i--) value = value << 8 | (bytes[offset + i] & 0xFFL);
        return value;
    }
}
