/*
 * Connects a thin client to a host in one suspending pass. connect resolves the connection info.
 * establishProtocol builds a transport and checks it against the reconnect registry. createWire
 * waits for the wire's first settled state, and createSession builds the client Protocol and the
 * application and default-project sessions on that wire. Each step ties its subscriptions and
 * registrations to the constructor's lifetime or to lifetimes nested in it. A companion holds a
 * string table that is decoded on demand for log lines, exception messages and protocol names.
 */
package com.jetbrains.thinclient.connection

import com.intellij.codeWithMe.ClientId
import com.intellij.frontend.FrontendApplicationInfo
import com.intellij.frontend.FrontendType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.SystemInfoRt
import com.intellij.remoteDev.util.onTerminationOrNow
import com.intellij.ui.mac.foundation.MacUtil
import com.jetbrains.codeWithMe.model.codeWithMeDiagnosticsModel
import com.jetbrains.rd.framework.IdKind
import com.jetbrains.rd.framework.Identities
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.platform.codeWithMe.E.R
import com.jetbrains.rd.platform.codeWithMe.Y.E.Z
import com.jetbrains.rd.platform.codeWithMe.Y.V
import com.jetbrains.rd.platform.codeWithMe.Y.n.E.h
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsRegistryService
import com.jetbrains.rd.protocol.IdeRootMarshallersProvider
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rdclient.client.createAppSession
import com.jetbrains.rdclient.client.createDefaultProjectSession
import com.jetbrains.rdclient.connection.ClientSessionListener
import com.jetbrains.rdclient.protocol.FrontendProtocolInitializer
import com.jetbrains.rdclient.protocol.RdDispatcher
import com.jetbrains.rdclient.protocol.RdStartUpSerializerRegistrar
import com.jetbrains.thinclient.ThinClientId
import com.jetbrains.thinclient.connection.exceptions.ThinClientException
import com.jetbrains.thinclient.connection.exceptions.ThinClientUnavailableException
import com.jetbrains.thinclient.connection.security.CertificateMatcher
import com.jetbrains.thinclient.diagnostics.ProtocolPingTracker
import com.jetbrains.thinclient.unattendedHost.ThinClientPasswordAuthHandler

import java.net.URI

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

/**
 * Connects the thin client to a host: resolves the connection info, establishes the transport and the wire,
 * and sets up the frontend protocol together with the client sessions.
 */
