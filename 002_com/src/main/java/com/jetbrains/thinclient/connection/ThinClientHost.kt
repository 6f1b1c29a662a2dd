/*
 * Runs a caller's coroutine block inside a host session built from a ConnectResult, or runs it
 * directly when the connection parameters do not ask for a session. runSession resolves the
 * product descriptor and the plugin list, then binds a session to an rd lifetime. It runs the
 * block with the session's context element and then waits for cancellation, so terminating the
 * lifetime is what releases the session. The session is built through a callback that reads the
 * server certificate to pick a URL and then creates one of two controller types, whose callbacks
 * lead into activateProject and syncLicensingFacade. Debug log text comes from a keyed table that
 * is decoded lazily and cached.
 */
package com.jetbrains.thinclient.connection

import com.intellij.ide.Y.E.E
import com.intellij.ide.Y.Z.Y8
import com.intellij.ide.Y.Z.YX
import com.intellij.ide.Y.Z.YZ
import com.intellij.ide.Y.Z.Yb
import com.intellij.ide.Y.Z.Yn
import com.intellij.ide.Y.q
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.removeUserData
import com.intellij.ui.LicensingFacade
import com.intellij.util.Producer
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.codeWithMeUnattendedHostControlModel
import com.jetbrains.codeWithMe.model.z
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.platform.codeWithMe.E.b
import com.jetbrains.rd.platform.codeWithMe.E.k
import com.jetbrains.rd.platform.codeWithMe.E.t
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.connection.certificates.CertificateMatcher
import com.jetbrains.thinclient.connection.errors.MissingProductDescriptorException

import java.lang.reflect.InvocationTargetException
import java.security.cert.X509Certificate
import java.util.concurrent.CompletableFuture
import java.util.function.Function

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import org.bouncycastle.asn1.ASN1ObjectIdentifier

object ThinClientHost {
  // lookup table of the string decoder
  private val SUBSTITUTION = intArrayOf(
    18, 217, 16, 246, 155, 15, 51, 69, 71, 9,
    45, 91, 224, 213, 100, 32, 214, 74, 215, 167,
    161, 163, 240, 216, 162, 239, 143, 201, 146, 139,
    235, 101, 227, 138, 153, 121, 87, 181, 229, 66,
    118, 247, 102, 232, 134, 0, 89, 175, 254, 105,
    2, 179, 73, 93, 97, 194, 123, 112, 55, 212,
    122, 52, 115, 145, 90, 185, 164, 219, 11, 119,
    159, 57, 8, 131, 5, 200, 21, 81, 160, 202,
    195, 249, 184, 236, 99, 151, 221, 189, 62, 230,
    152, 209, 171, 4, 128, 199, 63, 70, 223, 136,
    242, 165, 193, 251, 129, 98, 149, 83, 44, 135,
    7, 110, 132, 140, 205, 36, 80, 94, 27, 47,
    210, 95, 169, 53, 231, 96, 182, 38, 67, 156,
    253, 207, 37, 154, 250, 54, 23, 88, 75, 39,
    177, 222, 150, 168, 137, 113, 243, 10, 31, 225,
    79, 148, 142, 50, 237, 133, 78, 43, 120, 245,
    196, 49, 117, 114, 176, 82, 241, 203, 147, 68,
    3, 19, 104, 20, 124, 28, 13, 60, 24, 59,
    34, 65, 244, 14, 85, 30, 106, 180, 76, 218,
    25, 33, 72, 198, 64, 92, 48, 186, 197, 58,
    190, 40, 233, 206, 103, 174, 183, 178, 226, 228,
    84, 130, 144, 157, 173, 211, 22, 252, 77, 116,
    187, 42, 29, 170, 188, 108, 248, 107, 61, 220,
    125, 166, 56, 172, 158, 238, 1, 111, 234, 6,
    17, 208, 26, 127, 109, 192, 204, 126, 191, 12,
    46, 141, 255, 86, 35, 41
  )

  /**
   * Built once when the object is initialized, by unpacking two blobs in order, so entries from
   * the first call take the lower indices that decrypt addresses.
   */
  private val encryptedStrings: Array<String> = ArrayList<String>().also {
    unpackStrings("", 47, 50, it)
    unpackStrings("", 11, 16, it)
  }.toTypedArray()

