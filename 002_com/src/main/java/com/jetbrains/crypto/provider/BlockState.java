package com.jetbrains.crypto.provider;

/** The running state of one BLAKE2b digest: chaining value, counter, final flags, work vectors and the open block. */
final class BlockState {
    final long[] h = new long[8];
    final long[] t = new long[2];
    final long[] f = new long[2];
    final long[] m = new long[16];
    final long[] v = new long[16];
    final byte[] buffer = new byte[128];
    int bufferLength;
    final int digestLength;
    boolean lastNode;

    BlockState(long key, int digestLength) {
        this.digestLength = digestLength;
    }
}
