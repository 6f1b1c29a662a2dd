/*
 * Project-level service that keeps the current backend session and starts sessions either as a
 * debug connection or through a background lobby connection; it also holds the helpers that
 * connect the host. sessionRef is the shared state: the getters, endSession and both start methods
 * read it. Transports are chosen by running registry, OS registry, server-capability and
 * native-library checks in a set order, and the results are logged. The TURN, QUIC and STUN
 * helpers hand accepted peers to the host's session acceptor and tie connection lifetimes to
 * socket lifetimes. Log and message text comes from decodeString in the companion, which depends
 * on the string table being built during companion initialization.
 */
package com.intellij.cwm.plugin.licensing

import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.cwm.plugin.common.lobby.LobbyClient
import com.intellij.cwm.plugin.common.lobby.LobbySessionClient
import com.intellij.cwm.plugin.server.host.HostService
import com.intellij.cwm.plugin.session.CodeWithMeSessionListener
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.launchBackground
import com.intellij.openapi.rd.util.startChildBackgroundAsync
import com.intellij.openapi.rd.util.startWithBackgroundProgressAsync
import com.intellij.openapi.util.registry.Registry
import com.intellij.remoteDev.OsRegistryConfigProvider
import com.intellij.ui.jcef.JBCefApp
import com.jetbrains.codeWithMe.E.Y8
import com.jetbrains.codeWithMe.E.Y9
import com.jetbrains.codeWithMe.E.YC
import com.jetbrains.codeWithMe.E.YG
import com.jetbrains.codeWithMe.E.Yk
import com.jetbrains.codeWithMe.E.p
import com.jetbrains.rd.platform.codeWithMe.E.I
import com.jetbrains.rd.platform.codeWithMe.E.T
import com.jetbrains.rd.platform.codeWithMe.E.Y.Y.Z
import com.jetbrains.rd.platform.codeWithMe.Y.n.E.V
import com.jetbrains.rd.platform.codeWithMe.Y.o
import com.jetbrains.rd.platform.codeWithMe.network.CwmStunUtil
import com.jetbrains.rd.platform.codeWithMe.network.DatagramSocketWrapper
import com.jetbrains.rd.platform.codeWithMe.network.IDatagramSocketWrapper
import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicServer
import com.jetbrains.rd.platform.codeWithMe.network.quic.Quiche
import com.jetbrains.rd.platform.codeWithMe.network.quic.StunTurnUrl
import com.jetbrains.rd.platform.codeWithMe.network.turn.TurnClient
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.string.printToString
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.future.asCompletableFuture
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.toJavaDuration

/**
 * One instance per project. The injected scope runs the debug-session startup coroutine, and
 * serviceLifetime from LifetimedService is the parent of the nested lifetimes created below.
 */
@Service(Service.Level.PROJECT)
class SessionService(private val project: Project, private val scope: CoroutineScope) : LifetimedService() {
  /**
   * Single slot for the active session; null means no session is open, and every getter below
   * reads it once per call.
   */
  private val sessionRef: AtomicReference<BackendSession> = AtomicReference()

  private val boundAddressRef = AtomicReference<InetSocketAddress?>(null)

  val session: BackendSession?
    get() = sessionRef.get()

  /**
   * Both start methods use a non-null URI here as their "already open" test and return it
   * unchanged.
   */
  val sessionUri: URI?
    get() = sessionRef.get()?.session

  val sessionCode: String?
    get() {
      return sessionRef.get()?.sessionCode
    }

  /**
   * Does nothing when no session is stored. Listeners are notified synchronously, before the
   * session lifetime ends, so they still see a live session; sessionRef itself is left as it is.
   */
  fun endSession(reasonData: T) {
    val session = sessionRef.get() ?: return
    project.messageBus.syncPublisher(CodeWithMeSessionListener.TOPIC).sessionEnded(reasonData.Y(), session)
    session.lifetime.terminate()
  }

