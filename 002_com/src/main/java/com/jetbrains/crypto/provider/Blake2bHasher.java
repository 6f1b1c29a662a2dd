/*
 * Computes a BLAKE2b digest over byte input, keeping all progress in one BlockState per instance.
 * update buffers input and compresses each full 128-byte block except the last. finishBlock pads
 * that last block, sets the final flags and compresses it; toBytes or testLongs then read the
 * chaining words out low byte first. The constructor must run first: it builds the Workspace that
 * supplies the digest length, the tree-mode values and the eight-word parameter block copied into
 * the chaining value. loadBlock is the only compression step, running twelve rounds through the
 * ten mixRound methods, while decryptString unpacks on demand the messages for the null-input
 * exception and the tree-mode assertion.
 */
package com.jetbrains.crypto.provider;

import java.util.function.Predicate;

/**
 * Pure Java implementation of the BLAKE2b digest algorithm.
 */
final class Blake2bHasher {
    // BLAKE2b block size in bytes.
    private static final int BLOCK_SIZE_BYTES = 128;

    // Digest parameters.
    private final Workspace workspace;
    /**
     * Holds the chaining words h, byte counter t, flags f, message words m, working vector v, the
     * pending 128-byte buffer and its fill count. Every hashing method reads and writes these
     * arrays in place, and nothing here resets them after finishBlock, so the values left behind
     * are those of the finalized digest.
     */
    private BlockState state;

    // Zero bytes used to pad the final block.
    private final static byte[] block;

    // Encrypted message table and its lazily decrypted counterpart.
    private static final String[] ENCRYPTED_STRINGS;
    /**
     * Cache parallel to ENCRYPTED_STRINGS: a slot stays null until decryptString first asks for
     * that index, then holds the decoded text for every later call.
     */
    private static final String[] DECRYPTED_STRINGS;

