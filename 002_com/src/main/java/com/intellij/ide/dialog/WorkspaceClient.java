/*
 * Starts connection, listener, node and authorization work through helper objects, and every
 * public method returns a CompletableFuture. The constructor pulls a collection of entities from
 * the host and keeps the first EditorService, AssetCache, TicketClient and ItemHandleContainer it
 * finds. Most public methods check the helper they need; if it is null, they log an error and
 * return a future built from a ReportRequest. When the check passes, the method wraps its work in
 * a ThrowableComputable and hands it, with a derived key, to a reflected method on this. runAsync
 * takes such a key and computable, submits a pooled task and settles a new future from it. Fields
 * and methods are reached through CodeWithMeModelReflection.field and method, selected by a long
 * key that each method derives from its caller's value by XOR, or by packing a char, a short and
 * an int; messages come from decodeString, which caches entries of a table filled by the static
 * initializer.
 */
package com.intellij.ide.dialog;

import com.intellij.collab.node.ClientNode;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.collab.AuthorizationException;
import com.intellij.ide.collab.ClientContext;
import com.intellij.ide.collab.ClientEntity;
import com.intellij.ide.collab.ClientSession2;
import com.intellij.ide.collab.ItemSnapshot;
import com.intellij.ide.collab.ProcessingException;
import com.intellij.ide.collab.RetryableException;
import com.intellij.ide.codewithme.props.ClientApi;
import com.intellij.ide.codewithme.props.HandleResult;
import com.intellij.ide.session.AccountCandidate;
import com.intellij.ide.session.AssetCache;
import com.intellij.ide.collab.model.AuthorizationRequest;
import com.intellij.ide.collab.model.AuthorizationResult;
import com.intellij.ide.session.Buffer;
import com.intellij.ide.session.ComponentFactory;
import com.intellij.ide.session.ConnectionRequest;
import com.intellij.ide.session.EditorService;
import com.intellij.ide.session.ExtendedNode;
import com.intellij.ide.session.ItemHandleContainer;
import com.intellij.ide.session.ListenerInfo;
import com.intellij.ide.session.TicketClient;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;

import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every method wraps its body in a try/catch that rethrows any Throwable unchanged through
 * sneakyThrow, so checked exceptions raised by reflected calls escape without a throws clause.
 */
public class WorkspaceClient {
  /**
   * Assigned last in the static initializer, after both string arrays exist.
   */
  private static final Logger LOG;

  /**
   * The shared application pool from AppExecutorUtil, fixed at construction.
   */
  @NotNull
  private final ExecutorService executor;
  @NotNull
  private final ClientApi api;
  @NotNull
  private final ServiceHost host;
  @NotNull
  private final ClientContext context;
  /**
   * This and the three helper fields below each hold the first matching entity the constructor
   * found, or null when none matched; several methods test one of them before doing any work.
   */
  @Nullable
  private final AssetCache assetCache;
  @Nullable
  private final EditorService editorService;
  @Nullable
  private final TicketClient ticketClient;
  @Nullable
  private final ItemHandleContainer itemContainer;
  /**
   * Filled by the static initializer with 22 packed entries and indexed by the slot that
   * decodeString computes.
   */
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings, also 22 long; a null entry means that slot has not been
   * unpacked yet.
   */
  private static final String[] decodedStrings;

