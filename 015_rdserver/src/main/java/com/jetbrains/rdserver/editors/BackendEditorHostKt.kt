/*
 * Collects the initial text and caret state of a set of editors into one patch for a client
 * session, then restores their markup later on the UI thread. getEditorStates opens an
 * accumulating session on the session's patch engine, has each document synchronizer and editor
 * synchronizer write into its change scope, and closes any session still open before it returns
 * the patch, whether it succeeds or fails. Its log and assertion texts come from decryptString,
 * which reads the table that unpackEncryptedStrings fills when the file is loaded.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.runAndLogException
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.util.application
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rdserver.daemon.BackendMarkupHost
import com.jetbrains.rdserver.document.toSynchronizerOrNull
import com.jetbrains.rdserver.requests.getEngine
import java.lang.invoke.MethodHandles

/**
 * Filled once at class load, so decryptString can index it directly; it has room for 17 entries.
 */
private val encryptedStrings: Array<String?> = unpackEncryptedStrings()
/**
 * Lazy cache parallel to encryptedStrings: slot n holds the decoded form of entry n once it has
 * been requested.
 */
private val decryptedStrings = arrayOfNulls<String>(17)

internal val LOG = logger<BackendEditorHost>()

internal suspend fun getEditorStates(session: ClientAppSession, ids: List<TextControlId>): RdPatch {
  // Only the low 32 bits of the literal survive toInt; every decryptString call in this function
  // shares this key.
  val key = 88295426915118L.toInt()
  // Checked only when JVM assertions are enabled; otherwise an empty list yields a patch with no
  // changes.
  assert(ids.isNotEmpty()) { decryptString(510783694, 510784075, key) }
  LOG.warn(decryptString(510783695, -510757842, key) + session.clientId + decryptString(510783692, -510758166, key) + ids)

  val ret = try {
    val editorHost = BackendEditorHost.getInstance(session)
    val engine = session.getEngine()

    // Passed when the session is opened and appended to every forced close, so leftover sessions
    // can be traced to this call.
    val guard = decryptString(510783693, -510780142, key)
    // A session already open is only reported; the new one is opened on top of it anyway.
    if (engine.hasActivePatch) {
      logger<PatchEngine>().error(decryptString(510783691, -510760635, key))
    }
    val patch = try {
      engine.openAccumulatingSession(false, guard).use { patchSession ->
        Logger.getInstance(MethodHandles.lookup().lookupClass()).runAndLogException {
          with(patchSession.session.changeScope) {
            ids.forEach { id ->
              val synchronizer = id.documentId.toSynchronizerOrNull(session) ?: return@forEach
              synchronizer.sendInitialTextChange()

              // If only the editor synchronizer is missing, the text change has already been sent
              // and only the caret state is skipped.
              val editorSynchronizer = editorHost.tryGetSynchronizer(id) ?: return@forEach
              editorSynchronizer.sendInitialCaretState()
            }
          }
        }

        patchSession.session.patch
      }
    }
    catch (t: Throwable) {
      // Report and close patch sessions that are still active
      if (engine.hasActivePatch) {
        logger<PatchEngine>().error(decryptString(510783687, 510777498, key))
        // Closes sessions one by one until none remain, so a nested leftover session does not stay
        // open; the original error is then rethrown.
        while (engine.hasActivePatch) {
          engine.closeCurrentSession(decryptString(510783684, -510779399, key) + guard)
        }
      }
      throw t
    }
    // Report and close patch sessions that are still active
    if (engine.hasActivePatch) {
      logger<PatchEngine>().error(decryptString(510783689, -510769435, key))
      // Same cleanup on the success path, so the engine is left with no active patch before the
      // patch is returned.
      while (engine.hasActivePatch) {
        engine.closeCurrentSession(decryptString(510783686, 510773981, key) + guard)
      }
    }

    // Runs after this function has returned; by then the session may have been disposed, which the
    // next line checks.
    application.invokeLater {
      if (session.isDisposed) return@invokeLater

      // Sets remove duplicates, so several ids on one document or editor cause only one recovery
      // each.
      val affectedDocuments = HashSet<Document>()
      val affectedEditors = HashSet<Editor>()

      ids.forEach { id ->
        affectedDocuments += id.documentId.toSynchronizerOrNull(session)?.document ?: return@forEach
        // The document is added even when no editor synchronizer is found, so its markup is still
        // recovered.
        affectedEditors += editorHost.tryGetSynchronizer(id)?.editor ?: return@forEach
      }

      val markupHost = BackendMarkupHost.getInstance(session)
      // A document can appear in several projects, so recovery is tried once per project session
      // that has a contributor for it.
      affectedDocuments.forEach { document ->
        session.getProjectSessions().forEach { projectSession ->
          val contributor = markupHost.getContributor(document, projectSession.project) ?: return@forEach
          contributor.recoverMarkupState()
        }
      }

      affectedEditors.forEach { editor ->
        val contributor = markupHost.getContributor(editor) ?: return@forEach
        contributor.recoverMarkupState()
      }
    }

    patch
  }
  catch (t: Throwable) {
    // Logs and rethrows, so callers still see the original failure.
    LOG.warn(decryptString(510783682, 510769273, key))
    throw t
  }

  LOG.warn(decryptString(510783685, 510770307, key))
  return ret
}

