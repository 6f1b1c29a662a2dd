package com.jetbrains.crypto.provider;

/**
 * The BLAKE2b parameters of {@link Blake2bHasher}: a sequential, unkeyed 64-byte digest (fanout 1, depth 1, node 0).
 * The long arguments are the callers' call keys; the values do not depend on them.
 */
final class Workspace {
    private static final long[] IV = {
        0x6a09e667f3bcc908L, 0xbb67ae8584caa73bL, 0x3c6ef372fe94f82bL, 0xa54ff53a5f1d36f1L,
        0x510e527fade682d1L, 0x9b05688c2b3e6c1fL, 0x1f83d9abfb41bd6bL, 0x5be0cd19137e2179L
    };

    private final int digestLength = 64;
    private final int fanout = 1;
    private final int depth = 1;
    private final long nodeOffset = 0L;
    private final int nodeDepth = 0;

    int getDigestLength(long key) {
        return digestLength;
    }

    int getDepth(long key) {
        return depth;
    }

    int getNodeDepth(long key) {
        return nodeDepth;
    }

    long getNodeOffset(long key) {
        return nodeOffset;
    }

    int getFanout(long key) {
        return fanout;
    }

    /** The initial chaining value: the IV xor the parameter block's eight words. */
    long[] getParameterBlock(char keyHigh, short keyMiddle, int keyLow) {
        long[] h = IV.clone();
        h[0] ^= digestLength | (long) fanout << 16 | (long) depth << 24;
        h[1] ^= nodeOffset;
        h[2] ^= nodeDepth;
        return h;
    }
}
