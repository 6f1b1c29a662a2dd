package com.jetbrains.primes;

/**
 * The result type of {@link PrimeGenerator#generatePrime}, built through the member-id lookup; it also holds the
 * generator's guard modes, 0 (the normal path) until something sets them.
 */
public final class PrimeCandidate {
    private static int primaryMode;
    private static int secondaryMode;

    private PrimeCandidate() {}

    static int primaryMode() {
        return primaryMode;
    }

    static int secondaryMode() {
        return secondaryMode;
    }
}
