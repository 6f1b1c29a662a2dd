/*
 * Builds client session results, survey coordinators and batches of entries for Activity objects,
 * and makes almost every call reflectively. Each target is a Method returned by z.d for a fixed
 * constant and the current key, each argument array comes from z.a, and static values are read
 * through get on what z.c returns. resolveResult runs the main flow: for each activity it gets a
 * controller from this instance and passes it, with the activity, to one shared Session2. The
 * batch and coordinator paths each get an entry list through a reflective call whose argument
 * order matches collectItems, which picks its entries using two checks shaped like isAccepted and
 * canHandle. Keys move between methods as the caller's key XORed with a per-site constant, often
 * split into char, short and int parts that collectItems puts back together, and every failure
 * reaches the caller unwrapped through rethrow.
 */
package com.intellij.ide.remote.session;

import com.intellij.ide.session.AccountSession;
import com.intellij.ide.remote.Activity;
import com.intellij.ide.session.EntryOptions;
import com.intellij.ide.session.JBAccountStorage;
import com.intellij.ide.remote.dialog.ClientContext;
import com.intellij.ide.dialog.ClientOptions;
import com.intellij.ide.dialog.TaskGroup;
import com.intellij.ide.codewithme.props.ClientApi;
import com.intellij.ide.codewithme.props.ClientCallHandler;
import com.jetbrains.codeWithMe.model.z;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Holds one Executor per instance plus two static string arrays shared by all instances. Each
 * instance method takes a key, either as a long or as the three parts that collectItems rebuilds,
 * and derives every key it hands on from that one, so a chain of calls must pass the same key down
 * consistently.
 */
public class ReflectiveDispatcher {
    /**
     * Final and assigned only in the constructor; the Executor values handed to the presenter and
     * to the entry objects are read reflectively from this instance through get(this), not through
     * this field by name.
     */
    private final Executor executor;
    /**
     * Filled once by the static initializer with one interned string per chunk; decryptString
     * reads entries by slot and never writes to this array.
     */
    private static final String[] strings;
    /**
     * Companion to strings with the same length of three. A null slot means that entry has not
     * been transformed yet, and once a slot is set, later calls return it as it is.
     */
    private static final String[] cache;

    // Decodes the packed string table in chunks; each chunk's length follows the previous chunk.
    static {
        // Three slots receive the chunks in the order they appear, and count is always the next
        // free slot.
        String[] decoded = new String[3];
        int count = 0;
        // Chunks sit back to back, and each is followed by one char that gives the length of the
        // next chunk; the first chunk's length is not stored here and comes from the starting
        // value of chunkLength instead.
        String packed = "";
        int packedLength = "".length();
        // '*' is char 42, so the first chunk spans 42 chars.
        char chunkLength = '*';
        // Starting at -1 lets the offset++ at the loop head land on 0 for the first chunk, and for
        // later chunks the same step moves past the length char. Worked: the first chunk covers 0
        // to 41, offset then becomes 42, where the next length is read, and the next chunk starts
        // at 43.
        int offset = -1;
        outer:
        while (true) {
            offset++;
            // The chunk must lie wholly inside packed, or substring throws. toCharArray returns a
            // fresh array, so the in-place XOR below leaves packed unchanged.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            // The key for each char is seed ^ mask, with mask taken by position from a seven-entry
            // cycle. Worked: index 8 gives 8 % 7 = 1, so mask is 84 and the key is 94 ^ 84 = 10.
            int seed = 94;
            // This flag makes the loop alternate: when it is false, the length check runs and then
            // sets it to true; when it is true, one char is transformed and the flag is reset. A
            // one-char chunk starts with the flag already set, so its only char is transformed
            // before the first check.
            boolean decoding = charCount <= 1;
            while (true) {
                if (decoding) {
                    int mask;
                    // The mask repeats every seven positions, so chars 0, 7, 14 and so on share a
                    // key.
                    switch (index % 7) {
                        case 0:
                            mask = 102;
                            break;
                        case 1:
                            mask = 84;
                            break;
                        case 2:
                            mask = 77;
                            break;
                        case 3:
                            mask = 116;
                            break;
                        case 4:
                            mask = 123;
                            break;
                        case 5:
                            mask = 122;
                            break;
                        default:
                            mask = 67;
                            break;
                    }
                    // seed and every mask are below 128, so their XOR is too, and only the low
                    // seven bits of each char can change.
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                    index++;
                    decoding = false;
                    continue;
                }
                // Reached once index has passed every char of the chunk.
                if (charCount <= index) {
                    // intern() makes equal transformed strings share one instance.
                    decoded[count++] = new String(chars).intern();
                    // offset moves past the chunk just read. If chars remain, the char at the new
                    // offset is the next chunk's length, and break returns to the outer loop,
                    // whose offset++ then skips that length char.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    // The static fields are assigned only after the last chunk, once each, as
                    // final statics require.
                    strings = decoded;
                    cache = new String[3];
                    break outer;
                }
                decoding = true;
            }
        }
    }

    /**
     * Stores the executor without any check; no other per-instance state exists.
     */
    public ReflectiveDispatcher(Executor executor) {
        this.executor = executor;
    }