  // Unpacks the string table that decodeString reads from.
  static {
    // Receives one entry per chunk; count is the next free index.
    String[] table = new String[22];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first chunk length is the char '0', which is 48; later lengths are read from the packed
    // text itself.
    int chunkLength = '0';
    // Starts at -1 because each pass increments before reading; later, that same increment steps
    // over the length character that precedes a chunk.
    int position = -1;
    // XOR base for the first block; the second block switches to 119.
    int key = 111;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles through seven values by position, so indexes 0 and 7 both use 83, and
        // indexes 1 and 8 both use 23.
        switch (index % 7) {
          case 0:
            mask = 83;
            break;
          case 1:
            mask = 23;
            break;
          case 2:
            mask = 69;
            break;
          case 3:
            mask = 34;
            break;
          case 4:
            mask = 11;
            break;
          case 5:
            mask = 78;
            break;
          default:
            mask = 5;
            break;
        }
        // Each char is flipped with key ^ mask; in the first block at index 0 that is 111 ^ 83 =
        // 60.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Interned so that equal results share one instance.
      table[count++] = new String(chars).intern();
      // When text remains, the char at the new position gives the next chunk's length, and the
      // loop's increment then skips past it.
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      // The loop ends only after the second block runs out; the first time through, it switches to
      // the second block instead.
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      packed = "";
      packedLength = packed.length();
      // The second block starts with a fixed 16-char chunk and its own key, but reuses the same
      // seven per-position masks.
      chunkLength = 16;
      position = -1;
      key = 119;
    }
    // decodeString reads these arrays, so they must be set before any method can call it.
    encodedStrings = table;
    decodedStrings = new String[22];
    LOG = Logger.getInstance(WorkspaceClient.class);
  }

  /**
   * Stores the collaborators, then asks host, through a reflected call selected by workerEpoch,
   * for a collection of entities and picks the four optional helpers out of it.
   */
  public WorkspaceClient(@NotNull ClientApi api, @NotNull ServiceHost host, @NotNull ClientContext context, long workerEpoch) {
    try {
      // XOR key passed along with context; the same workerEpoch also selects the reflected method.
      long attempt = workerEpoch ^ 0x6ced08f11dd6L;
      this.executor = AppExecutorUtil.getAppExecutorService();
      this.api = api;
      this.host = host;
      this.context = context;
      // The reflected result is assumed to be a Collection; if the cast is wrong, a
      // ClassCastException surfaces when the elements are first read.
      @SuppressWarnings("unchecked")
      Collection<ClientEntity> entities = (Collection<ClientEntity>) call(host, CodeWithMeModelReflection.args(context, attempt), CodeWithMeModelReflection.method(-1809823781886346017L, workerEpoch));
      // ContainerUtil.find returns the first element that passes the predicate, or null when none
      // does, so a missing helper leaves its field null instead of failing construction.
      this.editorService = (EditorService) ContainerUtil.find(entities, entity -> entity instanceof EditorService);
      this.assetCache = (AssetCache) ContainerUtil.find(entities, entity -> entity instanceof AssetCache);
      this.ticketClient = (TicketClient) ContainerUtil.find(entities, entity -> entity instanceof TicketClient);
      this.itemContainer = (ItemHandleContainer) ContainerUtil.find(entities, entity -> entity instanceof ItemHandleContainer);
    } catch (Throwable t) {
      // Any failure is rethrown as it is, so construction aborts with the original exception.
      throw sneakyThrow(t);
    }
  }

  /**
   * Checks the accounts and an access handle, builds a ConnectionRequest from them and runs the
   * connect work in the background; a failed check returns a future built from an
   * IllegalStateException instead of throwing.
   */
  public CompletableFuture connectSession(List accounts, long stateValue) {
    try {
      // Each key is stateValue XORed with its own constant, so one caller value yields a distinct
      // key for each reflected call.
      long formatKey = stateValue ^ 0x7de9da159c26L;
      long handleKey = stateValue ^ 0xba885427ba2L;
      // Splits handleKey into three parts: the top 16 bits as a char, the next 16 as a short and
      // the low 32 as an int; for 0x0001000200000003 the parts are 1, 2 and 3.
      int handleHigh = (int) (handleKey >>> 48);
      int handleMid = (int) (handleKey << 16 >>> 48);
      int handleLow = (int) (handleKey << 32 >>> 32);
      long accountKey = stateValue ^ 0x4b2c10eaf963L;
      long requestKey = stateValue ^ 0x290e5ef25065L;
      long runKey = stateValue ^ 0x2bcc20053182L;
      // The checks below run only when Flags.current() returns null; any other result goes
      // straight to the ReportRequest future at the end.
      int[] flags = Flags.current();
      if (flags == null) {
        // The asset cache field is read reflectively; its null test decides between doing the work
        // and logging an error.
        Object accepted = (AssetCache) CodeWithMeModelReflection.field(-8053998583010681067L, stateValue).get(this);
        if (stateValue < 0L || accepted != null) {
          if (stateValue >= 0L) {
            // For a non-negative stateValue, a reflected check on the accounts list, given a
            // string from decodeString, supplies the Boolean tested next.
            accepted = call(accounts, CodeWithMeModelReflection.args(decodeString(1385540970 + 30497, -1385540970 + -(char) -19232, (int) stateValue)), CodeWithMeModelReflection.method(-8034967390349501882L, stateValue));
          }
          boolean contained = (Boolean) accepted;
          if (!contained) {
            // The message comes from a static reflected formatting call given a decodeString
            // value, formatKey and an empty argument array; the resulting IllegalStateException is
            // then passed to another static reflected call, which yields the returned future.
            String message = (String) call(null, CodeWithMeModelReflection.args(decodeString(1385540970 + 30494, 1385540970 + 25400, (int) stateValue), formatKey, new Object[0]), CodeWithMeModelReflection.method(-7807885893035429676L, stateValue));
            return (CompletableFuture) call(null, CodeWithMeModelReflection.args(new IllegalStateException(message)), CodeWithMeModelReflection.method(-8025312536603286201L, stateValue));
          }

          // Asks the helper held in a reflected field for a HandleResult, passing the three parts
          // of handleKey.
          HandleResult handle = (HandleResult) call(CodeWithMeModelReflection.field(-8053873872312233114L, stateValue).get(this), CodeWithMeModelReflection.args((char) handleHigh, (short) handleMid, handleLow), CodeWithMeModelReflection.method(-8010470115681200447L, stateValue));
          // Compared by identity with a value kept in a static field; any other result takes the
          // same IllegalStateException path, but with a different message.
          if (handle != (HandleResult) CodeWithMeModelReflection.field(-8006782210512208012L, stateValue).get(null)) {
            String message = (String) call(null, CodeWithMeModelReflection.args(decodeString(1385540970 + 30495, 1385540970 + (char) -31879, (int) stateValue), formatKey, new Object[0]), CodeWithMeModelReflection.method(-7807885893035429676L, stateValue));
            return (CompletableFuture) call(null, CodeWithMeModelReflection.args(new IllegalStateException(message)), CodeWithMeModelReflection.method(-8025312536603286201L, stateValue));
          }

          // The account reference comes from the same helper field, keyed by accountKey.
          CommonAccountReference account = (CommonAccountReference) call(CodeWithMeModelReflection.field(-8053873872312233114L, stateValue).get(this), CodeWithMeModelReflection.args(accountKey), CodeWithMeModelReflection.method(-7850948783183773261L, stateValue));
          // The request bundles the account, requestKey, a static ComponentFactory and the
          // caller's original accounts list.
          ConnectionRequest request = new ConnectionRequest(account, requestKey, (ComponentFactory) CodeWithMeModelReflection.field(-8010744117397828643L, stateValue).get(null), accounts);
          // The computable runs later: it passes the request and connectKey to a helper field's
          // reflected method, then resolves and returns a ClientNode through a reflected call on
          // this.
          Object[] runArgs = CodeWithMeModelReflection.args(runKey, (ThrowableComputable) () -> {
            // Inside the lambda, keys come from this fixed constant instead of stateValue.
            long lambdaKey = 83237629506729L;
            long connectKey = lambdaKey ^ 0x6ce4b1f90cb6L;
            long resolveKey = lambdaKey ^ 0x7a95daf95b42L;
            call(CodeWithMeModelReflection.field(-5303244575537022648L, lambdaKey).get(this), CodeWithMeModelReflection.args(request, connectKey), CodeWithMeModelReflection.method(-5395595458237422382L, lambdaKey));
            return (ClientNode) call(this, CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-5303244575537022648L, lambdaKey).get(this), resolveKey), CodeWithMeModelReflection.method(-5298081816850709373L, lambdaKey));
          });
          // runKey and the computable go to a reflected method on this, and its CompletableFuture
          // is returned unchanged.
          return (CompletableFuture) call(this, runArgs, CodeWithMeModelReflection.method(-8053805359284056095L, stateValue));
        }
        ((Logger) CodeWithMeModelReflection.field(-8053953783879928898L, stateValue).get(null)).error(new IllegalStateException(decodeString(1385540970 + 30496, -1385540970 - 29520, (int) stateValue)));
      }
      // Reached when flags are set, or after the missing-cache error has been logged; the
      // ReportRequest goes to a static reflected call that produces the returned future.
      return (CompletableFuture) call(null, CodeWithMeModelReflection.args(new ReportRequest()), CodeWithMeModelReflection.method(-8025312536603286201L, stateValue));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Requires the editor service; when it is missing and flags are null, logs an error and returns
   * the ReportRequest future. Unlike connectSession, a non-null Flags.current() skips the check
   * and still runs the work.
   */
  public CompletableFuture openEditor(long stateValue) {
    try {
      long runKey = stateValue ^ 0x6182ca8c1e33L;
      int[] flags = Flags.current();
      if (flags == null && (EditorService) CodeWithMeModelReflection.field(-4644620731945396903L, stateValue).get(this) == null) {
        ((Logger) CodeWithMeModelReflection.field(-4644387717404861425L, stateValue).get(null)).error(new IllegalStateException(decodeString(-1205975070 - -(char) -15523, 1205844000 + (char) -1083, (int) stateValue)));
        return (CompletableFuture) call(null, CodeWithMeModelReflection.args(new ReportRequest()), CodeWithMeModelReflection.method(-4678933753772602634L, stateValue));
      }

      // The computable reads an id from a helper field, passes it with the three parts of openKey,
      // resolves a ClientNode, and then makes one more reflected call on this with browseKey and
      // the same field.
      Object[] runArgs = CodeWithMeModelReflection.args(runKey, (ThrowableComputable) () -> {
        long lambdaKey = 27508804005220L;
        long idKey = lambdaKey ^ 0x67fc7f935fbaL;
        long openKey = lambdaKey ^ 0x75dd90499e79L;
        // Same three-way split as elsewhere: the top 16 bits, the middle 16 bits and the low 32
        // bits of openKey.
        int openHigh = (int) (openKey >>> 48);
        int openMid = (int) (openKey << 16 >>> 48);
        int openLow = (int) (openKey << 32 >>> 32);
        long resolveKey = lambdaKey ^ 0x28257bd2428fL;
        long browseKey = lambdaKey ^ 0x64d7914aef3cL;
        Object editor = CodeWithMeModelReflection.field(-5788388658966444680L, lambdaKey).get(this);
        Object id = call(CodeWithMeModelReflection.field(-5788388658966444680L, lambdaKey).get(this), CodeWithMeModelReflection.args(idKey), CodeWithMeModelReflection.method(-5816472375847094681L, lambdaKey));
        call(editor, CodeWithMeModelReflection.args(id, (char) openHigh, (short) openMid, openLow), CodeWithMeModelReflection.method(-5804339389062094751L, lambdaKey));
        ClientNode node = (ClientNode) call(this, CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-5788388658966444680L, lambdaKey).get(this), resolveKey), CodeWithMeModelReflection.method(-5785933543955538610L, lambdaKey));
        call(this, CodeWithMeModelReflection.args(browseKey, CodeWithMeModelReflection.field(-5788388658966444680L, lambdaKey).get(this)), CodeWithMeModelReflection.method(-5785659561821719785L, lambdaKey));
        // The node resolved before that last call becomes the future's value; the last call
        // affects the result only if it throws.
        return node;
      });
      return (CompletableFuture) call(this, runArgs, CodeWithMeModelReflection.method(-4644784630930235312L, stateValue));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Gathers nodes from the editor through reflected calls that receive a Function, then a
   * Predicate, then a Consumer; for each node that passes, it builds a URL and opens it with
   * BrowserUtil.browse.
   */
  private void browseEditor(long stateValue, EditorService editor) {
    try {
      Object nodes = call(null, CodeWithMeModelReflection.args(editor), CodeWithMeModelReflection.method(4643581118309666326L, stateValue));
      // Each lambda catches Throwable and rethrows it through sneakyThrow, because Function,
      // Predicate and Consumer cannot declare checked exceptions.
      Object mapped = call(nodes, CodeWithMeModelReflection.args((Function<EditorService, ClientNode>) service -> {
        try {
          long lambdaKey = 140464131698709L;
          // Maps a service to a ClientNode with a no-argument reflected call.
          return (ClientNode) call(service, CodeWithMeModelReflection.noArgs(), CodeWithMeModelReflection.method(8180153783624136263L, lambdaKey));
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }), CodeWithMeModelReflection.method(4643554963657912175L, stateValue));
      Object filtered = call(mapped, CodeWithMeModelReflection.args((Predicate<ClientNode>) node -> {
        try {
          long lambdaKey = 136742637505809L;
          long propertiesKey = lambdaKey ^ 0x5fee7ae46093L;
          long valueKey = lambdaKey ^ 0x2fc67955ab0bL;
          int valueHigh = (int) (valueKey >>> 48);
          int valueMid = (int) (valueKey << 16 >>> 48);
          int valueLow = (int) (valueKey << 32 >>> 32);
          int[] nodeFlags = Flags.current();
          // With null flags, a node that is not an ExtendedNode is rejected before the cast; with
          // flags set, the cast runs regardless.
          if (nodeFlags == null && !(node instanceof ExtendedNode)) {
            return false;
          }
          ExtendedNode extended = (ExtendedNode) node;
          Object properties = call(extended, CodeWithMeModelReflection.args(propertiesKey), CodeWithMeModelReflection.method(-8330986952851019264L, lambdaKey));
          // A fresh Buffer is passed on every test, so no buffer is shared between nodes.
          Buffer buffer = new Buffer();
          Object value = call(properties, CodeWithMeModelReflection.args((char) valueHigh, (short) valueMid, buffer, valueLow), CodeWithMeModelReflection.method(-8331042210859244312L, lambdaKey));
          // Only Boolean.TRUE passes; null, FALSE or any non-Boolean result rejects the node.
          return Boolean.TRUE.equals(value);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }), CodeWithMeModelReflection.method(4643662313980286827L, stateValue));
      call(filtered, CodeWithMeModelReflection.args((Consumer<ClientNode>) node -> {
        try {
          long lambdaKey = 2058238239746L;
          long infoKey = lambdaKey ^ 0x6c744695d933L;
          long numberKey = lambdaKey ^ 0x50fb93a6d752L;
          long prefixKey = lambdaKey ^ 0x4d93aacf019aL;
          long firstKey = lambdaKey ^ 0x3cd0900c0732L;
          int firstHigh = (int) (firstKey >>> 48);
          int firstMid = (int) (firstKey << 16 >>> 48);
          int firstLow = (int) (firstKey << 32 >>> 32);
          long secondKey = lambdaKey ^ 0x1ea70a78e0efL;
          int secondHigh = (int) (secondKey >>> 48);
          int secondMid = (int) (secondKey << 16 >>> 48);
          int secondLow = (int) (secondKey << 32 >>> 32);
          long thirdKey = lambdaKey ^ 0x5595ee05df3eL;
          long urlKey = lambdaKey ^ 0x27ffea13c655L;
          int urlHigh = (int) (urlKey >>> 48);
          int urlMid = (int) (urlKey << 16 >>> 48);
          int urlLow = (int) (urlKey << 32 >>> 32);
          int[] browseFlags = Flags.current();
          // Reads an info object from the editor and an int from it; the int is turned into
          // decimal text, so 42 becomes "42".
          Object info = call(editor, CodeWithMeModelReflection.args(infoKey), CodeWithMeModelReflection.method(2748271153548375754L, lambdaKey));
          int number = (Integer) call(info, CodeWithMeModelReflection.args(numberKey), CodeWithMeModelReflection.method(2707427811399554034L, lambdaKey));
          String numberText = Integer.toString(number);
          // The prefix comes from a helper field's reflected method, keyed by prefixKey.
          String prefix = (String) call(CodeWithMeModelReflection.field(2797536725147077980L, lambdaKey).get(this), CodeWithMeModelReflection.args(prefixKey), CodeWithMeModelReflection.method(2693752104030447657L, lambdaKey));
          // The next three calls form a chain: a static call yields first, a call on first yields
          // second, and a call on second yields third.
          Object first = call(null, CodeWithMeModelReflection.args((char) firstHigh, (short) firstMid, firstLow), CodeWithMeModelReflection.method(2693925594155276997L, lambdaKey));
          Object second = call(first, CodeWithMeModelReflection.args((char) secondHigh, (short) secondMid, secondLow), CodeWithMeModelReflection.method(2699001511446697321L, lambdaKey));
          Object third = call(second, CodeWithMeModelReflection.args(thirdKey), CodeWithMeModelReflection.method(2740883285314895427L, lambdaKey));
          // The URL is produced from the prefix, the number text, the three parts of urlKey and a
          // trailing null argument.
          String url = (String) call(third, CodeWithMeModelReflection.args(prefix, numberText, (char) urlHigh, (short) urlMid, urlLow, null), CodeWithMeModelReflection.method(2747263043986899534L, lambdaKey));
          // With null flags, a null URL is skipped and nothing is opened for that node.
          if (browseFlags == null && url == null) {
            return;
          }
          // BrowserUtil.browse hands the URL to the system browser.
          BrowserUtil.browse(url);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }), CodeWithMeModelReflection.method(4643734917310180668L, stateValue));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Follows connectSession without the account and handle checks: when the asset cache is present,
   * it builds a ConnectionRequest from an account and the given ids and runs the
   * connect-and-resolve computable; otherwise it logs an error and returns the ReportRequest
   * future.
   */
  public CompletableFuture joinSession(List ids, long stateValue) {
    try {
      // The account lookup, the request and the run step each get their own key, derived from
      // stateValue.
      long preAuthorizeTicketId = stateValue ^ 0x7d691a4de085L;
      long joinSessionTicket = stateValue ^ 0x1f4b54554983L;
      long clientUrl = stateValue ^ 0x1d892aa22864L;
      int[] flags = Flags.current();
      if (flags == null) {
        if ((AssetCache) CodeWithMeModelReflection.field(-8512853669098486029L, stateValue).get(this) != null) {
          CommonAccountReference account = (CommonAccountReference) call(CodeWithMeModelReflection.field(-8512698128852284800L, stateValue).get(this), CodeWithMeModelReflection.args(preAuthorizeTicketId), CodeWithMeModelReflection.method(-8435833740014593963L, stateValue));
          // The request holds the account, a key, a static ComponentFactory and the caller's ids
          // list.
          ConnectionRequest request = new ConnectionRequest(account, joinSessionTicket, (ComponentFactory) CodeWithMeModelReflection.field(-8560521398684337403L, stateValue).get(null), ids);
          Object[] runArgs = CodeWithMeModelReflection.args(clientUrl, (ThrowableComputable) () -> {
            long lambdaKey = 99143020296084L;
            long connectKey = lambdaKey ^ 0x7d7b7c2e0f8bL;
            long resolveKey = lambdaKey ^ 0x6b0a172e587fL;
            call(CodeWithMeModelReflection.field(-5378979418472564107L, lambdaKey).get(this), CodeWithMeModelReflection.args(request, connectKey), CodeWithMeModelReflection.method(-5322147433803995153L, lambdaKey));
            return (ClientNode) call(this, CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-5378979418472564107L, lambdaKey).get(this), resolveKey), CodeWithMeModelReflection.method(-5385039377032329282L, lambdaKey));
          });
          // clientUrl and the computable go to a reflected method on this, whose future is
          // returned.
          return (CompletableFuture) call(this, runArgs, CodeWithMeModelReflection.method(-8512624667975248377L, stateValue));
        }
        ((Logger) CodeWithMeModelReflection.field(-8512737942877541800L, stateValue).get(null)).error(new IllegalStateException(decodeString(1479649230 - 27238, -1479649230 - -11648, (int) stateValue)));
      }
      // This is also the result whenever Flags.current() is non-null.
      return (CompletableFuture) call(null, CodeWithMeModelReflection.args(new ReportRequest()), CodeWithMeModelReflection.method(-8555033337194693471L, stateValue));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * For a non-negative key, registers listener with a helper field inside a background computable
   * and settles the future with the resolved ListenerInfo; a missing asset cache with null flags
   * logs an error and returns the ReportRequest future instead.
   */
  public CompletableFuture addListener(@NotNull ListenerInfo listener, long key) {
    try {
      long runKey = key ^ 0x4ac14bad77cbL;
      int[] flags = Flags.current();
      Object result = this;
      if (key >= 0L) {
        if (flags == null && (AssetCache) CodeWithMeModelReflection.field(-2994027369157732004L, key).get(this) == null) {
          ((Logger) CodeWithMeModelReflection.field(-2993773651007621641L, key).get(null)).error(new IllegalStateException(decodeString(960349890 + (char) -25595, -960349890 - 24353, (int) key)));
          return (CompletableFuture) call(null, CodeWithMeModelReflection.args(new ReportRequest()), CodeWithMeModelReflection.method(-2960767342227889394L, key));
        }
        Object[] runArgs = CodeWithMeModelReflection.args(runKey, (ThrowableComputable) () -> {
          long lambdaKey = 20736965055133L;
          long addKey = lambdaKey ^ 0x5e86c1fbf1d3L;
          long resolveKey = lambdaKey ^ 0x23fdacc07d76L;
          // The listener and addKey go to the helper field first; the resolve call then reads that
          // same field, and its result is cast to ListenerInfo.
          call(CodeWithMeModelReflection.field(-8047002070514917508L, lambdaKey).get(this), CodeWithMeModelReflection.args(listener, addKey), CodeWithMeModelReflection.method(-7844097153386363730L, lambdaKey));
          Object resolved = call(this, CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-8047002070514917508L, lambdaKey).get(this), resolveKey), CodeWithMeModelReflection.method(-8048715661174545737L, lambdaKey));
          return (ListenerInfo) resolved;
        });
        // runKey and the computable go to a reflected method on this.
        result = call(this, runArgs, CodeWithMeModelReflection.method(-2994256313588594264L, key));
      }
      return (CompletableFuture) result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Opens a session by site name: validates the name, obtains a ClientSession2 from a helper, gets
   * a ClientNode for the trimmed name, checks that the node is accepted, records it and returns a
   * future from the resolved result. Each Exception along the way becomes a future through the
   * same static reflected call that serves the ReportRequest path.
   */
  public CompletableFuture connectWithTicket(@NotNull long ticket, @NotNull String siteName) {
    try {
      long preAuthorizeTicketId = ticket ^ 0x97339d8e63dL;
      long joinSessionTicket = ticket ^ 0x729eb3c9ca09L;
      // joinSessionTicket is split into char, short and int parts for the node lookup;
      // 0x0001000200000003 gives endpoint 1, publicKeys 2 and a local stateValue of 3, which is
      // not a method argument.
      int endpoint = (int) (joinSessionTicket >>> 48);
      int publicKeys = (int) (joinSessionTicket << 16 >>> 48);
      int stateValue = (int) (joinSessionTicket << 32 >>> 32);
      long formatKey = ticket ^ 0x375830be15deL;
      long clientUrl = ticket ^ 0x292a38ab4979L;
      long joinSessionUrl = ticket ^ 0x36e6ed6504edL;
      long loadConnectionTicket = ticket ^ 0x2882b5567842L;
      long joinSessionId = ticket ^ 0x55f9d86df4e7L;
      // Only positive tickets check the editor service; zero and negative tickets skip it.
      if (ticket > 0L && (EditorService) CodeWithMeModelReflection.field(1856607788685882128L, ticket).get(this) == null) {
        ((Logger) CodeWithMeModelReflection.field(1856275817458825798L, ticket).get(null)).error(new IllegalStateException(decodeString(-1203877950 + -(char) -26036, 1203877950 + 23918, (int) ticket)));
        return (CompletableFuture) call(null, CodeWithMeModelReflection.args(new ReportRequest()), CodeWithMeModelReflection.method(1826234342795259071L, ticket));
      }

      // StringUtil.isEmptyOrSpaces treats null, "" and whitespace-only text alike, so a name such
      // as "   " is rejected here with an IllegalStateException future.
      if (ticket >= 0L && StringUtil.isEmptyOrSpaces(siteName)) {
        return (CompletableFuture) call(null, CodeWithMeModelReflection.args(new IllegalStateException(decodeString(-1203877950 + -(char) -26037, -1203877950 - 22539, (int) ticket))), CodeWithMeModelReflection.method(1826234342795259071L, ticket));
      }

      Exception failure;
      try {
        try {
          Object sessionValue = siteName;
          // For a non-negative ticket, the session comes from a helper field, keyed by
          // preAuthorizeTicketId.
          if (ticket >= 0L) {
            sessionValue = call(CodeWithMeModelReflection.field(1856607788685882128L, ticket).get(this), CodeWithMeModelReflection.args(preAuthorizeTicketId), CodeWithMeModelReflection.method(1814307482285705668L, ticket));
          }
          ClientSession2 session = (ClientSession2) sessionValue;
          // siteName is trimmed first, so surrounding whitespace never reaches the lookup call.
          ClientNode node = (ClientNode) call(session, CodeWithMeModelReflection.args((char) endpoint, siteName.trim(), (short) publicKeys, stateValue), CodeWithMeModelReflection.method(1814677535757631785L, ticket));
          Object checker = node;
          if (ticket >= 0L) {
            // A null node becomes a ProcessingException carrying a formatted message, clientUrl, a
            // null argument and a decodeString value.
            if (node == null) {
              String message = (String) call(null, CodeWithMeModelReflection.args(decodeString(-1203877950 + -(char) -26034, 1203877950 + (char) -28559, (int) ticket), formatKey, new Object[0]), CodeWithMeModelReflection.method(1899564203211847980L, ticket));
              throw new ProcessingException(message, clientUrl, null, decodeString(-1203877950 + -(char) -26035, -1203877950 - 21739, (int) ticket));
            }
            // The accept test is a method of a checker object fetched from the session, and the
            // node is its only argument.
            checker = call(session, CodeWithMeModelReflection.noArgs(), CodeWithMeModelReflection.method(1935608059889600629L, ticket));
          }

          boolean accepted = (Boolean) call(checker, CodeWithMeModelReflection.args(node), CodeWithMeModelReflection.method(1935791077839788085L, ticket));
          // A false answer raises a ProcessingException carrying joinSessionUrl.
          if (!accepted) {
            String message = (String) call(null, CodeWithMeModelReflection.args(decodeString(-1203877950 + -(char) -26040, -1203877950 - 22328, (int) ticket), formatKey, new Object[0]), CodeWithMeModelReflection.method(1899564203211847980L, ticket));
            throw new ProcessingException(message, joinSessionUrl);
          }
          // Records the accepted node with the helper, using loadConnectionTicket.
          call(CodeWithMeModelReflection.field(1856607788685882128L, ticket).get(this), CodeWithMeModelReflection.args(node, loadConnectionTicket), CodeWithMeModelReflection.method(1917439963026445625L, ticket));
        } catch (ProcessingException e) {
          // processing failures are reported as they are, anything else is wrapped
          throw e;
        } catch (Throwable t) {
          // Any other Throwable, Errors included, is wrapped with its message, which may be null,
          // and joinSessionUrl; the outer catch therefore sees only Exceptions from this block.
          throw new ProcessingException(t.getMessage(), joinSessionUrl);
        }
        // Runs only after the node was accepted and recorded; the resolved result goes to another
        // static reflected call, which yields the future.
        Object result = call(this, CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(1856607788685882128L, ticket).get(this), joinSessionId), CodeWithMeModelReflection.method(1863436657793755942L, ticket));
        return (CompletableFuture) call(null, CodeWithMeModelReflection.args(result), CodeWithMeModelReflection.method(1939217689423874322L, ticket));
      } catch (Exception e) {
        // Catches any ProcessingException, plus any other Exception from resolving or wrapping;
        // Errors from those two calls are not caught here and go to the outermost handler.
        failure = e;
      }
      // The failure goes to the same static reflected call used for the ReportRequest and
      // blank-name paths.
      return (CompletableFuture) call(null, CodeWithMeModelReflection.args(failure), CodeWithMeModelReflection.method(1826234342795259071L, ticket));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Rebuilds a 64-bit key from three parts, then in the background reads a previous ListenerInfo,
   * adds a ConnectionRequest to the helper, lists the nodes and writes the previous value back.
   */
  public CompletableFuture createNode(char endpoint, short publicKeys, int stateValue) {
    try {
      // This is the reverse of the three-way split: endpoint fills bits 48 to 63, publicKeys bits
      // 32 to 47 and stateValue bits 0 to 31. The shifts strip sign extension, so a publicKeys of
      // -1 contributes 0x0000FFFF00000000 and a stateValue of -1 contributes 0x00000000FFFFFFFF.
      long key = (long) endpoint << 48 | (long) publicKeys << 48 >>> 16 | (long) stateValue << 32 >>> 32;
      long runKey = key ^ 0x4bc55e392062L;
      int[] flags = Flags.current();
      if (flags == null && (AssetCache) CodeWithMeModelReflection.field(-9089932021935239435L, key).get(this) == null) {
        ((Logger) CodeWithMeModelReflection.field(-9089676104627625378L, key).get(null)).error(new IllegalStateException(decodeString(749327190 + 25112, -749327190 + -(char) -24842, (int) key)));
        return (CompletableFuture) call(null, CodeWithMeModelReflection.args(new ReportRequest()), CodeWithMeModelReflection.method(-9133233189207559001L, key));
      }

      Object[] runArgs = CodeWithMeModelReflection.args(runKey, (ThrowableComputable) () -> {
        long lambdaKey = 9975804505788L;
        long listenerKey = lambdaKey ^ 0x77cc89b36341L;
        long accountKey = lambdaKey ^ 0x6c5711cbc52bL;
        long requestKey = lambdaKey ^ 0x351a022fb9afL;
        int requestHigh = (int) (requestKey >>> 48);
        int requestMid = (int) (requestKey << 16 >>> 48);
        int requestLow = (int) (requestKey << 32 >>> 32);
        long addKey = lambdaKey ^ 0x2e4258e716a3L;
        long listKey = lambdaKey ^ 0x7a630c1e9529L;
        int listHigh = (int) (listKey >>> 48);
        int listMid = (int) (listKey << 16 >>> 48);
        int listLow = (int) (listKey << 32 >>> 32);
        long restoreKey = lambdaKey ^ 0x45485edccdf2L;
        // The value read first is kept so it can be written back after listing.
        ListenerInfo previous = (ListenerInfo) call(CodeWithMeModelReflection.field(-6020655679456992419L, lambdaKey).get(this), CodeWithMeModelReflection.args(listenerKey), CodeWithMeModelReflection.method(-5832494988940444766L, lambdaKey));
        Object cache = CodeWithMeModelReflection.field(-6020655679456992419L, lambdaKey).get(this);
        CommonAccountReference account = (CommonAccountReference) call(CodeWithMeModelReflection.field(-6020535237985521874L, lambdaKey).get(this), CodeWithMeModelReflection.args(accountKey), CodeWithMeModelReflection.method(-5817537091429794309L, lambdaKey));
        // This ConnectionRequest uses a different constructor, with the parts of requestKey
        // arranged around the account.
        call(cache, CodeWithMeModelReflection.args(new ConnectionRequest((char) requestHigh, account, (short) requestMid, requestLow), addKey), CodeWithMeModelReflection.method(-5833362036082196793L, lambdaKey));
        List nodes = (List) call(CodeWithMeModelReflection.field(-6020655679456992419L, lambdaKey).get(this), CodeWithMeModelReflection.args((char) listHigh, (short) listMid, listLow), CodeWithMeModelReflection.method(-5816612184684949494L, lambdaKey));
        // Writes previous back after the listing; there is no finally, so if an earlier step
        // throws, this step does not run.
        call(CodeWithMeModelReflection.field(-6020655679456992419L, lambdaKey).get(this), CodeWithMeModelReflection.args(previous, restoreKey), CodeWithMeModelReflection.method(-5835203881219917681L, lambdaKey));
        // The list obtained before the restore is the future's value.
        return nodes;
      });
      return (CompletableFuture) call(this, runArgs, CodeWithMeModelReflection.method(-9089598051261047295L, key));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * With a positive protocolVersion and a ticket client present, runs an authorization in the
   * background: it starts the client, submits an AuthorizationRequest carrying uid and a consumer
   * that runs callback, and resolves an AuthorizationResult; failures may trigger a finishing call
   * before they are rethrown.
   */
  public CompletableFuture connectWithCallback(@NotNull char clientId, @NotNull @Nullable String uid, short protocolVersion, int stateValue,
                                               @Nullable Runnable callback) {
    try {
      // Assembled the same way as in createNode: clientId in the top 16 bits, protocolVersion in
      // the next 16 and stateValue in the low 32.
      long key = (long) clientId << 48 | (long) protocolVersion << 48 >>> 16 | (long) stateValue << 32 >>> 32;
      long authorizeUrl = key ^ 0x36cd5b636d3eL;
      int[] flags = Flags.current();
      Object result = this;
      // A protocolVersion of zero or less skips everything below.
      if (protocolVersion > 0) {
        if (flags == null && (TicketClient) CodeWithMeModelReflection.field(-3703809431304575498L, key).get(this) == null) {
          ((Logger) CodeWithMeModelReflection.field(-3709129127101845758L, key).get(null)).error(new IllegalStateException(decodeString(703583760 + (char) -24030, -703583760 - 26888, (int) key)));
          return (CompletableFuture) call(null, CodeWithMeModelReflection.args(new ReportRequest()), CodeWithMeModelReflection.method(-3739041272247879173L, key));
        }
        Object[] runArgs = CodeWithMeModelReflection.args(authorizeUrl, (ThrowableComputable) () -> {
          long lambdaKey = 34619743656192L;
          long startKey = lambdaKey ^ 0x40c13853b5b3L;
          long requestKey = lambdaKey ^ 0x15344f7f2999L;
          long submitKey = lambdaKey ^ 0x1b243c0610ccL;
          long resolveKey = lambdaKey ^ 0x2e5d162a36ebL;
          long retryKey = lambdaKey ^ 0x6ac90fdf3830L;
          long reasonKey = lambdaKey ^ 0x5e5baec23cfcL;
          int reasonHigh = (int) (reasonKey >>> 48);
          int reasonMid = (int) (reasonKey << 16 >>> 48);
          int reasonLow = (int) (reasonKey << 32 >>> 32);
          long finishKey = lambdaKey ^ 0x359decb9f073L;
          int finishHigh = (int) (finishKey >>> 48);
          int finishMid = (int) (finishKey << 16 >>> 48);
          int finishLow = (int) (finishKey << 32 >>> 32);
          int[] runFlags = Flags.current();
          try {
            call(CodeWithMeModelReflection.field(-2607231350589918530L, lambdaKey).get(this), CodeWithMeModelReflection.args(startKey), CodeWithMeModelReflection.method(-2827831796134880985L, lambdaKey));
            Object tickets = CodeWithMeModelReflection.field(-2607231350589918530L, lambdaKey).get(this);
            // The consumer ignores a null candidate, and with null flags a null callback as well;
            // otherwise callback.run() executes on whatever thread delivers the candidate.
            Object[] submitArgs = CodeWithMeModelReflection.args(submitKey, new AuthorizationRequest(uid, (Consumer<AccountCandidate>) candidate -> {
              int[] callbackFlags = Flags.current();
              if (candidate == null) {
                return;
              }
              if (callbackFlags == null && callback == null) {
                return;
              }
              callback.run();
            }, requestKey));
            // The request is submitted through the same helper field that was started just before.
            call(tickets, submitArgs, CodeWithMeModelReflection.method(-2819682391240764413L, lambdaKey));
            // The resolve call on this reads the helper field again, and its result is cast to
            // AuthorizationResult.
            Object value = call(this, CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-2607231350589918530L, lambdaKey).get(this), resolveKey), CodeWithMeModelReflection.method(-2607519997043726038L, lambdaKey));
            return (AuthorizationResult) value;
          } catch (AuthorizationException failure) {
            if (runFlags == null) {
              boolean retry = (Boolean) call(failure, CodeWithMeModelReflection.args(retryKey), CodeWithMeModelReflection.method(-2657739856684772996L, lambdaKey));
              // With null flags, the finishing call runs when the exception reports a retry or
              // returns a null reason string; otherwise the exception is rethrown without
              // finishing.
              if (retry || (String) call(failure, CodeWithMeModelReflection.args((char) reasonHigh, (short) reasonMid, reasonLow), CodeWithMeModelReflection.method(-2657625741683550187L, lambdaKey)) == null) {
                call(CodeWithMeModelReflection.field(-2607231350589918530L, lambdaKey).get(this), CodeWithMeModelReflection.args((char) finishHigh, (short) finishMid, finishLow), CodeWithMeModelReflection.method(-2657573505150895296L, lambdaKey));
              }
            }
            throw failure;
          } catch (Throwable e) {
            // Any other failure always gets the finishing call before it is rethrown.
            call(CodeWithMeModelReflection.field(-2607231350589918530L, lambdaKey).get(this), CodeWithMeModelReflection.args((char) finishHigh, (short) finishMid, finishLow), CodeWithMeModelReflection.method(-2657573505150895296L, lambdaKey));
            throw e;
          }
        });
        result = call(this, runArgs, CodeWithMeModelReflection.method(-3708925729298525347L, key));
      }
      return (CompletableFuture) result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Requires the item container; the computable makes a single reflected call on this with a
   * helper field and a derived key, and returns the ClientNode.
   */
  public CompletableFuture getItemNode(long stateValue) {
    try {
      long runKey = stateValue ^ 0xc04bc9656d4L;
      int[] flags = Flags.current();
      if (flags == null && (ItemHandleContainer) CodeWithMeModelReflection.field(-615943647289875668L, stateValue).get(this) == null) {
        ((Logger) CodeWithMeModelReflection.field(-617911807708818200L, stateValue).get(null)).error(new IllegalStateException(decodeString(-838454790 + -(char) -4571, 838585860 - (char) -6218, (int) stateValue)));
        return (CompletableFuture) call(null, CodeWithMeModelReflection.args(new ReportRequest()), CodeWithMeModelReflection.method(-579140210452413935L, stateValue));
      }

      Object[] runArgs = CodeWithMeModelReflection.args(runKey, (ThrowableComputable) () -> {
        long lambdaKey = 84977200541285L;
        return (ClientNode) call(this, CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(3221479374888909035L, lambdaKey).get(this), lambdaKey ^ 0x7c68d475c18eL), CodeWithMeModelReflection.method(3221595824834534991L, lambdaKey));
      });
      return (CompletableFuture) call(this, runArgs, CodeWithMeModelReflection.method(-617831548960380745L, stateValue));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Registers entity with a helper, reads an ItemSnapshot and returns the ClientNode taken from
   * it, or null when there is no snapshot and flags are null.
   */
  @Nullable
  private ClientNode resolveNode(ClientEntity entity, long stateValue) throws Exception {
    try {
      long registerKey = stateValue ^ 0x48ff8b6fbac1L;
      long snapshotKey = stateValue ^ 0x3e484b5a1f4bL;
      long nodeKey = stateValue ^ 0x591e0e6eb8d3L;
      int[] flags = Flags.current();
      // The entity is registered before the snapshot is read; both calls go to the same helper
      // field and pass the same second field as an argument.
      call(CodeWithMeModelReflection.field(-1352276900128218813L, stateValue).get(this), CodeWithMeModelReflection.args(CodeWithMeModelReflection.field(-1352231991786830155L, stateValue).get(this), registerKey, entity), CodeWithMeModelReflection.method(-1273575708513408608L, stateValue));
      ItemSnapshot snapshot = (ItemSnapshot) call(CodeWithMeModelReflection.field(-1352276900128218813L, stateValue).get(this), CodeWithMeModelReflection.args(snapshotKey, CodeWithMeModelReflection.field(-1352231991786830155L, stateValue).get(this)), CodeWithMeModelReflection.method(-1296860982065818399L, stateValue));
      Object node = snapshot;
      if (stateValue >= 0L) {
        // A null snapshot returns null only when flags are null.
        if (flags == null && snapshot == null) {
          return null;
        }
        // The node is taken from the snapshot with nodeKey.
        node = call(snapshot, CodeWithMeModelReflection.args(nodeKey), CodeWithMeModelReflection.method(-1253743326039676089L, stateValue));
      }
      return (ClientNode) node;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Creates a future, submits a Runnable to a pool read from a field and returns the future once
   * the submitting call returns; the Runnable settles the future with the computable's result or
   * its failure.
   */
  private CompletableFuture runAsync(long stateValue, ThrowableComputable computable) {
    try {
      CompletableFuture future = new CompletableFuture<>();
      Object pool = CodeWithMeModelReflection.field(-6798672154863836161L, stateValue).get(this);
      Object[] taskArgs = CodeWithMeModelReflection.args((Runnable) () -> {
        try {
          long lambdaKey = 85304476703309L;
          long retryKey = lambdaKey ^ 0x4934ff57f437L;
          try {
            // A successful value, including null, is handed to a reflected method of the future.
            call(future, CodeWithMeModelReflection.args(computable.compute()), CodeWithMeModelReflection.method(1948914343448677082L, lambdaKey));
          } catch (RetryableException r) {
            // A RetryableException first triggers an extra reflected call on a field with
            // retryKey, then goes to the future like any other failure.
            call(CodeWithMeModelReflection.field(1766404594577316831L, lambdaKey).get(this), CodeWithMeModelReflection.args(retryKey), CodeWithMeModelReflection.method(1758940732822769764L, lambdaKey));
            call(future, CodeWithMeModelReflection.args(r), CodeWithMeModelReflection.method(1765987733987532624L, lambdaKey));
          } catch (Throwable e) {
            // Every other Throwable from compute is passed to the future rather than thrown, so
            // only a failing reflected call itself can escape the Runnable.
            call(future, CodeWithMeModelReflection.args(e), CodeWithMeModelReflection.method(1765987733987532624L, lambdaKey));
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      call(pool, taskArgs, CodeWithMeModelReflection.method(-6717715595563711408L, stateValue));
      return future;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Decodes an entry of the string table on first use and caches it.
  private static String decodeString(int slotBits, int keyBits, int mixBits) {
    // Picks the slot from the low 16 bits: when those bits of slotBits ^ mixBits are 0xB67F, the
    // slot is 1. The result must lie between 0 and 21, the table size.
    int slot = (slotBits ^ mixBits ^ 0xffffb67e) & 0xffff;
    // Each slot is unpacked once; later calls return the cached string.
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      // The low byte of the first packed char selects a shift from this fixed 256-entry lookup.
      switch (chars[0] & 0xff) {
        case 0: shift = 208; break;
        case 1: shift = 35; break;
        case 2: shift = 117; break;
        case 3: shift = 206; break;
        case 4: shift = 93; break;
        case 5: shift = 131; break;
        case 6: shift = 174; break;
        case 7: shift = 107; break;
        case 8: shift = 62; break;
        case 9: shift = 193; break;
        case 10: shift = 90; break;
        case 11: shift = 10; break;
        case 12: shift = 100; break;
        case 13: shift = 73; break;
        case 14: shift = 17; break;
        case 15: shift = 18; break;
        case 16: shift = 96; break;
        case 17: shift = 137; break;
        case 18: shift = 78; break;
        case 19: shift = 97; break;
        case 20: shift = 238; break;
        case 21: shift = 237; break;
        case 22: shift = 183; break;
        case 23: shift = 40; break;
        case 24: shift = 86; break;
        case 25: shift = 115; break;
        case 26: shift = 11; break;
        case 27: shift = 79; break;
        case 28: shift = 231; break;
        case 29: shift = 163; break;
        case 30: shift = 19; break;
        case 31: shift = 75; break;
        case 32: shift = 0; break;
        case 33: shift = 7; break;
        case 34: shift = 190; break;
        case 35: shift = 240; break;
        case 36: shift = 153; break;
        case 37: shift = 74; break;
        case 38: shift = 178; break;
        case 39: shift = 6; break;
        case 40: shift = 254; break;
        case 41: shift = 111; break;
        case 42: shift = 132; break;
        case 43: shift = 176; break;
        case 44: shift = 244; break;
        case 45: shift = 91; break;
        case 46: shift = 80; break;
        case 47: shift = 160; break;
        case 48: shift = 16; break;
        case 49: shift = 209; break;
        case 50: shift = 133; break;
        case 51: shift = 203; break;
        case 52: shift = 114; break;
        case 53: shift = 28; break;
        case 54: shift = 175; break;
        case 55: shift = 76; break;
        case 56: shift = 242; break;
        case 57: shift = 125; break;
        case 58: shift = 5; break;
        case 59: shift = 144; break;
        case 60: shift = 186; break;
        case 61: shift = 98; break;
        case 62: shift = 26; break;
        case 63: shift = 214; break;
        case 64: shift = 102; break;
        case 65: shift = 217; break;
        case 66: shift = 99; break;
        case 67: shift = 143; break;
        case 68: shift = 224; break;
        case 69: shift = 77; break;
        case 70: shift = 61; break;
        case 71: shift = 83; break;
        case 72: shift = 53; break;
        case 73: shift = 230; break;
        case 74: shift = 247; break;
        case 75: shift = 205; break;
        case 76: shift = 177; break;
        case 77: shift = 192; break;
        case 78: shift = 173; break;
        case 79: shift = 210; break;
        case 80: shift = 54; break;
        case 81: shift = 140; break;
        case 82: shift = 37; break;
        case 83: shift = 197; break;
        case 84: shift = 179; break;
        case 85: shift = 157; break;
        case 86: shift = 106; break;
        case 87: shift = 81; break;
        case 88: shift = 89; break;
        case 89: shift = 139; break;
        case 90: shift = 154; break;
        case 91: shift = 65; break;
        case 92: shift = 87; break;
        case 93: shift = 218; break;
        case 94: shift = 221; break;
        case 95: shift = 29; break;
        case 96: shift = 24; break;
        case 97: shift = 229; break;
        case 98: shift = 249; break;
        case 99: shift = 219; break;
        case 100: shift = 171; break;
        case 101: shift = 162; break;
        case 102: shift = 110; break;
        case 103: shift = 141; break;
        case 104: shift = 56; break;
        case 105: shift = 152; break;
        case 106: shift = 47; break;
        case 107: shift = 151; break;
        case 108: shift = 196; break;
        case 109: shift = 233; break;
        case 110: shift = 101; break;
        case 111: shift = 71; break;
        case 112: shift = 156; break;
        case 113: shift = 63; break;
        case 114: shift = 118; break;
        case 115: shift = 58; break;
        case 116: shift = 147; break;
        case 117: shift = 1; break;
        case 118: shift = 14; break;
        case 119: shift = 43; break;
        case 120: shift = 225; break;
        case 121: shift = 202; break;
        case 122: shift = 103; break;
        case 123: shift = 67; break;
        case 124: shift = 148; break;
        case 125: shift = 48; break;
        case 126: shift = 130; break;
        case 127: shift = 220; break;
        case 128: shift = 222; break;
        case 129: shift = 94; break;
        case 130: shift = 45; break;
        case 131: shift = 33; break;
        case 132: shift = 145; break;
        case 133: shift = 82; break;
        case 134: shift = 213; break;
        case 135: shift = 191; break;
        case 136: shift = 223; break;
        case 137: shift = 88; break;
        case 138: shift = 228; break;
        case 139: shift = 25; break;
        case 140: shift = 200; break;
        case 141: shift = 46; break;
        case 142: shift = 20; break;
        case 143: shift = 150; break;
        case 144: shift = 13; break;
        case 145: shift = 85; break;
        case 146: shift = 113; break;
        case 147: shift = 250; break;
        case 148: shift = 23; break;
        case 149: shift = 168; break;
        case 150: shift = 9; break;
        case 151: shift = 248; break;
        case 152: shift = 155; break;
        case 153: shift = 104; break;
        case 154: shift = 216; break;
        case 155: shift = 39; break;
        case 156: shift = 195; break;
        case 157: shift = 236; break;
        case 158: shift = 84; break;
        case 159: shift = 180; break;
        case 160: shift = 112; break;
        case 161: shift = 92; break;
        case 162: shift = 129; break;
        case 163: shift = 253; break;
        case 164: shift = 105; break;
        case 165: shift = 49; break;
        case 166: shift = 44; break;
        case 167: shift = 22; break;
        case 168: shift = 194; break;
        case 169: shift = 64; break;
        case 170: shift = 4; break;
        case 171: shift = 60; break;
        case 172: shift = 119; break;
        case 173: shift = 169; break;
        case 174: shift = 185; break;
        case 175: shift = 187; break;
        case 176: shift = 66; break;
        case 177: shift = 252; break;
        case 178: shift = 181; break;
        case 179: shift = 135; break;
        case 180: shift = 116; break;
        case 181: shift = 211; break;
        case 182: shift = 109; break;
        case 183: shift = 21; break;
        case 184: shift = 255; break;
        case 185: shift = 166; break;
        case 186: shift = 235; break;
        case 187: shift = 108; break;
        case 188: shift = 199; break;
        case 189: shift = 41; break;
        case 190: shift = 198; break;
        case 191: shift = 204; break;
        case 192: shift = 38; break;
        case 193: shift = 31; break;
        case 194: shift = 164; break;
        case 195: shift = 8; break;
        case 196: shift = 121; break;
        case 197: shift = 158; break;
        case 198: shift = 146; break;
        case 199: shift = 207; break;
        case 200: shift = 52; break;
        case 201: shift = 2; break;
        case 202: shift = 243; break;
        case 203: shift = 15; break;
        case 204: shift = 59; break;
        case 205: shift = 122; break;
        case 206: shift = 42; break;
        case 207: shift = 172; break;
        case 208: shift = 126; break;
        case 209: shift = 34; break;
        case 210: shift = 246; break;
        case 211: shift = 165; break;
        case 212: shift = 184; break;
        case 213: shift = 68; break;
        case 214: shift = 227; break;
        case 215: shift = 124; break;
        case 216: shift = 138; break;
        case 217: shift = 226; break;
        case 218: shift = 142; break;
        case 219: shift = 241; break;
        case 220: shift = 189; break;
        case 221: shift = 51; break;
        case 222: shift = 245; break;
        case 223: shift = 70; break;
        case 224: shift = 201; break;
        case 225: shift = 136; break;
        case 226: shift = 95; break;
        case 227: shift = 12; break;
        case 228: shift = 232; break;
        case 229: shift = 128; break;
        case 230: shift = 215; break;
        case 231: shift = 127; break;
        case 232: shift = 50; break;
        case 233: shift = 72; break;
        case 234: shift = 120; break;
        case 235: shift = 239; break;
        case 236: shift = 3; break;
        case 237: shift = 234; break;
        case 238: shift = 167; break;
        case 239: shift = 69; break;
        case 240: shift = 57; break;
        case 241: shift = 55; break;
        case 242: shift = 251; break;
        case 243: shift = 182; break;
        case 244: shift = 32; break;
        case 245: shift = 149; break;
        case 246: shift = 188; break;
        case 247: shift = 159; break;
        case 248: shift = 30; break;
        case 249: shift = 161; break;
        case 250: shift = 27; break;
        case 251: shift = 212; break;
        case 252: shift = 134; break;
        case 253: shift = 36; break;
        case 254: shift = 170; break;
        default: shift = 123; break;
      }
      // The low byte and the next byte of keyBits ^ mixBits, each reduced by shift and wrapped
      // into 0 to 255, seed the keys for even and odd positions; a low byte of 10 with a shift of
      // 20 gives -10, which wraps to 246.
      int mixed = keyBits ^ mixBits;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions keep separate running keys.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          // After each char, the key is rotated right by 3 within 8 bits and mixed with the char
          // just produced, so each output depends on the earlier ones in its half; a key of 1
          // rotates to 32 before mixing.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned and stored, so repeated calls for the same slot return the same instance.
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  // Invokes a reflected method and rethrows whatever the target itself threw.
  private static Object call(Object target, Object[] args, Method method) throws Throwable {
    try {
      // For static methods the target is null, which Method.invoke ignores.
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      // Unwrapping lets callers catch ProcessingException, AuthorizationException or
      // RetryableException by their own types; access and argument errors from invoke itself pass
      // through unchanged.
      throw e.getTargetException();
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the original object is thrown whatever its type; the
    // RuntimeException return type lets callers write throw sneakyThrow(t), and the method never
    // returns.
    throw (T) thrown;
  }
}