  /**
   * Per-index cache for decrypt. A slot stays null until its entry is first decoded, and later
   * calls return the same interned string.
   */
  private val decodedStrings = arrayOfNulls<String>(13)

  private val LOG = Logger.getInstance(ThinClientHost::class.java)

  /**
   * When params.E() is false the block runs in a plain coroutineScope with no session, binding or
   * user data; otherwise the call suspends until the caller is cancelled.
   */
  suspend fun runFor(conn: ConnectResult, block: suspend CoroutineScope.() -> Unit) {
    if (!conn.params.E()) {
      coroutineScope { block() }
      return
    }

    runSession(conn, block)
  }

  private suspend fun runSession(conn: ConnectResult, block: suspend CoroutineScope.() -> Unit) {
    val seed = 45802453801330L
    val params = conn.params
    val productInfo = conn.product

    // The product descriptor is looked up from the connection's product info, and a null result
    // ends the run with MissingProductDescriptorException before any plugins or session state are
    // created.
    val descriptorArgs = z.a(seed xor 0x64cae4aa41fbL, productInfo.V())
    val platformProduct = try {
      z.d(1924690786844563810L, seed).invoke(null, *descriptorArgs) as q?
    }
    catch (e: InvocationTargetException) {
      // Rethrowing the target exception lets callers see the failure raised inside the invoked
      // code instead of the InvocationTargetException wrapper, and every reflective call in this
      // object does the same.
      throw e.targetException
    }
    if (platformProduct == null) {
      throw MissingProductDescriptorException(productInfo)
    }

    val protocol = conn.protocol
    val plugins = createPlugins(protocol, productInfo)

    val jbaArgs = z.a(seed xor 0x16db4721c720L)
    val jba = try {
      z.d(1923862888483680333L, seed).invoke(null, *jbaArgs) as Yb
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // The user value is read once here and captured for unbindSession, so the teardown uses the
    // same value that was read at bind time.
    val jbaUser = conn.params.Y()
    @Suppress("UNCHECKED_CAST")
    val sessionKey = z.c(1923744836808301550L, seed).get(null) as Key<String>

    val sessionLifetime = LifetimeDefinition()
    try {
      // bracketOrThrow runs the binding now and registers unbindSession to run when
      // sessionLifetime terminates, which ties teardown to the finally block below.
      val session = sessionLifetime.lifetime.bracketOrThrow(
        {
          bindSessionLifetime(
            sessionKey,
            conn,
            jba,
            params,
            protocol,
            productInfo,
            platformProduct,
            plugins
          )
        },
        {
          // undone when the lifetime terminates
          unbindSession(jba, jbaUser, sessionKey)
        }
      )

      // The caller's context is captured before the IO hop so that the block runs with the
      // caller's elements plus the session's context element.
      val callerContext = coroutineContext
      withContext(Dispatchers.IO) {
        withContext(callerContext + session.contextElement) { block() }
      }

      // keep the session open until the caller is cancelled
      awaitCancellation()
    }
    finally {
      // Terminating here fires the registered unbindSession, whether the block threw, the binding
      // failed later, or the caller was cancelled during awaitCancellation.
      sessionLifetime.terminate()
    }
  }

  /**
   * Builds the controller for one session. When product.Y() is true and some plugin descriptor's
   * id equals the string returned by the reflective lookup, it returns YZ; in every other case it
   * returns Yn.
   */
  private fun createHostController(
    protocol: IProtocol,
    product: b,
    platformProduct: q,
    plugins: List<E>,
    jbaManager: Y8,
    flsUrl: String
  ): YX {
    val seed = 94432880992313L
    // Both callbacks capture the protocol, so the controller can call back into activateProject
    // and syncLicensingFacade without holding the protocol itself.
    val onLicenseUpdate: (Project, Boolean) -> Unit = { project, availability ->
      activateProject(protocol, project, availability)
    }
    val onLicensingFacade: (Project, LicensingFacade) -> Unit = { project, facade ->
      syncLicensingFacade(protocol, project, facade)
    }

    val configDir = PathManager.getOriginalConfigDir().toFile()
    // The parent is an already completed future that holds the default project.
    val parent = CompletableFuture.completedFuture(ProjectManager.getInstance().defaultProject)

    if (product.Y()) {
      val match = product.E().firstOrNull { descriptor ->
        val pluginId = descriptor.Y()
        // The expected id is fetched again for each descriptor until one matches, so a product
        // with n plugin descriptors can make up to n reflective calls.
        val holder = z.c(-6629795010996858910L, seed).get(null)
        val args = z.a(seed xor 0x19ae4c1385a1L)
        val expected = try {
          z.d(-6820290994375840750L, seed).invoke(holder, *args) as String
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
        pluginId == expected
      }
      if (match != null) {
        return YZ(
          platformProduct,
          product.Y(),
          product.G(),
          plugins,
          jbaManager,
          flsUrl,
          parent,
          onLicenseUpdate,
          seed xor 0x2a2042e7a4f1L,
          onLicensingFacade,
          configDir
        )
      }
    }

    return Yn(
      platformProduct,
      seed xor 0x782ebfe545c0L,
      product.Y(),
      product.Y(),
      product.G(),
      product.h(),
      plugins,
      jbaManager,
      flsUrl,
      parent,
      onLicenseUpdate,
      onLicensingFacade,
      configDir
    )
  }

  /**
   * Turns each plugin descriptor of the product into an E in the same order, logging each
   * descriptor and then the final count at debug level.
   */
  private fun createPlugins(protocol: IProtocol, product: b): List<E> {
    val seed = 67346640199448L
    return product.E().map {
      LOG.debug { decrypt(1553000448, -1552997019, seed.toInt()) + it.h() }
      val pid = PluginId.getId(it.Z())
      // The Producer is evaluated only when it is called, so whether the plugin is enabled is
      // queried from the protocol at that moment, not fixed at creation.
      val args = z.a(
        it.h(),
        pid,
        it.Y(),
        it.E(),
        it.E(),
        it.Y(),
        Producer { isPluginEnabled(protocol, pid) }
      )
      try {
        z.d(-2535516543197691503L, seed).invoke(null, *args) as E
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
    }.also { LOG.debug { decrypt(1553000450, 1552990097, seed.toInt()) + it.size } }
  }

  /**
   * Session factory used by bindSessionLifetime. It derives a Y8 from the account, then picks the
   * server URL by matching the connection's SSL server certificate against a code taken from an
   * ASN.1 object identifier.
   */
  private fun createSessionForUrl(
    protocol: IProtocol,
    product: b,
    platformProduct: q,
    plugins: List<E>,
    account: Yb,
    result: ConnectResult,
    jbaAvailable: String
  ): YX {
    val seed = 44393500201106L
    val args = z.a(seed xor 0x1277ff2b55c2L)
    val jba = try {
      z.d(5994197983447329612L, seed).invoke(account, *args) as Y8
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    val certificate: X509Certificate = result.sslServerCertificate
    val identifier: ASN1ObjectIdentifier = t.R.Y()
    val idArgs = z.d()
    val code = try {
      z.d(6004855557324380620L, seed).invoke(identifier, *idArgs) as String
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // The URL returned here becomes the flsUrl parameter of createHostController.
    val url = CertificateMatcher.getMatchingServerUrl(certificate, code)
    return createHostController(protocol, product, platformProduct, plugins, jba, url)
  }

  /**
   * Stores the connection's user value on the application under the key before asking the account
   * to create the session.
   */
  private fun bindSessionLifetime(
    key: Key<String>,
    result: ConnectResult,
    account: Yb,
    params: k,
    protocol: IProtocol,
    product: b,
    platformProduct: q,
    plugins: List<E>
  ): YX {
    val seed = 128774452963040L
    LOG.debug { decrypt(-1551475590 - 2684, -1551475590 - 3386, seed.toInt()) }
    // This user data is removed in unbindSession after the lifetime terminates.
    application.putUserData(key, result.params.Y())

    val name = params.Y()
    val createSession: (String) -> YX = { userName ->
      createSessionForUrl(protocol, product, platformProduct, plugins, account, result, userName)
    }
    // The Kotlin lambda is wrapped in a java.util.function.Function so that it can be passed
    // through the reflective call's argument array.
    val args = z.a(name, Function<String, YX> { createSession(it) }, seed xor 0x52c7d0d6dd73L)
    return try {
      z.d(7289134247064129010L, seed).invoke(account, *args) as YX
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  /**
   * Undoes bindSessionLifetime by passing the user value to the account and then clearing the
   * application user data under the same key.
   */
  private fun unbindSession(
    account: Yb,
    user: String,
    key: Key<String>
  ) {
    val seed = 19860977079017L
    val args = z.a(seed xor 0x245f1e4df842L, user)
    try {
      z.d(-3377229151010185241L, seed).invoke(account, *args)
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    application.removeUserData(key)
  }

  /**
   * Blocks the calling thread until the answer is known. When no status bar icon service exists
   * for the protocol, it returns false.
   */
  private fun isPluginEnabled(protocol: IProtocol, pluginId: PluginId): Boolean =
    runBlockingCancellable {
      val service = CwmStatusBarIconService.getInstance(protocol) ?: return@runBlockingCancellable false
      service.canEnablePlugin(pluginId)
    }

  private fun activateProject(protocol: IProtocol, project: Project, isAvailable: Boolean) {
    // The && short-circuits, so the dialog is opened only when the license is available. The reset
    // runs both when the license is unavailable and when the dialog returns false.
    val handled = isAvailable && runBlockingCancellable {
      WideScreenDialogOpener.getInstance(protocol).openWideScreenDialog()
    }

    if (!handled) {
      LicenseDialogManager.reset()
    }
  }

  /**
   * Serializes the facade to JSON through the reflective call and sets the protocol model's
   * licensingFacadeJson property to that string.
   */
  private fun syncLicensingFacade(protocol: IProtocol, project: Project, facade: LicensingFacade) {
    val seed = 140215214849321L
    val licensingFacadeJson = protocol.codeWithMeUnattendedHostControlModel.licensingFacadeJson
    val args = z.d()
    val json = try {
      z.d(-4692309605763412164L, seed).invoke(facade, *args) as String
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    licensingFacadeJson.set(json)
  }

  // splits a packed blob into length-prefixed segments and decodes each of them
  private fun unpackStrings(blob: String, firstLength: Int, key: Int, out: MutableList<String>) {
    // Each segment is XORed position by position with key XOR mask[j % 7], so the mask repeats
    // every seven characters.
    val mask = intArrayOf(10, 58, 114, 58, 92, 104, 57)
    var length = firstLength
    var index = 0
    while (true) {
      // After a segment is read, the next character holds the length of the following segment.
      // Unpacking stops once the index reaches the end of the blob.
      val chars = blob.substring(index, index + length).toCharArray()
      for (j in chars.indices) {
        chars[j] = (chars[j].code xor (key xor mask[j % 7])).toChar()
      }
      out.add(String(chars).intern())
      index += length
      if (index >= blob.length) {
        return
      }
      length = blob[index].code
      index++
    }
  }

  // decodes one entry of the string table and caches it
  private fun decrypt(selector: Int, salt: Int, seed: Int): String {
    // The cache index comes from selector XOR seed XOR 0x3719, masked to 16 bits, so the same
    // selector and seed always address the same entry.
    val index = (selector xor seed xor 0x3719) and 0xffff
    decodedStrings[index]?.let { return it }
    val chars = encryptedStrings[index].toCharArray()
    // The first encoded character, masked to its low byte, picks a shift from SUBSTITUTION. That
    // shift is subtracted from both starting keys, modulo 256.
    val shift = SUBSTITUTION[chars[0].code and 0xff]
    val mixed = salt xor seed
    // Even positions start from the low byte of salt XOR seed. For example, if mixed is 0x1234 and
    // the shift is 0x50, then 0x34 - 0x50 is -28, which becomes 228.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    // Odd positions start from the second byte, so the same example gives 0x12 - 0x50 = -62, which
    // becomes 194.
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    for (j in chars.indices) {
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor evenKey).toChar()
        // The key is rotated right by 3 within 8 bits and XORed with the character just decoded,
        // so each key depends on all earlier output at its parity.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
      }
      else {
        chars[j] = (chars[j].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
      }
    }
    // The interned result is cached, and every later call with the same index returns it without
    // decoding again.
    val decoded = String(chars).intern()
    decodedStrings[index] = decoded
    return decoded
  }
}