  /**
   * Returns the existing URI at once if a session is open. Otherwise it starts a child coroutine
   * in scope, and SessionConnector.startDebugSession produces the resulting URI.
   */
  fun startDebugServerAsync(localDebugInterface: String, localDebugPort: Int): CompletionStage<URI> {
    val existingSession = sessionUri
    if (existingSession != null) {
      return CompletableFuture.completedFuture(existingSession)
    }

    // Two separate children of serviceLifetime, so the debug link and the session can be ended
    // independently, while ending the service still ends both.
    val debugLifetime = serviceLifetime.createNested()
    val sessionLifetime = serviceLifetime.createNested()
    return scope.startChildBackgroundAsync {
      // createUnresolved keeps the interface name as given and does no DNS lookup here.
      val debugHostAddress = InetSocketAddress.createUnresolved(localDebugInterface, localDebugPort)
      SessionConnector.getInstance(project).startDebugSession(debugHostAddress, sessionLifetime, debugLifetime)
    }.asCompletableFuture()
  }

  /**
   * Starts asynchronously the background connection to the lobby.
   *
   * Has no effect if a session is already open.
   */
  fun startBackgroundConnectAsync(): CompletionStage<URI> {
    val existingSession = sessionUri
    if (existingSession != null) {
      return CompletableFuture.completedFuture(existingSession)
    }
    // The work runs under background progress bound to serviceLifetime, so terminating the service
    // cancels the connection attempt.
    return serviceLifetime.startWithBackgroundProgressAsync(
      project,
      CodeWithMeBackendBundle.message(decodeString(1380691380 + 63350, 1380691380 + 57550, 1905584714444L.toInt())),
      false
    ) {
      val lobbySession = SessionConnector.getInstance(project).openLobbySession(serviceLifetime)
      // The listener is started before the result is read, so lobby responses are handled while
      // this coroutine completes.
      launchLobbyListener(lobbySession)

      // If no session URI is stored when openLobbySession returns, this throws
      // IllegalStateException and the returned future completes exceptionally.
      checkNotNull(sessionRef.get()?.session)
    }.asCompletableFuture()
  }

  private fun launchLobbyListener(lobbySessionClient: LobbySessionClient) {
    // Runs on Lifetime.Eternal, so it is not cancelled with serviceLifetime; it stops only when
    // listenForResponses returns.
    Lifetime.Eternal.launchBackground {
      lobbySessionClient.listenForResponses()
    }
  }

  /**
   * Evaluates each transport in the order WsRelay, Peer2PeerQuic, JitsiTelephony, DirectTcp,
   * TurnRelayQuic. The constructor call below takes them in a different positional order, so
   * reordering either list silently swaps flags.
   */
  private fun buildSessionConfig(
    serverInfo: Y9,
    simpleStunServers: List<StunTurnUrl>,
    turnServers: List<Yk>,
  ): SessionConfig {
    val stringKey = 96175168692342L.toInt()
    val wsRelay = checkTransportAvailable(
      serverInfo,
      Y8.WsRelay,
      decodeString(2033944260 + 12493, -2033944260 - 305, stringKey),
      decodeString(2033944260 + 12506, 2033944260 + 14825, stringKey)
    )
    val peer2PeerQuic = checkTransportAvailable(
      serverInfo,
      Y8.Peer2PeerQuic,
      decodeString(2033944260 + 12507, -2033944260 - 13642, stringKey),
      decodeString(2033944260 + 12504, 2033944260 + 4914, stringKey),
      ::checkQuicAvailable,
      { checkHasServers(simpleStunServers) }
    )
    val jitsiTelephony = checkTransportAvailable(
      serverInfo,
      Y8.JitsiTelephony,
      decodeString(2033944260 + 12505, -2033944260 - 721, stringKey),
      decodeString(2033944260 + 12502, -2033944260 - 19674, stringKey),
      ::checkJcefSupported
    )
    val directTcp = checkTransportAvailable(
      serverInfo,
      Y8.DirectTcp,
      decodeString(2033944260 + 12503, -2033944260 - 22086, stringKey),
      decodeString(2033944260 + 12500, -2033944260 - 24805, stringKey),
    )
    val turnRelayQuic = checkTransportAvailable(
      serverInfo,
      Y8.TurnRelayQuic,
      decodeString(2033944260 + 12501, 2033944260 + 1617, stringKey),
      decodeString(2033944260 + 12482, 2033944260 + 7236, stringKey),
      ::checkQuicheAvailable,
      { checkListNotEmpty(turnServers) }
    )
    return SessionConfig(
      wsRelay,
      directTcp,
      jitsiTelephony,
      peer2PeerQuic,
      turnRelayQuic,
    )
  }

