/*
 * Builds named option entries for one client of a remote session, keeps a true/false flag for each
 * entry name, and pushes the names whose flag is true to a sender as an asynchronous sync. The
 * constructors check their arguments, work out the sameClient, trusted, entries and ready values,
 * set each entry name's flag to false, and then run a refresh step that reports three State
 * values. putFlag and hasFlag write and read flags by name, and syncEntries turns the true ones
 * into a start or sync call whose completion goes to onSyncFinished. Nearly every call and field
 * access goes through CodeWithMeModelReflection, which returns a Method or Field for a numeric
 * identifier and a long key. Each key is derived from the caller's key by XOR with a constant.
 * Message text comes from decryptString, and argument failures come from failWithCode.
 */
package com.intellij.ide.remote.session;

import com.intellij.ide.remote.ClientContext;
import com.intellij.ide.dialog.ClientOptions;
import com.intellij.ide.remote.client.ClientSession;
import com.intellij.ide.dialog.WorkspaceClient;
import com.intellij.ide.codewithme.props.ClientApi;
import com.intellij.ide.remote.core.ClientStatus;
import com.intellij.jbaccount.nodes.ClientNode;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;
import org.jetbrains.annotations.NotNull;

/**
 * Extends BaseBridge and implements ButtonTextUpdater, so the overridden syncEntries, putFlag,
 * hasFlag and isTrusted are reached through that interface. The constructors must finish,
 * including the closing refresh call, before any of those methods can see consistent field values.
 */
public class RemoteAppInfoProvider extends BaseBridge implements ButtonTextUpdater {
  /**
   * Assigned as the last statement of the static initializer, after both string tables exist.
   * Nothing that runs during class setup can log.
   */
  private static final Logger log;

  /**
   * True when the client passed to the constructor equals the client returned by the session's
   * reflective call. It is decided once and never updated.
   */
  private final boolean sameClient;
  /**
   * Holds the Boolean returned by a call on the session with a derived key and the client. The
   * unboxing means a null result would fail the constructor with a NullPointerException.
   */
  private final boolean trusted;

  @NotNull private final Executor executor;
  @NotNull private WorkspaceClient sessionState;

  @NotNull private final ApplicationInfoEx appInfo;

  /**
   * A LinkedHashMap keeps insertion order, so iterating over it follows the order in which each
   * name was first put. Putting an existing name again replaces its value but keeps its position.
   */
  private final Map<String, Boolean> flags = new LinkedHashMap<>();
  /**
   * The list returned by the constructor's reflective call on this object, made with the client,
   * the session and the three split key parts.
   */
  private final List<OptionEntry> entries;
  /**
   * Result of a static reflective call made with a derived key, the client and the session. It is
   * fixed at construction.
   */
  private final boolean ready;

  /**
   * The decoded string table, indexed by the token that decryptString computes. Its entries are
   * still encoded per string until decryptString processes them.
   */
  private static final String[] encryptedStrings;
  /**
   * Lazy cache with the same 21 slots as the encoded table. A slot stays null until decryptString
   * first fills it, and later calls return the interned value.
   */
  private static final String[] decryptedStrings;

