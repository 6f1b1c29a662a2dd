/*
 * Picks and labels the row of user circles in a shared session, and handles clicks on a circle:
 * left click toggles following, right click opens a per-user action menu. All session state lives
 * in the project's UserManager, and these functions read its connected users, me, host and lead
 * values and call its follow methods. Localized texts come from the bundle, with keys produced by
 * decryptString. decryptString reads a table that is unpacked once into one array and copies
 * decoded entries lazily into a second cache of the same size.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.toolbar.CodeWithMeUsersGroup
import com.intellij.cwm.plugin.common.toolbar.createActionGroup
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.isMe
import com.intellij.cwm.plugin.common.users.getHost
import com.intellij.ide.DataManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.NlsActions
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.GotItComponentBuilder
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger

// Packed string table, unpacked once when the file class loads
private val encryptedStrings: Array<String?> = unpackStrings()
/**
 * Cache of decoded entries, indexed like encryptedStrings; an entry stays null until decryptString
 * first asks for it.
 */
private val decryptedStrings: Array<String?> = arrayOfNulls(19)

/**
 * Returns at most three users in slot order. Earlier visible users who are me or still connected
 * seed the slots. Then me (new UI only), the host and the lead overwrite slots from the front, and
 * any null slots left are filled with connected users not yet present. Example: previous [A, B],
 * both connected, new UI, me M, host H, no lead: slots start [A, B, null], become [M, H, null],
 * then the first connected user not already in a slot fills slot 2.
 */
fun getUsersForCirclePanel(prevVisibleUsers: List<RdUserModel>, userManager: UserManager): List<RdUserModel> {
  val connectedUsers = userManager.connectedUsers

  val currentCapacity = 3

  // Users who disconnected drop out here; the rest keep their earlier order.
  val newStatePinned = prevVisibleUsers.filter { it.isMe() || (it in connectedUsers) }
  // Always exactly currentCapacity slots: extra earlier users are cut off and missing positions
  // are null.
  val newState = MutableList(currentCapacity) { newStatePinned.getOrNull(it) }

  // i is the next slot to overwrite. With me, host and lead all placed, the three slots are used
  // up and the fill loop below does nothing.
  var i = 0

  if (ExperimentalUI.isNewUI()) {
    userManager.me.value?.let {
      newState[i++] = it
    }
  }

  userManager.getHost()?.let {
    newState[i++] = it
  }

  // The lead is added only if still connected and not already in a slot, so it is not shown twice.
  userManager.lead.value?.let { lead ->
    if (!newState.contains(lead) && lead in connectedUsers) {
      newState[i++] = lead
    }
  }

  var j = 0
  // Walks slots from i and connected users from j together. A filled slot is skipped without using
  // up a user, and a user already shown is skipped without using up a slot. The loop stops when
  // either runs out, and any trailing nulls are dropped by filterNotNull.
  while (i in newState.indices && j in connectedUsers.indices) {
    if (newState[i] != null) {
      i++
      continue
    }
    val u = connectedUsers[j]
    if (u !in newState) {
      newState[i++] = u
    }
    j++
  }

  return newState.filterNotNull()
}

/**
 * Shows a balloon below the point, headed with the current user's name and extra text. Its single
 * link asks the others to follow; nothing is shown while me is unknown.
 */
fun showMakeEveryoneFollowYouPopup(project: Project, point: RelativePoint) {
  val userManager = UserManager.getInstance(project)
  val userMe = userManager.me.value ?: return
  val builder = GotItComponentBuilder {
    link(CodeWithMeCommonBundle.message(decryptString(1098533538, 1098525068, 70245288655558L.toInt()))) {
      userManager.requestOtherToFollow()
    }
  }
    .withHeader(CodeWithMeUsersGroup.getNameWithInfo(userMe, CodeWithMeUsersGroup.getAdditionText(userMe, CodeWithMeCommonBundle.message(decryptString(-456032023, 456005280, 125949459951769L.toInt()))), false))
    .showButton(false)
    .build(project) {
      // The balloon closes on an outside click or after the link is used, and has no callout
      // arrow.
      setHideOnClickOutside(true)
      setShowCallout(false)
      setHideOnLinkClick(true)
    }
  builder.show(point, Balloon.Position.below)
}

/**
 * Left-click toggle. Clicking anyone who is not the current lead logs a start event, jumps to them
 * and starts following. Clicking the current lead logs a stop event and calls stopFollowingOrSync.
 */
fun toggleCircleFollowState(project: Project, user: RdUserModel) {
  val userManager = UserManager.getInstance(project)
  if (userManager.lead.value != user) {
    CodeWithMeLifecycleLogger.onCircleLeftClickStart(user)
    userManager.jumpTo(user)
    userManager.startFollowing(user)
  } else {
    CodeWithMeLifecycleLogger.onCircleLeftClickStop(user)
    userManager.stopFollowingOrSync()
  }
}

/**
 * Right-click handler: logs the event and shows the user's action group as a popup titled with
 * their name. The data context comes from the component the point is relative to.
 */