  private fun createTurnClient(
    turnClientLifetime: Lifetime,
    turnServerUrl: String,
    turnServerUsername: String,
    turnServerPassword: String
  ): TurnClient {
    val stringKey = 81932746019295L.toInt()
    // An unparseable URL throws IllegalStateException whose message ends with the raw URL.
    val url = StunTurnUrl.tryParse(turnServerUrl)
      ?: throw IllegalStateException(decodeString(-1949928390 + 53748, 1949928390 - 49203, stringKey) + turnServerUrl)
    // InetAddress.getByName resolves the host synchronously on the calling thread and throws
    // UnknownHostException when resolution fails.
    val address = InetSocketAddress(InetAddress.getByName(url.host), url.portNotNull)
    SessionLogger.logger.info(decodeString(-1949928390 + 53747, 1949928390 - 48710, stringKey) + address.printToString())
    return TurnClient(turnClientLifetime, address, turnServerUsername, turnServerPassword)
  }

  /**
   * Allocates a relay on the TURN server for mappedAddress and then serves QUIC on the TURN
   * client's own socket, so peers arriving through the relay are accepted. Any exception is logged
   * and turned into null instead of propagating.
   */
  private suspend fun allocateTurnRelay(
    turnConnectionLifetime: Lifetime,
    turnClient: TurnClient,
    mappedAddress: InetSocketAddress,
    sessionTokenProvider: o,
  ): YG? {
    val stringKey = 104007370185002L.toInt()
    SessionLogger.logger.debug { decodeString(-442230180 + 62589, -442099110 - 39984, stringKey) }
    return runCatching {
      val allocationInfo = turnClient.checkAndAllocate(mappedAddress)
      val rawSocket = turnClient.socket

      val relayedAddress = allocationInfo.relayedAddress
      // The server starts before success is logged. Each peer's termination destroys its TURN
      // channel, so relay channels do not outlive their connections.
      launchQuicServer(
        turnConnectionLifetime,
        rawSocket,
        p.TurnRelayQuic,
        { turnClient.destroyChannel(it) },
        sessionTokenProvider
      )

      SessionLogger.logger.info(decodeString(-442230180 + 62594, -442099110 - 58793, stringKey) + relayedAddress)
      YG(relayedAddress.describe())
    }.onFailure {
      SessionLogger.logger.error(decodeString(-442230180 + 62595, 442099110 + 48578, stringKey) + it.message, it)
    }.getOrNull()
  }