    static {
        // Decoded chunks are stored here in order of appearance; with room for two entries, the
        // packed text can hold at most two chunks before count runs past the array.
        String[] decoded = new String[2];
        // Next free slot in decoded, advanced once per finished chunk.
        int count = 0;
        String packed = "";
        // Upper bound for the chunk walk; the loop ends as soon as the position after a chunk
        // reaches it.
        int packedLength = ""
                .length();
        // The first chunk's length is fixed here at 29 characters, since the escape is code point
        // 29; every later chunk's length is read from the packed text itself.
        char chunkLength = '\u001d';
        // Starts at -1 so the increment at the top of the loop lands on index 0 for the first
        // chunk, and for each later chunk steps over the single length character that precedes it.
        int position = -1;
        while (true) {
            position++;
            // Copies one chunk out as a char array so its characters can be rewritten in place
            // before building the String.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // Each character is XORed with 67 ^ mask, where mask cycles through seven fixed values
            // by index % 7, so characters 0, 7 and 14 share one mask, characters 1, 8 and 15 the
            // next, and so on.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                // XOR with the same value is its own inverse, so running this loop a second time
                // over its output would restore the original characters.
                chars[index] = (char) (chars[index] ^ (67 ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded texts share one String instance across the program.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just decoded; if text remains, the character at the new
            // position is the next chunk's length, and continue loops back so the increment above
            // skips over that length character.
            if ((position += chunkLength) < packedLength) {
                // Each following chunk is prefixed with its length.
                chunkLength = packed.charAt(position);
                continue;
            }
            // Reached only once the position has passed the end of the packed text.
            break;
        }
        // The decoded chunks become the table that decryptString unpacks a second time on demand.
        ENCRYPTED_STRINGS = decoded;
        // Sized to match the two-entry table, all slots null until first use.
        DECRYPTED_STRINGS = new String[2];
        // A new Java byte array is all zeros, so this block serves as the zero padding that
        // finishBlock copies into the tail of the final block.
        block = new byte[BLOCK_SIZE_BYTES];
    }

    /**
     * Derives one key per helper call from a single base value by XOR, builds the Workspace and a
     * BlockState sized by its digest length, decides whether this node is the last node of its
     * level, then loads the parameter block into the chaining value. initState has to come last
     * because it reads the workspace and writes state.h, which only exists once the BlockState is
     * built.
     */
    Blake2bHasher() {
        // Base value from which each of the seven keys below is made by XOR with its own constant;
        // the keys are passed to the Workspace getters and to initState unchanged.
        long key = 58199859615206L;
        long digestLengthKey = key ^ 0x3db9f911d8bbL;
        long stateKey = key ^ 0x41ca73c4cf5aL;
        long depthKey = key ^ 0x73ce7c8ad807L;
        long nodeDepthKey = key ^ 0x56d0c49c9a2dL;
        long nodeOffsetKey = key ^ 0x7fb16d6f2188L;
        long fanoutKey = key ^ 0x2e52f1c81026L;
        long initKey = key ^ 0x6d68aa817ae1L;

        // Created before the BlockState because the state's size comes from the workspace's digest
        // length.
        workspace = new Workspace();
        // The digest length fixed here is what finalizeDigest and testBytes later use to size and
        // bound their output.
        state = new BlockState(stateKey, workspace.getDigestLength(digestLengthKey));

        // In tree mode, mark the last node of its level.
        if (workspace.getDepth(depthKey) > 1) {
            // Node depth and node offset are read only in tree mode, i.e. when the workspace depth
            // exceeds 1.
            int nodeDepth = workspace.getNodeDepth(nodeDepthKey);
            long nodeOffset = workspace.getNodeOffset(nodeOffsetKey);
            // The node is last when its depth equals depth minus one; for example depth 3 with
            // node depth 2 sets the flag, and finishBlock later turns that flag into an all-ones
            // f[1].
            if (nodeDepth == workspace.getDepth(depthKey) - 1) {
                state.lastNode = true;
                // Checked only when Java assertions are enabled, and the message expression after
                // the colon is evaluated only when the check fails, so decryptString runs only in
                // that case; the rule kept is that such a node has offset zero.
                assert nodeOffset == 0L : decryptString(1242150390 + (char) -11660, -1242281460 - -(char) -4408, (int) key);
            } else if (nodeOffset == workspace.getFanout(fanoutKey) - 1) {
                state.lastNode = true;
            }
        }

        // Runs after lastNode is settled; it only fills state.h and does not touch the flags.
        initState(initKey);
    }

    /**
     * Copies the parameter block into the chaining value.
     */
    private void initState(long key) {
        // Key for the workspace's parameter-block call, derived from the constructor's key like
        // the others.
        long parameterKey = key ^ 0x2d2e198fea4aL;
        // Splits the 64-bit key into three parts: the top 16 bits here, for example 1 when
        // parameterKey is 0x0001000200000003.
        int keyHigh = (int) (parameterKey >>> 48);
        // Shifting left 16 drops the top 16 bits and the unsigned shift right 48 keeps the next
        // 16, so the example key gives 2.
        int keyMiddle = (int) (parameterKey << 16 >>> 48);
        // Shifting left 32 then unsigned right 32 keeps the low 32 bits, so the example key gives
        // 3.
        int keyLow = (int) (parameterKey << 32 >>> 32);

        // The casts narrow the parts to char, short and int; a middle part above 0x7FFF becomes
        // negative as a short, while the high part stays unsigned as a char.
        long[] parameterBlock = workspace.getParameterBlock((char) keyHigh, (short) keyMiddle, keyLow);
        // Copies exactly eight words into h as they are, with no further mixing here, so the block
        // returned must hold at least eight words and already be the starting chaining value.
        System.arraycopy(parameterBlock, 0, state.h, 0, 8);
    }

    /**
     * Appends length bytes of buffer starting at offset to the message, compressing whole blocks
     * as they complete and always leaving between 1 and 128 bytes pending once any input has
     * arrived, so the last block can still be finalized with the final flag. For example, 300
     * bytes into an empty state compress two blocks straight from the input and buffer 44; a
     * following 100-byte call fills the buffer to 128, flushes it on the next pass and buffers the
     * remaining 16.
     */
    private void update(byte[] buffer, long key, int offset, int length) {
        // Key for every loadBlock call made by this update.
        long compressKey = key ^ 0x76a10c500035L;
        // A null buffer is rejected before any state changes, with the exception message taken
        // from the string table.
        if (buffer == null) {
            throw new IllegalArgumentException(decryptString(1440983580 + (char) -4305, 1440983580 + (char) -10523, (int) key));
        }

        // Local aliases of state arrays; writes through them change the shared state directly.
        long[] counter = state.t;
        byte[] blockBuffer = state.buffer;

        // A zero or negative length skips the loop and leaves the state untouched.
        while (length > 0) {
            int left = state.bufferLength;

            // With nothing buffered, whole blocks are compressed straight from the caller's array
            // without copying; the strict greater-than keeps at least one byte back, so input that
            // ends exactly on a block boundary still leaves its last block buffered for
            // finishBlock.
            if (left == 0) {
                while (length > BLOCK_SIZE_BYTES) {
                    counter[0] += BLOCK_SIZE_BYTES;
                    counter[1] += counter[0] < 0 ? (state.bufferLength > -counter[0] ? 1 : 0) : 0;

                    loadBlock(compressKey, buffer, offset);

                    // Length and offset move in step so the next block is read from just past the
                    // one compressed.
                    length -= BLOCK_SIZE_BYTES;
                    offset += BLOCK_SIZE_BYTES;
                }
            } else if (left == BLOCK_SIZE_BYTES) {
                // The byte count is a 128-bit value in two longs; the low word grows by one block,
                // and the high word gets a carry when the low word wraps to exactly zero.
                counter[0] += BLOCK_SIZE_BYTES;
                counter[1] += counter[0] == 0 ? 1 : 0;

                // Compresses the buffered block from its start; this happens before more bytes are
                // copied, so the buffer is never overwritten while still full.
                loadBlock(compressKey, blockBuffer, 0);
                // Marks the buffer empty so the next pass takes the direct-compression branch.
                state.bufferLength = 0;

                // Re-enters the loop with left now 0, since the remaining input may hold further
                // whole blocks.
                continue;
            }

            // Free room in the buffer; with 44 bytes buffered it is 84.
            int space = BLOCK_SIZE_BYTES - state.bufferLength;
            // Takes the smaller of the remaining input and the free room: 100 bytes against 84
            // free copies 84 and leaves 16 for the next pass.
            int fill = length > space ? space : length;

            // Appends at the current fill point, so earlier buffered bytes stay in front.
            System.arraycopy(buffer, offset, blockBuffer, state.bufferLength, fill);

            // The fill count is the only record of how much of the buffer is valid; finishBlock
            // pads from this point.
            state.bufferLength += fill;

            // When fill equaled the free room, length stays positive and the next pass finds the
            // buffer full and flushes it.
            length -= fill;
            offset += fill;
        }
    }

    /**
     * Hashes the given trailing data, finalizes the digest and returns the hash bytes.
     *
     * @param key  Key for the internal calls.
     * @param data Last chunk of input data.
     * @return Digest byte array.
     */
    private byte[] finalizeDigest(long key, byte[] data) {
        // Each of the two calls gets its own key derived from this method's key.
        long finishKey = key ^ 0x3027632506ceL;
        long outputKey = key ^ 0x2dabc749aa7dL;

        // Must run before toBytes, because the output is read from the chaining words that this
        // final compression produces.
        finishBlock(finishKey, data);

        // The output array has exactly digestLength bytes, the length set when the state was
        // built.
        byte[] out = new byte[state.digestLength];
        // Writes from index 0 of the fresh array across its full length.
        toBytes(out, outputKey, 0, state.digestLength);

        return out;
    }

    /**
     * Finalizes the digest with the given data and tests every digest byte with the predicate.
     */
    private boolean testBytes(long key, byte[] buff, Predicate<Byte> predicate) {
        // Separate keys for the finalizing call and the byte test.
        long finishKey = key ^ 0x62c8f329fc1dL;
        long testKey = key ^ 0x2369affd5d27L;

        // The returned byte array is discarded; the call is made for its effect of finalizing
        // state.h.
        finalizeDigest(finishKey, buff);

        // Reads the digest bytes straight from the chaining words rather than from a copy, and
        // yields false at the first byte the predicate rejects.
        boolean result = testLongs(testKey, predicate, state.digestLength);

        return result;
    }

    /**
     * Hashes the given data, pads and compresses the final block with the finalization flags set.
     */
    private void finishBlock(long key, byte[] data) {
        // Keys for the update of trailing data and for the final compression.
        long updateKey = key ^ 0x7ebe1d003341L;
        long compressKey = key ^ 0x81f11503374L;

        // Reads data.length before the call, so data must be non-null; the trailing data passes
        // through the same buffering as all earlier input, which leaves 1 to 128 bytes pending
        // when any input exists.
        update(data, updateKey, 0, data.length);

        // Zero-fills the unused tail of the buffer from the static zero block; with 44 bytes
        // pending, 84 zero bytes are copied, and with a full buffer nothing is copied.
        System.arraycopy(block, 0, state.buffer, state.bufferLength, BLOCK_SIZE_BYTES - state.bufferLength);

        // Only the real bytes pending are counted, never the padding; when nothing is pending the
        // counter is left as it was and an all-zero block is compressed.
        if (state.bufferLength > 0) {
            state.t[0] += state.bufferLength;
            // Same carry rule as in update: the high word grows only when the low word wraps to
            // exactly zero.
            state.t[1] += state.t[0] == 0 ? 1 : 0;
        }

        // All-ones in f[0] marks this as the final block; loadBlock folds f[0] and f[1] into v[14]
        // and v[15].
        state.f[0] = -1L;
        // f[1] is all-ones only when the constructor marked this node as the last of its level,
        // and zero otherwise.
        state.f[1] = state.lastNode ? -1L : 0L;

        // Compresses the padded buffer from its start, producing the chaining value the digest is
        // read from.
        loadBlock(compressKey, state.buffer, 0);
    }

    /**
     * Converts internal state words to a little-endian byte array.
     */
    private void toBytes(byte[] out, long key, int offset, int outLen) {
        // Number of whole 8-byte words to write; for outLen 20 that is 2.
        int words = outLen >>> 3;
        long[] h = state.h;

        // Output index for the whole words, starting at the caller's offset and advancing by 8 per
        // word.
        int pos = offset;
        for (int j = 0; j < words; ++j) {
            // Each word is written least significant byte first: a word of 0x0807060504030201
            // yields bytes 01, 02, up to 08 in that order.
            long hi = h[j];
            out[pos] = (byte) hi;
            hi >>>= 8;
            out[pos + 1] = (byte) hi;
            hi >>>= 8;
            out[pos + 2] = (byte) hi;
            hi >>>= 8;
            out[pos + 3] = (byte) hi;
            hi >>>= 8;
            out[pos + 4] = (byte) hi;
            hi >>>= 8;
            out[pos + 5] = (byte) hi;
            hi >>>= 8;
            out[pos + 6] = (byte) hi;
            hi >>>= 8;
            out[pos + 7] = (byte) hi;

            pos += 8;
        }

        // At 64 bytes all eight words are written, and returning here avoids reading h[8], which
        // lies past the eight chaining words.
        if (outLen == 64) {
            return;
        }

        // Partial last word: for outLen 20, the low 4 bytes of h[2] go to out[offset + 16] through
        // out[offset + 19]; when outLen is a multiple of 8 below 64 the loop below does not run.
        long hi = h[words];
        // ptr continues the count of bytes already written, so offset + ptr lands right after the
        // last whole word.
        for (int ptr = words << 3; ptr < outLen; ++ptr) {
            out[offset + ptr] = (byte) hi;
            hi >>>= 8;
        }
    }

    /**
     * Returns whether each of the first {@code length} digest bytes satisfies the predicate.
     */
    private boolean testLongs(long key, Predicate<Byte> predicate, int length) {
        // Reads the chaining words in place; the caller must have finalized them first, as
        // testBytes does.
        long[] out = state.h;
        // Whole words to test; for length 4 it is 0 and only the partial step below runs.
        int words = length >>> 3;

        // Bytes are tested low byte first in each word, the same order toBytes writes them, and
        // the first rejected byte ends the test with false.
        for (int j = 0; j < words; ++j) {
            long hi = out[j];
            for (int b = 0; b < 8; ++b) {
                if (!predicate.test((byte) hi)) {
                    return false;
                }
                hi >>>= 8;
            }
        }

        // With all 64 bytes tested nothing remains, and returning here avoids reading past the
        // eighth word.
        if (length == 64) {
            return true;
        }

        // For length 4 this tests the low 4 bytes of h[0].
        long hi = out[words];
        for (int b = words << 3; b < length; ++b) {
            if (!predicate.test((byte) hi)) {
                return false;
            }
            hi >>>= 8;
        }

        return true;
    }

    /**
     * Loads 128 bytes from the input array into the message words and compresses them into the state.
     */
    private void loadBlock(long key, byte[] buffer, int offset) {
        // Message words for this block, overwritten on every call.
        long[] m = state.m;

        // Sixteen 8-byte groups are read through BytesUtils.bytesToLong, so the caller must supply
        // 128 readable bytes starting at offset.
        m[0] = BytesUtils.bytesToLong(buffer, offset);
        m[1] = BytesUtils.bytesToLong(buffer, offset + 8);
        m[2] = BytesUtils.bytesToLong(buffer, offset + 16);
        m[3] = BytesUtils.bytesToLong(buffer, offset + 24);
        m[4] = BytesUtils.bytesToLong(buffer, offset + 32);
        m[5] = BytesUtils.bytesToLong(buffer, offset + 40);
        m[6] = BytesUtils.bytesToLong(buffer, offset + 48);
        m[7] = BytesUtils.bytesToLong(buffer, offset + 56);
        m[8] = BytesUtils.bytesToLong(buffer, offset + 64);
        m[9] = BytesUtils.bytesToLong(buffer, offset + 72);
        m[10] = BytesUtils.bytesToLong(buffer, offset + 80);
        m[11] = BytesUtils.bytesToLong(buffer, offset + 88);
        m[12] = BytesUtils.bytesToLong(buffer, offset + 96);
        m[13] = BytesUtils.bytesToLong(buffer, offset + 104);
        m[14] = BytesUtils.bytesToLong(buffer, offset + 112);
        m[15] = BytesUtils.bytesToLong(buffer, offset + 120);

        // The working vector is kept in the state and fully rewritten below, so nothing carries
        // over between blocks.
        final long[] v = state.v;
        long[] h = state.h;
        long[] t = state.t;
        long[] f = state.f;

        // The first half of the working vector starts as the current chaining value.
        v[0] = h[0];
        v[1] = h[1];
        v[2] = h[2];
        v[3] = h[3];
        v[4] = h[4];
        v[5] = h[5];
        v[6] = h[6];
        v[7] = h[7];
        // v[8] to v[11] are the first four BLAKE2b initialization vector words.
        v[8] = 7640891576956012808L;
        v[9] = -4942790177534073029L;
        v[10] = 4354685564936845355L;
        v[11] = -6534734903238641935L;
        // v[12] to v[15] are the last four initialization vector words, XORed with the two counter
        // words and the two flag words, so the byte count and the final and last-node flags shape
        // the compression.
        v[12] = t[0] ^ 0x510e527fade682d1L;
        v[13] = t[1] ^ 0x9b05688c2b3e6c1fL;
        v[14] = f[0] ^ 0x1f83d9abfb41bd6bL;
        v[15] = f[1] ^ 0x5be0cd19137e2179L;

        // Twelve rounds in all: schedules 0 to 9 in order, then schedules 0 and 1 again for rounds
        // 10 and 11.
        mixRound0(v, m);

        mixRound1(v, m);

        mixRound2(v, m);

        mixRound3(v, m);

        mixRound4(v, m);

        mixRound5(v, m);

        mixRound6(v, m);

        mixRound7(v, m);

        mixRound8(v, m);

        mixRound9(v, m);

        mixRound0(v, m);

        mixRound1(v, m);

        // Each chaining word absorbs both halves of the working vector at its index, so h[i]
        // becomes h[i] ^ v[i] ^ v[i + 8].
        h[0] ^= v[0] ^ v[8];
        h[1] ^= v[1] ^ v[9];
        h[2] ^= v[2] ^ v[10];
        h[3] ^= v[3] ^ v[11];
        h[4] ^= v[4] ^ v[12];
        h[5] ^= v[5] ^ v[13];
        h[6] ^= v[6] ^ v[14];
        h[7] ^= v[7] ^ v[15];
    }

    /**
     * Round with the identity message schedule, taking message words 0 to 15 in order. Like every
     * mixRound method, it applies the mixing step to the four columns (0,4,8,12), (1,5,9,13),
     * (2,6,10,14) and (3,7,11,15), then to the four diagonals (0,5,10,15), (1,6,11,12), (2,7,8,13)
     * and (3,4,9,14), using each of the 16 message words once.
     */
    private void mixRound0(long[] v, long[] byteStack) {
        // Each mixing step adds two message words; the rotations that follow are right rotations
        // by 32, 24, 16 and 63, the last written as a left rotation by 1.
        v[0] = v[0] + v[4] + byteStack[0];
        v[12] ^= v[0];
        // A shift left by 64 - 32 combined with an unsigned shift right by 32 swaps the two 32-bit
        // halves of the word.
        v[12] = v[12] << (64 - 32) | v[12] >>> 32;
        v[8] += v[12];
        v[4] ^= v[8];
        // Unsigned shift right 24 combined with shift left 40 is a 64-bit right rotation by 24.
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[0] = v[0] + v[4] + byteStack[1];
        v[12] ^= v[0];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[8] += v[12];
        v[4] ^= v[8];
        // Shift left 1 combined with unsigned shift right 63 is the same as a right rotation by
        // 63.
        v[4] = v[4] << 1 | v[4] >>> 63;
        v[1] = v[1] + v[5] + byteStack[2];
        v[13] ^= v[1];
        v[13] = v[13] << (64 - 32) | v[13] >>> 32;
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[1] = v[1] + v[5] + byteStack[3];
        v[13] ^= v[1];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[2] = v[2] + v[6] + byteStack[4];
        v[14] ^= v[2];
        v[14] = v[14] << (64 - 32) | v[14] >>> 32;
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[2] = v[2] + v[6] + byteStack[5];
        v[14] ^= v[2];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[3] = v[3] + v[7] + byteStack[6];
        v[15] ^= v[3];
        v[15] = v[15] << (64 - 32) | v[15] >>> 32;
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[3] = v[3] + v[7] + byteStack[7];
        v[15] ^= v[3];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] << 1 | v[7] >>> 63;
        // Diagonal half of the round: the same mixing step now pairs each row word with one from
        // the next column along.
        v[0] = v[0] + v[5] + byteStack[8];
        v[15] ^= v[0];
        v[15] = v[15] << (64 - 32) | v[15] >>> 32;
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[0] = v[0] + v[5] + byteStack[9];
        v[15] ^= v[0];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[1] = v[1] + v[6] + byteStack[10];
        v[12] ^= v[1];
        v[12] = v[12] << (64 - 32) | v[12] >>> 32;
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[1] = v[1] + v[6] + byteStack[11];
        v[12] ^= v[1];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[2] = v[2] + v[7] + byteStack[12];
        v[13] ^= v[2];
        v[13] = v[13] << (64 - 32) | v[13] >>> 32;
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[2] = v[2] + v[7] + byteStack[13];
        v[13] ^= v[2];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] << 1 | v[7] >>> 63;
        v[3] = v[3] + v[4] + byteStack[14];
        v[14] ^= v[3];
        v[14] = v[14] << (64 - 32) | v[14] >>> 32;
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[3] = v[3] + v[4] + byteStack[15];
        v[14] ^= v[3];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] << 1 | v[4] >>> 63;
    }

    /**
     * Second message schedule, taking message words in the order 14, 10, 4, 8, 9, 15, 13, 6, 1,
     * 12, 0, 2, 11, 7, 5, 3; loadBlock also runs it as the twelfth and final round.
     */
    private void mixRound1(long[] v, long[] byteStack) {
        v[0] = v[0] + v[4] + byteStack[14];
        v[12] ^= v[0];
        v[12] = v[12] << (64 - 32) | v[12] >>> 32;
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[0] = v[0] + v[4] + byteStack[10];
        v[12] ^= v[0];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] << 1 | v[4] >>> 63;
        v[1] = v[1] + v[5] + byteStack[4];
        v[13] ^= v[1];
        v[13] = v[13] << (64 - 32) | v[13] >>> 32;
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[1] = v[1] + v[5] + byteStack[8];
        v[13] ^= v[1];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[2] = v[2] + v[6] + byteStack[9];
        v[14] ^= v[2];
        v[14] = v[14] << (64 - 32) | v[14] >>> 32;
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[2] = v[2] + v[6] + byteStack[15];
        v[14] ^= v[2];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[3] = v[3] + v[7] + byteStack[13];
        v[15] ^= v[3];
        v[15] = v[15] << (64 - 32) | v[15] >>> 32;
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[3] = v[3] + v[7] + byteStack[6];
        v[15] ^= v[3];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] << 1 | v[7] >>> 63;
        // Diagonal steps for this schedule begin here, starting with the (0,5,10,15) diagonal.
        v[0] = v[0] + v[5] + byteStack[1];
        v[15] ^= v[0];
        v[15] = v[15] << (64 - 32) | v[15] >>> 32;
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[0] = v[0] + v[5] + byteStack[12];
        v[15] ^= v[0];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[1] = v[1] + v[6] + byteStack[0];
        v[12] ^= v[1];
        v[12] = v[12] << (64 - 32) | v[12] >>> 32;
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[1] = v[1] + v[6] + byteStack[2];
        v[12] ^= v[1];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[2] = v[2] + v[7] + byteStack[11];
        v[13] ^= v[2];
        v[13] = v[13] << (64 - 32) | v[13] >>> 32;
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[2] = v[2] + v[7] + byteStack[7];
        v[13] ^= v[2];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] << 1 | v[7] >>> 63;
        v[3] = v[3] + v[4] + byteStack[5];
        v[14] ^= v[3];
        v[14] = v[14] << (64 - 32) | v[14] >>> 32;
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[3] = v[3] + v[4] + byteStack[3];
        v[14] ^= v[3];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] << 1 | v[4] >>> 63;
    }

    /**
     * Third message schedule, with the same column-then-diagonal layout and rotation amounts as
     * the first round, differing only in which message words each step adds.
     */
    private void mixRound2(long[] v, long[] byteStack) {
        v[0] = v[0] + v[4] + byteStack[11];
        v[12] ^= v[0];
        v[12] = v[12] << (64 - 32) | v[12] >>> 32;
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[0] = v[0] + v[4] + byteStack[8];
        v[12] ^= v[0];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] << 1 | v[4] >>> 63;
        v[1] = v[1] + v[5] + byteStack[12];
        v[13] ^= v[1];
        v[13] = v[13] << (64 - 32) | v[13] >>> 32;
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[1] = v[1] + v[5] + byteStack[0];
        v[13] ^= v[1];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[2] = v[2] + v[6] + byteStack[5];
        v[14] ^= v[2];
        v[14] = v[14] << (64 - 32) | v[14] >>> 32;
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[2] = v[2] + v[6] + byteStack[2];
        v[14] ^= v[2];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[3] = v[3] + v[7] + byteStack[15];
        v[15] ^= v[3];
        v[15] = v[15] << (64 - 32) | v[15] >>> 32;
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[3] = v[3] + v[7] + byteStack[13];
        v[15] ^= v[3];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] << 1 | v[7] >>> 63;
        // Diagonal steps for the third schedule begin here.
        v[0] = v[0] + v[5] + byteStack[10];
        v[15] ^= v[0];
        v[15] = v[15] << (64 - 32) | v[15] >>> 32;
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[0] = v[0] + v[5] + byteStack[14];
        v[15] ^= v[0];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[1] = v[1] + v[6] + byteStack[3];
        v[12] ^= v[1];
        v[12] = v[12] << (64 - 32) | v[12] >>> 32;
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[1] = v[1] + v[6] + byteStack[6];
        v[12] ^= v[1];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[2] = v[2] + v[7] + byteStack[7];
        v[13] ^= v[2];
        v[13] = v[13] << (64 - 32) | v[13] >>> 32;
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[2] = v[2] + v[7] + byteStack[1];
        v[13] ^= v[2];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] << 1 | v[7] >>> 63;
        v[3] = v[3] + v[4] + byteStack[9];
        v[14] ^= v[3];
        v[14] = v[14] << (64 - 32) | v[14] >>> 32;
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[3] = v[3] + v[4] + byteStack[4];
        v[14] ^= v[3];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] << 1 | v[4] >>> 63;
    }

    /**
     * Fourth message schedule; only the message word indices differ from the other rounds.
     */
    private void mixRound3(long[] v, long[] byteStack) {
        v[0] = v[0] + v[4] + byteStack[7];
        v[12] ^= v[0];
        v[12] = v[12] << (64 - 32) | v[12] >>> 32;
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[0] = v[0] + v[4] + byteStack[9];
        v[12] ^= v[0];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] << 1 | v[4] >>> 63;
        v[1] = v[1] + v[5] + byteStack[3];
        v[13] ^= v[1];
        v[13] = v[13] << (64 - 32) | v[13] >>> 32;
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[1] = v[1] + v[5] + byteStack[1];
        v[13] ^= v[1];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[2] = v[2] + v[6] + byteStack[13];
        v[14] ^= v[2];
        v[14] = v[14] << (64 - 32) | v[14] >>> 32;
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[2] = v[2] + v[6] + byteStack[12];
        v[14] ^= v[2];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[3] = v[3] + v[7] + byteStack[11];
        v[15] ^= v[3];
        v[15] = v[15] << (64 - 32) | v[15] >>> 32;
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[3] = v[3] + v[7] + byteStack[14];
        v[15] ^= v[3];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] << 1 | v[7] >>> 63;
        // Diagonal steps for the fourth schedule begin here.
        v[0] = v[0] + v[5] + byteStack[2];
        v[15] ^= v[0];
        v[15] = v[15] << (64 - 32) | v[15] >>> 32;
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[0] = v[0] + v[5] + byteStack[6];
        v[15] ^= v[0];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[1] = v[1] + v[6] + byteStack[5];
        v[12] ^= v[1];
        v[12] = v[12] << (64 - 32) | v[12] >>> 32;
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[1] = v[1] + v[6] + byteStack[10];
        v[12] ^= v[1];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[2] = v[2] + v[7] + byteStack[4];
        v[13] ^= v[2];
        v[13] = v[13] << (64 - 32) | v[13] >>> 32;
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[2] = v[2] + v[7] + byteStack[0];
        v[13] ^= v[2];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] << 1 | v[7] >>> 63;
        v[3] = v[3] + v[4] + byteStack[15];
        v[14] ^= v[3];
        v[14] = v[14] << (64 - 32) | v[14] >>> 32;
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[3] = v[3] + v[4] + byteStack[8];
        v[14] ^= v[3];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] << 1 | v[4] >>> 63;
    }

    /**
     * Fifth message schedule; here the 32-bit rotation is written as a plain shift left 32, which
     * gives the same half swap as 64 - 32.
     */
    private void mixRound4(long[] v, long[] m) {
        v[0] = v[0] + v[4] + m[9];
        v[12] ^= v[0];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[0] = v[0] + v[4] + m[0];
        v[12] ^= v[0];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] << 1 | v[4] >>> 63;
        v[1] = v[1] + v[5] + m[5];
        v[13] ^= v[1];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[1] = v[1] + v[5] + m[7];
        v[13] ^= v[1];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[2] = v[2] + v[6] + m[2];
        v[14] ^= v[2];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[2] = v[2] + v[6] + m[4];
        v[14] ^= v[2];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[3] = v[3] + v[7] + m[10];
        v[15] ^= v[3];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[3] = v[3] + v[7] + m[15];
        v[15] ^= v[3];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] << 1 | v[7] >>> 63;
        // Diagonal steps for the fifth schedule begin here.
        v[0] = v[0] + v[5] + m[14];
        v[15] ^= v[0];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[0] = v[0] + v[5] + m[1];
        v[15] ^= v[0];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[1] = v[1] + v[6] + m[11];
        v[12] ^= v[1];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[1] = v[1] + v[6] + m[12];
        v[12] ^= v[1];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[2] = v[2] + v[7] + m[6];
        v[13] ^= v[2];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[2] = v[2] + v[7] + m[8];
        v[13] ^= v[2];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] << 1 | v[7] >>> 63;
        v[3] = v[3] + v[4] + m[3];
        v[14] ^= v[3];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[3] = v[3] + v[4] + m[13];
        v[14] ^= v[3];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] << 1 | v[4] >>> 63;
    }

    /**
     * Sixth message schedule, applying the same four column steps and four diagonal steps to the
     * shared working vector.
     */
    private void mixRound5(long[] v, long[] m) {
        v[0] = v[0] + v[4] + m[2];
        v[12] ^= v[0];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[0] = v[0] + v[4] + m[12];
        v[12] ^= v[0];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] << 1 | v[4] >>> 63;
        v[1] = v[1] + v[5] + m[6];
        v[13] ^= v[1];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[1] = v[1] + v[5] + m[10];
        v[13] ^= v[1];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[2] = v[2] + v[6] + m[0];
        v[14] ^= v[2];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[2] = v[2] + v[6] + m[11];
        v[14] ^= v[2];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[3] = v[3] + v[7] + m[8];
        v[15] ^= v[3];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[3] = v[3] + v[7] + m[3];
        v[15] ^= v[3];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] << 1 | v[7] >>> 63;
        // Diagonal steps for the sixth schedule begin here.
        v[0] = v[0] + v[5] + m[4];
        v[15] ^= v[0];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[0] = v[0] + v[5] + m[13];
        v[15] ^= v[0];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[1] = v[1] + v[6] + m[7];
        v[12] ^= v[1];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[1] = v[1] + v[6] + m[5];
        v[12] ^= v[1];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[2] = v[2] + v[7] + m[15];
        v[13] ^= v[2];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[2] = v[2] + v[7] + m[14];
        v[13] ^= v[2];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] << 1 | v[7] >>> 63;
        v[3] = v[3] + v[4] + m[1];
        v[14] ^= v[3];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[3] = v[3] + v[4] + m[9];
        v[14] ^= v[3];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] << 1 | v[4] >>> 63;
    }

    /**
     * Seventh message schedule; like the others, it updates v in place, so each step sees the
     * results of the step before it.
     */
    private void mixRound6(long[] v, long[] m) {
        v[0] = v[0] + v[4] + m[12];
        v[12] ^= v[0];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[0] = v[0] + v[4] + m[5];
        v[12] ^= v[0];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] << 1 | v[4] >>> 63;
        v[1] = v[1] + v[5] + m[1];
        v[13] ^= v[1];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[1] = v[1] + v[5] + m[15];
        v[13] ^= v[1];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[2] = v[2] + v[6] + m[14];
        v[14] ^= v[2];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[2] = v[2] + v[6] + m[13];
        v[14] ^= v[2];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[3] = v[3] + v[7] + m[4];
        v[15] ^= v[3];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[3] = v[3] + v[7] + m[10];
        v[15] ^= v[3];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] << 1 | v[7] >>> 63;
        // Diagonal steps for the seventh schedule begin here.
        v[0] = v[0] + v[5] + m[0];
        v[15] ^= v[0];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[0] = v[0] + v[5] + m[7];
        v[15] ^= v[0];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[1] = v[1] + v[6] + m[6];
        v[12] ^= v[1];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[1] = v[1] + v[6] + m[3];
        v[12] ^= v[1];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[2] = v[2] + v[7] + m[9];
        v[13] ^= v[2];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[2] = v[2] + v[7] + m[2];
        v[13] ^= v[2];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] << 1 | v[7] >>> 63;
        v[3] = v[3] + v[4] + m[8];
        v[14] ^= v[3];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[3] = v[3] + v[4] + m[11];
        v[14] ^= v[3];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] << 1 | v[4] >>> 63;
    }

    /**
     * Eighth message schedule.
     */
    private void mixRound7(long[] v, long[] m) {
        v[0] = v[0] + v[4] + m[13];
        v[12] ^= v[0];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[0] = v[0] + v[4] + m[11];
        v[12] ^= v[0];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] << 1 | v[4] >>> 63;
        v[1] = v[1] + v[5] + m[7];
        v[13] ^= v[1];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[1] = v[1] + v[5] + m[14];
        v[13] ^= v[1];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[2] = v[2] + v[6] + m[12];
        v[14] ^= v[2];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[2] = v[2] + v[6] + m[1];
        v[14] ^= v[2];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[3] = v[3] + v[7] + m[3];
        v[15] ^= v[3];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[3] = v[3] + v[7] + m[9];
        v[15] ^= v[3];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] << 1 | v[7] >>> 63;
        // Diagonal steps for the eighth schedule begin here.
        v[0] = v[0] + v[5] + m[5];
        v[15] ^= v[0];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[0] = v[0] + v[5] + m[0];
        v[15] ^= v[0];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[1] = v[1] + v[6] + m[15];
        v[12] ^= v[1];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[1] = v[1] + v[6] + m[4];
        v[12] ^= v[1];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[2] = v[2] + v[7] + m[8];
        v[13] ^= v[2];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[2] = v[2] + v[7] + m[6];
        v[13] ^= v[2];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] << 1 | v[7] >>> 63;
        v[3] = v[3] + v[4] + m[2];
        v[14] ^= v[3];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[3] = v[3] + v[4] + m[10];
        v[14] ^= v[3];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] << 1 | v[4] >>> 63;
    }

    /**
     * Ninth message schedule.
     */
    private void mixRound8(long[] v, long[] m) {
        v[0] = v[0] + v[4] + m[6];
        v[12] ^= v[0];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[0] = v[0] + v[4] + m[15];
        v[12] ^= v[0];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] << 1 | v[4] >>> 63;
        v[1] = v[1] + v[5] + m[14];
        v[13] ^= v[1];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[1] = v[1] + v[5] + m[9];
        v[13] ^= v[1];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[2] = v[2] + v[6] + m[11];
        v[14] ^= v[2];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[2] = v[2] + v[6] + m[3];
        v[14] ^= v[2];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[3] = v[3] + v[7] + m[0];
        v[15] ^= v[3];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[3] = v[3] + v[7] + m[8];
        v[15] ^= v[3];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] << 1 | v[7] >>> 63;
        // Diagonal steps for the ninth schedule begin here.
        v[0] = v[0] + v[5] + m[12];
        v[15] ^= v[0];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[0] = v[0] + v[5] + m[2];
        v[15] ^= v[0];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[1] = v[1] + v[6] + m[13];
        v[12] ^= v[1];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[1] = v[1] + v[6] + m[7];
        v[12] ^= v[1];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[2] = v[2] + v[7] + m[1];
        v[13] ^= v[2];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[2] = v[2] + v[7] + m[4];
        v[13] ^= v[2];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] << 1 | v[7] >>> 63;
        v[3] = v[3] + v[4] + m[10];
        v[14] ^= v[3];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[3] = v[3] + v[4] + m[5];
        v[14] ^= v[3];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] << 1 | v[4] >>> 63;
    }

    /**
     * Tenth and last distinct message schedule; after it loadBlock runs the first two schedules
     * again.
     */
    private void mixRound9(long[] v, long[] m) {
        v[0] = v[0] + v[4] + m[10];
        v[12] ^= v[0];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[0] = v[0] + v[4] + m[2];
        v[12] ^= v[0];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[8] += v[12];
        v[4] ^= v[8];
        v[4] = v[4] << 1 | v[4] >>> 63;
        v[1] = v[1] + v[5] + m[8];
        v[13] ^= v[1];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[1] = v[1] + v[5] + m[4];
        v[13] ^= v[1];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[9] += v[13];
        v[5] ^= v[9];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[2] = v[2] + v[6] + m[7];
        v[14] ^= v[2];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[2] = v[2] + v[6] + m[6];
        v[14] ^= v[2];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[10] += v[14];
        v[6] ^= v[10];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[3] = v[3] + v[7] + m[1];
        v[15] ^= v[3];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[3] = v[3] + v[7] + m[5];
        v[15] ^= v[3];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[11] += v[15];
        v[7] ^= v[11];
        v[7] = v[7] << 1 | v[7] >>> 63;
        // Diagonal steps for the tenth schedule begin here.
        v[0] = v[0] + v[5] + m[15];
        v[15] ^= v[0];
        v[15] = v[15] << 32 | v[15] >>> 32;
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] >>> 24 | v[5] << (64 - 24);
        v[0] = v[0] + v[5] + m[11];
        v[15] ^= v[0];
        v[15] = v[15] >>> 16 | v[15] << (64 - 16);
        v[10] += v[15];
        v[5] ^= v[10];
        v[5] = v[5] << 1 | v[5] >>> 63;
        v[1] = v[1] + v[6] + m[9];
        v[12] ^= v[1];
        v[12] = v[12] << 32 | v[12] >>> 32;
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] >>> 24 | v[6] << (64 - 24);
        v[1] = v[1] + v[6] + m[14];
        v[12] ^= v[1];
        v[12] = v[12] >>> 16 | v[12] << (64 - 16);
        v[11] += v[12];
        v[6] ^= v[11];
        v[6] = v[6] << 1 | v[6] >>> 63;
        v[2] = v[2] + v[7] + m[3];
        v[13] ^= v[2];
        v[13] = v[13] << 32 | v[13] >>> 32;
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] >>> 24 | v[7] << (64 - 24);
        v[2] = v[2] + v[7] + m[12];
        v[13] ^= v[2];
        v[13] = v[13] >>> 16 | v[13] << (64 - 16);
        v[8] += v[13];
        v[7] ^= v[8];
        v[7] = v[7] << 1 | v[7] >>> 63;
        v[3] = v[3] + v[4] + m[13];
        v[14] ^= v[3];
        v[14] = v[14] << 32 | v[14] >>> 32;
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] >>> 24 | v[4] << (64 - 24);
        v[3] = v[3] + v[4] + m[0];
        v[14] ^= v[3];
        v[14] = v[14] >>> 16 | v[14] << (64 - 16);
        v[9] += v[14];
        v[4] ^= v[9];
        v[4] = v[4] << 1 | v[4] >>> 63;
    }

    /**
     * Decrypts and caches a message from the encrypted table.
     */
    private static String decryptString(int selector, int keyBits, int key) {
        // Table slot from the call arguments: selector XOR key XOR a fixed mask, cut to 16 bits;
        // it must come out as 0 or 1 to fall inside the two-entry table.
        int index = (selector ^ key ^ 0xffffdd8c) & 0xffff;
        // Decodes only on first request; later calls return the cached String without repeating
        // the work.
        if (DECRYPTED_STRINGS[index] == null) {
            // Decodes a char array copy, so the table entry itself stays unchanged.
            char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
            int seed;
            // A seed is chosen from a fixed 256-entry mapping using the low 8 bits of the first
            // character; the default branch covers value 255.
            switch (chars[0] & 0xff) {
                case 0: seed = 26; break;
                case 1: seed = 31; break;
                case 2: seed = 5; break;
                case 3: seed = 11; break;
                case 4: seed = 236; break;
                case 5: seed = 180; break;
                case 6: seed = 248; break;
                case 7: seed = 104; break;
                case 8: seed = 48; break;
                case 9: seed = 119; break;
                case 10: seed = 251; break;
                case 11: seed = 52; break;
                case 12: seed = 151; break;
                case 13: seed = 176; break;
                case 14: seed = 27; break;
                case 15: seed = 25; break;
                case 16: seed = 110; break;
                case 17: seed = 117; break;
                case 18: seed = 169; break;
                case 19: seed = 0; break;
                case 20: seed = 88; break;
                case 21: seed = 167; break;
                case 22: seed = 91; break;
                case 23: seed = 211; break;
                case 24: seed = 107; break;
                case 25: seed = 163; break;
                case 26: seed = 140; break;
                case 27: seed = 166; break;
                case 28: seed = 222; break;
                case 29: seed = 186; break;
                case 30: seed = 73; break;
                case 31: seed = 38; break;
                case 32: seed = 1; break;
                case 33: seed = 152; break;
                case 34: seed = 230; break;
                case 35: seed = 87; break;
                case 36: seed = 66; break;
                case 37: seed = 212; break;
                case 38: seed = 102; break;
                case 39: seed = 96; break;
                case 40: seed = 80; break;
                case 41: seed = 3; break;
                case 42: seed = 194; break;
                case 43: seed = 111; break;
                case 44: seed = 65; break;
                case 45: seed = 13; break;
                case 46: seed = 208; break;
                case 47: seed = 217; break;
                case 48: seed = 10; break;
                case 49: seed = 77; break;
                case 50: seed = 33; break;
                case 51: seed = 56; break;
                case 52: seed = 69; break;
                case 53: seed = 242; break;
                case 54: seed = 241; break;
                case 55: seed = 142; break;
                case 56: seed = 75; break;
                case 57: seed = 214; break;
                case 58: seed = 2; break;
                case 59: seed = 165; break;
                case 60: seed = 105; break;
                case 61: seed = 199; break;
                case 62: seed = 51; break;
                case 63: seed = 6; break;
                case 64: seed = 118; break;
                case 65: seed = 221; break;
                case 66: seed = 207; break;
                case 67: seed = 18; break;
                case 68: seed = 150; break;
                case 69: seed = 98; break;
                case 70: seed = 89; break;
                case 71: seed = 129; break;
                case 72: seed = 17; break;
                case 73: seed = 205; break;
                case 74: seed = 103; break;
                case 75: seed = 156; break;
                case 76: seed = 101; break;
                case 77: seed = 9; break;
                case 78: seed = 171; break;
                case 79: seed = 210; break;
                case 80: seed = 124; break;
                case 81: seed = 125; break;
                case 82: seed = 185; break;
                case 83: seed = 215; break;
                case 84: seed = 53; break;
                case 85: seed = 144; break;
                case 86: seed = 81; break;
                case 87: seed = 64; break;
                case 88: seed = 99; break;
                case 89: seed = 174; break;
                case 90: seed = 192; break;
                case 91: seed = 61; break;
                case 92: seed = 42; break;
                case 93: seed = 243; break;
                case 94: seed = 183; break;
                case 95: seed = 136; break;
                case 96: seed = 67; break;
                case 97: seed = 231; break;
                case 98: seed = 184; break;
                case 99: seed = 139; break;
                case 100: seed = 148; break;
                case 101: seed = 170; break;
                case 102: seed = 74; break;
                case 103: seed = 120; break;
                case 104: seed = 200; break;
                case 105: seed = 135; break;
                case 106: seed = 182; break;
                case 107: seed = 58; break;
                case 108: seed = 24; break;
                case 109: seed = 143; break;
                case 110: seed = 154; break;
                case 111: seed = 30; break;
                case 112: seed = 108; break;
                case 113: seed = 246; break;
                case 114: seed = 7; break;
                case 115: seed = 37; break;
                case 116: seed = 8; break;
                case 117: seed = 137; break;
                case 118: seed = 216; break;
                case 119: seed = 55; break;
                case 120: seed = 57; break;
                case 121: seed = 244; break;
                case 122: seed = 47; break;
                case 123: seed = 168; break;
                case 124: seed = 97; break;
                case 125: seed = 138; break;
                case 126: seed = 29; break;
                case 127: seed = 28; break;
                case 128: seed = 232; break;
                case 129: seed = 255; break;
                case 130: seed = 190; break;
                case 131: seed = 20; break;
                case 132: seed = 228; break;
                case 133: seed = 219; break;
                case 134: seed = 44; break;
                case 135: seed = 157; break;
                case 136: seed = 15; break;
                case 137: seed = 93; break;
                case 138: seed = 41; break;
                case 139: seed = 32; break;
                case 140: seed = 109; break;
                case 141: seed = 19; break;
                case 142: seed = 63; break;
                case 143: seed = 100; break;
                case 144: seed = 209; break;
                case 145: seed = 147; break;
                case 146: seed = 191; break;
                case 147: seed = 114; break;
                case 148: seed = 112; break;
                case 149: seed = 133; break;
                case 150: seed = 213; break;
                case 151: seed = 79; break;
                case 152: seed = 123; break;
                case 153: seed = 21; break;
                case 154: seed = 76; break;
                case 155: seed = 234; break;
                case 156: seed = 225; break;
                case 157: seed = 193; break;
                case 158: seed = 36; break;
                case 159: seed = 188; break;
                case 160: seed = 62; break;
                case 161: seed = 131; break;
                case 162: seed = 204; break;
                case 163: seed = 172; break;
                case 164: seed = 92; break;
                case 165: seed = 23; break;
                case 166: seed = 196; break;
                case 167: seed = 45; break;
                case 168: seed = 83; break;
                case 169: seed = 49; break;
                case 170: seed = 84; break;
                case 171: seed = 90; break;
                case 172: seed = 34; break;
                case 173: seed = 181; break;
                case 174: seed = 4; break;
                case 175: seed = 132; break;
                case 176: seed = 238; break;
                case 177: seed = 202; break;
                case 178: seed = 233; break;
                case 179: seed = 116; break;
                case 180: seed = 130; break;
                case 181: seed = 178; break;
                case 182: seed = 94; break;
                case 183: seed = 149; break;
                case 184: seed = 245; break;
                case 185: seed = 189; break;
                case 186: seed = 224; break;
                case 187: seed = 22; break;
                case 188: seed = 254; break;
                case 189: seed = 126; break;
                case 190: seed = 253; break;
                case 191: seed = 164; break;
                case 192: seed = 220; break;
                case 193: seed = 155; break;
                case 194: seed = 71; break;
                case 195: seed = 86; break;
                case 196: seed = 173; break;
                case 197: seed = 145; break;
                case 198: seed = 16; break;
                case 199: seed = 78; break;
                case 200: seed = 249; break;
                case 201: seed = 175; break;
                case 202: seed = 54; break;
                case 203: seed = 201; break;
                case 204: seed = 160; break;
                case 205: seed = 162; break;
                case 206: seed = 179; break;
                case 207: seed = 59; break;
                case 208: seed = 40; break;
                case 209: seed = 72; break;
                case 210: seed = 70; break;
                case 211: seed = 113; break;
                case 212: seed = 203; break;
                case 213: seed = 239; break;
                case 214: seed = 158; break;
                case 215: seed = 141; break;
                case 216: seed = 39; break;
                case 217: seed = 237; break;
                case 218: seed = 46; break;
                case 219: seed = 60; break;
                case 220: seed = 198; break;
                case 221: seed = 177; break;
                case 222: seed = 187; break;
                case 223: seed = 223; break;
                case 224: seed = 161; break;
                case 225: seed = 146; break;
                case 226: seed = 252; break;
                case 227: seed = 227; break;
                case 228: seed = 240; break;
                case 229: seed = 206; break;
                case 230: seed = 35; break;
                case 231: seed = 95; break;
                case 232: seed = 128; break;
                case 233: seed = 43; break;
                case 234: seed = 127; break;
                case 235: seed = 85; break;
                case 236: seed = 14; break;
                case 237: seed = 247; break;
                case 238: seed = 229; break;
                case 239: seed = 68; break;
                case 240: seed = 195; break;
                case 241: seed = 250; break;
                case 242: seed = 226; break;
                case 243: seed = 122; break;
                case 244: seed = 50; break;
                case 245: seed = 235; break;
                case 246: seed = 106; break;
                case 247: seed = 121; break;
                case 248: seed = 115; break;
                case 249: seed = 82; break;
                case 250: seed = 12; break;
                case 251: seed = 153; break;
                case 252: seed = 197; break;
                case 253: seed = 159; break;
                case 254: seed = 134; break;
                default: seed = 218; break;
            }
            // Both per-position keys come from keyBits XOR key.
            int mixed = keyBits ^ key;
            // The even-position key is the low byte minus the seed, wrapped into 0 to 255: a low
            // byte of 16 with a seed of 40 gives -24, which becomes 232.
            int evenKey = (mixed & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key uses bits 8 to 15 of the mixed value, minus the same seed, with
            // the same wrap into 0 to 255.
            int oddKey = ((mixed & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Positions alternate between the two keys, starting with the even key at position 0,
            // which includes the first character.
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    // The key is rotated right by 3 within 8 bits, then XORed with the character
                    // just decoded; for key 1 the rotation gives 32 before that XOR.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    // Same update for the odd key, so each of the two chains depends on the
                    // characters already decoded in its own positions.
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            // Interned and cached, so every later call for this index returns the same instance.
            DECRYPTED_STRINGS[index] = new String(chars).intern();
        }
        // Returns the cached decoded text for the slot.
        return DECRYPTED_STRINGS[index];
    }

}