fun circleShowUserGroupPopup(project: Project, user: RdUserModel, point: RelativePoint) {
  CodeWithMeLifecycleLogger.onCircleRightClick(user)
  val userManager = UserManager.getInstance(project)
  val actionGroup = userManager.createActionGroup(user)

  JBPopupFactory.getInstance().createActionGroupPopup(
    CodeWithMeUsersGroup.getName(user),
    actionGroup,
    DataManager.getInstance().getDataContext(point.originalComponent),
    null, false,
  ).show(point)

}

/**
 * isMe is checked first, so the current user gets their own message even if they are the lead.
 * Otherwise the text depends on whether this user is the lead; a null lead always gives the last
 * message.
 */
fun getCircleTooltipText(lead: RdUserModel?, user: RdUserModel): String {
  if (user.isMe()) return CodeWithMeCommonBundle.message(decryptString(1133805904, 1133805772, 84826737930541L.toInt()))
  return when (lead) {
    user -> CodeWithMeCommonBundle.message(decryptString(1133805907, 1133828402, 84826737930541L.toInt()))
    else -> CodeWithMeCommonBundle.message(decryptString(1133805906, 1133829024, 84826737930541L.toInt()))
  }
}

/**
 * Counts one more than connectedUsers only when the new UI is on and sessionEnabled is true.
 */
fun getUserCountForUserPane(userManager: UserManager): Int {
  return if (ExperimentalUI.isNewUI() && userManager.sessionEnabled.value) {
    userManager.connectedUsers.size + 1
  } else {
    userManager.connectedUsers.size
  }
}

/**
 * Badge text for hidden users: 1 to 9 are shown as digits (4 gives "4"), and anything above 9
 * gives one fixed decoded string. The positive check runs only when JVM assertions are enabled.
 */
fun createMoreUsersIconText(moreUsers: Int): @NlsActions.ActionText String {
  assert(moreUsers > 0) { decryptString(-415765123, -415788016, 64870770253060L.toInt()) }
  return if (moreUsers > 9) decryptString(-415765122, 415762382, 64870770253060L.toInt()) else moreUsers.toString()
}

// Splits the two packed blobs into length-prefixed chunks and XOR-decodes each chunk
private fun unpackStrings(): Array<String?> {
  // Sized like the decoded cache, so each unpacked chunk lines up with a decryptString index.
  val strings = arrayOfNulls<String>(19)
  var count = 0
  // Each blob is read as a run of chunks. The first chunk's length is given here, and each later
  // length is the single character just before its chunk, which the pre-increment of offset steps
  // over.
  for ((blob, firstLength, key) in listOf(Triple("", 16, 47), Triple("", 11, 78))) {
    var chunkLength = firstLength
    var offset = -1
    while (true) {
      offset++
      strings[count++] = decodeChunk(blob.substring(offset, offset + chunkLength), key)
      offset += chunkLength
      // A blob ends when the offset after a chunk reaches its end, so no length character follows
      // the last chunk.
      if (offset >= blob.length) break
      chunkLength = blob[offset].code
    }
  }
  return strings
}

/**
 * XORs each character with key combined with a mask that repeats every seven positions, so index 7
 * uses the same mask as index 0.
 */
private fun decodeChunk(chunk: String, key: Int): String {
  val chars = chunk.toCharArray()
  var index = 0
  do {
    val mask = when (index % 7) {
      0 -> 110
      1 -> 96
      2 -> 15
      3 -> 82
      4 -> 69
      5 -> 110
      else -> 127
    }
    chars[index] = (chars[index].code xor (key xor mask)).toChar()
    index++
  } while (index < chars.size)
  return String(chars).intern()
}

// Decodes (and caches) one entry of the packed string table
private fun decryptString(id: Int, seed: Int, salt: Int): String {
  // The table index depends only on id and salt; seed plays no part in it and only feeds the keys
  // below.
  val index = (id xor salt xor 0x7074) and 0xffff
  // Each index is decoded at most once; later calls return the cached string.
  if (decryptedStrings[index] == null) {
    val chars = encryptedStrings[index]!!.toCharArray()
    // The low byte of the first encoded character, mapped through keyOffset, is subtracted from
    // both starting keys.
    val base = keyOffset(chars[0].code and 0xff)
    val mixed = seed xor salt
    // Even positions start from the low byte of seed xor salt and odd positions from its second
    // byte. Each is wrapped back into 0..255 after the subtraction.
    var evenKey = (mixed and 0xff) - base
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - base
    if (oddKey < 0) {
      oddKey += 256
    }
    for (k in chars.indices) {
      if (k % 2 == 0) {
        chars[k] = (chars[k].code xor evenKey).toChar()
        // Each key is rotated right by three bits within a byte and mixed with the character just
        // decoded. Every character therefore depends on all earlier ones of the same parity.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[k].code) and 0xff
      } else {
        chars[k] = (chars[k].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[k].code) and 0xff
      }
    }
    decryptedStrings[index] = String(chars).intern()
  }
  return decryptedStrings[index]!!
}

/**
 * The caller masks value to 0..255; every value but 255 has its own case, and 255 falls through to
 * else.
 */