  /**
   * Starts a QUIC server on the given socket. For each accepted peer it builds a named connection,
   * ties that connection's termination to the peer's QUIC-thread lifetime, filters sessions
   * through the host's session acceptor, and hands the peer to acceptQuicPeer on the IO
   * dispatcher.
   */
  private fun launchQuicServer(
    lifetime: Lifetime,
    datagramSocketWrapper: IDatagramSocketWrapper,
    transportType: p,
    onConnectionLifetimeTermination: ((InetSocketAddress) -> Unit)? = null,
    sessionTokenProvider: o,
  ) {
    val stringKey = 90504375529709L.toInt()
    SessionLogger.logger.info(decodeString(-824692440 + 46578, -824692440 + 38983, stringKey) + transportType)

    val sessionAcceptor = HostService.getInstance(project).sessionAcceptor
    val idleTimeout = Z.z().n().toJavaDuration()

    // The server and its accept subscription are both bound to lifetime, so terminating it stops
    // accepting new peers.
    QuicServer(lifetime, datagramSocketWrapper, idleTimeout).acceptSignal.advise(lifetime) { acceptData ->
      val acceptKey = 70802174747594L.toInt()
      SessionLogger.logger.info(decodeString(361097850 + 18850, 361097850 + 27711, acceptKey))
      val peer = acceptData.peer
      val connectionName = decodeString(361097850 + 18851, 361097850 + 8760, acceptKey) + peer
      val connection = V(connectionName, transportType) { connectionLifetime, connectionDefinition ->
        val streamTransport = acceptData.streamTransport
        // When the peer's QUIC-thread lifetime ends, connectionDefinition is terminated, so the
        // connection cannot outlive its QUIC stream.
        acceptData.lifetimeOnQuicThread.lifetime.onTermination { connectionDefinition.terminate() }
        // Session acceptance is decided by sessionAcceptor.isSessionAccepted for each candidate
        // session.
        val sessionFilter = com.jetbrains.rdserver.E.Y.E(false) { sessionAcceptor.isSessionAccepted(it) }
        val transportSettings = com.jetbrains.rd.platform.codeWithMe.Y.n.G.Y(
          true,
          sessionFilter,
          { sessionAcceptor.Y().value }
        )
        com.jetbrains.rd.platform.codeWithMe.Y.n.k(
          connectionLifetime,
          connectionDefinition,
          connectionName,
          transportSettings,
          true,
          streamTransport
        )
      }
      val quicLifetime = acceptData.lifetimeOnQuicThread
      // Optional hook: with a TURN relay it destroys the peer's channel, and when null nothing
      // extra runs.
      quicLifetime.onTermination { onConnectionLifetimeTermination?.invoke(acceptData.peer) }
      // Launched inside quicLifetime, so the accept work is cancelled when that peer's QUIC
      // lifetime ends.
      quicLifetime.launch(Dispatchers.IO) {
        acceptQuicPeer(transportType, acceptData, sessionAcceptor, lifetime, sessionTokenProvider, connection, quicLifetime)
      }
    }
  }

  /**
   * Repeats STUN discovery every delay (10 seconds by default) until lifetime ends. Each round
   * gets a fresh lifetime from SequentialLifetimes, which terminates the previous round, and a
   * channel id that lets a round tell whether it is still current.
   */
  private fun startStunDiscovery(
    lifetime: Lifetime,
    serverInfo: Y9,
    delay: Duration = Duration.ofSeconds(10L),
    onSuccess: suspend (Lifetime, InetSocketAddress) -> Unit = { _, _ -> },
  ) {
    SessionLogger.logger.info(decodeString(-903203370 + 60615, 903203370 - 53859, 35657721623908L.toInt()))

    val stunServers = CwmStunUtil.filterSimpleStunServers(serverInfo.E())

    // Round counter. Round 1 sets it to 1; when round 2 starts 10 seconds later it becomes 2, so
    // round 1's predicate below returns false from then on.
    val currentDiscoverChannelId = AtomicInteger(0)

    // Created once and reused by every round; it lives as long as the outer lifetime, not a single
    // round.
    val discoveryDatagramSocketWrapper = DatagramSocketWrapper(lifetime)

    val sequentialLifetimes = SequentialLifetimes(lifetime)

    lifetime.launchBackground {
      while (lifetime.isAlive) {
        val discoveryChannelId = currentDiscoverChannelId.incrementAndGet()

        val discoveryLifetime = sequentialLifetimes.next()

        stunDiscover(
          discoveryLifetime,
          discoveryDatagramSocketWrapper,
          stunServers,
          onSuccess,
        ) {
          discoveryChannelId == currentDiscoverChannelId.get()
        }

        // The next round starts after the wait whether or not the previous one succeeded.
        delay(delay.toMillis())
      }
    }
  }

