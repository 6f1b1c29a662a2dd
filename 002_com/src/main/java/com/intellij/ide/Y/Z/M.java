/*
 * Runs the follow-up work of a license request once a callback fires, for two entry points.
 * Y(Application) clears a state flag on the outer ED and reads a ticket from a Ref. It may create
 * a Yy license and store it in a Ref, and builds an error message from the ticket kind. It then
 * raises an error notification or a dialog, and last passes two values read from the license to a
 * finish method. Y(long) runs only the clear and finish steps. Each member is reached through
 * handles from z.c (fields) and z.d (methods), called reflectively.
 */
package com.intellij.ide.Y.Z;

import com.intellij.ide.Y.G.v;
import com.intellij.ide.Y.R;
import com.intellij.ide.Y.q;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.util.Ref;
import com.jetbrains.codeWithMe.model.z;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Predicate;

/**
 * Callback object that holds the values its creator passed in. Both Y methods read fields of this
 * through z.c handles rather than by name, so the stored values are only reached that way.
 */
class M implements v {
    final Ref val$errorRef;
    final boolean val$allowOldTicketReuse;
    final String val$serverUrl;
    final Ref val$newLicenseRef;
    /**
     * Enclosing ED instance; most handle reads on this lead here first, and the state, manager and
     * view objects hang off it.
     */
    final ED this$0;
    /**
     * Table filled once by the static block; its entries are the input that a(int, int, int) turns
     * into strings.
     */
    private static final String[] a;
    /**
     * Cache parallel to a, with the same length of 3; a slot stays null until a(int, int, int)
     * first asks for that index.
     */
    private static final String[] b;

