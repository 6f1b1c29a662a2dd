/*
 * A read-only, parentless file whose metadata and content come from an RdFileProperties snapshot
 * that is pushed in after construction, possibly later than the file is first used. Getters wait
 * briefly for a snapshot by spin-waiting, and they fail or fall back when none arrives.
 * updateProperties diffs the old snapshot against the new one and, when the name or writability
 * differs, swaps the snapshot inside a write action on the UI thread, bracketed by before/after
 * VFS_CHANGES events. Mutating calls only log a warning, except getOutputStream, which throws. Log
 * texts come from a companion string table that is decoded on first use and cached.
 */
package com.jetbrains.thinclient.fs

import com.intellij.ide.actions.SplitAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.impl.EditorHistoryManager
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileWithAssignedFileType
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent
import com.intellij.util.application
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.RdFileProperties
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.vfs.IProtocolVirtualFile
import com.jetbrains.rd.lang.fromModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.SpinWait
import java.io.InputStream
import java.io.OutputStream
import java.time.Duration
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference

class ThinClientVirtualFile(private val vfs: ThinClientVirtualFileSystem, private val fileId: RdFileId, @Volatile private var fileProperties: RdFileProperties? = null) : VirtualFile(), IProtocolVirtualFile, EditorHistoryManager.IncludeInEditorHistoryFile, VirtualFileWithAssignedFileType {
  override fun getFileId(): RdFileId {
    return fileId
  }

  /**
   * Spins until a snapshot appears or timeout milliseconds pass, with Lifetime.Eternal so only the
   * timeout ends the wait; on timeout it logs an error and returns null.
   */
  private fun tryGetProperties(timeout: Long = 3000L): RdFileProperties? {
    SpinWait.spinUntil(Lifetime.Eternal, Duration.ofMillis(timeout)) { fileProperties != null }
    // Read once into a local so the null check and the returned value see the same snapshot even
    // if another thread swaps it meanwhile.
    val properties = fileProperties
    if (properties == null) {
      LOG.error(decodeString(1804571760 - 58815, -1804440690 - 62782, 105929268887008L.toInt()) + timeout +
                decodeString(1804571760 - 58810, -1804571760 + 38997, 105929268887008L.toInt()) + fileId)
    }
    return properties
  }

  /**
   * Used by name, path, url, length and writability, so each of those can block up to TIMEOUT and
   * then throw with the file id instead of returning a default.
   */
  private fun getProperties(): RdFileProperties {
    return tryGetProperties(TIMEOUT) ?: throw RuntimeException(decodeString(-1594466550 + 59492, 1594466550 - 42048, 28142220121145L.toInt()) + fileId)
  }

  /**
   * Must run after collectPropertyChangeEvents has compared against the old snapshot.
   * FORBID_TAB_SPLIT is set to true only when the new snapshot forbids splitting; otherwise it is
   * given null.
   */
  private fun internalUpdateProperties(props : RdFileProperties?) {
    if (LOG.isTraceEnabled) LOG.trace(decodeString(1693555470 - 1132, 1693555470 + 7628, 4623986214390L.toInt()) + fileId +
                                      decodeString(1693555470 - 1131, -1693555470 - 17988, 4623986214390L.toInt()) + props +
                                      decodeString(1693555470 - 1122, -1693555470 + 4511, 4623986214390L.toInt()) + fileProperties)
    fileProperties = props
    putUserData(SplitAction.FORBID_TAB_SPLIT, if (props?.isSplitForbidden == true) true else null)
    // From the first update on, isValid no longer answers true unconditionally and follows the
    // snapshot instead.
    initialIsValid = false
  }

  /**
   * Holding the lock keeps event collection and the swap atomic, so two concurrent updates cannot
   * both diff against the same old snapshot.
   */
  @Synchronized
  internal fun updateProperties(props : RdFileProperties?) {
    val bus = application.messageBus.syncPublisher(VirtualFileManager.VFS_CHANGES)

    // Collected before the swap because the comparison reads the current fileProperties.
    val events = collectPropertyChangeEvents(props)
    // With no visible change, including the first snapshot or a null one, the swap happens on the
    // calling thread without a write action or events.
    if (events.isEmpty()) {
      internalUpdateProperties(props)
      return
    }
    if (LOG.isTraceEnabled) LOG.trace(decodeString(-1726322970 + 36245, 1726322970 - 14712, 36079451580195L.toInt()) + fileId +
                                      decodeString(-1726322970 + 36244, -1726322970 + 29117, 36079451580195L.toInt()) + props)
    // Blocks the caller until the UI thread has run the block; the write action lets listeners see
    // the old values in before() and the new ones in after().
    UIUtil.invokeAndWaitIfNeeded(Runnable {
      if (LOG.isTraceEnabled) LOG.trace(decodeString(-2065794270 - 30213, 2065794270 + 2195, 107475032462957L.toInt()) + fileId +
                                        decodeString(-2065794270 - 30214, -2065794270 - 4655, 107475032462957L.toInt()) + props)
      application.runWriteAction {
        bus.before(events)
        internalUpdateProperties(props)
        bus.after(events)
      }
    })
  }