  /**
   * Optionally allocates a TURN relay for address, builds host session data, creates the host
   * session through SessionConnector, cancels the other connection attempts and starts this
   * connection on addressLifetime.
   */
  private suspend fun connectToHost(
    addressLifetime: Lifetime,
    address: InetSocketAddress,
    connectionsLifetime: LifetimeDefinition,
    sessionConfig: SessionConfig,
    sessionResponse: YC,
    sessionData: SessionData,
    lobbyClient: LobbyClient,
    turnClient: TurnClient?,
    serverInfo: Y9,
    certInfo: I?,
    datagramSocketWrapper: DatagramSocketWrapper,
    sessionTokenProvider: o,
  ) {
    val stringKey = 43203435866789L.toInt()
    val relayAddress = if (sessionConfig.isTurnRelayEnabled && turnClient != null) {
      SessionLogger.logger.debug { decodeString(-359787150 - 55315, 359918220 - 62270, stringKey) }
      // A failed allocation is logged and gives null, so the relay endpoint later falls back to
      // sessionData.relayEndpoint.
      allocateTurnRelay(addressLifetime, turnClient, address, sessionTokenProvider) ?: run {
        SessionLogger.logger.error(decodeString(-359787150 - 55316, 359787150 + 52934, stringKey))
        null
      }
    } else null
    val announceAddress = address.describe()
    // Everything below runs only while addressLifetime is alive and TURN relay is enabled;
    // otherwise nothing is created.
    if (addressLifetime.isNotAlive || !sessionConfig.isTurnRelayEnabled) {
      return
    }
    SessionLogger.logger.debug {
      decodeString(-359787150 - 55321, -359787150 - 61126, stringKey) + sessionResponse.h() +
        decodeString(-359787150 - 55322, -359787150 - 49986, stringKey)
    }

    // Host id and token come from the lobby response. The relay endpoint is replaced only when a
    // new relay was allocated.
    val hostSessionData = sessionData.copy(
      hostId = sessionResponse.h(),
      hostToken = sessionResponse.E(),
      announceAddress = announceAddress,
      relayEndpoint = relayAddress ?: sessionData.relayEndpoint
    )
    val hostSession = SessionConnector.getInstance(project).createSession(lobbyClient, serverInfo, hostSessionData, certInfo)

    SessionLogger.logger.debug { decodeString(-359787150 - 55319, -359787150 - 51775, stringKey) }

    // The competing attempts are ended only after createSession succeeds, so a failure there
    // leaves them running. The isAlive check avoids terminating twice.
    if (connectionsLifetime.isAlive) connectionsLifetime.terminate()

    SessionConnector.getInstance(project).startConnection(
      lobbyClient,
      addressLifetime,
      hostSession.details.endpoint,
      datagramSocketWrapper,
      turnClient,
      hostSession.details.credentials,
      certInfo
    )
    SessionLogger.logger.info(
      decodeString(-359787150 - 55320, 359787150 + 56550, stringKey) + hostSessionData.displayName +
        decodeString(-359787150 - 55309, -359787150 - 54002, stringKey)
    )
  }

  /**
   * hostString returns the literal or configured host without a reverse DNS lookup.
   */
  private fun InetSocketAddress.describe(): String {
    return decodeString(395176050 + 18508, 395176050 + 36831, 83622618048380L.toInt()) + hostString + port
  }