    // Decodes the packed string table; entries are decrypted lazily by a(int, int, int).
    static {
        // Sized 3 to match the cache b, so the packed data is expected to yield at most three
        // chunks.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk; every later chunk length is read from the packed char that
        // sits just after the previous chunk.
        char chunkLength = 'P';
        // Starts at -1 so the pre-increment lands on 0 at first; on later rounds the same
        // increment steps over the length char read at the end of the loop.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The per-char XOR key cycles with period 7 by position within the chunk; for
                // example, position 0 and position 7 both use 121 ^ 20 = 109.
                switch (pos % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (121 ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interned so equal strings share one instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk; when data remains, the char there gives the next chunk length
            // and the loop continues from the char after it.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        a = decoded;
        b = new String[3];
    }

    /**
     * Only stores the arguments, with no checks; a null Ref fails later when a method dereferences
     * it.
     */
    M(ED outer, Ref errorRef, boolean allowOldTicketReuse, String serverUrl, Ref newLicenseRef) {
        this$0 = outer;
        val$errorRef = errorRef;
        val$allowOldTicketReuse = allowOldTicketReuse;
        val$serverUrl = serverUrl;
        val$newLicenseRef = newLicenseRef;
    }

    /**
     * Fixed order of steps: clear the state flag, optionally create a license, build a message,
     * check readiness and apply, notify or show a dialog, then finish. The int from YX.G() decides
     * which of these steps run. Any throwable, checked or not, leaves unchecked through
     * sneakyThrow.
     */
    @Override
    public void Y(Application application) {
        try {
            // Passed with every id to z.c and z.d, and XORed with constants to form the seed
            // values that go along as extra call arguments.
            long key = 63876601800349L;
            long createSeed = key ^ 0x20cb71781f73L;
            // A 64-bit seed is split into three parts: bits 48-63, bits 32-47 (shift left 16 then
            // unsigned right 48), and the low 32 bits. For example, 0x0001000200000003 gives 1, 2
            // and 3.
            int createSeedHigh = (int) (createSeed >>> 48);
            int createSeedMid = (int) (createSeed << 16 >>> 48);
            int createSeedLow = (int) (createSeed << 32 >>> 32);
            long describeSeed = key ^ 0x6569346f0984L;
            int describeSeedHigh = (int) (describeSeed >>> 48);
            int describeSeedMid = (int) (describeSeed << 16 >>> 48);
            int describeSeedLow = (int) (describeSeed << 32 >>> 32);
            long textSeed = key ^ 0x69981954e84fL;
            long detailsSeed = key ^ 0xed4a10b41fbL;
            long formatSeed = key ^ 0x797252226217L;
            long readySeed = key ^ 0x26bcb0b43f4bL;
            long applySeed = key ^ 0x76429cbc85d3L;
            long resetSeed = key ^ 0x54fda0c0b4dbL;
            long storeSeed = key ^ 0x67471d2a6493L;
            long notifySeed = key ^ 0x5b4248b0951aL;
            long expireSeed = key ^ 0x10051fb2e69L;
            long skipSeed = key ^ 0x77781094da17L;
            long contextSeed = key ^ 0x53e77a763eadL;
            long showSeed = key ^ 0x223312ac47L;
            int showSeedHigh = (int) (showSeed >>> 48);
            int showSeedMid = (int) (showSeed << 16 >>> 48);
            int showSeedLow = (int) (showSeed << 32 >>> 32);
            long firstSeed = key ^ 0x433994499009L;
            int firstSeedHigh = (int) (firstSeed >>> 48);
            int firstSeedMid = (int) (firstSeed << 16 >>> 48);
            int firstSeedLow = (int) (firstSeed << 32 >>> 32);
            long secondSeed = key ^ 0x49c4dbdae965L;
            int secondSeedHigh = (int) (secondSeed >>> 48);
            int secondSeedMid = (int) (secondSeed << 16 >>> 48);
            int secondSeedLow = (int) (secondSeed << 32 >>> 32);
            long finishSeed = key ^ 0x475b50ae95fcL;
            // Nonzero selects the extended path: ticket-kind filtering, a message for each ticket
            // kind, the readiness check, storing the license and notifications. Zero selects the
            // shorter path.
            int flow = YX.G();
            Object outer = z.c(-1878482507539313410L, key).get(this);
            Object stateHolder = z.c(-1780870820635679825L, key).get(outer);
            // Passes false to a method on an object held by the outer ED; this runs before any
            // other work, even when the method later returns early.
            Object[] stateArgs = z.a(false);
            Method setState = z.d(-1737210039040284692L, key);
            try {
                // The callee's own exception is unwrapped from InvocationTargetException so it
                // reaches the outer catch unchanged; every reflective call below follows the same
                // pattern.
                setState.invoke(stateHolder, stateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The ticket may be null. The instanceof tests then all fail, and the null case is
            // handled only at the notification step.
            Eb ticket = (Eb) ((Ref) z.c(-1878370506568289517L, key).get(this)).get();
            String message = null;

            // A boolean field of this gates the creation attempt; on the extended path only EH or
            // ET tickets can attempt.
            boolean attempt = z.c(-1878341281812317899L, key).getBoolean(this);
            if (flow != 0) {
                attempt = attempt && (ticket instanceof EH || ticket instanceof ET);
            }
            if (attempt) {
                Yy created = null;
                String error = null;
                try {
                    Object target = z.c(-1878482507539313410L, key).get(this);
                    // Passes the three parts of the create seed and a value read from this.
                    Object[] createArgs = z.a((char) createSeedHigh,
                            z.c(-1879948614001031642L, key).get(this), (short) createSeedMid, createSeedLow);
                    Method create = z.d(-1780965106608536275L, key);
                    try {
                        created = (Yy) create.invoke(target, createArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Eu e) {
                    Object[] errorArgs = z.d();
                    Method errorText = z.d(-1879846775738922848L, key);
                    try {
                        error = (String) errorText.invoke(e, errorArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                } catch (EF e) {
                    error = e.getMessage();
                }
                ((Ref) z.c(-1879814006098448296L, key).get(this)).set(created);
                // A failure message is built here only on the short path, or when the ticket is an
                // EH.
                if (created == null && (flow == 0 || ticket instanceof EH)) {
                    Object[] describeArgs = z.a((char) describeSeedHigh, (short) describeSeedMid, ticket,
                            describeSeedLow, error);
                    Method describe = z.d(-1780934716837244614L, key);
                    try {
                        message = (String) describe.invoke(null, describeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }

            Object current = message;
            // On the extended path, a missing message is filled by ticket kind. EH gets a null
            // detail, EW and E3 each get a detail text from the table, and ET is formatted from
            // its own message and details. Any other kind, or null, leaves message null.
            if (flow != 0) {
                if (message == null) {
                    if (ticket instanceof EH) {
                        Object[] describeArgs = z.a((char) describeSeedHigh, (short) describeSeedMid, ticket,
                                describeSeedLow, null);
                        Method describe = z.d(-1780934716837244614L, key);
                        try {
                            message = (String) describe.invoke(null, describeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } else if (ticket instanceof EW) {
                        char seedHigh = (char) describeSeedHigh;
                        short seedMid = (short) describeSeedMid;
                        // Fetches a table string through a(...), whose first argument and the low
                        // bits of key pick the entry. That string and the text seed go to a static
                        // lookup whose result becomes the detail.
                        Object[] textArgs = z.a(a(-1848218070 - -(char) -18843,
                                1848218070 - (char) -17418, (int) key), textSeed, new Object[0]);
                        Method text = z.d(-1743520515322575683L, key);
                        Object detail;
                        try {
                            detail = text.invoke(null, textArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] describeArgs = z.a(seedHigh, seedMid, ticket, describeSeedLow, detail);
                        Method describe = z.d(-1780934716837244614L, key);
                        try {
                            message = (String) describe.invoke(null, describeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } else if (ticket instanceof E3) {
                        char seedHigh = (char) describeSeedHigh;
                        short seedMid = (short) describeSeedMid;
                        Object[] textArgs = z.a(a(-1848218070 - -(char) -18844,
                                -1848218070 - -(char) -15572, (int) key), textSeed, new Object[0]);
                        Method text = z.d(-1743520515322575683L, key);
                        Object detail;
                        try {
                            detail = text.invoke(null, textArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] describeArgs = z.a(seedHigh, seedMid, ticket, describeSeedLow, detail);
                        Method describe = z.d(-1780934716837244614L, key);
                        try {
                            message = (String) describe.invoke(null, describeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } else if (ticket instanceof ET) {
                        ET failed = (ET) ticket;
                        String failureText = failed.getMessage();
                        // Detail comes from a method on the ET itself, then joins the exception
                        // message in a static format call.
                        Object[] detailsArgs = z.a(detailsSeed);
                        Method details = z.d(-1780707900062344539L, key);
                        Object detail;
                        try {
                            detail = details.invoke(failed, detailsArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] formatArgs = z.a(failureText, detail, formatSeed);
                        Method format = z.d(-1879708899781255358L, key);
                        try {
                            message = (String) format.invoke(null, formatArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                }
                // On the extended path, the license is read back from the Ref written during the
                // creation attempt; it is null when no attempt ran or the attempt failed.
                current = ((Ref) z.c(-1879814006098448296L, key).get(this)).get();
            }
            Yy license = (Yy) current;

            ED owner = (ED) z.c(-1878482507539313410L, key).get(this);
            boolean ready = true;
            // Only the extended path asks the owner whether it is ready; the short path always
            // counts as ready.
            if (flow != 0) {
                Object[] readyArgs = z.a(readySeed);
                Method isReady = z.d(-1880193788954446034L, key);
                try {
                    ready = (Boolean) isReady.invoke(owner, readyArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // When ready, the license, which may be null, is applied to the outer object and
                // the owner is read again, so later steps see the object as it is after the apply.
                if (ready) {
                    Object target = z.c(-1878482507539313410L, key).get(this);
                    Object[] applyArgs = z.a(license, applySeed);
                    Method apply = z.d(-1797706197562906456L, key);
                    try {
                        apply.invoke(target, applyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    owner = (ED) z.c(-1878482507539313410L, key).get(this);
                }
            }
            // When not ready, the whole notify and dialog block is skipped and control goes
            // straight to the finish step below.
            if (ready) {
                // Resets the manager held by the owner before any message is shown.
                Object manager = z.c(-1778262439420616525L, key).get(owner);
                Object[] resetArgs = z.a(resetSeed);
                Method reset = z.d(-1798963064164109044L, key);
                try {
                    reset.invoke(manager, resetArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The title comes from another table entry through the same static lookup; it is
                // shared by the notification, the expiry filter and the dialog notice.
                Object[] titleArgs = z.a(a(-1848218070 - -(char) -18845,
                        1848218070 - (char) -26597, (int) key), textSeed, new Object[0]);
                Method text = z.d(-1743520515322575683L, key);
                String title;
                try {
                    title = (String) text.invoke(null, titleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                boolean showDialog;
                // On the extended path a missing license always leads to the dialog, and no store,
                // notification or expiry happens.
                if (flow != 0 && license == null) {
                    showDialog = true;
                } else {
                    // A license is stored on the outer object only on the extended path, before
                    // any notification.
                    if (flow != 0) {
                        Object target = z.c(-1878482507539313410L, key).get(this);
                        Object[] storeArgs = z.a(storeSeed, license);
                        Method store = z.d(-1781427619788166976L, key);
                        try {
                            store.invoke(target, storeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    NotificationType type = NotificationType.ERROR;
                    // An error balloon appears only on the extended path, with a message, for a
                    // ticket that is not an ET; ET failures reach the user through the dialog
                    // notice instead.
                    if (message != null && flow != 0 && !(ticket instanceof ET)) {
                        Object[] notifyArgs = z.a(title, notifySeed, message, type);
                        Method notify = z.d(-1990960471398680669L, key);
                        try {
                            notify.invoke(null, notifyArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } else if (ticket == null) {
                        // Expires earlier error notifications carrying the same title.
                        Object[] expireArgs = z.a(expireSeed,
                                (Predicate<Notification>) notification -> Y(type, title, notification));
                        Method expire = z.d(-1772110634297906791L, key);
                        try {
                            expire.invoke(null, expireArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    // After the notification step, the dialog is still shown on the short path but
                    // not on the extended path.
                    showDialog = flow == 0;
                }

                if (showDialog) {
                    ED dialogOwner = (ED) z.c(-1878482507539313410L, key).get(this);
                    boolean skip = false;
                    if (flow != 0) {
                        // The skip query runs only when the view field of the owner holds an R;
                        // any other view never skips.
                        if (z.c(-1778330090234127608L, key).get(dialogOwner) instanceof R) {
                            dialogOwner = (ED) z.c(-1878482507539313410L, key).get(this);
                            R view = (R) z.c(-1778330090234127608L, key).get(dialogOwner);
                            Object[] skipArgs = z.a(skipSeed);
                            Method shouldSkip = z.d(-1880135277066268441L, key);
                            try {
                                skip = (Boolean) shouldSkip.invoke(view, skipArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        if (!skip) {
                            dialogOwner = (ED) z.c(-1878482507539313410L, key).get(this);
                        }
                    }
                    if (!skip) {
                        YX dialogManager = (YX) z.c(-1778262439420616525L, key).get(dialogOwner);
                        Object target = z.c(-1878482507539313410L, key).get(this);
                        Object view = z.c(-1778330090234127608L, key).get(target);
                        Object[] contextArgs = z.a(contextSeed);
                        Method context = z.d(-1729950975032082549L, key);
                        q dialogContext;
                        try {
                            dialogContext = (q) context.invoke(view, contextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Without a message the dialog receives a null notice, so only the title
                        // and message pair is ever shown as a notice.
                        com.jetbrains.E.E.M notice = message != null ? new com.jetbrains.E.E.M<>(title, message) : null;
                        // Carries the three parts of the show seed, the application, the context
                        // from the view and the optional notice, and is invoked on the manager.
                        Object[] showArgs = z.a((char) showSeedHigh, (short) showSeedMid, showSeedLow,
                                application, dialogContext, notice);
                        Method show = z.d(-1732842014067053863L, key);
                        try {
                            show.invoke(dialogManager, showArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                }
                // The extended path ends here once ready, so it reaches the finish step only when
                // the readiness check failed.
                if (flow != 0) {
                    return;
                }
            }

            // Without a license there are no values to pass on, so the callback ends without
            // finishing.
            if (license == null) {
                return;
            }
            Object target = z.c(-1878482507539313410L, key).get(this);
            // Two values are read from the license, each call taking the three parts of its own
            // seed. Both go with the finish seed to a method on the outer object.
            Object[] firstArgs = z.a((char) firstSeedHigh, (short) firstSeedMid, firstSeedLow);
            Method first = z.d(-1787744562684743468L, key);
            Object firstValue;
            try {
                firstValue = first.invoke(license, firstArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] secondArgs = z.a((char) secondSeedHigh, (short) secondSeedMid, secondSeedLow);
            Method second = z.d(-1780155084093452811L, key);
            Object secondValue;
            try {
                secondValue = second.invoke(license, secondArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] finishArgs = z.a(finishSeed, firstValue, secondValue);
            Method finish = z.d(-1781497938317236580L, key);
            try {
                finish.invoke(target, finishArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Shorter entry point in which the key comes from the caller: it clears the state flag, reads
     * the license from the Ref, and passes two values from it to a finish call.
     */
    @Override
    public void Y(long key) {
        try {
            long firstSeed = key ^ 0x123613533615L;
            int firstSeedHigh = (int) (firstSeed >>> 48);
            int firstSeedMid = (int) (firstSeed << 16 >>> 48);
            int firstSeedLow = (int) (firstSeed << 32 >>> 32);
            long secondSeed = key ^ 0x18cb5cc04f79L;
            int secondSeedHigh = (int) (secondSeed >>> 48);
            int secondSeedMid = (int) (secondSeed << 16 >>> 48);
            int secondSeedLow = (int) (secondSeed << 32 >>> 32);
            long finishSeed = key ^ 0x1654d7b433e0L;
            Object outer = z.c(4896005514033310434L, key).get(this);
            Object stateHolder = z.c(4707741978827965875L, key).get(outer);
            Object[] stateArgs = z.a(false);
            Method setState = z.d(4753656763521712624L, key);
            try {
                setState.invoke(stateHolder, stateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The Ref is reached through a different handle id than in Y(Application), since each
            // id here is paired with the caller's key.
            Yy license = (Yy) ((Ref) z.c(4897064332378510916L, key).get(this)).get();
            Object target = license;
            // With a positive key, a missing license ends the call, and the finish call targets
            // the outer object. Otherwise the target stays the license itself.
            if (key > 0L) {
                if (target == null) {
                    return;
                }
                target = z.c(4896005514033310434L, key).get(this);
            }
            Object[] firstArgs = z.a((char) firstSeedHigh, (short) firstSeedMid, firstSeedLow);
            Method first = z.d(4696399838736062152L, key);
            Object firstValue;
            try {
                firstValue = first.invoke(license, firstArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] secondArgs = z.a((char) secondSeedHigh, (short) secondSeedMid, secondSeedLow);
            Method second = z.d(4708460008681745385L, key);
            Object secondValue;
            try {
                secondValue = second.invoke(license, secondArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] finishArgs = z.a(finishSeed, firstValue, secondValue);
            Method finish = z.d(4709226030812364928L, key);
            try {
                finish.invoke(target, finishArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Filter for the expiry call: a notification matches only when its type equals the given type
     * and a static two-argument method reports the titles equal.
     */
    private static boolean Y(NotificationType type, String title, Notification notification) {
        try {
            long key = 101334401690920L;
            // Its result is not used; the call is made only for any side effect it has.
            YX.G();
            // Checks the type first, so the reflective title comparison runs only for
            // notifications of the same type.
            if (type != notification.getType()) {
                return false;
            }
            Object[] args = z.a(title, notification.getTitle());
            Method equal = z.d(3221646451410766491L, key);
            boolean matches;
            try {
                matches = (Boolean) equal.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return matches;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts one entry of the string table and caches it.
    private static String a(int indexKey, int maskKey, int seed) {
        // Only the low 16 bits pick the entry, so the index must come out as 0, 1 or 2; any other
        // value makes the array access throw.
        int index = (indexKey ^ seed ^ 0xffffc212) & 0xffff;
        if (b[index] == null) {
            char[] chars = a[index].toCharArray();
            int[] shifts = {
                    184, 251, 174, 127, 223, 108, 154, 143, 17, 210,
                    141, 102, 171, 23, 57, 179, 117, 225, 28, 20,
                    118, 121, 152, 98, 199, 242, 137, 164, 162, 218,
                    27, 201, 8, 202, 190, 182, 233, 50, 215, 65,
                    104, 252, 76, 7, 72, 139, 63, 82, 185, 64,
                    168, 206, 106, 219, 188, 122, 53, 56, 161, 59,
                    66, 131, 107, 54, 189, 101, 87, 115, 33, 213,
                    51, 240, 5, 133, 109, 41, 24, 42, 226, 150,
                    239, 95, 34, 250, 74, 148, 153, 123, 138, 32,
                    46, 207, 145, 80, 227, 85, 129, 21, 55, 160,
                    151, 116, 246, 62, 205, 68, 90, 16, 11, 96,
                    248, 103, 39, 79, 10, 60, 83, 200, 198, 114,
                    18, 26, 99, 135, 172, 236, 14, 100, 92, 44,
                    192, 195, 75, 249, 255, 136, 165, 97, 203, 244,
                    175, 19, 222, 77, 13, 89, 128, 254, 193, 124,
                    67, 140, 232, 177, 187, 156, 167, 73, 35, 234,
                    191, 238, 157, 110, 235, 0, 70, 120, 142, 25,
                    86, 2, 231, 119, 40, 31, 197, 12, 91, 6,
                    58, 45, 247, 196, 159, 155, 158, 94, 125, 48,
                    163, 9, 214, 36, 186, 113, 169, 149, 15, 130,
                    180, 112, 134, 176, 61, 243, 52, 105, 30, 147,
                    170, 29, 43, 220, 37, 38, 230, 132, 69, 211,
                    228, 181, 47, 194, 4, 178, 229, 3, 93, 173,
                    49, 209, 1, 224, 253, 84, 212, 146, 78, 88,
                    81, 245, 144, 204, 217, 183, 22, 111, 126, 237,
                    241, 208, 221, 166, 71, 216
            };
            // The low byte of the entry's first char selects a value from the 256-entry table
            // above; both starting keys subtract it.
            int shift = shifts[chars[0] & 0xff];
            int mixed = maskKey ^ seed;
            // Starting keys for even and odd positions come from the low and second bytes of
            // maskKey ^ seed, minus the shift and wrapped into 0-255. For example, a low byte of
            // 16 with shift 184 gives 16 - 184 + 256 = 88.
            int even = (mixed & 0xff) - shift;
            if (even < 0) {
                even += 256;
            }
            int odd = ((mixed & 0xffff) >>> 8) - shift;
            if (odd < 0) {
                odd += 256;
            }
            // Even and odd positions each keep their own running key. After each char, that key is
            // rotated right by 3 within 8 bits and XORed with the new char. For example, rotating
            // 88 gives 11 before the XOR.
            for (int pos = 0; pos < chars.length; pos++) {
                char c = chars[pos];
                if (pos % 2 == 0) {
                    chars[pos] = (char) (c ^ even);
                    even = ((even >>> 3 | even << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (c ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ chars[pos]) & 0xff;
                }
            }
            // The cache is keyed by index alone, so later calls for the same index get the cached
            // string whatever maskKey and seed they pass.
            b[index] = new String(chars).intern();
        }
        return b[index];
    }

    /**
     * The unchecked cast to the erased T lets any Throwable escape without being declared. The
     * RuntimeException return type lets callers write throw sneakyThrow(x) so the compiler sees
     * the path end, although the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