  // Decodes the packed string table: chunks of the first block use key 13, chunks of the second block key 109.
  static {
    // Both tables have 21 slots, so each token that decryptString computes has to fall in 0..20 to
    // index them.
    String[] decoded = new String[21];
    int count = 0;
    String data = "";
    int dataLength = ""
      .length();
    // A char used as a length is its code point, so '5' means a chunk of 53 characters. After the
    // first chunk, each later length is read from the character just before its chunk.
    char chunkLength = '5';
    int position = -1;
    // The first block's chunks use key 13. The block switch below changes it to 109 for the second
    // block.
    int chunkKey = 13;
    boolean lastBlock = false;
    while (true) {
      // Starting at -1 and incrementing first puts the first chunk at index 0. On later passes the
      // same increment steps over the length character read at the previous position.
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask repeats every seven characters by index, so characters 0 and 7 of a chunk get
        // the same mask, and so do characters 1 and 8.
        switch (index % 7) {
          case 0:
            mask = 21;
            break;
          case 1:
            mask = 73;
            break;
          case 2:
            mask = 79;
            break;
          case 3:
            mask = 10;
            break;
          case 4:
            mask = 30;
            break;
          case 5:
            mask = 10;
            break;
          default:
            mask = 97;
            break;
        }
        // Each character is XORed with the block key combined with the position mask. Applying the
        // same XOR a second time would restore the original character.
        chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
        index++;
      } while (index < chars.length);
      // Interning means equal decoded chunks share one String instance.
      decoded[count++] = new String(chars).intern();
      // Moves past the current chunk. If data remains, the character there gives the next chunk's
      // length and the loop continues within the same block.
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      // The loop ends only once the second block has been used up, so exactly two blocks are read.
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = ""
        .length();
      chunkLength = '\u0015';
      position = -1;
      chunkKey = 109;
      lastBlock = true;
    }
    encryptedStrings = decoded;
    decryptedStrings = new String[21];
    log = Logger.getInstance(RemoteAppInfoProvider.class);
  }

  /**
   * Public entry point. It checks each argument, using codes 6 to 10, before any other work, so a
   * null argument fails in failWithCode and no delegated constructor runs. The derived key is then
   * split into three parts and passed to the package-private constructor together with the
   * application info from appInfoOf.
   */
  public RemoteAppInfoProvider(@NotNull ClientContext client,
                               @NotNull ClientSession clientSession,
                               @NotNull ClientApi clientApi,
                               @NotNull Executor executor,
                               @NotNull ClientOptions clientOptions,
                               long key) {
    long appInfoKey = key ^ 0x62583acec21fL;
    long delegateKey = key ^ 0x1b005ab2bbdaL;
    // Splits the 64-bit value into its top 16 bits, bits 47 to 32, and its low 32 bits. For
    // example, 0x0001_0002_00000003 gives 1, 2 and 3. The delegated constructor puts the parts
    // back together exactly.
    int delegateKeyHigh = (int) (delegateKey >>> 48);
    int delegateKeyMiddle = (int) (delegateKey << 16 >>> 48);
    int delegateKeyLow = (int) (delegateKey << 32 >>> 32);
    if (client == null) { failWithCode(6); }
    if (clientSession == null) { failWithCode(7); }
    if (clientApi == null) { failWithCode(8); }
    if (executor == null) { failWithCode(9); }
    if (clientOptions == null) { failWithCode(10); }
    // The high part is passed as a char and the middle as a short, matching the delegated
    // constructor's parameter order of char, short and finally int.
    this((char) delegateKeyHigh, (short) delegateKeyMiddle, client, clientSession, clientApi, executor, appInfoOf(appInfoKey), clientOptions, delegateKeyLow);
  }

  /**
   * Rebuilds one long from its three parts. keyHigh is a char and never negative. The middle short
   * is shifted to the top and back so that only its 16 bits land in bits 47 to 32, and keyLow is
   * zero-extended. For example, parts 1, -1 and -1 give 0x0001_FFFF_FFFF_FFFF. Every derived key
   * below is this long XORed with its own constant.
   */
  RemoteAppInfoProvider(@NotNull char keyHigh,
                        @NotNull short keyMiddle,
                        @NotNull ClientContext client,
                        @NotNull ClientSession clientSession,
                        @NotNull ClientApi clientApi,
                        @NotNull Executor executor,
                        @NotNull ApplicationInfoEx appInfo,
                        @NotNull ClientOptions clientOptions,
                        int keyLow) {
    // The three key parts form one long from which every reflective call derives its own key.
    long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    // Each derived key pairs with one call below. Changing the base key or any constant changes
    // what the matching lookup receives.
    long superKey = key ^ 0x2f7030a7d6d2L;
    int superKeyHigh = (int) (superKey >>> 48);
    int superKeyMiddle = (int) (superKey << 16 >>> 48);
    int superKeyLow = (int) (superKey << 32 >>> 32);
    long sessionClientKey = key ^ 0x4199de25c3a1L;
    int sessionClientKeyHigh = (int) (sessionClientKey >>> 48);
    int sessionClientKeyMiddle = (int) (sessionClientKey << 16 >>> 48);
    int sessionClientKeyLow = (int) (sessionClientKey << 32 >>> 32);
    long trustedKey = key ^ 0x61d466f49c40L;
    long workspaceKey = key ^ 0x186ccb0b742aL;
    long entriesKey = key ^ 0x573cfe0ac785L;
    int entriesKeyHigh = (int) (entriesKey >>> 48);
    int entriesKeyMiddle = (int) (entriesKey << 16 >>> 48);
    int entriesKeyLow = (int) (entriesKey << 32 >>> 32);
    long readyKey = key ^ 0x4a90d43e4526L;
    long refreshKey = key ^ 0x4991719e8b20L;
    // The same null checks run again with codes 0 to 5, so callers that reach this constructor
    // directly get their own failure codes.
    if (client == null) { failWithCode(0); }
    if (clientSession == null) { failWithCode(1); }
    if (clientApi == null) { failWithCode(2); }
    if (executor == null) { failWithCode(3); }
    if (appInfo == null) { failWithCode(4); }
    if (clientOptions == null) { failWithCode(5); }
    // The superclass receives the client, the session, the API, the options and a split key. Field
    // assignments below come after it.
    super(client, (char) superKeyHigh, clientSession, clientApi, clientOptions, (short) superKeyMiddle, superKeyLow);
    try {
      Object[] sessionClientArgs = CodeWithMeModelReflection.args((char) sessionClientKeyHigh, (short) sessionClientKeyMiddle, sessionClientKeyLow);
      Method sessionClientMethod = CodeWithMeModelReflection.method(-7865443401581514713L, key);
      ClientContext sessionClient;
      try {
        // Unwrapping InvocationTargetException lets the invoked method's own exception propagate.
        // The outer catch then rethrows it unchecked through sneakyThrow. Every reflective call in
        // the class follows this pattern.
        sessionClient = (ClientContext) sessionClientMethod.invoke(clientSession, sessionClientArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // equals is called on the constructor's client, which was checked for null above. A null
      // session client therefore gives false rather than an exception.
      this.sameClient = client.equals(sessionClient);
      Object[] trustedArgs = CodeWithMeModelReflection.args(trustedKey, client);
      Method trustedMethod = CodeWithMeModelReflection.method(-7956788356677281106L, key);
      boolean trustedValue;
      try {
        trustedValue = (Boolean) trustedMethod.invoke(clientSession, trustedArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.trusted = trustedValue;
      this.executor = executor;
      // The new WorkspaceClient is stored into a field through a reflective setter, not by a
      // direct assignment.
      WorkspaceClient workspaceClient = new WorkspaceClient(clientApi, clientSession, client, workspaceKey);
      CodeWithMeModelReflection.field(-7954245896291379763L, key).set(this, workspaceClient);
      this.appInfo = appInfo;
      Object[] entriesArgs = CodeWithMeModelReflection.args((char) entriesKeyHigh, client, (short) entriesKeyMiddle, clientSession, entriesKeyLow);
      Method entriesMethod = CodeWithMeModelReflection.method(-7961754518999609042L, key);
      List collected;
      try {
        // Must run before the flag seeding below, which reads the entry list back from a field.
        collected = (List) entriesMethod.invoke(this, entriesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.entries = collected;
      ((List) CodeWithMeModelReflection.field(-7953937547982007960L, key).get(this))
        .forEach((Consumer<OptionEntry>) entry -> {
          // The lambda uses its own fixed key, not one derived from the constructor's key. For
          // each entry it reads a name and puts that name with false, so every entry starts
          // unchecked and duplicate names end up as one map key.
          try {
            long lambdaKey = 19679671517627L;
            Object target = CodeWithMeModelReflection.field(-9001494041651243382L, lambdaKey).get(this);
            Object[] nameArgs = CodeWithMeModelReflection.noArgs();
            Method nameMethod = CodeWithMeModelReflection.method(-8951242919514941015L, lambdaKey);
            Object name;
            try {
              name = nameMethod.invoke(entry, nameArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] putArgs = CodeWithMeModelReflection.args(name, Boolean.valueOf(false));
            Method putMethod = CodeWithMeModelReflection.method(-9152066564384672084L, lambdaKey);
            try {
              putMethod.invoke(target, putArgs);
              return;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            // Lambdas cannot throw checked exceptions, so any failure is rethrown unchecked from
            // inside the lambda.
            throw sneakyThrow(t);
          }
        });
      Object[] readyArgs = CodeWithMeModelReflection.args(readyKey, client, clientSession);
      Method readyMethod = CodeWithMeModelReflection.method(-7980515845173017806L, key);
      boolean readyValue;
      try {
        // A null target means the resolved method is static. Its Boolean result is unboxed into
        // ready.
        readyValue = (Boolean) readyMethod.invoke(null, readyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.ready = readyValue;
      Object[] refreshArgs = CodeWithMeModelReflection.args(refreshKey);
      Method refreshMethod = CodeWithMeModelReflection.method(-7961706160605705393L, key);
      try {
        // The refresh call runs last, after every final field has been assigned, because it reads
        // those fields back reflectively.
        refreshMethod.invoke(this, refreshArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Reports three State values in order through the same resolved method: first the result of a
   * static call on one of the object's fields, then a value from the trusted field, then an
   * enabled value. Each report takes the derived stateKey as its first argument.
   */
  private void refreshState(long key) {
    try {
      long stateKey = key ^ 0x5be6167fbfcaL;
      // The branch flag picks between two encodings for the trust value and decides whether a
      // second field may stand in for the first, as traced below.
      int flag = State.branchFlag();
      Object initialState = CodeWithMeModelReflection.field(1914774988083050114L, key).get(null);
      Object[] visibilityArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(1926879148701817416L, key).get(this));
      Method visibilityMethod = CodeWithMeModelReflection.method(1905430876384940399L, key);
      Object visibility;
      try {
        visibility = visibilityMethod.invoke(null, visibilityArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] initialArgs = CodeWithMeModelReflection.args(stateKey, initialState, visibility);
      Method initialMethod = CodeWithMeModelReflection.method(1878811415035651160L, key);
      try {
        initialMethod.invoke(this, initialArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      State trustState = (State) CodeWithMeModelReflection.field(1895882712508325085L, key).get(null);
      // The boolean is turned into 1 or 0 so the branches below can compare it with zero.
      int trustedValue = CodeWithMeModelReflection.field(1927440466044578626L, key).getBoolean(this) ? 1 : 0;
      Integer trustArgument;
      // With a nonzero flag the value is passed as 0 or 1. With a zero flag, false becomes null
      // and true becomes 30. For example, trusted true with flag 0 passes 30.
      if (flag != 0) {
        trustArgument = trustedValue;
      } else if (trustedValue == 0) {
        trustArgument = null;
      } else {
        trustArgument = 30;
      }
      Object[] trustArgs = CodeWithMeModelReflection.args(stateKey, trustState, trustArgument);
      Method trustMethod = CodeWithMeModelReflection.method(1878811415035651160L, key);
      try {
        trustMethod.invoke(this, trustArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      State currentState = (State) CodeWithMeModelReflection.field(1914953897252440232L, key).get(null);
      boolean enabled = CodeWithMeModelReflection.field(1927440466044578626L, key).getBoolean(this);
      // With a zero flag a false first field falls back to a second boolean field, so the value
      // reported is effectively the OR of the two.
      if (flag == 0 && !enabled) {
        enabled = CodeWithMeModelReflection.field(1926535070023343687L, key).getBoolean(this);
      }
      Object[] currentArgs = CodeWithMeModelReflection.args(stateKey, currentState, Boolean.valueOf(enabled));
      Method currentMethod = CodeWithMeModelReflection.method(1878811415035651160L, key);
      try {
        currentMethod.invoke(this, currentArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Refuses to run while the handler reports it is active, and in that case logs and throws.
   * Otherwise it collects the names whose flags are true, makes an update call, and then, while
   * holding the session's monitor, either starts or syncs through the sender. The returned future
   * completes after onSyncFinished has handled the result.
   */
  @Override
  public CompletionStage<Void> syncEntries() {
    try {
      long key = 57314746291918L;
      long handlerKey = key ^ 0xec3eebbaca9L;
      long activeKey = key ^ 0x38645c4aa52bL;
      long updateKey = key ^ 0xcd93db97116L;
      long statusKey = key ^ 0x5d00878d7e0eL;
      long startKey = key ^ 0x5007e6f76b8bL;
      long syncKey = key ^ 0x2c0c06d95ddcL;
      // The handler lookup takes a static field value and a derived key. The handler is then used
      // for both the active test and the status read.
      Object[] handlerArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-3133900620893630689L,
        key).get(null), handlerKey);
      Method handlerMethod = CodeWithMeModelReflection.method(-3103420556610818110L, key);
      Object handlerObject;
      try {
        handlerObject = handlerMethod.invoke(this, handlerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ActionHandler actionHandler = (ActionHandler) handlerObject;
      Object[] activeArgs = CodeWithMeModelReflection.args(activeKey);
      Method activeMethod = CodeWithMeModelReflection.method(-3130223007786884487L, key);
      boolean active;
      try {
        active = (Boolean) activeMethod.invoke(actionHandler, activeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The error is logged before it is thrown, so callers that catch the IllegalStateException
      // still leave an entry in the log.
      if (active) {
        String message = decryptString(1592238360 + (char) -17609, -1592238360 + -(char) -20047, (int) key);
        ((Logger) CodeWithMeModelReflection.field(-3143173660777720028L, key).get(null)).error(message);
        throw new IllegalStateException(message);
      }
      // The names passed on are read from this object's field through a chain of invocations:
      // entrySet, stream, filter, map and toList.
      Object flagsObject = CodeWithMeModelReflection.field(-3143124297252978177L, key).get(this);
      Object[] entrySetArgs = CodeWithMeModelReflection.noArgs();
      Method entrySetMethod = CodeWithMeModelReflection.method(-2914606575452119297L, key);
      Object entrySet;
      try {
        entrySet = entrySetMethod.invoke(flagsObject, entrySetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] streamArgs = CodeWithMeModelReflection.noArgs();
      Method streamMethod = CodeWithMeModelReflection.method(-3131678022631366352L, key);
      Object stream;
      try {
        stream = streamMethod.invoke(entrySet, streamArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] filterArgs = CodeWithMeModelReflection.args((Predicate<Map.Entry>) entry -> {
        try {
          long filterKey = 15282693355571L;
          Object[] valueArgs = CodeWithMeModelReflection.noArgs();
          Method valueMethod = CodeWithMeModelReflection.method(4138963384613540003L, filterKey);
          Object value;
          try {
            value = valueMethod.invoke(entry, valueArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Predicate.test returns a primitive boolean, so a null value would throw on unboxing.
          // putFlag and the constructor only store values made with Boolean.valueOf.
          return (Boolean) value;
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method filterMethod = CodeWithMeModelReflection.method(-2919779602848283214L, key);
      Object filtered;
      try {
        filtered = filterMethod.invoke(stream, filterArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Keeps the name from each kept entry. Iteration follows the map's insertion order, so the
      // names come out in the order they were first put.
      Object[] mapArgs = CodeWithMeModelReflection.args((Function<Map.Entry, String>) entry -> {
        try {
          long mapKey = 121117726443870L;
          Object[] nameArgs = CodeWithMeModelReflection.noArgs();
          Method nameMethod = CodeWithMeModelReflection.method(-8639227908272872063L, mapKey);
          Object name;
          try {
            name = nameMethod.invoke(entry, nameArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return (String) name;
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method mapMethod = CodeWithMeModelReflection.method(-3131612636776782262L, key);
      Object mapped;
      try {
        mapped = mapMethod.invoke(filtered, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] toListArgs = CodeWithMeModelReflection.noArgs();
      Method toListMethod = CodeWithMeModelReflection.method(-2922391326517650386L, key);
      List enabledNames;
      try {
        enabledNames = (List) toListMethod.invoke(mapped, toListArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object updateTarget = CodeWithMeModelReflection.field(-3102436783592496912L, key).get(null);
      Object[] updateValueArgs = CodeWithMeModelReflection.noArgs();
      Method updateValueMethod = CodeWithMeModelReflection.method(-3131847519249614279L, key);
      Object updateValue;
      try {
        updateValue = updateValueMethod.invoke(null, updateValueArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Made before the status is read, so the status read below comes after this update.
      Object[] updateArgs = CodeWithMeModelReflection.args(updateKey, updateTarget, updateValue);
      Method updateMethod = CodeWithMeModelReflection.method(-3112349939844191612L, key);
      try {
        updateMethod.invoke(this, updateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] statusArgs = CodeWithMeModelReflection.args(statusKey);
      Method statusMethod = CodeWithMeModelReflection.method(-3130544536311659959L, key);
      Object status;
      try {
        status = statusMethod.invoke(actionHandler, statusArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Compares by identity with a static ClientStatus value. When they match, the start path is
      // taken and the collected names are not sent.
      boolean initialStatus = status == (ClientStatus) CodeWithMeModelReflection.field(-3108628629918873377L, key)
        .get(null);
      CompletableFuture future;
      // Locks the session object held in a field, so two syncs on the same session cannot
      // interleave their start or sync call and its handler. The lock is released once the future
      // is chained, not when it completes.
      synchronized ((ClientSession) CodeWithMeModelReflection.field(-3133233847668333206L, key).get(this)) {
        CompletableFuture stateInvocation;
        if (initialStatus) {
          Object sender = CodeWithMeModelReflection.field(-3143291338533253071L, key).get(this);
          Object[] startArgs = CodeWithMeModelReflection.args(startKey);
          Method startMethod = CodeWithMeModelReflection.method(-3126822400992588228L, key);
          try {
            stateInvocation = (CompletableFuture) startMethod.invoke(sender, startArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } else {
          Object sender = CodeWithMeModelReflection.field(-3143291338533253071L, key).get(this);
          // Only the sync path sends the list of enabled names, together with its derived key.
          Object[] syncArgs = CodeWithMeModelReflection.args(enabledNames, syncKey);
          Method syncMethod = CodeWithMeModelReflection.method(-3126850250933561303L, key);
          try {
            stateInvocation = (CompletableFuture) syncMethod.invoke(sender, syncArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // The handler receives the node result or the error, and a second argument read from one
        // of the object's fields. The future returned is the one produced by chaining, not the
        // sender's raw future.
        Object[] handleArgs = CodeWithMeModelReflection.args((BiFunction<ClientNode, Throwable, Void>) this::onSyncFinished,
          CodeWithMeModelReflection.field(-3143041873484778392L, key).get(this));
        Method handleMethod = CodeWithMeModelReflection.method(-3131967036749473766L, key);
        try {
          future = (CompletableFuture) handleMethod.invoke(stateInvocation, handleArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return future;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Completion handler for syncEntries. It always returns null and reports status through the same
   * resolved method on this object. With a zero flag and no error, it reports a description of the
   * node and then makes a reset call. With a zero flag and an error, it first reports a
   * description built from null and then falls through to the error report. With a nonzero flag it
   * goes straight to the error report even when error is null.
   */
  private Void onSyncFinished(ClientNode node, Throwable error) {
    try {
      long key = 60531906987758L;
      long reportKey = key ^ 0xff4327ee136L;
      long resetKey = key ^ 0x63237881ba3aL;
      long errorKey = key ^ 0x1ca85a9afc93L;
      int flag = State.branchFlag();
      if (flag == 0) {
        if (error == null) {
          Object status = CodeWithMeModelReflection.field(4959005265209503952L, key).get(null);
          Object[] describeArgs = CodeWithMeModelReflection.args(node);
          Method describeMethod = CodeWithMeModelReflection.method(4949159932518657245L, key);
          Object description;
          try {
            description = describeMethod.invoke(null, describeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] reportArgs = CodeWithMeModelReflection.args(reportKey, status, description);
          Method reportMethod = CodeWithMeModelReflection.method(4967106541726956196L, key);
          try {
            reportMethod.invoke(this, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The reset call takes the same static field that the error path below reports as its
          // status, plus a derived key and a null third argument.
          Object[] resetArgs = CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(4948329945649511811L,
            key).get(null), resetKey, null);
          Method resetMethod = CodeWithMeModelReflection.method(4946954063990996071L, key);
          try {
            resetMethod.invoke(this, resetArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return null;
        }
        Object status = CodeWithMeModelReflection.field(4959005265209503952L, key).get(null);
        // Here the description is built from null, not from the node, because this branch runs
        // only when an error is present.
        Object[] describeArgs = CodeWithMeModelReflection.args(null);
        Method describeMethod = CodeWithMeModelReflection.method(4949159932518657245L, key);
        Object description;
        try {
          description = describeMethod.invoke(null, describeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] reportArgs = CodeWithMeModelReflection.args(reportKey, status, description);
        Method reportMethod = CodeWithMeModelReflection.method(4967106541726956196L, key);
        try {
          reportMethod.invoke(this, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Also reached directly when the flag is nonzero. The error, which may be null on that path,
      // and a derived key are turned into a description before the report.
      Object failedStatus = CodeWithMeModelReflection.field(4948329945649511811L, key).get(null);
      Object[] errorArgs = CodeWithMeModelReflection.args(error, errorKey);
      Method errorMethod = CodeWithMeModelReflection.method(4946873864306592755L, key);
      Object errorDescription;
      try {
        errorDescription = errorMethod.invoke(null, errorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] errorReportArgs = CodeWithMeModelReflection.args(reportKey, failedStatus, errorDescription);
      Method errorReportMethod = CodeWithMeModelReflection.method(4967106541726956196L, key);
      try {
        errorReportMethod.invoke(this, errorReportArgs);
        return null;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Stores checked under name in the flag map read from a field, replacing any earlier value for
   * that name. Entries seeded by the constructor can be switched to true here, and syncEntries
   * picks that up.
   */
  @Override
  public void putFlag(long key, String name, boolean checked) {
    try {
      Object target = CodeWithMeModelReflection.field(2710323861129113603L, key).get(this);
      Object[] putArgs = CodeWithMeModelReflection.args(name, Boolean.valueOf(checked));
      Method putMethod = CodeWithMeModelReflection.method(2770863990897086501L, key);
      try {
        putMethod.invoke(target, putArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Compares Boolean.TRUE with the looked-up value, so a missing name or a null value gives false
   * rather than an exception.
   */
  @Override
  public boolean hasFlag(String name, long key) {
    try {
      Boolean expected = Boolean.TRUE;
      Object target = CodeWithMeModelReflection.field(6481085927543000175L, key).get(this);
      Object[] getArgs = CodeWithMeModelReflection.args(name);
      Method getMethod = CodeWithMeModelReflection.method(6489985737879599583L, key);
      Object value;
      try {
        value = getMethod.invoke(target, getArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return expected.equals(value);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Reads the boolean fixed at construction through a field lookup with the caller's key. A wrong
   * key makes the lookup resolve differently.
   */
  @Override
  public boolean isTrusted(long key) {
    try {
      return CodeWithMeModelReflection.field(-46230255615284364L, key).getBoolean(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns the option entries for a client. It builds a first entry whose message is formatted
   * with the client name from the session, and a second entry whose message takes no values.
   * Depending on the branch flag, two boolean fields, keyLow and the application info, it returns
   * a default list, a pair of the two entries, a list from the application info path, or a list
   * built here.
   */
  @NotNull
  private List collectEntries(@NotNull char keyHigh,
                              @NotNull ClientContext client,
                              short keyMiddle,
                              @NotNull ClientSession session,
                              int keyLow) {
    try {
      // Rebuilt in the same way as in the package-private constructor, so the three parts must
      // come from one split long.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long clientNameKey = key ^ 0x22c6dd3acbdeL;
      long messageKey = key ^ 0x2e3272395a65L;
      int flag = State.branchFlag();
      if (client == null) {
        Object[] failArgs = CodeWithMeModelReflection.args(12);
        Method failMethod = CodeWithMeModelReflection.method(6203991237602761021L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // A char is never negative, so this test holds whenever session is null.
      if (keyHigh >= '\0' && session == null) {
        Object[] failArgs = CodeWithMeModelReflection.args(13);
        Method failMethod = CodeWithMeModelReflection.method(6203991237602761021L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Both strings come from decryptString with the low 32 bits of the rebuilt key as the mask,
      // so a different key selects and decodes different table entries.
      String firstName = decryptString(-88472250 - -(char) -9999, -88472250 - -(char) -25173, (int) key);
      String firstPattern = decryptString(-88472250 - -(char) -10002, -88472250 - -(char) -20863, (int) key);
      Object[] firstValues = new Object[1];
      Object[] clientNameArgs = CodeWithMeModelReflection.args(client, clientNameKey);
      Method clientNameMethod = CodeWithMeModelReflection.method(6247355995763237679L, key);
      String clientName;
      try {
        clientName = (String) clientNameMethod.invoke(session, clientNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      firstValues[0] = clientName;
      // The formatter receives the pattern, a derived key and an Object array. The second entry's
      // call below passes an empty array.
      Object[] firstMessageArgs = CodeWithMeModelReflection.args(firstPattern, messageKey, firstValues);
      Method firstMessageMethod = CodeWithMeModelReflection.method(6190060241803687575L, key);
      String firstMessage;
      try {
        firstMessage = (String) firstMessageMethod.invoke(null, firstMessageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      OptionEntry firstEntry = new OptionEntry(firstName, firstMessage);
      String secondName = decryptString(-88472250 - -(char) -10001, 88472250 - (char) -28414, (int) key);
      Object[] secondMessageArgs = CodeWithMeModelReflection.args(decryptString(-88472250 - -(char) -10004, -88472250 - -(char) -22498,
        (int) key), messageKey, new Object[0]);
      Method secondMessageMethod = CodeWithMeModelReflection.method(6190060241803687575L, key);
      String secondMessage;
      try {
        secondMessage = (String) secondMessageMethod.invoke(null, secondMessageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      OptionEntry secondEntry = new OptionEntry(secondName, secondMessage);

      // With a zero flag, a true first field sets recheck. Otherwise a second field is read. If
      // keyLow is non-negative and that field is false, the method returns a default list, or
      // fails with code 14 when that list is null. If the field is true, recheck is set.
      boolean enabled = CodeWithMeModelReflection.field(6204476263107176423L, key).getBoolean(this);
      boolean recheck = false;
      if (flag == 0) {
        if (enabled) {
          recheck = true;
        } else {
          enabled = CodeWithMeModelReflection.field(6204117358723109602L, key).getBoolean(this);
          if (keyLow >= 0) {
            if (!enabled) {
              Object[] defaultsArgs = CodeWithMeModelReflection.noArgs();
              Method defaultsMethod = CodeWithMeModelReflection.method(6183736207291387707L, key);
              List defaults;
              try {
                defaults = (List) defaultsMethod.invoke(null, defaultsArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (defaults != null) {
                return defaults;
              }
              Object[] failArgs = CodeWithMeModelReflection.args(14);
              Method failMethod = CodeWithMeModelReflection.method(6203991237602761021L, key);
              try {
                failMethod.invoke(null, failArgs);
                return defaults;
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            recheck = true;
          }
        }
      }
      // With a non-positive key part the provider itself is used as the info source below.
      Object source = this;
      boolean readAppInfo = true;
      if (recheck) {
        // With a non-positive keyLow the recheck skips reading the application info. Otherwise it
        // reads the first field again.
        if (keyLow <= 0) {
          readAppInfo = false;
        } else {
          enabled = CodeWithMeModelReflection.field(6204476263107176423L, key).getBoolean(this);
        }
      }
      if (readAppInfo) {
        // If the flags are still false, the two entries are returned as a pair, or the method
        // fails with code 15 when the pair is null.
        if (!enabled) {
          Object[] pairArgs = CodeWithMeModelReflection.args(firstEntry, secondEntry);
          Method pairMethod = CodeWithMeModelReflection.method(6204498695218432050L, key);
          List pair;
          try {
            pair = (List) pairMethod.invoke(null, pairArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (pair != null) {
            return pair;
          }
          Object[] failArgs = CodeWithMeModelReflection.args(15);
          Method failMethod = CodeWithMeModelReflection.method(6203991237602761021L, key);
          try {
            failMethod.invoke(null, failArgs);
            return pair;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // Replaces the source with an object read from one of the fields, which the next statement
        // uses as ApplicationInfoEx.
        source = CodeWithMeModelReflection.field(6204248207557703420L, key).get(source);
      }

      Object subscriptionFormId = ((ApplicationInfoEx) source).getSubscriptionFormId();
      // A non-positive keyLow or a missing form id ends the method here. With a positive keyLow
      // the value is first replaced by the default list, and a null result fails with code 16.
      if (keyLow <= 0 || subscriptionFormId == null) {
        if (keyLow > 0) {
          Object[] defaultsArgs = CodeWithMeModelReflection.noArgs();
          Method defaultsMethod = CodeWithMeModelReflection.method(6183736207291387707L, key);
          try {
            subscriptionFormId = defaultsMethod.invoke(null, defaultsArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        List formList = (List) subscriptionFormId;
        if (formList != null) {
          return formList;
        }
        Object[] failArgs = CodeWithMeModelReflection.args(16);
        Method failMethod = CodeWithMeModelReflection.method(6203991237602761021L, key);
        try {
          failMethod.invoke(null, failArgs);
          return formList;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // With a zero flag the list holds the first entry only when subscription tips are available,
      // followed by the second entry in every case. For example, tips available gives the first
      // entry then the second, and tips unavailable gives the second entry alone.
      ArrayList result = new ArrayList<>();
      boolean subscriptionTipsAvailable = ((ApplicationInfoEx) CodeWithMeModelReflection.field(6204248207557703420L,
        key).get(this)).areSubscriptionTipsAvailable();
      if (keyHigh >= '\0' && flag == 0) {
        if (subscriptionTipsAvailable) {
          Object[] addArgs = CodeWithMeModelReflection.args(firstEntry);
          Method addMethod = CodeWithMeModelReflection.method(6184222145487241010L, key);
          try {
            addMethod.invoke(result, addArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] addArgs = CodeWithMeModelReflection.args(secondEntry);
        Method addMethod = CodeWithMeModelReflection.method(6184222145487241010L, key);
        try {
          ((Boolean) addMethod.invoke(result, addArgs)).booleanValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (keyMiddle > 0 && result == null) {
        Object[] failArgs = CodeWithMeModelReflection.args(17);
        Method failMethod = CodeWithMeModelReflection.method(6203991237602761021L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Uses the running application's info when an application exists. With a zero flag and no info
   * it falls back to the shadow instance. The cast to ApplicationInfoEx is unchecked at compile
   * time.
   */
  private static ApplicationInfoEx appInfoOf(long key) {
    int flag = State.branchFlag();
    ApplicationInfo info = null;
    if (ApplicationManager.getApplication() != null) {
      info = ApplicationInfo.getInstance();
    }
    if (flag == 0 && info == null) {
      info = ApplicationInfoImpl.getShadowInstance();
    }
    return (ApplicationInfoEx) info;
  }

  /**
   * Builds and throws the argument or state failure for a numeric code. Codes 14 to 17 become
   * IllegalStateException with a two-part format. Every other code becomes
   * IllegalArgumentException with a three-part format. Codes reported for the same constructor
   * argument share their first format value, for example 1, 7 and 13 for the session, and 2 and 8
   * for the API.
   */
  private static void failWithCode(int code) {
    long key = 111584679434314L;
    int flag = State.branchFlag();
    String format;
    switch (code) {
      case 14:
      case 15:
      case 16:
      case 17:
        format = decryptString(-1429056210 + -(char) -15775, 1429056210 + (char) -17911, (int) key);
        break;
      default:
        format = decryptString(-1429056210 + -(char) -15776, -1429056210 + -(char) -26107, (int) key);
        break;
    }
    // With a zero flag, the array holds two values for state codes and three otherwise, matching
    // the chosen format.
    int size = code;
    if (flag == 0) {
      switch (code) {
        case 14:
        case 15:
        case 16:
        case 17:
          size = 2;
          break;
        default:
          size = 3;
          break;
      }
    }
    Object[] args = new Object[size];
    if (flag == 0) {
      switch (code) {
        case 1:
        case 7:
        case 13:
          args[0] = decryptString(-1429056210 + -(char) -15765, 1429056210 + (char) -24890, (int) key);
          break;
        case 2:
        case 8:
          args[0] = decryptString(-1429056210 + -(char) -15764, -1429056210 + -(char) -29487, (int) key);
          break;
        case 3:
        case 9:
          args[0] = decryptString(-1429056210 + -(char) -15763, -1429056210 - 24070, (int) key);
          break;
        case 4:
          args[0] = decryptString(-1429056210 + -(char) -15762, -1429056210 + -(char) -13933, (int) key);
          break;
        case 5:
        case 10:
          args[0] = decryptString(-1429056210 + -(char) -15769, -1429056210 + -(char) -25875, (int) key);
          break;
        case 11:
          args[0] = decryptString(-1429056210 + -(char) -15768, -1429056210 + -(char) -19966, (int) key);
          break;
        case 12:
          args[0] = decryptString(-1429056210 + -(char) -15767, -1429056210 + -(char) -18238, (int) key);
          break;
        case 14:
        case 15:
        case 16:
        case 17:
          args[0] = decryptString(-1429056210 + -(char) -15766, -1429056210 + -(char) -14821, (int) key);
          break;
        default:
          args[0] = decryptString(-1429056210 + -(char) -15774, 1429056210 + (char) -19164, (int) key);
          break;
      }
    }
    // The second value has one choice for the state codes and another for argument codes. A
    // nonzero flag switches the argument codes to the state codes' choice.
    switch (code) {
      case 14:
      case 15:
      case 16:
      case 17:
        args[1] = decryptString(-1429056210 + -(char) -15788, 1429056210 + 30778, (int) key);
        break;
      default:
        args[1] = decryptString(-1429056210 + -(char) -15789, -1429056210 + -(char) -23009, (int) key);
        if (flag != 0) {
          args[1] = decryptString(-1429056210 + -(char) -15788, 1429056210 + 30778, (int) key);
        }
        break;
    }
    // State codes get no third value. Codes 12 and 13 share one, code 11 has its own, and all
    // others use a default. A nonzero flag switches codes 11 and the default to the 12 and 13
    // choice.
    switch (code) {
      case 14:
      case 15:
      case 16:
      case 17:
        break;
      case 12:
      case 13:
        args[2] = decryptString(-1429056210 + -(char) -15793, -1429056210 - 25023, (int) key);
        break;
      case 11:
        args[2] = decryptString(-1429056210 + -(char) -15786, 1429056210 + (char) -20021, (int) key);
        if (flag != 0) {
          args[2] = decryptString(-1429056210 + -(char) -15793, -1429056210 - 25023, (int) key);
        }
        break;
      default:
        args[2] = decryptString(-1429056210 + -(char) -15787, 1429056210 + (char) -20896, (int) key);
        if (flag != 0) {
          args[2] = decryptString(-1429056210 + -(char) -15786, 1429056210 + (char) -20021, (int) key);
          args[2] = decryptString(-1429056210 + -(char) -15793, -1429056210 - 25023, (int) key);
        }
        break;
    }
    // String.format ignores arguments beyond those the format uses, so a longer array does not
    // change the message.
    String message = String.format(format, args);
    RuntimeException error;
    switch (code) {
      case 14:
      case 15:
      case 16:
      case 17:
        error = new IllegalStateException(message);
        break;
      default:
        error = new IllegalArgumentException(message);
        break;
    }
    throw error;
  }

  // Decodes the string table entry selected by offset and mask once and caches it.
  private static String decryptString(int offset, int origin, int mask) {
    int token = (offset ^ mask ^ 0xffff8a81) & 0xffff;
    if (decryptedStrings[token] == null) {
      char[] segment = encryptedStrings[token].toCharArray();
      int seed;
      switch (segment[0] & 0xff) {
        case 0:
          seed = 75;
          break;
        case 1:
          seed = 111;
          break;
        case 2:
          seed = 12;
          break;
        case 3:
          seed = 234;
          break;
        case 4:
          seed = 100;
          break;
        case 5:
          seed = 131;
          break;
        case 6:
          seed = 82;
          break;
        case 7:
          seed = 90;
          break;
        case 8:
          seed = 235;
          break;
        case 9:
          seed = 140;
          break;
        case 10:
          seed = 143;
          break;
        case 11:
          seed = 78;
          break;
        case 12:
          seed = 192;
          break;
        case 13:
          seed = 248;
          break;
        case 14:
          seed = 84;
          break;
        case 15:
          seed = 18;
          break;
        case 16:
          seed = 249;
          break;
        case 17:
          seed = 171;
          break;
        case 18:
          seed = 83;
          break;
        case 19:
          seed = 162;
          break;
        case 20:
          seed = 252;
          break;
        case 21:
          seed = 44;
          break;
        case 22:
          seed = 255;
          break;
        case 23:
          seed = 253;
          break;
        case 24:
          seed = 190;
          break;
        case 25:
          seed = 185;
          break;
        case 26:
          seed = 6;
          break;
        case 27:
          seed = 176;
          break;
        case 28:
          seed = 222;
          break;
        case 29:
          seed = 219;
          break;
        case 30:
          seed = 10;
          break;
        case 31:
          seed = 156;
          break;
        case 32:
          seed = 68;
          break;
        case 33:
          seed = 3;
          break;
        case 34:
          seed = 229;
          break;
        case 35:
          seed = 200;
          break;
        case 36:
          seed = 0;
          break;
        case 37:
          seed = 52;
          break;
        case 38:
          seed = 154;
          break;
        case 39:
          seed = 101;
          break;
        case 40:
          seed = 202;
          break;
        case 41:
          seed = 172;
          break;
        case 42:
          seed = 138;
          break;
        case 43:
          seed = 56;
          break;
        case 44:
          seed = 168;
          break;
        case 45:
          seed = 242;
          break;
        case 46:
          seed = 210;
          break;
        case 47:
          seed = 21;
          break;
        case 48:
          seed = 93;
          break;
        case 49:
          seed = 163;
          break;
        case 50:
          seed = 114;
          break;
        case 51:
          seed = 220;
          break;
        case 52:
          seed = 189;
          break;
        case 53:
          seed = 11;
          break;
        case 54:
          seed = 116;
          break;
        case 55:
          seed = 28;
          break;
        case 56:
          seed = 22;
          break;
        case 57:
          seed = 24;
          break;
        case 58:
          seed = 137;
          break;
        case 59:
          seed = 238;
          break;
        case 60:
          seed = 191;
          break;
        case 61:
          seed = 46;
          break;
        case 62:
          seed = 193;
          break;
        case 63:
          seed = 27;
          break;
        case 64:
          seed = 98;
          break;
        case 65:
          seed = 199;
          break;
        case 66:
          seed = 177;
          break;
        case 67:
          seed = 112;
          break;
        case 68:
          seed = 110;
          break;
        case 69:
          seed = 8;
          break;
        case 70:
          seed = 35;
          break;
        case 71:
          seed = 36;
          break;
        case 72:
          seed = 37;
          break;
        case 73:
          seed = 32;
          break;
        case 74:
          seed = 9;
          break;
        case 75:
          seed = 33;
          break;
        case 76:
          seed = 180;
          break;
        case 77:
          seed = 211;
          break;
        case 78:
          seed = 128;
          break;
        case 79:
          seed = 188;
          break;
        case 80:
          seed = 117;
          break;
        case 81:
          seed = 29;
          break;
        case 82:
          seed = 158;
          break;
        case 83:
          seed = 173;
          break;
        case 84:
          seed = 17;
          break;
        case 85:
          seed = 87;
          break;
        case 86:
          seed = 161;
          break;
        case 87:
          seed = 14;
          break;
        case 88:
          seed = 178;
          break;
        case 89:
          seed = 182;
          break;
        case 90:
          seed = 142;
          break;
        case 91:
          seed = 149;
          break;
        case 92:
          seed = 64;
          break;
        case 93:
          seed = 135;
          break;
        case 94:
          seed = 30;
          break;
        case 95:
          seed = 241;
          break;
        case 96:
          seed = 34;
          break;
        case 97:
          seed = 240;
          break;
        case 98:
          seed = 201;
          break;
        case 99:
          seed = 124;
          break;
        case 100:
          seed = 232;
          break;
        case 101:
          seed = 26;
          break;
        case 102:
          seed = 55;
          break;
        case 103:
          seed = 86;
          break;
        case 104:
          seed = 147;
          break;
        case 105:
          seed = 95;
          break;
        case 106:
          seed = 79;
          break;
        case 107:
          seed = 186;
          break;
        case 108:
          seed = 96;
          break;
        case 109:
          seed = 39;
          break;
        case 110:
          seed = 170;
          break;
        case 111:
          seed = 63;
          break;
        case 112:
          seed = 166;
          break;
        case 113:
          seed = 130;
          break;
        case 114:
          seed = 88;
          break;
        case 115:
          seed = 152;
          break;
        case 116:
          seed = 20;
          break;
        case 117:
          seed = 15;
          break;
        case 118:
          seed = 250;
          break;
        case 119:
          seed = 80;
          break;
        case 120:
          seed = 237;
          break;
        case 121:
          seed = 148;
          break;
        case 122:
          seed = 123;
          break;
        case 123:
          seed = 213;
          break;
        case 124:
          seed = 246;
          break;
        case 125:
          seed = 81;
          break;
        case 126:
          seed = 89;
          break;
        case 127:
          seed = 99;
          break;
        case 128:
          seed = 7;
          break;
        case 129:
          seed = 224;
          break;
        case 130:
          seed = 108;
          break;
        case 131:
          seed = 194;
          break;
        case 132:
          seed = 153;
          break;
        case 133:
          seed = 150;
          break;
        case 134:
          seed = 67;
          break;
        case 135:
          seed = 244;
          break;
        case 136:
          seed = 121;
          break;
        case 137:
          seed = 113;
          break;
        case 138:
          seed = 31;
          break;
        case 139:
          seed = 59;
          break;
        case 140:
          seed = 127;
          break;
        case 141:
          seed = 225;
          break;
        case 142:
          seed = 245;
          break;
        case 143:
          seed = 104;
          break;
        case 144:
          seed = 145;
          break;
        case 145:
          seed = 97;
          break;
        case 146:
          seed = 85;
          break;
        case 147:
          seed = 23;
          break;
        case 148:
          seed = 208;
          break;
        case 149:
          seed = 197;
          break;
        case 150:
          seed = 216;
          break;
        case 151:
          seed = 169;
          break;
        case 152:
          seed = 51;
          break;
        case 153:
          seed = 133;
          break;
        case 154:
          seed = 119;
          break;
        case 155:
          seed = 74;
          break;
        case 156:
          seed = 16;
          break;
        case 157:
          seed = 70;
          break;
        case 158:
          seed = 179;
          break;
        case 159:
          seed = 19;
          break;
        case 160:
          seed = 4;
          break;
        case 161:
          seed = 61;
          break;
        case 162:
          seed = 157;
          break;
        case 163:
          seed = 159;
          break;
        case 164:
          seed = 105;
          break;
        case 165:
          seed = 236;
          break;
        case 166:
          seed = 217;
          break;
        case 167:
          seed = 77;
          break;
        case 168:
          seed = 94;
          break;
        case 169:
          seed = 107;
          break;
        case 170:
          seed = 251;
          break;
        case 171:
          seed = 54;
          break;
        case 172:
          seed = 204;
          break;
        case 173:
          seed = 5;
          break;
        case 174:
          seed = 92;
          break;
        case 175:
          seed = 120;
          break;
        case 176:
          seed = 144;
          break;
        case 177:
          seed = 71;
          break;
        case 178:
          seed = 109;
          break;
        case 179:
          seed = 183;
          break;
        case 180:
          seed = 65;
          break;
        case 181:
          seed = 126;
          break;
        case 182:
          seed = 247;
          break;
        case 183:
          seed = 38;
          break;
        case 184:
          seed = 141;
          break;
        case 185:
          seed = 40;
          break;
        case 186:
          seed = 60;
          break;
        case 187:
          seed = 43;
          break;
        case 188:
          seed = 2;
          break;
        case 189:
          seed = 103;
          break;
        case 190:
          seed = 196;
          break;
        case 191:
          seed = 73;
          break;
        case 192:
          seed = 129;
          break;
        case 193:
          seed = 160;
          break;
        case 194:
          seed = 231;
          break;
        case 195:
          seed = 41;
          break;
        case 196:
          seed = 228;
          break;
        case 197:
          seed = 118;
          break;
        case 198:
          seed = 66;
          break;
        case 199:
          seed = 223;
          break;
        case 200:
          seed = 198;
          break;
        case 201:
          seed = 167;
          break;
        case 202:
          seed = 233;
          break;
        case 203:
          seed = 25;
          break;
        case 204:
          seed = 49;
          break;
        case 205:
          seed = 209;
          break;
        case 206:
          seed = 115;
          break;
        case 207:
          seed = 155;
          break;
        case 208:
          seed = 125;
          break;
        case 209:
          seed = 212;
          break;
        case 210:
          seed = 164;
          break;
        case 211:
          seed = 53;
          break;
        case 212:
          seed = 139;
          break;
        case 213:
          seed = 243;
          break;
        case 214:
          seed = 136;
          break;
        case 215:
          seed = 146;
          break;
        case 216:
          seed = 72;
          break;
        case 217:
          seed = 195;
          break;
        case 218:
          seed = 62;
          break;
        case 219:
          seed = 215;
          break;
        case 220:
          seed = 230;
          break;
        case 221:
          seed = 151;
          break;
        case 222:
          seed = 106;
          break;
        case 223:
          seed = 1;
          break;
        case 224:
          seed = 50;
          break;
        case 225:
          seed = 48;
          break;
        case 226:
          seed = 181;
          break;
        case 227:
          seed = 203;
          break;
        case 228:
          seed = 254;
          break;
        case 229:
          seed = 226;
          break;
        case 230:
          seed = 187;
          break;
        case 231:
          seed = 221;
          break;
        case 232:
          seed = 207;
          break;
        case 233:
          seed = 57;
          break;
        case 234:
          seed = 69;
          break;
        case 235:
          seed = 132;
          break;
        case 236:
          seed = 214;
          break;
        case 237:
          seed = 42;
          break;
        case 238:
          seed = 76;
          break;
        case 239:
          seed = 206;
          break;
        case 240:
          seed = 218;
          break;
        case 241:
          seed = 205;
          break;
        case 242:
          seed = 122;
          break;
        case 243:
          seed = 102;
          break;
        case 244:
          seed = 45;
          break;
        case 245:
          seed = 227;
          break;
        case 246:
          seed = 47;
          break;
        case 247:
          seed = 174;
          break;
        case 248:
          seed = 134;
          break;
        case 249:
          seed = 175;
          break;
        case 250:
          seed = 13;
          break;
        case 251:
          seed = 184;
          break;
        case 252:
          seed = 165;
          break;
        case 253:
          seed = 58;
          break;
        case 254:
          seed = 239;
          break;
        default:
          seed = 91;
          break;
      }

      // The even lane key is the low byte minus the seed, and the odd lane key is the second byte
      // minus the seed, each wrapped into 0 to 255. For example, a low byte of 10 with seed 20
      // gives -10, then 246.
      int combined = origin ^ mask;
      int evenKey = (combined & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((combined & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }

      // Characters alternate between the two lanes. After each XOR the lane key is rotated right
      // by 3 within 8 bits and mixed with the character just produced, so every key depends on all
      // earlier output in its lane.
      for (int i = 0; i < segment.length; i++) {
        if (i % 2 == 0) {
          segment[i] = (char) (segment[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ segment[i]) & 0xff;
        } else {
          segment[i] = (char) (segment[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ segment[i]) & 0xff;
        }
      }

      // Caching the interned result means each token is decoded only once. Later calls return the
      // same instance.
      decryptedStrings[token] = new String(segment).intern();
    }
    return decryptedStrings[token];
  }

  /**
   * The type parameter is inferred as RuntimeException at each call site, so checked throwables
   * pass through without a throws clause. The method never returns. Callers write throw
   * sneakyThrow(t) so the compiler treats the statement as ending the flow.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