  companion object {
    // Per-entry seeds of the encoded string table, indexed by the entry's first character.
    private val STRING_KEYS = intArrayOf(
      157, 159, 189, 255, 221, 111, 191, 222, 74, 177, 146, 4, 39, 105, 200, 135,
      67, 28, 235, 65, 62, 126, 56, 220, 46, 82, 86, 152, 73, 125, 33, 248,
      48, 219, 224, 185, 52, 79, 17, 201, 237, 90, 202, 145, 184, 109, 71, 45,
      76, 167, 156, 165, 151, 12, 195, 166, 208, 160, 134, 230, 226, 24, 238, 36,
      101, 96, 228, 141, 49, 127, 161, 41, 218, 188, 116, 81, 234, 136, 89, 85,
      120, 113, 245, 137, 102, 240, 103, 174, 37, 21, 5, 23, 179, 168, 3, 29,
      178, 84, 180, 58, 213, 14, 57, 25, 117, 243, 215, 254, 99, 244, 150, 47,
      231, 114, 88, 40, 211, 66, 223, 175, 27, 77, 91, 69, 236, 232, 119, 164,
      176, 16, 10, 210, 53, 182, 7, 241, 123, 118, 9, 172, 192, 214, 140, 247,
      139, 171, 108, 43, 194, 42, 252, 155, 32, 121, 132, 227, 143, 106, 59, 51,
      153, 149, 98, 87, 44, 110, 18, 138, 61, 196, 22, 2, 133, 229, 129, 246,
      203, 249, 68, 233, 216, 64, 198, 193, 100, 163, 80, 35, 142, 130, 162, 183,
      187, 63, 104, 93, 204, 11, 70, 154, 30, 6, 170, 72, 190, 112, 55, 122,
      199, 60, 217, 128, 131, 75, 50, 242, 115, 20, 97, 38, 19, 1, 253, 209,
      173, 225, 95, 251, 124, 107, 94, 15, 0, 207, 206, 147, 186, 205, 158, 54,
      83, 197, 26, 31, 144, 148, 34, 169, 78, 250, 92, 212, 13, 239, 181, 8
    )

    /**
     * Seven values cycled by character index while the pool is built.
     */
    private val POOL_MASK = intArrayOf(65, 4, 38, 16, 51, 21, 79)

    /**
     * Built once during companion initialization. It must come before decodedStrings and the
     * PROPERTY fields, which call decodeString while initializing, in declaration order.
     */
    private val stringPool: Array<String?> = decodeStringPool()

    /**
     * Per-index cache of resolved strings, sized to match the pool's 68 entries.
     */
    private val decodedStrings = arrayOfNulls<String>(68)

    /**
     * Public constants resolved once when the companion initializes.
     */
    @JvmField
    val PROPERTY_FIRST: String = decodeString(-519487871, -519477083, 43684631849304L.toInt())

    @JvmField
    val PROPERTY_SECOND: String = decodeString(-519487870, 519474253, 43684631849304L.toInt())

    @JvmField
    val PROPERTY_THIRD: String = decodeString(-519487869, -519500735, 43684631849304L.toInt())

    @JvmField
    val PROPERTY_FOURTH: String = decodeString(-519487868, 519487592, 43684631849304L.toInt())

    @JvmField
    val PROPERTY_FIFTH: String = decodeString(-519487867, 519497318, 43684631849304L.toInt())

    @JvmField
    val PROPERTY_SIXTH: String = decodeString(-519487866, 519502321, 43684631849304L.toInt())

    private val INTERNAL_PROPERTY_FIRST: String = decodeString(-519487865, -519478153, 43684631849304L.toInt())

    private val INTERNAL_PROPERTY_SECOND: String = decodeString(-519487752, -519482966, 43684631849304L.toInt())

    private val INTERNAL_PROPERTY_THIRD: String = decodeString(-519487751, -519484740, 43684631849304L.toInt())

    private val INTERNAL_PROPERTY_FOURTH: String = decodeString(-519487750, -519475197, 43684631849304L.toInt())

    private val INTERNAL_PROPERTY_FIFTH: String = decodeString(-519487749, -519492708, 43684631849304L.toInt())

    private const val protocolVersion: Int = 0x01

    /**
     * Lazy, so the provider is created on the first checkRegistryValue call and not at class load.
     */
    private val osRegistryConfig: OsRegistryConfigProvider by lazy {
      OsRegistryConfigProvider(decodeString(20053710 + 31412, 20053710 + 19355, 32319608843866L.toInt()))
    }

    // Builds the encoded string table from its length-prefixed chunks.
    private fun decodeStringPool(): Array<String?> {
      // Entries are stored in chunk order, so the pool index of an entry is fixed by its position
      // across all chunks.
      val strings = arrayOfNulls<String>(68)
      var count = 0
      for ((data, firstLength, key) in listOf(Triple("", 7, 66), Triple("", 16, 48))) {
        // Starts at -1 so the increment below lands on 0. After an entry of length 7 at 0..6,
        // position is 7, the character there gives the next length, and the next increment skips
        // to 8.
        var position = -1
        var length = firstLength
        do {
          position++
          val chars = data.substring(position, position + length).toCharArray()
          var index = 0
          do {
            // Each character is XORed with the chunk key mixed with POOL_MASK, cycling through its
            // seven values by index.
            chars[index] = (chars[index].code xor (key xor POOL_MASK[index % 7])).toChar()
            index++
          } while (index < chars.size)
          // Interned so equal decoded strings share one instance.
          strings[count++] = String(chars).intern()
          position += length
          if (position < data.length) {
            length = data[position].code
          }
        } while (position < data.length)
      }
      return strings
    }

    // Resolves and caches one entry of the encoded string table.
    private fun decodeString(selector: Int, seed: Int, key: Int): String {
      // Only the low 16 bits are kept; a result outside 0..67 throws
      // ArrayIndexOutOfBoundsException, and an empty pool slot makes the !! below throw.
      val index = (selector xor key xor 0xffff97e0.toInt()) and 0xffff
      // Returns the cached value, so each entry is decoded at most once unless two threads race on
      // an empty slot.
      decodedStrings[index]?.let { return it }
      val chars = stringPool[index]!!.toCharArray()
      // The first character's low byte selects the base from STRING_KEYS.
      val base = STRING_KEYS[chars[0].code and 0xff]
      val mixed = seed xor key
      // Low byte of seed xor key minus base, wrapped into 0..255. For example, a low byte of 10
      // with base 20 gives -10, then 246.
      var evenKey = (mixed and 0xff) - base
      if (evenKey < 0) {
        evenKey += 256
      }
      // Same as above, using the second byte of seed xor key.
      var oddKey = ((mixed and 0xffff) ushr 8) - base
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate running keys. After each character its key is rotated
      // right by 3 within 8 bits and XORed with the decoded character, so characters must be
      // processed in order.
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        } else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }

