/*
 * Rebuilds a directory tree under outputPath to match a remote DirBlockMap by reusing chunks found
 * in local directories and downloading the rest. merge starts three downloads on a shared network
 * pool and builds local chunk maps while they run. It then checks the sizes file against its
 * digest and decodes the compressed remote block map and chunk list. After that it runs three
 * phases: create files, write remote chunks, then copy local chunks, each waiting for all its
 * tasks before the next starts. Messages and download names come from decryptString, which decodes
 * entries of the companion's string table and caches each result.
 */
package com.jetbrains.rd.platform.codeWithMe.blockmap

import com.jetbrains.rd.platform.codeWithMe.blockmap.misc.decompress
import java.nio.file.Path
import java.nio.file.Paths
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.ForkJoinTask
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * NET_PARALLELISM sizes the one pool used for both the initial downloads and the remote-chunk
 * tasks, while WRITE_PARALLELISM sizes the copy pool and, doubled, the file-creation pool.
 */
class DirMerger(
  private val localDirs: Map<String, DirBlockMap>,
  private val desiredVersion: DesiredVersion,
  private val outputPath: String,
  private val NET_PARALLELISM: Int = 3,
  private val WRITE_PARALLELISM: Int = 5
) {
  fun merge() {
    // The seed is the low 32 bits of the literal, and decryptString XORs both the table index and
    // the key with it, so it must match the id and key values passed with it.
    val seed = 53539533264680L.toInt()
    var time = System.currentTimeMillis()
    val netPool = ForkJoinPool(NET_PARALLELISM)
    var releaseGetter = ReleaseGetter(desiredVersion)
    val bytesFileTask = DownloadFile(decryptString(1529062620 - 32624, 1529062620 - 23530, seed), releaseGetter)
    // Submitting all downloads before createLocalBlockMaps lets the transfers overlap the local
    // scan, and each later get() blocks only until its own download is done.
    netPool.submit(bytesFileTask)
    val dirBlockMapFileTask = DownloadFile(decryptString(1529062620 - 32625, 1529062620 - 40714, seed), releaseGetter)
    netPool.submit(dirBlockMapFileTask)
    val byteChunkFileTask = DownloadFile(decryptString(1529062620 - 32626, 1529062620 - 41303, seed), releaseGetter)
    netPool.submit(byteChunkFileTask)

    val localChunkMap = createLocalBlockMaps(localDirs)

    // The first pair describes the block map file and the second the chunk list, each as
    // (decompressed size, downloaded size).
    val sizes = getSizes(bytesFileTask)

    val dirPlainBytes = dirBlockMapFileTask.get()
    // The download is accepted only if its length equals the expected size, and it is inflated
    // into a buffer of exactly the declared decompressed size; a mismatch throws and ends merge
    // before any file is touched.
    val dirBlockMap = if (dirPlainBytes.size == sizes.first.second) {
      val decompressed = ByteArray(sizes.first.first)
      dirPlainBytes.decompress(decompressed)
      ProtoBuf.decodeFromByteArray(DirBlockMap.serializer(), decompressed)
    } else {
      throw RuntimeException(decryptString(1529062620 - 32627, 1529062620 - 10935, seed))
    }
    val fileBlocksMap = mutableMapOf<FileInfo, MutableList<Chunk>>()
    // Each listed file gets an empty placeholder if it is missing, and its list of chunks that
    // localChunkMap cannot supply; existing files are left as they are here.
    for(fi: FileInfo in dirBlockMap.fileInfos) {
      val oFile = resolveInOutput(fi.name).toFile()
      if (!oFile.exists()) {
        oFile.parentFile?.mkdirs()
        oFile.createNewFile()
      }
      fileBlocksMap[fi] = findRemoteChunks(
        dirBlockMap,
        fi,
        localChunkMap)
    }

    val chunksPlainBytes = byteChunkFileTask.get()
    val chunkList = if (chunksPlainBytes.size == sizes.second.second) {
      val decompressed = ByteArray(sizes.second.first)
      chunksPlainBytes.decompress(decompressed)
      ProtoBuf.decodeFromByteArray(ListSerializer(Chunk.serializer()), decompressed)
    } else {
      throw RuntimeException(decryptString(1529062620 - 32628, 1529062620 - 9856, seed))
    }
    // If two chunks share a hash, associateBy keeps the last one.
    val hashChunkMap = chunkList.associateBy { it.hash }


    // The elapsed time is printed in seconds as a float, so 2500 ms prints 2.5.
    println(decryptString(1529062620 - 32629, -1529062620 - -29392, seed) + (System.currentTimeMillis() - time) / 1000f + "")
    time = System.currentTimeMillis()


    // This pool has twice WRITE_PARALLELISM threads, which is 10 with the default of 5.
    val writePool = ForkJoinPool(WRITE_PARALLELISM * 2)
    var futures = ArrayList<ForkJoinTask<*>>()
    for (fi: FileInfo in dirBlockMap.fileInfos) {
      val fCreateTask = CreateFileTask(fi, outputPath)
      val future = writePool.submit(fCreateTask)
      futures.add(future)
    }
    // join rethrows a failed task's exception, which stops merge before the later phases run.
    for (f in futures)
      f.join()


    println(decryptString(1529062620 - 32630, 1529062620 - 15292, seed) + (System.currentTimeMillis() - time) / 1000f + "")
    time = System.currentTimeMillis()

    futures = ArrayList()
    // Only files with at least one missing chunk get a NetFileTask, and these reuse netPool
    // because its downloads have already finished.
    for ((c, v) in fileBlocksMap.filter { it.value.isNotEmpty() }) {
      val remoteFileTask = NetFileTask(c, v, hashChunkMap, releaseGetter, outputPath)
      val future = netPool.submit(remoteFileTask)
      futures.add(future)
    }
    for (f in futures)
      f.join()

    println(decryptString(1529062620 - 32631, 1529062620 - 35566, seed) + (System.currentTimeMillis() - time) / 1000f + "")
    time = System.currentTimeMillis()


    // Local chunks are copied only after every remote write has joined.
    futures = ArrayList()
    val copyChunksPool = ForkJoinPool(WRITE_PARALLELISM)
    for (fi: FileInfo in dirBlockMap.fileInfos) {
      val cFileTask = CopyChunksFromFileTask(localDirs, dirBlockMap, localChunkMap, fi, outputPath)
      val future = copyChunksPool.submit(cFileTask)
      futures.add(future)
    }
    for (f in futures)
      f.join()


    println(decryptString(1529062620 - 32632, 1529062620 - 11811, seed) + (System.currentTimeMillis() - time) / 1000f + "")
  }

  /**
   * Both paths are made absolute and normalized so that ".." segments collapse before the prefix
   * check; with outputPath "out", the name "../x" lands beside out and throws, and "" or "."
   * resolves to out itself and also throws. Path.startsWith compares whole name elements, so
   * "out2/x" does not count as inside "out".
   */
  private fun resolveInOutput(name: String): Path {
    val base = Paths.get(outputPath).toAbsolutePath().normalize()
    val resolved = Paths.get(outputPath, name).toAbsolutePath().normalize()
    if (resolved == base || !resolved.startsWith(base)) {
      throw RuntimeException("File name points outside the output directory: $name")
    }
    return resolved
  }

  // Expects four sizes followed by a Base64 digest of their concatenation
  private fun getSizes(bytesFileTask: DownloadFile): Pair<Pair<Int, Int>, Pair<Int, Int>> {
    val seed = 128995662122919L.toInt()
    // The split must give exactly five fields, and fields 0 to 3 are hashed joined with no
    // separator; for example, "10;4;20;8;d" yields ((10,4),(20,8)) if d matches. A non-numeric
    // size makes toInt throw.
    val allSizeBytes = bytesFileTask.get().toString(Charsets.UTF_8).split(';')
    if (allSizeBytes.size != 5) throw RuntimeException(decryptString(-614325090 - 9904, -614325090 - 19612, seed))
    val hs = allSizeBytes[0] + allSizeBytes[1] + allSizeBytes[2] + allSizeBytes[3]
    val digest = MessageDigest.getInstance(decryptString(-614325090 - 9903, 614325090 + 11240, seed)).digest(hs.toByteArray())
    val base64 = Base64.getEncoder().encodeToString(digest)
    if (base64 != allSizeBytes[4]) throw RuntimeException(decryptString(-614325090 - 9901, -614325090 - 9548, seed))
    val lsize = Pair(allSizeBytes[0].toInt(), allSizeBytes[1].toInt())
    val asize = Pair(allSizeBytes[2].toInt(), allSizeBytes[3].toInt())
    return Pair(lsize, asize)
  }

  private companion object {
    /**
     * Both tables have 18 slots: init fills encodedStrings, and decodedStrings is filled lazily by
     * decryptString.
     */
    private val encodedStrings = arrayOfNulls<String>(18)
    private val decodedStrings = arrayOfNulls<String>(18)

    private val XOR_KEYS = intArrayOf(25, 57, 107, 2, 30, 68, 19)
    private val CODE_TABLE = intArrayOf(
      223, 45, 191, 78, 77, 11, 181, 237, 75, 51, 184, 67, 145, 135, 15, 96,
      229, 110, 220, 151, 84, 144, 177, 131, 111, 101, 112, 53, 48, 190, 141, 252,
      204, 200, 161, 243, 137, 30, 98, 39, 66, 94, 93, 211, 213, 22, 167, 214,
      216, 218, 23, 41, 215, 63, 241, 92, 57, 46, 235, 113, 183, 80, 154, 60,
      109, 32, 95, 49, 249, 232, 89, 222, 105, 142, 44, 166, 26, 10, 219, 188,
      102, 1, 192, 132, 100, 129, 73, 82, 43, 54, 162, 169, 196, 27, 115, 148,
      50, 233, 47, 170, 139, 152, 103, 149, 55, 123, 155, 4, 221, 140, 172, 228,
      76, 121, 87, 9, 71, 81, 58, 165, 194, 122, 130, 125, 187, 85, 234, 164,
      86, 146, 226, 180, 239, 236, 70, 124, 193, 150, 138, 14, 248, 13, 171, 36,
      134, 97, 28, 168, 255, 240, 224, 174, 230, 72, 99, 178, 7, 3, 38, 118,
      186, 0, 244, 227, 33, 126, 217, 225, 251, 29, 163, 158, 25, 79, 153, 176,
      64, 254, 197, 189, 182, 65, 34, 120, 69, 108, 17, 207, 203, 253, 117, 246,
      40, 157, 91, 90, 136, 52, 12, 175, 68, 209, 83, 238, 160, 61, 2, 5,
      201, 107, 156, 74, 133, 179, 128, 195, 88, 20, 42, 106, 202, 37, 6, 147,
      185, 59, 62, 199, 247, 173, 159, 212, 114, 19, 210, 16, 208, 231, 18, 143,
      116, 24, 127, 206, 21, 35, 205, 245, 119, 31, 250, 104, 198, 8, 56, 242)

    // Unpacks the length-prefixed string table from two data blocks
    init {
      var count = 0
      var data = ""
      var dataLength = data.length
      var segmentLength = 9
      var offset = -1
      var key = 42
      var secondBlock = false
      while (true) {
        // Each segment is XORed with the block key mixed with XOR_KEYS cycling every 7 chars, and
        // the char right after a segment gives the next segment's length.
        offset++
        val chars = data.substring(offset, offset + segmentLength).toCharArray()
        var index = 0
        do {
          chars[index] = (chars[index].code xor (key xor XOR_KEYS[index % 7])).toChar()
          index++
        } while (index < chars.size)
        encodedStrings[count++] = String(chars).intern()
        offset += segmentLength
        if (offset < dataLength) {
          segmentLength = data[offset].code
          continue
        }
        if (secondBlock) break
        data = ""
        dataLength = data.length
        segmentLength = 13
        offset = -1
        key = 74
        secondBlock = true
      }
    }

    // Decrypts a table entry once and caches the result
    private fun decryptString(id: Int, key: Int, seed: Int): String {
      // Only the low 16 bits of id, seed and the mask are kept, and the result must fall within
      // 0..17 or the table lookup throws.
      val index = (id xor seed xor 0xffffb247.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The low byte of the entry's first char selects a shift from CODE_TABLE that is
        // subtracted from both starting keys.
        val shift = CODE_TABLE[chars[0].code and 0xff]
        val mixed = key xor seed
        // A negative result wraps into 0..255; for example, a low byte of 10 with a shift of 30
        // gives -20 + 256 = 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key rotates right by 3 within 8 bits (1 becomes 32) and is mixed with the char
            // just decoded, so each char depends on the earlier ones in the same even or odd
            // position.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Once cached, later calls with the same index return the stored string without decoding
        // again.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