private fun keyOffset(value: Int): Int = when (value) {
  0 -> 121; 1 -> 179; 2 -> 171; 3 -> 18; 4 -> 221; 5 -> 186; 6 -> 182; 7 -> 83
  8 -> 227; 9 -> 4; 10 -> 79; 11 -> 20; 12 -> 209; 13 -> 203; 14 -> 37; 15 -> 17
  16 -> 176; 17 -> 210; 18 -> 143; 19 -> 245; 20 -> 166; 21 -> 180; 22 -> 69; 23 -> 70
  24 -> 191; 25 -> 239; 26 -> 183; 27 -> 226; 28 -> 188; 29 -> 47; 30 -> 207; 31 -> 46
  32 -> 138; 33 -> 167; 34 -> 7; 35 -> 137; 36 -> 233; 37 -> 14; 38 -> 90; 39 -> 170
  40 -> 201; 41 -> 131; 42 -> 108; 43 -> 58; 44 -> 181; 45 -> 115; 46 -> 155; 47 -> 99
  48 -> 74; 49 -> 34; 50 -> 3; 51 -> 41; 52 -> 114; 53 -> 85; 54 -> 111; 55 -> 57
  56 -> 50; 57 -> 9; 58 -> 88; 59 -> 231; 60 -> 175; 61 -> 67; 62 -> 2; 63 -> 240
  64 -> 190; 65 -> 133; 66 -> 144; 67 -> 100; 68 -> 205; 69 -> 253; 70 -> 165; 71 -> 12
  72 -> 129; 73 -> 132; 74 -> 158; 75 -> 200; 76 -> 225; 77 -> 213; 78 -> 218; 79 -> 89
  80 -> 113; 81 -> 224; 82 -> 40; 83 -> 120; 84 -> 187; 85 -> 197; 86 -> 232; 87 -> 54
  88 -> 172; 89 -> 30; 90 -> 163; 91 -> 72; 92 -> 214; 93 -> 251; 94 -> 11; 95 -> 157
  96 -> 53; 97 -> 249; 98 -> 75; 99 -> 25; 100 -> 0; 101 -> 102; 102 -> 140; 103 -> 27
  104 -> 254; 105 -> 28; 106 -> 52; 107 -> 23; 108 -> 135; 109 -> 45; 110 -> 109; 111 -> 103
  112 -> 21; 113 -> 126; 114 -> 145; 115 -> 195; 116 -> 160; 117 -> 31; 118 -> 146; 119 -> 159
  120 -> 124; 121 -> 248; 122 -> 84; 123 -> 242; 124 -> 189; 125 -> 60; 126 -> 95; 127 -> 29
  128 -> 122; 129 -> 15; 130 -> 73; 131 -> 134; 132 -> 220; 133 -> 212; 134 -> 234; 135 -> 82
  136 -> 55; 137 -> 105; 138 -> 174; 139 -> 80; 140 -> 125; 141 -> 81; 142 -> 196; 143 -> 250
  144 -> 86; 145 -> 5; 146 -> 44; 147 -> 78; 148 -> 223; 149 -> 1; 150 -> 68; 151 -> 107
  152 -> 13; 153 -> 162; 154 -> 112; 155 -> 119; 156 -> 173; 157 -> 24; 158 -> 8; 159 -> 202
  160 -> 65; 161 -> 139; 162 -> 35; 163 -> 76; 164 -> 151; 165 -> 64; 166 -> 192; 167 -> 117
  168 -> 178; 169 -> 164; 170 -> 149; 171 -> 6; 172 -> 215; 173 -> 148; 174 -> 194; 175 -> 247
  176 -> 33; 177 -> 66; 178 -> 10; 179 -> 61; 180 -> 93; 181 -> 43; 182 -> 230; 183 -> 19
  184 -> 91; 185 -> 237; 186 -> 206; 187 -> 141; 188 -> 63; 189 -> 246; 190 -> 116; 191 -> 228
  192 -> 22; 193 -> 244; 194 -> 216; 195 -> 208; 196 -> 236; 197 -> 238; 198 -> 71; 199 -> 152
  200 -> 101; 201 -> 36; 202 -> 94; 203 -> 59; 204 -> 169; 205 -> 198; 206 -> 77; 207 -> 252
  208 -> 235; 209 -> 153; 210 -> 130; 211 -> 26; 212 -> 156; 213 -> 222; 214 -> 219; 215 -> 104
  216 -> 185; 217 -> 106; 218 -> 184; 219 -> 56; 220 -> 154; 221 -> 199; 222 -> 48; 223 -> 168
  224 -> 42; 225 -> 204; 226 -> 49; 227 -> 150; 228 -> 128; 229 -> 193; 230 -> 110; 231 -> 241
  232 -> 255; 233 -> 118; 234 -> 243; 235 -> 147; 236 -> 161; 237 -> 142; 238 -> 32; 239 -> 38
  240 -> 87; 241 -> 39; 242 -> 51; 243 -> 98; 244 -> 62; 245 -> 136; 246 -> 217; 247 -> 96
  248 -> 97; 249 -> 92; 250 -> 229; 251 -> 177; 252 -> 211; 253 -> 123; 254 -> 127
  else -> 16
}