    /**
     * The string passed in is used directly as the Registry key. The result pairs the flag with a
     * log line naming it.
     */
    private fun checkRegistryFlag(name: String): Pair<Boolean, String> {
      val stringKey = 118385183313700L.toInt()
      val isActive = Registry.`is`(name)
      return Pair(
        isActive,
        decodeString(1295233740 + 9755, 1295233740 + 17349, stringKey) + name +
          decodeString(1295233740 + 9748, -1295233740 + 11482, stringKey) + isActive
      )
    }

    private fun checkRegistryValue(name: String): Pair<Boolean, String> {
      val stringKey = 7767205954365L.toInt()
      // Reads the OS-level configuration through the lazy provider, passing true as the second
      // argument.
      val isActive = osRegistryConfig.`is`(name, true)
      return Pair(
        isActive,
        decodeString(-1905102450 + 25450, -1905102450 + 15591, stringKey) + name +
          decodeString(-1905102450 + 25453, 1905102450 - 28087, stringKey) + isActive
      )
    }

    private fun checkServerSupports(
      serverInfo: Y9,
      transport: Y8,
    ): Pair<Boolean, String> {
      val stringKey = 18483237258228L.toInt()
      // True only when serverInfo.E() contains this transport.
      val isSupported = serverInfo.E().contains(transport)
      return Pair(
        isSupported,
        decodeString(-1993050420 + 40295, -1993050420 + 45285, stringKey) + transport.name +
          decodeString(-1993050420 + 40304, -1993050420 + 49511, stringKey) + isSupported
      )
    }