  /**
   * Returns nothing when either snapshot is null, so a transition to or from null never fires
   * events. Only name and writability are compared; if a.txt becomes b.txt and writability also
   * flips, two events result, the name event first.
   */
  private fun collectPropertyChangeEvents(props : RdFileProperties?): List<VFilePropertyChangeEvent> {
    val p = fileProperties ?: return emptyList()
    if (props == null) return emptyList()

    val events = mutableListOf<VFilePropertyChangeEvent>()

    if (p.name != props.name) {
      if (LOG.isDebugEnabled) LOG.debug(decodeString(1092861660 + 2727, 1092861660 + 6972, 29024296114909L.toInt()) + url +
                                        decodeString(1092861660 + 2726, -1092861660 - 9287, 29024296114909L.toInt()) + p.name +
                                        decodeString(1092861660 + 2725, -1092861660 + 5077, 29024296114909L.toInt()) + props.name)
      events.add(VFilePropertyChangeEvent(null, this, decodeString(1092861660 + 2724, -1092861660 + 14167, 29024296114909L.toInt()), p.name, props.name))
    }
    if (p.isWritable != props.isWritable) {
      if (LOG.isDebugEnabled) LOG.debug(decodeString(1092861660 + 2755, 1092861660 - 9100, 29024296114909L.toInt()) + url +
                                        decodeString(1092861660 + 2754, 1092861660 + 2753, 29024296114909L.toInt()) + p.isWritable +
                                        decodeString(1092861660 + 2753, 1092861660 - 13520, 29024296114909L.toInt()) + props.isWritable)
      events.add(VFilePropertyChangeEvent(null, this, decodeString(1092861660 + 2752, -1092861660 + 1093, 29024296114909L.toInt()), p.isWritable, props.isWritable))
    }

    return Collections.unmodifiableList(events)
  }

  override fun getName(): String {
    return getProperties().name
  }

  override fun getFileSystem(): ThinClientVirtualFileSystem {
    return vfs
  }

  override fun getPath(): String {
    return getProperties().path
  }

  override fun getUrl(): String {
    return VirtualFileManager.constructUrl(vfs.protocol, getProperties().path)
  }

  /**
   * Uses the shorter FAST_TIMEOUT, but a miss still logs an error in tryGetProperties; an absent
   * snapshot and a model type that fromModel cannot map both yield ThinClientFileType.
   */
  override fun getAssignedFileType(): FileType {
    val fileType = tryGetProperties(FAST_TIMEOUT)?.fileType ?: return ThinClientFileType.INSTANCE
    return fileType.fromModel() ?: ThinClientFileType.INSTANCE
  }

  /**
   * Captured from the constructor's snapshot; getAndSet in contentsToByteArray hands it out at
   * most once and then drops the reference.
   */
  @Volatile private var initialContent = AtomicReference(fileProperties?.content)
  /**
   * Starts true so a file created without a snapshot reports valid until the first update.
   */
  @Volatile private var initialIsValid = true

  /**
   * Order of sources: current snapshot content, then the one-shot initial content, then a warning
   * with a stack trace and a full read of the vfs input stream.
   */
  override fun contentsToByteArray(): ByteArray {
    val propertiesContent = fileProperties?.content
    if (propertiesContent != null) {
      return propertiesContent
    }
    val initial = initialContent.getAndSet(null)
    if (initial != null) {
      return initial
    }
    LOG.warn(decodeString(62520390 - 46319, 62520390 - 57084, 98419113104403L.toInt()), Throwable())
    return getInputStream().readAllBytes()
  }

  override fun getLength(): Long {
    return getProperties().length
  }

  /**
   * attempts to write to file will fail because of absence of [ThinClientVirtualFile.getOutputStream] implementation.
   */
  override fun isWritable(): Boolean {
    // Can report true even though getOutputStream always throws and setBinaryContent only logs.
    return getProperties().isWritable
  }

  override fun isDirectory(): Boolean {
    return false
  }

  /**
   * Elvis binds tighter than ||, so after the first update a null snapshot means invalid.
   */
  override fun isValid(): Boolean {
    return initialIsValid || fileProperties?.isValid ?: false
  }

  /**
   * Files are flat, with no parent and no children, and isDirectory is always false.
   */
  override fun getParent(): Nothing? {
    return null
  }

  override fun getChildren(): Array<VirtualFile> {
    return arrayOf()
  }

