package com.jetbrains.rd.platform.codeWithMe.blockmap

import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Path
import java.nio.file.Paths
import java.security.MessageDigest
import java.util.Base64
import kotlinx.serialization.Serializable

/** Files of a directory are cut into blocks of this size (the last block of a file may be shorter). */
internal const val BLOCK_SIZE = 64 * 1024

/** A block of bytes known by the digest of its content, at [offset] in the file (or release data) holding it. */
@Serializable
data class Chunk(val hash: String, val offset: Long, val length: Int)

/** A file of an indexed directory: its path relative to the directory ('/'-separated), size and blocks. */
@Serializable
data class FileInfo(val name: String, val size: Long, val chunks: List<Chunk>)

/** The block map of a directory: each file with its blocks. */
@Serializable
data class DirBlockMap(val fileInfos: List<FileInfo>)

/** Where a block can be read on this machine. */
data class LocalChunk(val file: Path, val chunk: Chunk)

internal fun hashOf(bytes: ByteArray, length: Int = bytes.size): String {
  val digest = MessageDigest.getInstance("SHA-256")
  digest.update(bytes, 0, length)
  return Base64.getEncoder().encodeToString(digest.digest())
}

/** The name an index of [dir] is stored under: the digest of its absolute path, as hex. */
fun getPathHash(dir: String): String {
  val path = Paths.get(dir).toAbsolutePath().normalize().toString()
  return MessageDigest.getInstance("SHA-256").digest(path.toByteArray()).joinToString("") { "%02x".format(it) }
}

/** Reads every file under [dir] and cuts it into blocks. */
fun createDirBlockMap(dir: String): DirBlockMap {
  val root = File(dir)
  val files = root.walkTopDown().filter { it.isFile }.sortedBy { it.path }.map { file ->
    val chunks = mutableListOf<Chunk>()
    RandomAccessFile(file, "r").use { input ->
      val buffer = ByteArray(BLOCK_SIZE)
      var offset = 0L
      while (true) {
        val read = input.read(buffer)
        if (read <= 0) break
        chunks += Chunk(hashOf(buffer, read), offset, read)
        offset += read
      }
    }
    FileInfo(file.relativeTo(root).invariantSeparatorsPath, file.length(), chunks)
  }
  return DirBlockMap(files.toList())
}

/** Every block of the local directories by its digest, with the file it can be read from. */
fun createLocalBlockMaps(localDirs: Map<String, DirBlockMap>): Map<String, LocalChunk> {
  val result = HashMap<String, LocalChunk>()
  for ((dir, blockMap) in localDirs) {
    for (fileInfo in blockMap.fileInfos) {
      for (chunk in fileInfo.chunks) {
        result.putIfAbsent(chunk.hash, LocalChunk(Paths.get(dir, fileInfo.name), chunk))
      }
    }
  }
  return result
}

/** The blocks of [fileInfo] that no local directory holds, so they have to come from the release. */
fun findRemoteChunks(dirBlockMap: DirBlockMap, fileInfo: FileInfo, localChunkMap: Map<String, LocalChunk>): MutableList<Chunk> =
  fileInfo.chunks.filterTo(mutableListOf()) { it.hash !in localChunkMap }