    /**
     * Builds a ClientCallHandler from an account storage read off clientContext and a static
     * EntryOptions value, and wraps it in an initial Session2. It then walks activities: for each
     * one it creates a controller through a reflective call on this, whose arguments (activity,
     * clientContext, key, handler) match collectBatch's parameter order, and passes the activity
     * and controller to the initial session. Finally, a static call turns a state object read from
     * the chosen session into the ClientSession2 that is returned.
     */
    public ClientSession2 resolveResult(long key, ClientContext clientContext, List activities) {
        try {
            // A nonzero value stops the activity loop after its first element; zero makes it drain
            // the iterator.
            int flag = BranchState.primary();

            // Each derived key is the caller's key XORed with a fixed constant, so the same
            // constant must stay paired with the same call site for the target to receive the
            // value it expects.
            Object[] receiverHolder = z.a(key ^ 0x367627ced214L);
            // The receiver is clientContext and the result is cast to JBAccountStorage, so a value
            // of any other type fails here with ClassCastException.
            Method accountMethod = z.d(7795868497122602975L, key);
            JBAccountStorage accountStorage;
            try {
                // Method.invoke wraps anything the called method throws in
                // InvocationTargetException. Unwrapping it with getTargetException lets the
                // original exception travel on instead of the wrapper, and the same pattern
                // follows every reflective call in this class.
                accountStorage = (JBAccountStorage) accountMethod.invoke(clientContext, receiverHolder);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // get(null) is a read with no receiver object, as for a static field; the value is
            // cast to EntryOptions.
            EntryOptions entryOptions = (EntryOptions) z.c(7796540895255843248L, key).get(null);
            // This one handler is shared by the initial session and by every controller call in
            // the loop below.
            ClientCallHandler clientCallHandler = new ClientCallHandler(accountStorage, entryOptions);

            // Every per-activity call below is made on this same object, never on a session
            // returned from an earlier step.
            Session2 initialSession = new Session2(key ^ 0x528b989dc352L, clientCallHandler, clientContext);

            Object[] iteratorArgs = z.d();
            Method iteratorMethod = z.d(7825084913329348755L, key);
            Iterator iterator;
            try {
                // The object returned for activities is cast to Iterator, but its hasNext and next
                // results are also read through further reflective calls rather than direct
                // interface calls.
                iterator = (Iterator) iteratorMethod.invoke(activities, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Session2 currentSession;
            while (true) {
                Object[] hasNextArgs = z.d();
                Method hasNextMethod = z.d(7826952371239820897L, key);
                boolean hasNext;
                try {
                    // The result is cast to Boolean and unboxed, so a null return would raise
                    // NullPointerException here.
                    hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (hasNext) {
                    Object[] nextArgs = z.d();
                    Method nextMethod = z.d(7826869792253504277L, key);
                    Object next;
                    try {
                        next = nextMethod.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Each element must be an Activity; any other type fails with
                    // ClassCastException before a controller is built.
                    Activity currentActivity = (Activity) next;

                    // The argument order activity, clientContext, derived key, handler matches
                    // collectBatch's parameters.
                    Object[] createControllerArgs = z.a(currentActivity, clientContext, key ^ 0x79482b3a7a01L,
                            clientCallHandler);
                    Method batchMethod = z.d(8039880822785596896L, key);
                    Object controller;
                    try {
                        // Invoked on this, so the target must be a method of this class; the
                        // result is kept only as Object and passed on unchanged.
                        controller = batchMethod.invoke(this, createControllerArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    Object[] attachControllerArgs = z.a(currentActivity, controller, key ^ 0x44b06b9f8a12L);
                    Method attachMethod = z.d(8039839554852654102L, key);
                    try {
                        // The Session2 returned here is kept only when the loop leaves through the
                        // break just below.
                        currentSession = (Session2) attachMethod.invoke(initialSession, attachControllerArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // With a nonzero flag only the first activity is processed, and the Session2
                    // returned for it becomes currentSession.
                    if (flag != 0) {
                        break;
                    }
                    continue;
                }
                // Reached when the iterator is empty or fully drained. An empty list gives the
                // initial session directly, and with a zero flag the sessions returned per
                // activity are dropped in favour of the initial session, which received every
                // call. Worked: two activities with flag 0 give two controller calls and two calls
                // on initialSession, then currentSession = initialSession.
                currentSession = initialSession;
                break;
            }

            Object[] stateArgs = z.a(key ^ 0x4b0045336d96L);
            Method stateMethod = z.d(8040029102064736340L, key);
            Object sessionState;
            try {
                // The state is read from whichever session was chosen above.
                sessionState = stateMethod.invoke(currentSession, stateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] resultArgs = z.a(sessionState, key ^ 0x5c1141effb6bL);
            Method resultMethod = z.d(8039913475250470712L, key);
            try {
                // A static call with the state and a derived key; its result is cast to
                // ClientSession2 and returned.
                return (ClientSession2) resultMethod.invoke(null, resultArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            // rethrow never returns normally; the throw in front only tells the compiler that this
            // path ends.
            throw rethrow(t);
        }
    }

    /**
     * Builds a survey coordinator for one activity. It rebuilds a handler the same way
     * resolveResult does, gets an entry list through a reflective call on this whose argument
     * order matches collectItems, and then creates a Listener and a TrialSurveyPresenter that
     * share that list and handler. The presenter goes to a static call whose ActionSource result
     * is returned. Before returning, a controller built from that result and the list is
     * registered on the listener together with a static value, so the listener exists before the
     * presenter and gets its registration only afterwards.
     */
    public ActionSource createController(long key, ClientContext clientContext, Activity activity) {
        try {
            // the split parts rebuild the key of the called method
            long itemsKey = key ^ 0x2894ae5cca3eL;
            // Worked split: for itemsKey 0x0001_0002_00000003, the top 16 bits give 1, the next 16
            // give 2 and the low 32 give 3; collectItems rebuilds the same 64-bit value from these
            // three parts.
            int itemsHigh = (int) (itemsKey >>> 48);
            // Shifting left by 16 drops the top part, and >>> 48 then keeps only bits 32 to 47.
            int itemsMiddle = (int) (itemsKey << 16 >>> 48);
            // The shifts clear everything above bit 31, and the int cast keeps the low 32 bits.
            int itemsLow = (int) (itemsKey << 32 >>> 32);

            Object[] accountArgs = z.a(key ^ 0x3721e7aa009L);
            Method accountMethod = z.d(2174473481244302786L, key);
            JBAccountStorage accountStorage;
            try {
                accountStorage = (JBAccountStorage) accountMethod.invoke(clientContext, accountArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            EntryOptions entryOptions = (EntryOptions) z.c(2175192057527903149L, key).get(null);
            // Built fresh on every call, so two calls produce two separate handlers.
            ClientCallHandler clientCallHandler = new ClientCallHandler(accountStorage, entryOptions);

            // Method.invoke accepts boxed values only with unboxing plus widening, so the char and
            // short casts are needed to match collectItems's char and short parameters; an Integer
            // in those positions would be rejected with IllegalArgumentException.
            Object[] modelArgs = z.a(activity, (char) itemsHigh, (short) itemsMiddle, clientContext,
                    itemsLow, clientCallHandler,
                    z.c(2131254766316496678L, key).get(null));
            Method itemsMethod = z.d(2129587189905414933L, key);
            List initialSurveys;
            try {
                // The presenter and the controller built below both receive this same list
                // reference.
                initialSurveys = (List) itemsMethod.invoke(this, modelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Created before the presenter because the presenter takes it as a constructor
            // argument.
            Listener surveyListener = new Listener(activity, key ^ 0x212c0a40687dL, clientContext);

            // The Executor comes from a reflective read on this instance, not from a parameter.
            TrialSurveyPresenter coordinator = new TrialSurveyPresenter(activity, key ^ 0x4bfa8af9192fL,
                    clientContext, clientCallHandler, surveyListener, initialSurveys,
                    (Executor) z.c(2129208736661812066L, key).get(this));

            Object[] coordinatorInitArgs = z.a(coordinator, clientCallHandler, key ^ 0x23488ce2605eL);
            Method coordinatorMethod = z.d(2130892073154136429L, key);
            ActionSource surveyCoordinator;
            try {
                // A static call whose result is both returned to the caller and used to build the
                // controller that is registered below.
                surveyCoordinator = (ActionSource) coordinatorMethod.invoke(null, coordinatorInitArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Read before the controller call and used only as an argument to the registration on
            // the listener.
            Object closedStateFactory = z.c(2130777597294182033L, key).get(null);

            Object[] surveyListArgs = z.a(surveyCoordinator, initialSurveys, key ^ 0x7f0a86258f59L);
            Method surveyListMethod = z.d(2131007763409927690L, key);
            Object surveyController;
            try {
                surveyController = surveyListMethod.invoke(null, surveyListArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] registerArgs = z.a(key ^ 0x54c8e1bfb81bL, closedStateFactory, surveyController);
            Method registerMethod = z.d(2144819711293399945L, key);
            try {
                // Registration is the last step; if it throws, the coordinator already built is
                // not returned.
                registerMethod.invoke(surveyListener, registerArgs);
                return surveyCoordinator;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Builds one Batch for an activity. It gets an entry list through a reflective call on this
     * shaped like collectItems, passes a new Collector to that list, and wraps the list in a
     * ClientModel. It then builds a TaskGroup from a copy of the list plus the batch, and from a
     * list returned by a static call. Its parameter order matches the per-activity controller call
     * in resolveResult.
     */
    private Batch collectBatch(Activity activity, ClientContext clientContext, long key, ClientApi api) {
        try {
            // Two derived keys: one is split for the list call and one for the ClientModel
            // constructor, each into its top 16, middle 16 and low 32 bits.
            long itemsKey = key ^ 0x64d8bcd2c222L;
            int itemsHigh = (int) (itemsKey >>> 48);
            int itemsMiddle = (int) (itemsKey << 16 >>> 48);
            int itemsLow = (int) (itemsKey << 32 >>> 32);
            long modelKey = key ^ 0x2ecb92502c21L;
            int modelHigh = (int) (modelKey >>> 48);
            int modelMiddle = (int) (modelKey << 16 >>> 48);
            int modelLow = (int) (modelKey << 32 >>> 32);

            Object[] taskArgs = z.a(activity, (char) itemsHigh, (short) itemsMiddle, clientContext,
                    itemsLow, api,
                    z.c(1554077701058199932L, key).get(null));
            Method itemsMethod = z.d(1554194905499620105L, key);
            List instances;
            try {
                instances = (List) itemsMethod.invoke(this, taskArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // A new Collector on each call, with its own derived key and the same activity and
            // context.
            Object[] collectorArgs = z.a(new Collector(activity, key ^ 0x5a6303ad9fd3L, clientContext));
            Method addCollectorMethod = z.d(1637789132086623322L, key);
            try {
                // Called on instances before the copy below is made, so the copy reflects whatever
                // this call changes in the list.
                addCollectorMethod.invoke(instances, collectorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // The model holds instances itself, not the copy made next.
            Batch batch = new ClientModel((char) modelHigh, activity, (short) modelMiddle, modelLow,
                    clientContext, instances);

            // The copy constructor puts the elements into a new list, so adding the batch below
            // changes only taskList, and the list held by the model never gains the batch.
            List taskList = new ArrayList<>(instances);
            Object[] toListArgs = z.a(batch);
            // Same constant as the call on instances above.
            Method addBatchMethod = z.d(1637789132086623322L, key);
            try {
                addBatchMethod.invoke(taskList, toListArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Three values are read with get(null) and passed in this order to a static call whose
            // List result becomes the group items.
            Object[] groupArgs = z.a(z.c(1576535241564479969L, key).get(null),
                    z.c(1555909825002149466L, key).get(null),
                    z.c(1554157967256160153L, key).get(null));
            Method groupMethod = z.d(1554271971818437416L, key);
            List groupItems;
            try {
                groupItems = (List) groupMethod.invoke(null, groupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The TaskGroup is created and not stored anywhere here, so any effect it has happens
            // in its constructor.
            new TaskGroup(key ^ 0x4a0f6459474eL, taskList, groupItems);
            // Only the batch reaches the caller.
            return batch;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns a new list of up to three entries, added in a fixed order: one built from a
     * RemoteCallbackHandler, one from a RemoteAppInfoProvider and one from a DialogResult. Each is
     * wrapped by a static reflective call and then added through a reflective call on the list.
     * Which entries appear depends on the flag from BranchState.primary(), on the sign of
     * parentCode, and on two checks made reflectively on this, whose argument shapes match
     * isAccepted and canHandle.
     */
    @NotNull
    private List collectItems(Activity activity,
                              char parentMessage,
                              short parentCode,
                              ClientContext clientContext,
                              int parentVersion, ClientApi api, ClientOptions session) {
        try {
            // the three parts form the 48-bit call key
            long key = (long) parentMessage << 48 | (long) parentCode << 48 >>> 16
                    | (long) parentVersion << 32 >>> 32;
            // Split back into parts for the static call that wraps the DialogResult.
            long resultKey = key ^ 0x8fb2d2a8d25L;
            int resultHigh = (int) (resultKey >>> 48);
            int resultMiddle = (int) (resultKey << 16 >>> 48);
            int resultLow = (int) (resultKey << 32 >>> 32);
            // When this is nonzero the labeled block adds nothing, and the returned list is empty.
            int flag = BranchState.primary();

            // A fresh list on every call, so each caller owns its own result.
            List results = new ArrayList<>();

            Object[] lockerArgs = z.a(activity, key ^ 0x4600e130f2a3L);
            Method acceptMethod = z.d(-2904210083813038771L, key);
            boolean enabled;
            try {
                // The arguments (activity, derived key) match isAccepted's parameters. The result
                // gates the callback-handler entry, and it also gates the app-info entry when
                // parentCode is not positive.
                enabled = (Boolean) acceptMethod.invoke(this, lockerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            fill:
            {
                // parentCode is a short, so middle parts from 0x8000 to 0xFFFF count as negative
                // and, like zero, skip this branch. Worked: 0x8000 gives -32768.
                if (parentCode > 0) {
                    if (flag == 0) {
                        if (enabled) {
                            // The handler gets the api, the session value and an Executor read
                            // reflectively from this.
                            Object[] panelFactoryArgs = z.a(new RemoteCallbackHandler(activity, clientContext, api,
                                    (Executor) z.c(-2904170281578890916L, key).get(this),
                                    session, key ^ 0x33d460b28572L));
                            Method panelFactoryMethod = z.d(-2904013665739011098L, key);
                            Object panelFactory;
                            try {
                                panelFactory = panelFactoryMethod.invoke(null, panelFactoryArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }

                            Object[] addPanelArgs = z.a(panelFactory);
                            // Same constant as the other two additions to results below.
                            Method addPanelMethod = z.d(-3127472514375713160L, key);
                            try {
                                addPanelMethod.invoke(results, addPanelArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }

                        Object[] nodeArgs = z.a(clientContext, key ^ 0x104dd0b0604L, activity);
                        Method nodeMethod = z.d(-2904068819262910759L, key);
                        try {
                            // The arguments (clientContext, derived key, activity) match
                            // canHandle's parameters. The result replaces enabled, so from here on
                            // only this second check gates the app-info entry.
                            enabled = (Boolean) nodeMethod.invoke(this, nodeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    if (parentMessage < '\0') {
                        break fill;
                    }
                }
                // A nonzero flag leaves the block with results still empty.
                if (flag != 0) {
                    break fill;
                }

                // Worked: parentCode 0 with enabled true from the first check gives the list
                // [app-info entry, dialog entry].
                if (enabled) {
                    Object[] appInfoArgs = z.a(new RemoteAppInfoProvider(activity, clientContext, api,
                            (Executor) z.c(-2904170281578890916L, key).get(this),
                            session, key ^ 0x752b72b0fd15L));
                    Method nodeEntryMethod = z.d(-2905535449592932696L, key);
                    Object nodeEntry;
                    try {
                        nodeEntry = nodeEntryMethod.invoke(null, appInfoArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] addNodeArgs = z.a(nodeEntry);
                    Method addNodeMethod = z.d(-3127472514375713160L, key);
                    try {
                        addNodeMethod.invoke(results, addNodeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                // Added on every pass that reaches this point, whatever the two checks returned,
                // so with a zero flag the list is never empty.
                Object[] resultArgs = z.a((char) resultHigh, (short) resultMiddle, resultLow,
                        new DialogResult(activity, clientContext, key ^ 0x4fffc50f56cdL, api,
                                (Executor) z.c(-2904170281578890916L, key).get(this), session));
                Method resultEntryMethod = z.d(-2905631959344533031L, key);
                Object resultEntry;
                try {
                    resultEntry = resultEntryMethod.invoke(null, resultArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                Object[] resultAddArgs = z.a(resultEntry);
                Method addResultMethod = z.d(-3127472514375713160L, key);
                try {
                    ((Boolean) addResultMethod.invoke(results, resultAddArgs)).booleanValue();
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            if (parentMessage >= '\0' && results == null) {
                Object[] failArgs = z.a(0);
                Method failMethod = z.d(-2905420132923745707L, key);
                try {
                    failMethod.invoke(null, failArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            // Non-null as the annotation states, because results is created at the top and never
            // reassigned.
            return results;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns a gate for collectItems built from up to two checks: a Boolean call on activity and,
     * if that passes, a Boolean call on an AccountSession obtained from a static call. With a
     * nonzero flag from BranchState.primary(), only the first check runs and its result is
     * returned as is. Otherwise the method returns true only when the activity check is true, a
     * session is found (for a non-negative key) and the session check returns false.
     */
    private boolean isAccepted(Activity activity, long key) {
        try {
            long sessionKey = key ^ 0x3faa9afe046eL;
            int sessionHigh = (int) (sessionKey >>> 48);
            int sessionMiddle = (int) (sessionKey << 16 >>> 48);
            int sessionLow = (int) (sessionKey << 32 >>> 32);
            long validateKey = key ^ 0x2c412f396863L;
            int validateHigh = (int) (validateKey >>> 48);
            int validateMiddle = (int) (validateKey << 16 >>> 48);
            int validateLow = (int) (validateKey << 32 >>> 32);
            // Read once; the early returns below depend only on whether it is zero.
            int flag = BranchState.primary();

            Object[] lifecycleArgs = z.a(key ^ 0x7f4d32e7b449L);
            Method lifecycleMethod = z.d(2701339890162235616L, key);
            boolean active;
            try {
                active = (Boolean) lifecycleMethod.invoke(activity, lifecycleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // With a nonzero flag, active is the whole answer and no session is fetched.
            if (flag != 0) {
                return active;
            }
            if (!active) {
                return false;
            }

            // The session call takes the split parts of its own derived key.
            Object[] sessionArgs = z.a((char) sessionHigh, (short) sessionMiddle, sessionLow);
            Method sessionMethod = z.d(2755847228400032153L, key);
            AccountSession accountSession;
            try {
                accountSession = (AccountSession) sessionMethod.invoke(null, sessionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // firstPart is zero here, since a nonzero flag has already returned above.
            int firstPart = flag;
            // Only for a non-negative key is a null session rejected and the top part of
            // validateKey used; for a negative key the char argument stays 0. Worked: key -1
            // passes char 0 together with validateKey's middle and low parts.
            if (key >= 0L) {
                if (firstPart == 0) {
                    if (accountSession == null) {
                        return false;
                    }
                }
                firstPart = (char) validateHigh;
            }

            Object[] validateArgs = z.a((char) firstPart, (short) validateMiddle, validateLow);
            Method validateMethod = z.d(2747881733516452051L, key);
            boolean shouldTypeMap;
            try {
                // Called on the session found above, with the three key parts; the result is
                // negated below.
                shouldTypeMap = (Boolean) validateMethod.invoke(accountSession, validateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (flag != 0) {
                return shouldTypeMap;
            }

            // The flag is zero by this point, so the answer is the negation: a false session check
            // means accepted.
            return !shouldTypeMap;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Has the same structure as isAccepted, but is keyed to BranchState.secondary() with the
     * opposite polarity: a zero flag returns the activity check result alone. With a nonzero flag,
     * it returns false when the activity check fails, when a non-negative key finds no session, or
     * when the session check is true and a following static call with activity and context returns
     * false. In every other case, including a false session check, it returns true.
     */
    private boolean canHandle(ClientContext clientContext, long key, Activity activity) {
        try {
            long sessionKey = key ^ 0x78aea6c5f0c9L;
            int sessionHigh = (int) (sessionKey >>> 48);
            int sessionMiddle = (int) (sessionKey << 16 >>> 48);
            int sessionLow = (int) (sessionKey << 32 >>> 32);
            long matchKey = key ^ 0x6b4513029cc4L;
            int matchHigh = (int) (matchKey >>> 48);
            int matchMiddle = (int) (matchKey << 16 >>> 48);
            int matchLow = (int) (matchKey << 32 >>> 32);
            // Unlike in isAccepted, the full path below runs only when this value is nonzero.
            int flag = BranchState.secondary();

            Object[] agentNameArgs = z.a(key ^ 0x500b648bf8ecL);
            Method agentMethod = z.d(-3324822973844316232L, key);
            boolean hasAgent;
            try {
                hasAgent = (Boolean) agentMethod.invoke(activity, agentNameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A zero flag makes the activity check the whole answer, and no session is fetched.
            if (flag == 0) {
                return hasAgent;
            }
            if (!hasAgent) {
                return false;
            }

            Object[] agentPropArgs = z.a((char) sessionHigh, (short) sessionMiddle, sessionLow);
            Method sessionMethod = z.d(-3271307194842436290L, key);
            AccountSession accountSession;
            try {
                accountSession = (AccountSession) sessionMethod.invoke(null, agentPropArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // firstPart starts as the nonzero flag, so for a non-negative key the null-session
            // check below always applies.
            int firstPart = flag;
            // For a negative key, firstPart keeps the flag value, cast to char, in place of
            // matchHigh.
            if (key >= 0L) {
                if (firstPart != 0) {
                    if (accountSession == null) {
                        return false;
                    }
                }
                firstPart = (char) matchHigh;
            }

            Object[] agentIdArgs = z.a((char) firstPart, (short) matchMiddle, matchLow);
            Method matchMethod = z.d(-3277168191721991052L, key);
            boolean matches;
            try {
                matches = (Boolean) matchMethod.invoke(accountSession, agentIdArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (flag == 0) {
                return matches;
            }
            // A false result skips the extra check and falls through to true.
            if (matches) {
                Object[] multiArgs = z.a(activity, clientContext, key ^ 0x2f167a9b39faL);
                Method allowedMethod = z.d(-3324899677330322166L, key);
                boolean allowed;
                try {
                    // A static call with activity, context and a derived key; only a false result
                    // vetoes.
                    allowed = (Boolean) allowedMethod.invoke(null, multiArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (flag == 0) {
                    return allowed;
                }
                if (!allowed) {
                    return false;
                }
            }

            // Reached when the session check was false or the extra check returned true.
            return true;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Builds a message with String.format from three strings taken from the static table, the
     * first used as the format and the other two as its arguments, and throws
     * IllegalStateException with that message. It never returns normally.
     */
    private static void fail(int code) {
        // Cast to int before use, so only the low 32 bits reach decryptString as seedB.
        long seed = 25734995365686L;
        // Each argument is an int expression folded at compile time; decryptString XORs the index
        // with seedB to pick the slot.
        String message = String.format(decryptString(-448652610 - 20051, 448652610 + (char) -26156, (int) seed),
                decryptString(-448652610 - 20052, 448652610 + 14545, (int) seed),
                decryptString(-448652610 - 20053, -448652610 - 19846, (int) seed));
        throw new IllegalStateException(message);
    }

    /**
     * Returns the table entry at a slot derived from index and seedB, transforming it on first use
     * and caching the result. seedA and seedB together set the two starting keys, but the cache is
     * keyed by slot alone, so a later call that reaches the same slot with different seeds still
     * gets the string cached first.
     */
    private static String decryptString(int index, int seedA, int seedB) {
        // The slot must fall within the three-entry tables, or the array reads below throw
        // ArrayIndexOutOfBoundsException.
        int slot = (index ^ seedB ^ 0x35d) & 0xffff;
        if (cache[slot] == null) {
            // toCharArray gives a copy, so the stored entry in strings keeps its value.
            char[] chars = strings[slot].toCharArray();
            int shift;
            // The offset is chosen by the low byte of the first char before that char is
            // transformed, so every value from 0 to 255 has an entry, with 255 landing in default.
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 70;
                    break;
                case 1:
                    shift = 115;
                    break;
                case 2:
                    shift = 44;
                    break;
                case 3:
                    shift = 7;
                    break;
                case 4:
                    shift = 56;
                    break;
                case 5:
                    shift = 43;
                    break;
                case 6:
                    shift = 69;
                    break;
                case 7:
                    shift = 254;
                    break;
                case 8:
                    shift = 8;
                    break;
                case 9:
                    shift = 85;
                    break;
                case 10:
                    shift = 39;
                    break;
                case 11:
                    shift = 195;
                    break;
                case 12:
                    shift = 118;
                    break;
                case 13:
                    shift = 109;
                    break;
                case 14:
                    shift = 29;
                    break;
                case 15:
                    shift = 33;
                    break;
                case 16:
                    shift = 207;
                    break;
                case 17:
                    shift = 249;
                    break;
                case 18:
                    shift = 196;
                    break;
                case 19:
                    shift = 199;
                    break;
                case 20:
                    shift = 253;
                    break;
                case 21:
                    shift = 145;
                    break;
                case 22:
                    shift = 212;
                    break;
                case 23:
                    shift = 66;
                    break;
                case 24:
                    shift = 216;
                    break;
                case 25:
                    shift = 89;
                    break;
                case 26:
                    shift = 90;
                    break;
                case 27:
                    shift = 173;
                    break;
                case 28:
                    shift = 221;
                    break;
                case 29:
                    shift = 74;
                    break;
                case 30:
                    shift = 247;
                    break;
                case 31:
                    shift = 120;
                    break;
                case 32:
                    shift = 241;
                    break;
                case 33:
                    shift = 13;
                    break;
                case 34:
                    shift = 203;
                    break;
                case 35:
                    shift = 47;
                    break;
                case 36:
                    shift = 229;
                    break;
                case 37:
                    shift = 158;
                    break;
                case 38:
                    shift = 76;
                    break;
                case 39:
                    shift = 124;
                    break;
                case 40:
                    shift = 102;
                    break;
                case 41:
                    shift = 123;
                    break;
                case 42:
                    shift = 97;
                    break;
                case 43:
                    shift = 233;
                    break;
                case 44:
                    shift = 4;
                    break;
                case 45:
                    shift = 91;
                    break;
                case 46:
                    shift = 35;
                    break;
                case 47:
                    shift = 167;
                    break;
                case 48:
                    shift = 149;
                    break;
                case 49:
                    shift = 19;
                    break;
                case 50:
                    shift = 180;
                    break;
                case 51:
                    shift = 156;
                    break;
                case 52:
                    shift = 28;
                    break;
                case 53:
                    shift = 147;
                    break;
                case 54:
                    shift = 62;
                    break;
                case 55:
                    shift = 114;
                    break;
                case 56:
                    shift = 191;
                    break;
                case 57:
                    shift = 234;
                    break;
                case 58:
                    shift = 227;
                    break;
                case 59:
                    shift = 211;
                    break;
                case 60:
                    shift = 157;
                    break;
                case 61:
                    shift = 38;
                    break;
                case 62:
                    shift = 99;
                    break;
                case 63:
                    shift = 225;
                    break;
                case 64:
                    shift = 223;
                    break;
                case 65:
                    shift = 23;
                    break;
                case 66:
                    shift = 214;
                    break;
                case 67:
                    shift = 0;
                    break;
                case 68:
                    shift = 12;
                    break;
                case 69:
                    shift = 238;
                    break;
                case 70:
                    shift = 138;
                    break;
                case 71:
                    shift = 198;
                    break;
                case 72:
                    shift = 129;
                    break;
                case 73:
                    shift = 101;
                    break;
                case 74:
                    shift = 176;
                    break;
                case 75:
                    shift = 168;
                    break;
                case 76:
                    shift = 37;
                    break;
                case 77:
                    shift = 170;
                    break;
                case 78:
                    shift = 169;
                    break;
                case 79:
                    shift = 175;
                    break;
                case 80:
                    shift = 18;
                    break;
                case 81:
                    shift = 162;
                    break;
                case 82:
                    shift = 228;
                    break;
                case 83:
                    shift = 84;
                    break;
                case 84:
                    shift = 172;
                    break;
                case 85:
                    shift = 136;
                    break;
                case 86:
                    shift = 59;
                    break;
                case 87:
                    shift = 116;
                    break;
                case 88:
                    shift = 202;
                    break;
                case 89:
                    shift = 194;
                    break;
                case 90:
                    shift = 206;
                    break;
                case 91:
                    shift = 237;
                    break;
                case 92:
                    shift = 64;
                    break;
                case 93:
                    shift = 15;
                    break;
                case 94:
                    shift = 166;
                    break;
                case 95:
                    shift = 100;
                    break;
                case 96:
                    shift = 143;
                    break;
                case 97:
                    shift = 200;
                    break;
                case 98:
                    shift = 154;
                    break;
                case 99:
                    shift = 226;
                    break;
                case 100:
                    shift = 67;
                    break;
                case 101:
                    shift = 108;
                    break;
                case 102:
                    shift = 179;
                    break;
                case 103:
                    shift = 54;
                    break;
                case 104:
                    shift = 163;
                    break;
                case 105:
                    shift = 232;
                    break;
                case 106:
                    shift = 20;
                    break;
                case 107:
                    shift = 208;
                    break;
                case 108:
                    shift = 96;
                    break;
                case 109:
                    shift = 150;
                    break;
                case 110:
                    shift = 153;
                    break;
                case 111:
                    shift = 188;
                    break;
                case 112:
                    shift = 240;
                    break;
                case 113:
                    shift = 68;
                    break;
                case 114:
                    shift = 125;
                    break;
                case 115:
                    shift = 141;
                    break;
                case 116:
                    shift = 46;
                    break;
                case 117:
                    shift = 185;
                    break;
                case 118:
                    shift = 209;
                    break;
                case 119:
                    shift = 217;
                    break;
                case 120:
                    shift = 9;
                    break;
                case 121:
                    shift = 187;
                    break;
                case 122:
                    shift = 41;
                    break;
                case 123:
                    shift = 148;
                    break;
                case 124:
                    shift = 1;
                    break;
                case 125:
                    shift = 80;
                    break;
                case 126:
                    shift = 248;
                    break;
                case 127:
                    shift = 107;
                    break;
                case 128:
                    shift = 181;
                    break;
                case 129:
                    shift = 94;
                    break;
                case 130:
                    shift = 135;
                    break;
                case 131:
                    shift = 160;
                    break;
                case 132:
                    shift = 61;
                    break;
                case 133:
                    shift = 121;
                    break;
                case 134:
                    shift = 11;
                    break;
                case 135:
                    shift = 34;
                    break;
                case 136:
                    shift = 95;
                    break;
                case 137:
                    shift = 111;
                    break;
                case 138:
                    shift = 51;
                    break;
                case 139:
                    shift = 14;
                    break;
                case 140:
                    shift = 31;
                    break;
                case 141:
                    shift = 142;
                    break;
                case 142:
                    shift = 77;
                    break;
                case 143:
                    shift = 82;
                    break;
                case 144:
                    shift = 93;
                    break;
                case 145:
                    shift = 255;
                    break;
                case 146:
                    shift = 40;
                    break;
                case 147:
                    shift = 171;
                    break;
                case 148:
                    shift = 151;
                    break;
                case 149:
                    shift = 2;
                    break;
                case 150:
                    shift = 235;
                    break;
                case 151:
                    shift = 239;
                    break;
                case 152:
                    shift = 184;
                    break;
                case 153:
                    shift = 210;
                    break;
                case 154:
                    shift = 63;
                    break;
                case 155:
                    shift = 144;
                    break;
                case 156:
                    shift = 177;
                    break;
                case 157:
                    shift = 152;
                    break;
                case 158:
                    shift = 24;
                    break;
                case 159:
                    shift = 22;
                    break;
                case 160:
                    shift = 110;
                    break;
                case 161:
                    shift = 117;
                    break;
                case 162:
                    shift = 16;
                    break;
                case 163:
                    shift = 3;
                    break;
                case 164:
                    shift = 201;
                    break;
                case 165:
                    shift = 159;
                    break;
                case 166:
                    shift = 6;
                    break;
                case 167:
                    shift = 218;
                    break;
                case 168:
                    shift = 128;
                    break;
                case 169:
                    shift = 182;
                    break;
                case 170:
                    shift = 55;
                    break;
                case 171:
                    shift = 98;
                    break;
                case 172:
                    shift = 71;
                    break;
                case 173:
                    shift = 52;
                    break;
                case 174:
                    shift = 204;
                    break;
                case 175:
                    shift = 205;
                    break;
                case 176:
                    shift = 58;
                    break;
                case 177:
                    shift = 192;
                    break;
                case 178:
                    shift = 42;
                    break;
                case 179:
                    shift = 122;
                    break;
                case 180:
                    shift = 236;
                    break;
                case 181:
                    shift = 17;
                    break;
                case 182:
                    shift = 222;
                    break;
                case 183:
                    shift = 224;
                    break;
                case 184:
                    shift = 88;
                    break;
                case 185:
                    shift = 215;
                    break;
                case 186:
                    shift = 230;
                    break;
                case 187:
                    shift = 36;
                    break;
                case 188:
                    shift = 165;
                    break;
                case 189:
                    shift = 178;
                    break;
                case 190:
                    shift = 103;
                    break;
                case 191:
                    shift = 126;
                    break;
                case 192:
                    shift = 219;
                    break;
                case 193:
                    shift = 161;
                    break;
                case 194:
                    shift = 78;
                    break;
                case 195:
                    shift = 81;
                    break;
                case 196:
                    shift = 155;
                    break;
                case 197:
                    shift = 246;
                    break;
                case 198:
                    shift = 113;
                    break;
                case 199:
                    shift = 132;
                    break;
                case 200:
                    shift = 244;
                    break;
                case 201:
                    shift = 53;
                    break;
                case 202:
                    shift = 21;
                    break;
                case 203:
                    shift = 73;
                    break;
                case 204:
                    shift = 87;
                    break;
                case 205:
                    shift = 32;
                    break;
                case 206:
                    shift = 79;
                    break;
                case 207:
                    shift = 60;
                    break;
                case 208:
                    shift = 134;
                    break;
                case 209:
                    shift = 213;
                    break;
                case 210:
                    shift = 75;
                    break;
                case 211:
                    shift = 26;
                    break;
                case 212:
                    shift = 243;
                    break;
                case 213:
                    shift = 139;
                    break;
                case 214:
                    shift = 251;
                    break;
                case 215:
                    shift = 50;
                    break;
                case 216:
                    shift = 106;
                    break;
                case 217:
                    shift = 104;
                    break;
                case 218:
                    shift = 133;
                    break;
                case 219:
                    shift = 245;
                    break;
                case 220:
                    shift = 49;
                    break;
                case 221:
                    shift = 186;
                    break;
                case 222:
                    shift = 112;
                    break;
                case 223:
                    shift = 137;
                    break;
                case 224:
                    shift = 25;
                    break;
                case 225:
                    shift = 10;
                    break;
                case 226:
                    shift = 105;
                    break;
                case 227:
                    shift = 5;
                    break;
                case 228:
                    shift = 190;
                    break;
                case 229:
                    shift = 197;
                    break;
                case 230:
                    shift = 83;
                    break;
                case 231:
                    shift = 57;
                    break;
                case 232:
                    shift = 193;
                    break;
                case 233:
                    shift = 27;
                    break;
                case 234:
                    shift = 164;
                    break;
                case 235:
                    shift = 30;
                    break;
                case 236:
                    shift = 242;
                    break;
                case 237:
                    shift = 119;
                    break;
                case 238:
                    shift = 65;
                    break;
                case 239:
                    shift = 130;
                    break;
                case 240:
                    shift = 92;
                    break;
                case 241:
                    shift = 220;
                    break;
                case 242:
                    shift = 127;
                    break;
                case 243:
                    shift = 250;
                    break;
                case 244:
                    shift = 86;
                    break;
                case 245:
                    shift = 131;
                    break;
                case 246:
                    shift = 140;
                    break;
                case 247:
                    shift = 231;
                    break;
                case 248:
                    shift = 48;
                    break;
                case 249:
                    shift = 183;
                    break;
                case 250:
                    shift = 45;
                    break;
                case 251:
                    shift = 72;
                    break;
                case 252:
                    shift = 189;
                    break;
                case 253:
                    shift = 252;
                    break;
                case 254:
                    shift = 146;
                    break;
                default:
                    shift = 174;
                    break;
            }

            // Worked: if the low byte of mixed is 16 and shift is 70, then 16 - 70 = -54, and
            // adding 256 gives evenKey 202.
            int mixed = seedA ^ seedB;
            int evenKey = (mixed & 0xff) - shift;
            // Wrapping by 256 keeps both keys in 0 to 255, like a byte subtraction.
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Second byte of mixed: the 0xffff mask keeps two bytes and >>> 8 keeps the upper one.
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }

            // even and odd positions each use their own rolling key
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // Rotate the 8-bit key right by 3, then XOR it with the char just transformed;
                    // the & 0xff keeps it to one byte. Worked: 202 is 11001010, which rotates to
                    // 01011001, or 89. Because keys stay below 256, only the low byte of each char
                    // ever changes.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    // Odd positions follow the same rule with their own key, so each half depends
                    // only on its own earlier outputs.
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }

            // intern() makes the cached entry the same instance as any equal interned string.
            cache[slot] = new String(chars).intern();
        }

        // Later calls that reach the same slot skip the transform and return this value.
        return cache[slot];
    }

    /**
     * The cast to T is unchecked and erased at run time, so t is thrown as it is, checked or not,
     * without being wrapped; call sites infer T as RuntimeException and need no throws clause. The
     * RuntimeException return type only lets callers write throw rethrow(t) so the compiler treats
     * the path as ended; no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