  override fun getModificationStamp(): Long {
    // Follows the loaded document's stamp; with no cached document the stamp is 0, matching the
    // constant timestamp.
    val cachedDocument = FileDocumentManager.getInstance().getCachedDocument(this)
    if (cachedDocument == null) {
      return 0
    }
    return cachedDocument.modificationStamp
  }

  override fun getTimeStamp(): Long {
    return 0
  }

  override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) {
    // do nothing
  }

  /**
   * Only logs; the name stays whatever the next snapshot says.
   */
  override fun rename(requestor: Any, newName: String) {
    invalidOperation(decodeString(1775605290 + 1821, 1775605290 + 13545, 107904982732303L.toInt()))
  }

  override fun getInputStream(): InputStream {
    return vfs.getInputStream(getFileId())
  }

  /**
   * Unlike the other mutators, this one throws rather than logging.
   */
  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream {
    throw UnsupportedOperationException()
  }

  override fun setBinaryContent(content: ByteArray, newModificationStamp: Long, newTimeStamp: Long) {
    invalidOperation(decodeString(391637160 - 60358, 391506090 + 44126, 11157933469612L.toInt()))
  }

  override fun setBinaryContent(content: ByteArray, newModificationStamp: Long, newTimeStamp: Long, requestor: Any?) {
    invalidOperation(decodeString(140244900 + 54106, -140244900 - 44143, 28084650842546L.toInt()))
  }

  /**
   * Reads path, so the warning itself can block on getProperties and throw if no snapshot arrives.
   */
  private fun invalidOperation(action: String) {
    LOG.warn(decodeString(-35913180 - 41657, -35913180 - 46423, 5811126701094L.toInt()) + action +
             decodeString(-35913180 - 41680, -35913180 - 33322, 5811126701094L.toInt()) + path)
  }

  override fun toString(): String {
    return decodeString(-1126415580 + 26566, 1126415580 - 29567, 42023086422425L.toInt()) + presentableUrl
  }

  companion object {
    /**
     * 37 slots filled once by the init block; decodeString indexes into it.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Per-slot cache of decoded text, filled lazily by decodeString.
     */
    private val decodedStrings: Array<String?>

    // Unpacks the encoded string table: two blocks of length-prefixed chunks, each chunk xor-ed with a block key
    init {
      val strings = arrayOfNulls<String>(37)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 3
      var position = -1
      var chunkKey = 8
      var inSecondBlock = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          // The round key cycles with period 7 over the character's position in the chunk and is
          // mixed with the current block key.
          val roundKey = when (j % 7) { 0 -> 64; 1 -> 12; 2 -> 16; 3 -> 10; 4 -> 35; 5 -> 124; else -> 69 }
          chars[j] = (chars[j].code xor (chunkKey xor roundKey)).toChar()
          j++
        } while (j < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < dataLength) {
          // The character after each chunk gives the length of the next one.
          chunkLength = data[position].code
          continue
        }
        // The first block's end switches to the second block with new data, a new chunk length and
        // a new block key; the second block's end stops the loop.
        if (inSecondBlock) break
        data = ""
        dataLength = data.length
        chunkLength = 18
        position = -1
        chunkKey = 84
        inSecondBlock = true
      }
      encryptedStrings = strings
      decodedStrings = arrayOfNulls(37)
    }

    private val LOG = Logger.getInstance(ThinClientVirtualFile::class.java)
    /**
     * Wait limit for getProperties, in milliseconds, and also tryGetProperties' default.
     */
    private const val TIMEOUT = 3000L
    /**
     * A shorter wait used only for the file type lookup.
     */
    private const val FAST_TIMEOUT = 500L

    // Decodes the string in the slot selected by index and key, caching the result
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits select the slot, which must fall within the 37 entries or indexing
      // fails.
      val slot = (index xor key xor 0xffffd352.toInt()) and 0xffff
      // Later calls for the same slot skip decoding entirely.
      decodedStrings[slot]?.let { return it }
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The low byte of the first stored character selects an offset from a 256-entry table, and
      // every other byte maps to the else branch.
      val offset = when (chars[0].code and 0xff) {
        0 -> 218; 1 -> 242; 2 -> 149; 3 -> 220; 4 -> 73; 5 -> 245; 6 -> 81; 7 -> 199; 8 -> 162; 9 -> 88
        10 -> 178; 11 -> 144; 12 -> 17; 13 -> 55; 14 -> 249; 15 -> 101; 16 -> 130; 17 -> 169; 18 -> 160; 19 -> 111
        20 -> 61; 21 -> 228; 22 -> 206; 23 -> 20; 24 -> 201; 25 -> 45; 26 -> 186; 27 -> 236; 28 -> 119; 29 -> 244
        30 -> 31; 31 -> 6; 32 -> 8; 33 -> 237; 34 -> 217; 35 -> 94; 36 -> 65; 37 -> 225; 38 -> 157; 39 -> 251
        40 -> 47; 41 -> 117; 42 -> 87; 43 -> 53; 44 -> 44; 45 -> 180; 46 -> 232; 47 -> 103; 48 -> 122; 49 -> 155
        50 -> 54; 51 -> 143; 52 -> 51; 53 -> 0; 54 -> 64; 55 -> 239; 56 -> 170; 57 -> 36; 58 -> 151; 59 -> 112
        60 -> 7; 61 -> 63; 62 -> 177; 63 -> 128; 64 -> 70; 65 -> 213; 66 -> 33; 67 -> 108; 68 -> 156; 69 -> 123
        70 -> 124; 71 -> 196; 72 -> 14; 73 -> 23; 74 -> 86; 75 -> 209; 76 -> 173; 77 -> 40; 78 -> 13; 79 -> 102
        80 -> 35; 81 -> 188; 82 -> 85; 83 -> 28; 84 -> 72; 85 -> 227; 86 -> 98; 87 -> 167; 88 -> 34; 89 -> 41
        90 -> 219; 91 -> 172; 92 -> 133; 93 -> 38; 94 -> 96; 95 -> 195; 96 -> 200; 97 -> 125; 98 -> 159; 99 -> 77
        100 -> 92; 101 -> 79; 102 -> 197; 103 -> 22; 104 -> 105; 105 -> 253; 106 -> 100; 107 -> 56; 108 -> 185; 109 -> 168
        110 -> 191; 111 -> 154; 112 -> 4; 113 -> 82; 114 -> 50; 115 -> 121; 116 -> 140; 117 -> 141; 118 -> 21; 119 -> 205
        120 -> 32; 121 -> 66; 122 -> 118; 123 -> 208; 124 -> 246; 125 -> 226; 126 -> 182; 127 -> 148; 128 -> 204; 129 -> 190
        130 -> 241; 131 -> 202; 132 -> 152; 133 -> 250; 134 -> 166; 135 -> 230; 136 -> 18; 137 -> 234; 138 -> 91; 139 -> 255
        140 -> 192; 141 -> 176; 142 -> 212; 143 -> 223; 144 -> 75; 145 -> 114; 146 -> 16; 147 -> 175; 148 -> 26; 149 -> 3
        150 -> 10; 151 -> 110; 152 -> 24; 153 -> 48; 154 -> 136; 155 -> 153; 156 -> 229; 157 -> 9; 158 -> 58; 159 -> 78
        160 -> 99; 161 -> 120; 162 -> 174; 163 -> 127; 164 -> 11; 165 -> 145; 166 -> 19; 167 -> 161; 168 -> 95; 169 -> 67
        170 -> 42; 171 -> 39; 172 -> 76; 173 -> 138; 174 -> 137; 175 -> 252; 176 -> 83; 177 -> 203; 178 -> 187; 179 -> 165
        180 -> 240; 181 -> 231; 182 -> 184; 183 -> 89; 184 -> 211; 185 -> 27; 186 -> 37; 187 -> 113; 188 -> 207; 189 -> 46
        190 -> 132; 191 -> 71; 192 -> 142; 193 -> 139; 194 -> 52; 195 -> 106; 196 -> 69; 197 -> 216; 198 -> 164; 199 -> 60
        200 -> 171; 201 -> 243; 202 -> 163; 203 -> 238; 204 -> 181; 205 -> 74; 206 -> 30; 207 -> 179; 208 -> 29; 209 -> 116
        210 -> 222; 211 -> 235; 212 -> 1; 213 -> 248; 214 -> 215; 215 -> 62; 216 -> 90; 217 -> 194; 218 -> 129; 219 -> 93
        220 -> 68; 221 -> 115; 222 -> 80; 223 -> 134; 224 -> 198; 225 -> 43; 226 -> 189; 227 -> 15; 228 -> 131; 229 -> 49
        230 -> 107; 231 -> 150; 232 -> 2; 233 -> 183; 234 -> 214; 235 -> 146; 236 -> 59; 237 -> 193; 238 -> 104; 239 -> 5
        240 -> 57; 241 -> 221; 242 -> 25; 243 -> 84; 244 -> 12; 245 -> 158; 246 -> 224; 247 -> 210; 248 -> 97; 249 -> 126
        250 -> 135; 251 -> 233; 252 -> 109; 253 -> 254; 254 -> 147
        else -> 247
      }
      // Both starting keys are bytes of seed xor key minus the offset, wrapped into 0..255; for
      // example a low byte of 16 with offset 40 gives 16 - 40 = -24, so evenKey becomes 232.
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate keys. After each character, its key is rotated right
      // by 3 within 8 bits and xored with the decoded character, so each key depends on the
      // characters decoded before it in the same parity.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and stored so later lookups of this slot return the same instance.
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }
  }
}
