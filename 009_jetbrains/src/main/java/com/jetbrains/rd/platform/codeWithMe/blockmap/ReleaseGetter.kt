package com.jetbrains.rd.platform.codeWithMe.blockmap

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** The release a directory is rebuilt to. */
data class DesiredVersion(val product: String, val version: String)

/**
 * Fetches the files of a release from the release server, whose address is the system property
 * [RELEASE_SERVER_PROPERTY]: `<server>/<product>/<version>/<file>`.
 */
class ReleaseGetter(private val desiredVersion: DesiredVersion) {
  private val client: HttpClient = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()

  private fun uriOf(fileName: String): URI {
    val server = System.getProperty(RELEASE_SERVER_PROPERTY)
                 ?: throw IllegalStateException("No release server is set (system property $RELEASE_SERVER_PROPERTY)")
    return URI("${server.trimEnd('/')}/${desiredVersion.product}/${desiredVersion.version}/$fileName")
  }

  /** The whole release file [fileName]. */
  fun get(fileName: String): ByteArray {
    val response = client.send(HttpRequest.newBuilder(uriOf(fileName)).GET().build(), HttpResponse.BodyHandlers.ofByteArray())
    if (response.statusCode() != 200) throw RuntimeException("${uriOf(fileName)}: HTTP ${response.statusCode()}")
    return response.body()
  }

  /** The bytes of [chunk] in the release's block data, checked against the chunk's digest. */
  fun getChunk(chunk: Chunk): ByteArray {
    val uri = uriOf(CHUNK_DATA_FILE)
    val request = HttpRequest.newBuilder(uri)
      .header("Range", "bytes=${chunk.offset}-${chunk.offset + chunk.length - 1}")
      .GET().build()
    val response = client.send(request, HttpResponse.BodyHandlers.ofByteArray())
    if (response.statusCode() != 206) throw RuntimeException("$uri: HTTP ${response.statusCode()} for a block range")
    val bytes = response.body()
    if (bytes.size != chunk.length || hashOf(bytes) != chunk.hash) throw RuntimeException("$uri: block ${chunk.hash} does not match")
    return bytes
  }

  companion object {
    const val RELEASE_SERVER_PROPERTY: String = "cwm.blockmap.release.server"

    /** The release file holding the bytes of every block, at the offsets of the release's block list. */
    const val CHUNK_DATA_FILE: String = "chunks.bin"
  }
}
