/*
 * Keeps one protobuf-encoded block map per indexed directory under a storage directory, each in
 * its own subdirectory named by getPathHash of the directory path, next to a small file holding
 * that path as UTF-8 bytes. register builds and writes an index unless a current one is present,
 * get reads it back, and getAllIndexes lists the storage subdirectories and reloads each one
 * through its stored path. An index counts as current only while no file in its directory is newer
 * than the index file; a stale index is deleted on the spot. File names and messages come from a
 * string table in the companion object that is decoded lazily.
 */
package com.jetbrains.rd.platform.codeWithMe.blockmap

import java.io.File
import java.io.FileInputStream
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Paths
import kotlin.io.path.outputStream
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.encodeToByteArray
import kotlinx.serialization.protobuf.ProtoBuf

class IndexManager(private val storagePath: String) {
    /**
     * Creating the storage directory up front means File(storagePath).list() in getAllIndexes sees
     * a directory rather than a missing path.
     */
    init {
        val storageFilePath = Paths.get(storagePath)
        if (Files.notExists(storageFilePath)) {
            Files.createDirectories(storageFilePath)
        }
    }

    /**
     * Returns the existing map when it is current; otherwise the freshness check has already
     * deleted any stale index file, so this falls through to a full rebuild of map, index file and
     * path file.
     */
    fun register(dir: String): DirBlockMap {
        if (isBlockMapExists(dir)) {
            return get(dir)
        }

        // A missing source directory fails here with a RuntimeException whose message includes the
        // path, before any file under storage is touched.
        if (Files.notExists(Paths.get(dir))) {
            throw RuntimeException(
                decodeString(-1821387194, -1821404810, 1821385519) + dir +
                    decodeString(-1821387195, -1821378977, 1821385519)
            )
        }

        val blockMap = createDirBlockMap(dir)
        val pathToIndex = getPathToIndex(dir)
        val parentDirToIndex = pathToIndex.parent

        // Create directories for index file
        if (!Files.exists(parentDirToIndex)) {
            Files.createDirectories(parentDirToIndex)
        }
        if (Files.notExists(pathToIndex)) {
            Files.createFile(pathToIndex)
        }

        // outputStream() with no options truncates an existing file, so a rebuilt index fully
        // replaces the old bytes; the write also sets the index timestamp that later freshness
        // checks compare against.
        pathToIndex.outputStream().buffered().use { it.write(ProtoBuf.encodeToByteArray(blockMap)) }

        // Create a file holding the indexed dir path
        val pathFile = pathToIndex.parent.resolve(decodeString(-1821387185, -1821390068, 1821385519))
        if (Files.notExists(pathFile)) {
            Files.createFile(pathFile)
        }
        // Kotlin's toByteArray() encodes as UTF-8, which matches the UTF-8 decoding in
        // getAllIndexes, so the stored path round-trips to the same string.
        pathFile.outputStream().use { it.write(dir.toByteArray()) }

        return blockMap
    }

    /**
     * associateWith keeps one entry per distinct path; a repeated path is registered again, but by
     * then its index is current, so it is simply reloaded.
     */
    fun register(dirs: List<String>): Map<String, DirBlockMap> = dirs.associateWith { register(it) }

    /**
     * Because isBlockMapExists deletes stale indexes, calling get on a directory changed since
     * indexing both removes its index file and throws.
     */
    fun get(dir: String): DirBlockMap {
        if (!isBlockMapExists(dir)) {
            throw RuntimeException(decodeString(1216445019, -1216440794, -1216442588) + dir)
        }

        val content = FileInputStream(getPathToIndex(dir).toFile()).use { it.readAllBytes() }
        return ProtoBuf.decodeFromByteArray(content)
    }

    /**
     * Each storage subdirectory is expected to hold a path file; get then re-checks freshness, so
     * one stale entry makes the whole call throw, and two subdirectories storing the same path
     * collapse into one map key.
     */
    fun getAllIndexes(): Map<String, DirBlockMap> = File(storagePath).list()
        ?.map {
            val content = FileInputStream(File(File(storagePath, it), decodeString(-1821387185, -1821390068, 1821385519))).use { it.readAllBytes() }
            val path = String(content, StandardCharsets.UTF_8)
            Pair(path, get(path))
        }!!.toMap()