internal class ThinClientConnector private constructor(
  private val lifetime: Lifetime,
  private val config: ConnectParams,
  private val byteHandler: ByteHandler,
) {
  /**
   * Companion properties initialize in declaration order, so both int tables must stay above
   * encryptedStrings, whose initializer runs unpackStrings and reads STRING_CHUNK_MASKS.
   */
  companion object {
    /**
     * Seven per-position masks; unpackStrings cycles through them with index % 7 and combines each
     * one with the current chunk key.
     */
    private val STRING_CHUNK_MASKS = intArrayOf(84, 21, 114, 1, 9, 47, 91)

    /**
     * Indexed by the low byte of an entry's first character (0..255); decryptString subtracts the
     * value it finds from both starting keys.
     */
    private val STRING_KEY_TABLE = intArrayOf(
      104, 42, 61, 45, 33, 31, 102, 139, 49, 190,
      167, 165, 224, 175, 238, 32, 166, 201, 118, 67,
      47, 95, 217, 226, 8, 203, 80, 149, 58, 2,
      87, 116, 235, 140, 208, 89, 178, 158, 202, 150,
      220, 236, 105, 211, 177, 120, 97, 156, 57, 111,
      234, 155, 96, 62, 138, 3, 218, 30, 99, 43,
      78, 103, 145, 28, 76, 237, 131, 4, 53, 27,
      125, 250, 159, 110, 229, 122, 189, 210, 10, 101,
      72, 185, 94, 12, 241, 19, 182, 251, 90, 151,
      180, 59, 126, 171, 124, 48, 79, 147, 144, 214,
      18, 70, 179, 83, 38, 240, 219, 100, 209, 114,
      41, 51, 93, 183, 73, 98, 187, 216, 163, 21,
      192, 23, 212, 207, 39, 244, 184, 200, 109, 239,
      253, 16, 6, 88, 119, 195, 66, 123, 247, 25,
      26, 152, 44, 199, 113, 13, 232, 85, 223, 20,
      71, 215, 172, 128, 233, 246, 74, 243, 5, 148,
      181, 17, 86, 0, 228, 7, 249, 196, 164, 197,
      81, 60, 227, 157, 9, 15, 230, 11, 24, 22,
      169, 65, 194, 225, 34, 142, 77, 206, 153, 141,
      161, 248, 54, 137, 242, 56, 173, 64, 108, 191,
      52, 254, 252, 198, 50, 176, 170, 40, 186, 154,
      75, 1, 188, 36, 46, 112, 136, 231, 133, 91,
      146, 143, 55, 160, 245, 115, 37, 168, 213, 129,
      29, 162, 193, 127, 134, 107, 117, 221, 174, 204,
      132, 82, 69, 255, 106, 35, 121, 92, 135, 63,
      68, 205, 130, 14, 222, 84,
    )

    private val encryptedStrings: Array<String?> = unpackStrings()
    /**
     * Cache of decoded entries, the same size as encryptedStrings; a null slot means that entry
     * has not been decoded yet.
     */
    private val decryptedStrings: Array<String?> = arrayOfNulls(36)

    private val LOG: Logger = Logger.getInstance(Companion::class.java)

    // The string table is packed in two chunks of length-prefixed segments, each segment XOR-masked with a chunk key.
    private fun unpackStrings(): Array<String?> {
      // Fixed capacity of 36; a packed source with more segments would fail with
      // ArrayIndexOutOfBoundsException at strings[count++].
      val strings = arrayOfNulls<String>(36)
      var count = 0
      var packed = ""
      var packedLength = packed.length
      // The first segment of each chunk takes its length from here, and every later segment is
      // preceded by one character that holds its length.
      var segmentLength = 5
      var position = -1
      var key = 94
      var lastChunk = false
      while (true) {
        // Steps over the length character, or from -1 to 0 at the start, so that substring begins
        // on the segment itself.
        position++
        val chars = packed.substring(position, position + segmentLength).toCharArray()
        var index = 0
        do {
          // Each character is XORed with key xor mask; for key 94 and mask 84 that is XOR with 10,
          // and applying the same XOR again undoes it.
          chars[index] = (chars[index].code xor (key xor STRING_CHUNK_MASKS[index % 7])).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += segmentLength
        // position now sits on the next length character; while it is inside the chunk, that
        // character's code becomes the next segment length.
        if (position < packedLength) {
          segmentLength = packed[position].code
          continue
        }
        if (lastChunk) {
          break
        }
        // Switches to the second chunk with its own key and starting length; its entries continue
        // in the same array after the first chunk's entries.
        packed = ""
        packedLength = packed.length
        segmentLength = 2
        position = -1
        key = 81
        lastChunk = true
      }
      return strings
    }

    // Decodes one entry of the string table on first use and caches it.
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The id and key are XORed with a fixed constant and cut to 16 bits, so a given pair always
      // selects the same slot.
      val index = (id xor key xor 0xffff8935.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The shift comes from the first encoded character. seed xor key supplies two starting
        // keys: its low byte for even positions and its second byte for odd positions.
        val shift = STRING_KEY_TABLE[chars[0].code and 0xff]
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        // Keeps the key in 0..255: a low byte of 10 with a shift of 30 gives -20, which becomes
        // 236.
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions run separate key streams. After each character is decoded, its
        // key is rotated right by three bits within a byte and XORed with the decoded character,
        // so every output depends on all earlier ones in its stream.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Rotation example: a key of 1 becomes (0 or 32) = 32 before the XOR.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }

  private val clientId: ClientId = ThinClientId.getInstance()
  /**
   * A decoded prefix followed by the client id value; it is passed both to establishProtocol and
   * to the wire constructor.
   */
  private val clientIdValue: String =
    decryptString(-123599010 - 15759, -123599010 - 16608, 24623171125498L.toInt()) + clientId.value
  /**
   * Prefix for the log lines that report wire state.
   */
  private val logTag: String =
    decryptString(-123599010 - 15760, -123599010 - 27456, 24623171125498L.toInt()) + clientIdValue

  /**
   * Starts false. As a StateFlow it skips equal values, so setting true again emits nothing new.
   */
  val connected: MutableStateFlow<Boolean> = MutableStateFlow(false)

  fun markConnected() {
    LOG.info(decryptString(1351069560 + 854, 1351069560 + 8178, 112861799529465L.toInt()))
    connected.value = true
  }

  /**
   * Gives the reconnect session handle in createWire a lifetime of its own, nested in the
   * connector's lifetime so that it ends no later than that lifetime.
   */
  private fun createConnectionLifetime(): LifetimeDefinition {
    return lifetime.createNested().apply {
      // onTerminationOrNow runs the handler at once if the lifetime has already ended, and
      // otherwise when it terminates.
      onTerminationOrNow {
        LOG.warn(decryptString(-1275180030 - 7199, -1275180030 - -13302, 75889052329666L.toInt()))
        connected.value = true
      }
    }
  }

  /**
   * The order is fixed: the resolved info feeds the handshake, the transport feeds the wire, and
   * the wire must settle before createSession builds on it. An exception from any step skips the
   * steps after it.
   */
  private suspend fun connect(initialConnectionSettings: ConnectionSettings): ConnectResult {
    val transportLifetime = lifetime
    val connectionInfo = ConnectionInfoResolver.resolve(transportLifetime, initialConnectionSettings, config)
    val transport = establishProtocol(lifetime, transportLifetime, clientIdValue, connectionInfo)
    val wire = createWire(initialConnectionSettings.uri, connectionInfo, transport)
    WireStatsRegistryService.getInstance().registerWire(lifetime, wire)
    return createSession(wire, connectionInfo)
  }

  /**
   * Only the t result returns the transport; both other outcomes throw.
   */
  private suspend fun establishProtocol(
    connectionLifetime: Lifetime,
    transportLifetime: Lifetime,
    id: String,
    connectionInfo: R,
  ): com.jetbrains.rd.platform.codeWithMe.Y.n.E.k {
    val stringKey = 86170368547272L.toInt()
    val handshake = h(transportLifetime)
    // The handshake gets the connection info first, and only then is it asked for the transport
    // under the connection lifetime.
    handshake.Y(connectionInfo.Y())
    val transport = handshake.Y(connectionLifetime)
    LOG.info(decryptString(-439739850 - -30403, 439739850 - 26096, stringKey) + transport.name)
    val result = Z.Y(clientId, ThinClientServices.current().reconnectRegistry(), transport)

    return when (result) {
      is com.jetbrains.rd.platform.codeWithMe.Y.E.t -> {
        LOG.info(transport.name + decryptString(-439739850 - -30402, -439739850 - -(-20890).toChar().code, stringKey))
        transport
      }

      is com.jetbrains.rd.platform.codeWithMe.Y.E.R -> {
        // Both failure branches call transport.Y().G() before throwing; the R message embeds id,
        // and the null message names the transport.
        transport.Y().G()
        throw ThinClientException(
          decryptString(-439739850 - -30405, 439739850 - (-28882).toChar().code, stringKey) + id +
          decryptString(-439739850 - -30404, -439739850 - -(-22923).toChar().code, stringKey))
      }

      null -> {
        transport.Y().G()
        throw ThinClientException(
          transport.name + decryptString(-439739850 - -30399, -439739850 - -(-19823).toChar().code, stringKey))
      }
    }
  }

  /**
   * Suspends until the wire's state leaves C, then returns the wire or throws, depending on that
   * state.
   */
  private suspend fun createWire(
    initialUrl: URI,
    connectionInfo: R,
    transportInfo: com.jetbrains.rd.platform.codeWithMe.Y.n.E.k,
  ): V {
    val stringKey = 89945813443671L.toInt()
    LOG.info(decryptString(-608295870 - 14042, 608295870 + 12756, stringKey) + clientIdValue)
    val info = connectionInfo.Y()
    // Falls back to the URI text when info.E() or its Y() is null; the result only feeds the
    // password auth handler.
    val description = info.E()?.Y() ?: initialUrl.toString()

    // The bytes handler ignores its first two arguments and passes only the bytes to byteHandler.
    val wire = com.jetbrains.rd.platform.codeWithMe.Y.E.U(
      lifetime, RdDispatcher(lifetime), clientIdValue, clientId, transportInfo, false,
      bytesHandler = { _, _, bytes -> byteHandler.handle(bytes) },
      authHandler = ThinClientPasswordAuthHandler(description),
      isUnattended = info.E(),
    )

    // Logs every transition; when there is no previous state, a decoded placeholder is logged in
    // its place.
    wire.Y().adviseWithPrev(lifetime) { prev, state ->
      LOG.info(decryptString(-372500940 - -(-17549).toChar().code, -372500940 - -32068, 118618779244681L.toInt()) +
               (prev.asNullable ?: decryptString(-372500940 - -(-17550).toChar().code, 372500940 - (-32738).toChar().code,
                                                 118618779244681L.toInt())) +
               decryptString(-372500940 - -(-17556).toChar().code, 372500940 - 32012, 118618779244681L.toInt()) +
               state)
    }
    LOG.info(decryptString(-608295870 - 14036, 608295870 + 12989, stringKey))
    val state = wire.Y().asFlow().filter { it != com.jetbrains.rd.platform.codeWithMe.Y.C }.first()
    LOG.info(logTag + decryptString(-608295870 - 14035, 608295870 + 24938, stringKey) + state)
    // Both run for any settled state, so the macOS wake-up view and the statistics report are set
    // up even when a branch below throws.
    registerWireView(wire)
    reportInitialConnectionState(state, info.E(), clientId)

    return when (state) {
      is com.jetbrains.rd.platform.codeWithMe.Y.p -> {
        LOG.info(logTag + decryptString(-608295870 - 14038, 608295870 + (-25805).toChar().code, stringKey))
        val sessionHandle = com.jetbrains.rd.platform.codeWithMe.Y.E.Y.G(
          com.jetbrains.rd.platform.codeWithMe.Y.E.q(wire, createConnectionLifetime()))
        // Each later wire state calls registry G when it is p and registry E otherwise, for as
        // long as the connector's lifetime lasts.
        wire.Y().advise(lifetime) { newState ->
          if (newState == com.jetbrains.rd.platform.codeWithMe.Y.p) {
            ThinClientServices.current().reconnectRegistry().G(sessionHandle)
          }
          else {
            ThinClientServices.current().reconnectRegistry().E(sessionHandle)
          }
        }
        ThinClientServices.current().reconnectRegistry().Y(clientId, sessionHandle)
        wire
      }

      is com.jetbrains.rd.platform.codeWithMe.Y.T -> {
        throw ThinClientException(decryptString(-608295870 - 14037, 608295870 + 20154, stringKey))
      }

      is com.jetbrains.rd.platform.codeWithMe.Y.u -> {
        // Carries state.Y() in a separate exception type so that callers can tell this case apart
        // from ThinClientException.
        throw ThinClientUnavailableException(state.Y())
      }

      is com.jetbrains.rd.platform.codeWithMe.Y.b -> {
        throw state.Y()
      }

      com.jetbrains.rd.platform.codeWithMe.Y.C -> {
        // C was filtered out above, so this branch only keeps the when exhaustive; reaching it
        // raises IllegalStateException.
        error(decryptString(-608295870 - 14032, -608295870 + -(-25856).toChar().code, stringKey))
      }
    }
  }

  private fun registerWireView(wire: com.jetbrains.rd.platform.codeWithMe.Y.E.U) {
    if (!SystemInfoRt.isMac) {
      return
    }
    // On macOS, hold a wake-up activity for as long as the wire stays connected.
    wire.Y().view(lifetime) { stateLifetime, state ->
      if (state is com.jetbrains.rd.platform.codeWithMe.Y.p) {
        // view gives each state its own lifetime. wakeUpNeo runs only while that lifetime is
        // alive, and run is called on its result when the state moves away from p or the
        // connector's lifetime ends.
        stateLifetime.bracketIfAliveEx(
          { MacUtil.wakeUpNeo(decryptString(-1706531400 + -(-8605).toChar().code, 1706531400 + 30786, 87438650773118L.toInt())) },
          { it.run() })
      }
    }
  }

  // Create ideProtocol, session, session lifetimes.
  private fun createSession(wire: V, connectionInfo: R): ConnectResult {
    val stringKey = 879746047363L.toInt()
    val ideProtocol = Protocol(
      decryptString(722195700 + (-77).toChar().code, -722195700 + -(-10395).toChar().code, stringKey),
      Serializers(IdeRootMarshallersProvider), Identities(IdKind.Client), wire.Y(), wire, lifetime)
    // Serializers must be registered before any session or initializer uses the protocol;
    // forEachExtensionSafe keeps one failing registrar from stopping the others.
    RdStartUpSerializerRegistrar.EP_NAME.forEachExtensionSafe { registrar ->
      registrar.register(ideProtocol.serializers)
    }
    val (productMonitor, certificate) = CertificateMatcher.match(wire)
    // This one flag decides both the copied connection info and the RemoteDev frontend type stored
    // on the application.
    val capabilitySupported = productMonitor.Y(1)
    val sessionConnectionInfo =
      if (capabilitySupported) connectionInfo.Y().copy(capabilitySupported = true) else connectionInfo.Y()

    val application = ApplicationManager.getApplication()
    // Both user-data values are stored before any session exists, so session setup can read them.
    application.putUserData(ThinClientConnectionKeys.CONNECTION_INFO, sessionConnectionInfo)
    application.putUserData(FrontendApplicationInfo.frontendTypeDataKey, FrontendType.RemoteDev(capabilitySupported))
    // One disposable, nested in the connector's lifetime, is shared by both session registrations.
    val disposable = lifetime.createNestedDisposable()
    val session = createAppSession(ThinClientId.fakeProtocolId, application as ApplicationImpl, ideProtocol).also {
      it.registerComponents()
      application.service<ClientSessionsManager>().registerSession(disposable, it)
    }
    createDefaultProjectSession(session).also {
      it.project.service<ClientSessionsManager>().registerSession(disposable, it)
    }
    val protocolExtListenerManager = ThinClientProtocolExtListenerManager(
      ideProtocol.lifetime, session, ideProtocol,
      decryptString(722195700 + (-79).toChar().code, -722326770 - -(-920).toChar().code, stringKey))
    // Preloading starts on the lifetime's coroutine scope before the protocol initializers run.
    session.preloadServices(lifetime.coroutineScope)
    FrontendProtocolInitializer.EP_NAME.forEachExtensionSafe { initializer ->
      initializer.initialize(ideProtocol)
    }

    // Listeners are told only after every initializer has run.
    application.messageBus.syncPublisher(ClientSessionListener.TOPIC).appSessionInitialized(lifetime, session)
    wire.E()

    // Follows wire.connected within the connector's lifetime; the tracker and all other pieces are
    // returned to the caller in ConnectResult.
    val connectionPingTracker = ProtocolPingTracker(lifetime, ideProtocol.codeWithMeDiagnosticsModel, wire.connected)
    return ConnectResult(lifetime, ideProtocol, protocolExtListenerManager, sessionConnectionInfo, certificate,
                         productMonitor, wire, connectionPingTracker)
  }

  private fun reportInitialConnectionState(
    state: com.jetbrains.rd.platform.codeWithMe.Y.Q,
    isUnattended: Boolean,
    id: ClientId,
  ) {
    // Nothing is reported unless E.Z.Y().Y() is true.
    if (!com.jetbrains.rd.platform.codeWithMe.E.Z.Y().Y()) {
      return
    }
    // p counts as success and b or T as failure; any other state, such as u, is not reported.
    when (state) {
      is com.jetbrains.rd.platform.codeWithMe.Y.p ->
        CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onInitialConnectionSucceeded(isUnattended, id)

      is com.jetbrains.rd.platform.codeWithMe.Y.b, is com.jetbrains.rd.platform.codeWithMe.Y.T ->
        CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onInitialConnectionFailed(isUnattended, id)

      else -> {}
    }
  }
}