    /**
     * Runs the Registry flag, OS registry value and server-support checks, then any extras, in
     * that order, and stops at the first failure. Each check that runs adds its description line
     * to one report, which is logged at info level.
     */
    private fun checkTransportAvailable(
      serverInfo: Y9,
      transport: Y8,
      disabledMessage: String,
      missingMessage: String,
      vararg additionalChecks: () -> Pair<Boolean, String>
    ): Boolean {
      val stringKey = 35806668942238L.toInt()
      val checks = listOf<() -> Pair<Boolean, String>>(
        { checkRegistryFlag(disabledMessage) },
        { checkRegistryValue(missingMessage) },
        { checkServerSupports(serverInfo, transport) },
        *additionalChecks
      )
      var isAvailable = true
      val report = StringBuilder()
      report.append(
        decodeString(473424840 + 6287, 473424840 - 14184, stringKey) + transport.name +
          decodeString(473424840 + 6284, 473424840 - 11572, stringKey)
      )
      for (check in checks) {
        val (passed, description) = check()
        // Overwritten by each check; because the loop breaks on false, the final value is true
        // only if every check passed. For example, if the server lacks JitsiTelephony, three lines
        // are logged, JCEF is never checked, and false is returned.
        isAvailable = passed
        report.append(description).append('\n')
        if (!isAvailable) {
          break
        }
      }
      report.append(
        decodeString(473424840 + 6285, 473424840 - 8093, stringKey) + transport.name +
          decodeString(473424840 + 6282, 473424840 + 2177, stringKey)
      ).append(isAvailable)
      SessionLogger.logger.info(report.toString())
      return isAvailable
    }

    /**
     * Same Quiche.isAvailable test as checkQuicheAvailable, but logged with its own message.
     */
    private fun checkQuicAvailable(): Pair<Boolean, String> {
      val isAvailable = Quiche.isAvailable()
      return Pair(isAvailable, decodeString(1081982850 + 60705, 1082113920 - 54454, 78369186200430L.toInt()) + isAvailable)
    }

    /**
     * Fails for an empty list, which disables peer-to-peer QUIC when there are no simple STUN
     * servers.
     */
    private fun checkHasServers(servers: List<*>): Pair<Boolean, String> {
      val hasServers = servers.isNotEmpty()
      return Pair(hasServers, decodeString(2074444890 - 39616, -2074444890 + 41657, 139172045880916L.toInt()) + hasServers)
    }

    private fun checkJcefSupported(): Pair<Boolean, String> {
      // Required only for JitsiTelephony.
      val isSupported = JBCefApp.isSupported()
      return Pair(isSupported, decodeString(-1674419250 + 29613, -1674419250 + 23121, 68648136687796L.toInt()) + isSupported)
    }

    private fun checkQuicheAvailable(): Pair<Boolean, String> {
      val isAvailable = Quiche.isAvailable()
      return Pair(isAvailable, decodeString(-162002520 + 2621, -162002520 - 2319, 34299770799157L.toInt()) + isAvailable)
    }

    /**
     * Fails for an empty list, which disables TURN relay when there are no TURN servers.
     */
    private fun checkListNotEmpty(list: List<*>): Pair<Boolean, String> {
      val isNotEmpty = list.isNotEmpty()
      return Pair(isNotEmpty, decodeString(-827051700 - 47726, -827182770 + 60795, 61290010435855L.toInt()) + isNotEmpty)
    }
  }
}