// Each packed table starts with a segment of the given length; every further segment is prefixed by its length char.
private fun unpackEncryptedStrings(): Array<String?> {
  // Entries are filled in order across both tables; together they must fit these 17 slots.
  val result = arrayOfNulls<String>(17)
  var count = 0
  val tables = listOf(Triple("", 27, 18), Triple("", 13, 23))
  for ((packed, firstLength, salt) in tables) {
    var length = firstLength
    var start = 0
    while (true) {
      // Example: the first segment takes 27 chars from index 0; the char at index 27 then gives
      // the next length, and reading resumes at 28.
      val chars = packed.substring(start, start + length).toCharArray()
      for (j in chars.indices) {
        val mask = when (j % 7) { 0 -> 94; 1 -> 118; 2 -> 41; 3 -> 86; 4 -> 14; 5 -> 95; else -> 43 }
        // Each char is XORed with the table's salt combined with a mask that repeats every 7
        // positions.
        chars[j] = (chars[j].code xor (salt xor mask)).toChar()
      }
      result[count++] = String(chars).intern()
      start += length
      if (start >= packed.length) break
      length = packed[start].code
      start++
    }
  }
  return result
}

// Decodes an entry of the encrypted string table once and caches the result.
private fun decryptString(index: Int, seed: Int, key: Int): String {
  // Only the low 16 bits are kept, and the result must fall within 0 to 16 to index the tables.
  val slot = (index xor key xor 0xffff8be0.toInt()) and 0xffff
  // Later calls for the same slot return the cached string, whatever seed they pass.
  if (decryptedStrings[slot] == null) {
    val chars = encryptedStrings[slot]!!.toCharArray()
    val offset = when (chars[0].code and 0xff) {
      0 -> 51; 1 -> 77; 2 -> 227; 3 -> 143; 4 -> 48; 5 -> 180; 6 -> 107; 7 -> 171; 8 -> 174; 9 -> 212
      10 -> 15; 11 -> 55; 12 -> 119; 13 -> 226; 14 -> 252; 15 -> 99; 16 -> 127; 17 -> 12; 18 -> 184; 19 -> 82
      20 -> 59; 21 -> 229; 22 -> 148; 23 -> 27; 24 -> 193; 25 -> 246; 26 -> 16; 27 -> 23; 28 -> 244; 29 -> 80
      30 -> 87; 31 -> 58; 32 -> 230; 33 -> 168; 34 -> 35; 35 -> 141; 36 -> 57; 37 -> 239; 38 -> 13; 39 -> 214
      40 -> 20; 41 -> 79; 42 -> 103; 43 -> 26; 44 -> 202; 45 -> 161; 46 -> 123; 47 -> 137; 48 -> 216; 49 -> 186
      50 -> 207; 51 -> 162; 52 -> 165; 53 -> 3; 54 -> 203; 55 -> 100; 56 -> 88; 57 -> 118; 58 -> 4; 59 -> 124
      60 -> 90; 61 -> 38; 62 -> 243; 63 -> 248; 64 -> 45; 65 -> 217; 66 -> 32; 67 -> 157; 68 -> 223; 69 -> 159
      70 -> 62; 71 -> 219; 72 -> 78; 73 -> 196; 74 -> 44; 75 -> 222; 76 -> 24; 77 -> 188; 78 -> 232; 79 -> 136
      80 -> 36; 81 -> 150; 82 -> 153; 83 -> 128; 84 -> 200; 85 -> 178; 86 -> 92; 87 -> 6; 88 -> 149; 89 -> 183
      90 -> 67; 91 -> 234; 92 -> 156; 93 -> 72; 94 -> 73; 95 -> 97; 96 -> 89; 97 -> 173; 98 -> 169; 99 -> 147
      100 -> 133; 101 -> 242; 102 -> 76; 103 -> 235; 104 -> 228; 105 -> 86; 106 -> 199; 107 -> 102; 108 -> 126; 109 -> 8
      110 -> 5; 111 -> 21; 112 -> 211; 113 -> 130; 114 -> 46; 115 -> 111; 116 -> 1; 117 -> 238; 118 -> 22; 119 -> 52
      120 -> 65; 121 -> 249; 122 -> 254; 123 -> 10; 124 -> 187; 125 -> 49; 126 -> 14; 127 -> 237; 128 -> 29; 129 -> 42
      130 -> 144; 131 -> 61; 132 -> 68; 133 -> 205; 134 -> 39; 135 -> 253; 136 -> 210; 137 -> 81; 138 -> 132; 139 -> 198
      140 -> 209; 141 -> 131; 142 -> 172; 143 -> 154; 144 -> 7; 145 -> 11; 146 -> 104; 147 -> 255; 148 -> 40; 149 -> 74
      150 -> 2; 151 -> 105; 152 -> 166; 153 -> 170; 154 -> 9; 155 -> 158; 156 -> 93; 157 -> 66; 158 -> 18; 159 -> 108
      160 -> 98; 161 -> 145; 162 -> 160; 163 -> 231; 164 -> 182; 165 -> 47; 166 -> 194; 167 -> 0; 168 -> 225; 169 -> 201
      170 -> 213; 171 -> 197; 172 -> 70; 173 -> 115; 174 -> 43; 175 -> 191; 176 -> 112; 177 -> 117; 178 -> 181; 179 -> 75
      180 -> 110; 181 -> 113; 182 -> 176; 183 -> 221; 184 -> 106; 185 -> 94; 186 -> 215; 187 -> 218; 188 -> 152; 189 -> 122
      190 -> 251; 191 -> 25; 192 -> 220; 193 -> 195; 194 -> 64; 195 -> 71; 196 -> 129; 197 -> 53; 198 -> 175; 199 -> 109
      200 -> 95; 201 -> 85; 202 -> 241; 203 -> 34; 204 -> 240; 205 -> 233; 206 -> 17; 207 -> 146; 208 -> 30; 209 -> 125
      210 -> 120; 211 -> 96; 212 -> 192; 213 -> 138; 214 -> 63; 215 -> 50; 216 -> 142; 217 -> 189; 218 -> 69; 219 -> 155
      220 -> 245; 221 -> 114; 222 -> 151; 223 -> 204; 224 -> 164; 225 -> 134; 226 -> 28; 227 -> 121; 228 -> 185; 229 -> 236
      230 -> 60; 231 -> 135; 232 -> 91; 233 -> 19; 234 -> 163; 235 -> 31; 236 -> 247; 237 -> 167; 238 -> 250; 239 -> 206
      240 -> 190; 241 -> 224; 242 -> 83; 243 -> 101; 244 -> 84; 245 -> 179; 246 -> 116; 247 -> 37; 248 -> 56; 249 -> 41
      250 -> 54; 251 -> 139; 252 -> 177; 253 -> 140; 254 -> 208
      else -> 33
    }
    val mixed = seed xor key
    // Both running keys are kept in 0 to 255; for example, a low byte of 10 minus an offset of 15
    // gives -5, which wraps to 251.
    var evenKey = (mixed and 0xff) - offset
    if (evenKey < 0) {
      evenKey += 256
    }
    // Uses the second byte of the mixed value, so even and odd positions start from different
    // keys.
    var oddKey = ((mixed and 0xffff) ushr 8) - offset
    if (oddKey < 0) {
      oddKey += 256
    }
    for (j in chars.indices) {
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor evenKey).toChar()
        // Rotates the 8-bit key right by 3 and mixes in the char just decoded, so each char
        // depends on the earlier chars at the same parity; for example, key 1 rotates to 32.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
      }
      else {
        chars[j] = (chars[j].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
      }
    }
    // Interned, so repeated lookups share one String instance.
    decryptedStrings[slot] = String(chars).intern()
  }
  return decryptedStrings[slot]!!
}