    private fun isBlockMapExists(dir: String): Boolean {
        val pathToIndex = getPathToIndex(dir)
        if (!Files.exists(pathToIndex)) {
            return false
        }

        // Check timestamps
        val indexFileTime = Files.getLastModifiedTime(pathToIndex)
        // walkTopDown visits the directory itself and every nested entry, and the comparison is
        // strict: with the index written at time 100, a file touched at 105 marks it stale, while
        // one at exactly 100 does not.
        val dirIsModified = File(dir).walkTopDown().any { file ->
            Files.getLastModifiedTime(file.toPath()) > indexFileTime
        }
        if (dirIsModified) {
            Files.delete(pathToIndex)
            return false
        }
        return true
    }

    /**
     * The index file and the path file share the parent directory resolved here, which is how
     * register and getAllIndexes locate each other's files.
     */
    private fun getPathToIndex(dir: String) =
        Paths.get(storagePath, getPathHash(dir)).resolve(decodeString(917399750, 917380028, -917398093))

    companion object {
        // Both arrays have 27 slots; encodedStrings is filled once by the init block, and
        // decodedStrings caches each slot's decoded form the first time it is asked for.
        private val encodedStrings: Array<String?>
        private val decodedStrings: Array<String?>

        init {
            val strings = arrayOfNulls<String>(27)
            val count = unpackStrings("", 11, 39, strings, 0)
            // Passing the count returned by the first call makes the second batch of chunks start
            // at the next free slot instead of overwriting the first.
            unpackStrings("", 15, 53, strings, count)
            encodedStrings = strings
            decodedStrings = arrayOfNulls(27)
        }

        // Splits length-prefixed chunks out of the data and unmasks each one
        private fun unpackStrings(data: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
            var count = start
            var length = firstLength
            var offset = 0
            // The first chunk's length comes from the caller; every later chunk is preceded by one
            // char whose code gives its length, read at the end of each pass.
            while (true) {
                val chars = data.substring(offset, offset + length).toCharArray()
                for (j in chars.indices) {
                    // The per-position key repeats with period 7 and is xored with the call's mask
                    // before being applied to each char.
                    val key = when (j % 7) {
                        0 -> 72
                        1 -> 69
                        2 -> 104
                        3 -> 107
                        4 -> 20
                        5 -> 49
                        else -> 41
                    }
                    chars[j] = (chars[j].code xor (mask xor key)).toChar()
                }
                target[count++] = String(chars).intern()
                offset += length
                if (offset >= data.length) {
                    return count
                }
                length = data[offset].code
                offset++
            }
        }

        // Lazily decodes and caches a table entry
        private fun decodeString(slotKey: Int, charKey: Int, salt: Int): String {
            // Only the low 16 bits of the xor are used as the slot index into the 27-entry tables.
            val slot = (slotKey xor salt xor 0xfffff56c.toInt()) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = encodedStrings[slot]!!.toCharArray()
                val shift = when (chars[0].code and 0xff) {
                    0 -> 31; 1 -> 99; 2 -> 144; 3 -> 205; 4 -> 204; 5 -> 221; 6 -> 85; 7 -> 153; 8 -> 173; 9 -> 97
                    10 -> 84; 11 -> 59; 12 -> 222; 13 -> 236; 14 -> 183; 15 -> 147; 16 -> 119; 17 -> 1; 18 -> 223; 19 -> 168
                    20 -> 146; 21 -> 125; 22 -> 142; 23 -> 68; 24 -> 234; 25 -> 131; 26 -> 227; 27 -> 248; 28 -> 249; 29 -> 57
                    30 -> 160; 31 -> 191; 32 -> 167; 33 -> 228; 34 -> 42; 35 -> 51; 36 -> 186; 37 -> 21; 38 -> 136; 39 -> 19
                    40 -> 118; 41 -> 116; 42 -> 240; 43 -> 122; 44 -> 150; 45 -> 108; 46 -> 134; 47 -> 163; 48 -> 100; 49 -> 23
                    50 -> 193; 51 -> 4; 52 -> 208; 53 -> 107; 54 -> 138; 55 -> 96; 56 -> 24; 57 -> 88; 58 -> 212; 59 -> 34
                    60 -> 200; 61 -> 36; 62 -> 66; 63 -> 33; 64 -> 176; 65 -> 58; 66 -> 171; 67 -> 132; 68 -> 89; 69 -> 177
                    70 -> 190; 71 -> 214; 72 -> 155; 73 -> 154; 74 -> 124; 75 -> 18; 76 -> 16; 77 -> 174; 78 -> 67; 79 -> 98
                    80 -> 46; 81 -> 237; 82 -> 159; 83 -> 215; 84 -> 117; 85 -> 69; 86 -> 2; 87 -> 80; 88 -> 5; 89 -> 103
                    90 -> 77; 91 -> 63; 92 -> 47; 93 -> 86; 94 -> 157; 95 -> 187; 96 -> 105; 97 -> 224; 98 -> 25; 99 -> 151
                    100 -> 111; 101 -> 195; 102 -> 164; 103 -> 39; 104 -> 15; 105 -> 102; 106 -> 233; 107 -> 210; 108 -> 255; 109 -> 172
                    110 -> 202; 111 -> 252; 112 -> 137; 113 -> 139; 114 -> 143; 115 -> 216; 116 -> 75; 117 -> 104; 118 -> 114; 119 -> 78
                    120 -> 211; 121 -> 199; 122 -> 253; 123 -> 192; 124 -> 165; 125 -> 126; 126 -> 56; 127 -> 194; 128 -> 53; 129 -> 246
                    130 -> 254; 131 -> 239; 132 -> 169; 133 -> 76; 134 -> 13; 135 -> 140; 136 -> 35; 137 -> 110; 138 -> 243; 139 -> 156
                    140 -> 9; 141 -> 61; 142 -> 218; 143 -> 27; 144 -> 133; 145 -> 121; 146 -> 203; 147 -> 209; 148 -> 91; 149 -> 26
                    150 -> 148; 151 -> 185; 152 -> 32; 153 -> 64; 154 -> 83; 155 -> 180; 156 -> 43; 157 -> 40; 158 -> 250; 159 -> 198
                    160 -> 230; 161 -> 166; 162 -> 247; 163 -> 62; 164 -> 70; 165 -> 74; 166 -> 93; 167 -> 10; 168 -> 213; 169 -> 244
                    170 -> 161; 171 -> 225; 172 -> 128; 173 -> 184; 174 -> 8; 175 -> 45; 176 -> 72; 177 -> 7; 178 -> 162; 179 -> 90
                    180 -> 20; 181 -> 113; 182 -> 38; 183 -> 94; 184 -> 129; 185 -> 52; 186 -> 6; 187 -> 12; 188 -> 232; 189 -> 141
                    190 -> 71; 191 -> 242; 192 -> 48; 193 -> 115; 194 -> 207; 195 -> 145; 196 -> 22; 197 -> 55; 198 -> 158; 199 -> 189
                    200 -> 231; 201 -> 41; 202 -> 229; 203 -> 197; 204 -> 220; 205 -> 235; 206 -> 101; 207 -> 49; 208 -> 178; 209 -> 92
                    210 -> 226; 211 -> 245; 212 -> 87; 213 -> 120; 214 -> 196; 215 -> 17; 216 -> 149; 217 -> 217; 218 -> 81; 219 -> 11
                    220 -> 241; 221 -> 135; 222 -> 28; 223 -> 188; 224 -> 54; 225 -> 73; 226 -> 106; 227 -> 179; 228 -> 37; 229 -> 44
                    230 -> 112; 231 -> 182; 232 -> 170; 233 -> 50; 234 -> 60; 235 -> 238; 236 -> 251; 237 -> 201; 238 -> 219; 239 -> 130
                    240 -> 79; 241 -> 29; 242 -> 181; 243 -> 0; 244 -> 127; 245 -> 109; 246 -> 206; 247 -> 95; 248 -> 65; 249 -> 123
                    250 -> 3; 251 -> 14; 252 -> 175; 253 -> 152; 254 -> 30
                    else -> 82
                }
                val mixed = charKey xor salt
                // The even and odd starting keys come from the low and second bytes of charKey xor
                // salt, minus the table-chosen shift and wrapped into 0..255; for example a low
                // byte of 10 with a shift of 20 gives -10, then 246.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions run separate key chains: after each char its key is
                // rotated right by 3 bits within a byte and xored with the decoded char, so a key
                // of 1 rotates to 32 before the xor.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Interning and caching the result means each slot is decoded at most once per
                // cached value, and repeated lookups return the same String instance.
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }
}
