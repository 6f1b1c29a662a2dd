/*
 * Keeps the reactive user roster for a project: the local user, the other users, and who leads and
 * who follows. registerUser feeds the state by sending the local user to the me property and every
 * other user into the users list. Changes to that list then drive the hasGuests flag and a
 * mirrored list of connectable wrappers. Subclasses supply the transport operations (jump, follow,
 * stop, lookup), and the base class combines them into composite steps. Log and action text is
 * decoded on demand from a companion string table and cached per slot.
 */
package com.intellij.cwm.plugin.common.users

import com.intellij.cwm.plugin.common.control.following.CodeWithMeEditorMarkService
import com.intellij.cwm.plugin.common.toolbar.createFollowAction
import com.intellij.cwm.plugin.common.toolbar.createFullSyncAction
import com.intellij.cwm.plugin.common.toolbar.createJumpToAction
import com.intellij.cwm.plugin.common.toolbar.createStopFollowingAction
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rd.util.reactive.setValue

/**
 * Obtained as a project service through getInstance; serviceLifetime bounds every subscription
 * made in init.
 */
abstract class UserManager(val project: Project) : LifetimedService() {

  /**
   * Protected so subclasses can write follower, lead and session state, while callers only see the
   * read-only views declared further down.
   */
  protected val followersList: ViewableList<RdUserModel> = ViewableList()
  protected val leadProperty: Property<RdUserModel?> = Property(null)
  protected val sessionEnabledProperty: Property<Boolean> = Property(false)
  /**
   * Holds only users other than the local one, because registerUser routes the local user to
   * meProperty instead.
   */
  private val usersList: ViewableList<RdUserModel> = ViewableList()
  /**
   * Mirror of usersList that init keeps in step; each entry carries its own connected flag.
   */
  private val myConnectableUsersList: ViewableList<ConnectableUser> = ViewableList()
  private val meProperty: Property<RdUserModel?> = Property(null)
  private val hasGuestsProperty: Property<Boolean> = Property(false)

  /**
   * These fields are declared above this block, so they are already initialised when init
   * subscribes to them; moving them below would make init see nulls.
   */
  init {
    // Every list event recomputes hasGuests from the whole list.
    usersList.advise(serviceLifetime, ::onUsersChanged)
    // Each added user is wrapped with a connected flag that starts as true.
    usersList
      .flowInto(serviceLifetime, myConnectableUsersList) { user: RdUserModel -> ConnectableUser(user, Property(true)) }

    if (!ApplicationManager.getApplication().isHeadlessEnvironment) {
      // The editor mark service is created once, on the first usersList event, and never in
      // headless runs.
      usersList.adviseOnce(serviceLifetime) {
        CodeWithMeEditorMarkService.getInstance(project)
      }
    }
  }

  /**
   * Sorts a newly known user into either the local-user slot or the shared list, tying the entry
   * to the given lifetime.
   */
  protected fun registerUser(lifetime: Lifetime, user: RdUserModel) {
    // toInt keeps the low 32 bits of the literal; that value is the key for every decryptString
    // call in this method.
    val stringKey = 17285624415527L.toInt()
    if (user.isMe()) {
      // The message is built inside the lambda, so fragments are decoded only when debug logging
      // is enabled.
      logger.debug {
        decryptString(1618976640 - 28821, -1618976640 - -21065, stringKey) + user.userId.clientIdValue +
        decryptString(1618976640 - 28820, -1618976640 - -17862, stringKey) + user.name
      }
      // The lifetime is passed with the value, so the assignment is scoped to this registration.
      meProperty.setValue(lifetime, user)
    }
    else {
      logger.debug {
        decryptString(1618976640 - 28819, 1618976640 - 28539, stringKey) + user.userId.clientIdValue +
        decryptString(1618976640 - 28818, -1618976640 + 40460, stringKey) + user.name
      }
      usersList.addUnique(lifetime, user)
    }
  }

  val users: IViewableList<RdUserModel> = usersList

  val connectableUsers: IViewableList<ConnectableUser> = myConnectableUsersList

  /**
   * Takes a snapshot and keeps users whose flag is true; with A connected and B's flag false the
   * result is [A].
   */
  val connectedUsers: List<RdUserModel>
    get() {
      return myConnectableUsersList.toList()
        .filter { it.connected.value }
        .map { it.user }
    }

  val me: IPropertyView<RdUserModel?> = meProperty

  val followers: IViewableList<RdUserModel> = followersList

  val lead: IPropertyView<RdUserModel?> = leadProperty

  /**
   * A var, so the whole view can be swapped; hasRecentLead reads whichever view is current.
   */
  var recentLead: IPropertyView<RdUserModel?> = Property(null)

  val sessionEnabled: IPropertyView<Boolean> = sessionEnabledProperty

  /**
   * Open so subclasses can override the default of true.
   */
  open val cwmActionsAllowed: Boolean = true

  val hasGuests: IPropertyView<Boolean> = hasGuestsProperty

  abstract fun jumpTo(user: RdUserModel)
  abstract fun startFollowing(user: RdUserModel)
  /**
   * Stops following the current lead, and also asks the lead to stop following back if the two
   * follow each other.
   */
  fun stopFollowingOrSync() {
    val lead = lead.value
    if (lead == null) {
      stopFollowing()
    }
    else {
      // Only in mutual sync does the lead follow us, so only then is the extra request sent.
      if (isFullSyncWith(lead))
        requestStopFollowing(lead)
      stopFollowing()
    }
  }

  abstract fun stopFollowing()
  abstract fun requestFollowing(user: RdUserModel, force: Boolean)
  abstract fun requestStopFollowing(user: RdUserModel)

  /**
   * Drops our own lead first, then force-requests every other user to follow; the local user is
   * never in users, so it is not asked.
   */
  fun requestOtherToFollow() {
    stopFollowing()
    for (follower in users) {
      requestFollowing(follower, force = true)
    }
  }

  abstract fun getUserById(id: RdUserId): RdUserModel?
  abstract fun getUserProperties(user: RdUserModel): RdUserProperties?

  fun isFullSyncWith(user: RdUserModel): Boolean {
    // Full sync means both directions: the user is our lead and is also among our followers.
    return lead.value == user && followers.contains(user)
  }

  /**
   * Default per-user actions in a fixed order; subclasses can replace the list.
   */
  open fun createUserActions(user: RdUserModel): List<AnAction> = listOf(
    createJumpToAction(this, user),
    createFollowAction(this, user),
    createStopFollowingAction(this, user),
    createFullSyncAction(this, user),
  )

  /**
   * Matches on client id rather than on object identity, so a newly delivered model for the same
   * client still counts.
   */
  fun hasRecentLead(users: IViewableList<RdUserModel>): Boolean {
    // With no recent lead the answer is false, even for a non-empty list.
    if (recentLead.value == null) return false
    val recentClientId = recentLead.value?.userId?.clientIdValue
    return users.any { it.userId.clientIdValue == recentClientId }
  }

  fun getCWMActionName(): String {
    val stringKey = 39627895241480L.toInt()
    // Chooses between two decoded names depending on whether the local user is the host; with no
    // local user the second name is returned.
    return if (me.value?.isHost() == true) decryptString(1768003230 - 1489, -1768003230 - 16590, stringKey)
    else decryptString(1768003230 - 1490, 1768003230 + 23448, stringKey)
  }

  private fun onUsersChanged(event: IViewableList.Event<RdUserModel>) {
    // A guest is any listed user that is neither owner nor the local user; a list of one owner and
    // one other user gives true.
    val hasGuests = usersList.any { !it.isOwner() && !it.isMe() }
    hasGuestsProperty.value = hasGuests
  }

  companion object {
    fun getInstance(project: Project): UserManager = project.service()

    // Strings are kept encoded and decoded on first use.
    private val encryptedStrings: Array<String?> = decodeStringTable()

    /**
     * Per-slot cache of decoded strings, filled lazily by decryptString.
     */
    private val decryptedStrings = arrayOfNulls<String>(15)

    private val logger = Logger.getInstance(UserManager::class.java)

    /**
     * Walks the encoded data in chunks, decodes each chunk into one table entry, then runs a
     * second pass with its own starting length and key.
     */
    private fun decodeStringTable(): Array<String?> {
      val strings = arrayOfNulls<String>(15)
      var count = 0
      var data = ""
      var chunkLength = 7
      var chunkKey = 96
      var lastPart = false
      var pos = -1
      while (true) {
        pos++
        val chars = data.substring(pos, pos + chunkLength).toCharArray()
        for (j in chars.indices) {
          // The mask cycles with period seven over the character's position inside its chunk.
          val mask = when (j % 7) {
            0 -> 7; 1 -> 15; 2 -> 104; 3 -> 99; 4 -> 41; 5 -> 15; else -> 97
          }
          chars[j] = (chars[j].code xor (chunkKey xor mask)).toChar()
        }
        strings[count++] = String(chars).intern()
        pos += chunkLength
        if (pos < data.length) {
          // The character right after a chunk gives the length of the next chunk.
          chunkLength = data[pos].code
          continue
        }
        // After the second pass ends, the loop stops; otherwise it resets position, length and key
        // and starts that second pass.
        if (lastPart) break
        data = ""
        chunkLength = 2
        chunkKey = 9
        pos = -1
        lastPart = true
      }
      return strings
    }

    /**
     * Decodes the table entry chosen by index and key, caching the result so later calls with the
     * same slot skip decoding.
     */
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // The slot is masked to 16 bits before it indexes both arrays.
      val slot = (index xor key xor 0xffffebcf.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The offset is looked up from the low byte of the entry's first character.
        val offset = substitutionOffset(chars[0].code and 0xff)
        val mixed = seed xor key
        // The low byte of seed xor key, minus the offset, starts the key for even positions; a
        // value of 10 with offset 20 gives -10, wrapped to 246.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        // The second byte of the same mix, wrapped the same way, starts the key for odd positions.
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // The key is rotated right by three bits within a byte and mixed with the decoded
            // character, so 0x01 becomes 0x20 before the xor.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }

    /**
     * Maps a byte to a substitution offset; any value not listed falls to the default branch.
     */
    private fun substitutionOffset(value: Int): Int = when (value) {
      0 -> 248; 1 -> 247; 2 -> 27; 3 -> 251; 4 -> 221; 5 -> 86; 6 -> 53; 7 -> 55; 8 -> 43; 9 -> 155
      10 -> 166; 11 -> 159; 12 -> 197; 13 -> 56; 14 -> 177; 15 -> 69; 16 -> 198; 17 -> 162; 18 -> 75; 19 -> 135
      20 -> 1; 21 -> 136; 22 -> 191; 23 -> 190; 24 -> 189; 25 -> 26; 26 -> 10; 27 -> 212; 28 -> 41; 29 -> 152
      30 -> 241; 31 -> 186; 32 -> 83; 33 -> 220; 34 -> 167; 35 -> 76; 36 -> 143; 37 -> 93; 38 -> 229; 39 -> 224
      40 -> 174; 41 -> 184; 42 -> 146; 43 -> 24; 44 -> 30; 45 -> 252; 46 -> 40; 47 -> 48; 48 -> 228; 49 -> 87
      50 -> 124; 51 -> 50; 52 -> 250; 53 -> 110; 54 -> 149; 55 -> 148; 56 -> 158; 57 -> 118; 58 -> 128; 59 -> 249
      60 -> 139; 61 -> 45; 62 -> 218; 63 -> 65; 64 -> 106; 65 -> 107; 66 -> 5; 67 -> 141; 68 -> 195; 69 -> 105
      70 -> 114; 71 -> 29; 72 -> 215; 73 -> 51; 74 -> 211; 75 -> 31; 76 -> 226; 77 -> 22; 78 -> 127; 79 -> 67
      80 -> 206; 81 -> 91; 82 -> 81; 83 -> 9; 84 -> 99; 85 -> 129; 86 -> 133; 87 -> 73; 88 -> 116; 89 -> 88
      90 -> 255; 91 -> 12; 92 -> 18; 93 -> 199; 94 -> 119; 95 -> 188; 96 -> 187; 97 -> 89; 98 -> 150; 99 -> 95
      100 -> 147; 101 -> 97; 102 -> 200; 103 -> 111; 104 -> 11; 105 -> 79; 106 -> 123; 107 -> 131; 108 -> 156; 109 -> 132
      110 -> 172; 111 -> 13; 112 -> 142; 113 -> 175; 114 -> 201; 115 -> 16; 116 -> 230; 117 -> 77; 118 -> 36; 119 -> 39
      120 -> 153; 121 -> 109; 122 -> 71; 123 -> 240; 124 -> 181; 125 -> 28; 126 -> 8; 127 -> 144; 128 -> 64; 129 -> 137
      130 -> 160; 131 -> 32; 132 -> 61; 133 -> 246; 134 -> 44; 135 -> 125; 136 -> 37; 137 -> 165; 138 -> 169; 139 -> 63
      140 -> 47; 141 -> 38; 142 -> 239; 143 -> 74; 144 -> 164; 145 -> 205; 146 -> 14; 147 -> 72; 148 -> 57; 149 -> 223
      150 -> 231; 151 -> 196; 152 -> 178; 153 -> 204; 154 -> 78; 155 -> 85; 156 -> 232; 157 -> 115; 158 -> 34; 159 -> 54
      160 -> 80; 161 -> 217; 162 -> 101; 163 -> 35; 164 -> 70; 165 -> 237; 166 -> 0; 167 -> 222; 168 -> 244; 169 -> 102
      170 -> 6; 171 -> 60; 172 -> 98; 173 -> 161; 174 -> 193; 175 -> 7; 176 -> 208; 177 -> 170; 178 -> 214; 179 -> 134
      180 -> 112; 181 -> 243; 182 -> 58; 183 -> 4; 184 -> 140; 185 -> 122; 186 -> 42; 187 -> 121; 188 -> 192; 189 -> 23
      190 -> 90; 191 -> 19; 192 -> 108; 193 -> 182; 194 -> 21; 195 -> 233; 196 -> 84; 197 -> 203; 198 -> 254; 199 -> 183
      200 -> 194; 201 -> 242; 202 -> 2; 203 -> 179; 204 -> 66; 205 -> 103; 206 -> 163; 207 -> 15; 208 -> 210; 209 -> 225
      210 -> 173; 211 -> 120; 212 -> 213; 213 -> 104; 214 -> 216; 215 -> 219; 216 -> 100; 217 -> 113; 218 -> 180; 219 -> 138
      220 -> 3; 221 -> 168; 222 -> 154; 223 -> 209; 224 -> 236; 225 -> 94; 226 -> 207; 227 -> 234; 228 -> 157; 229 -> 145
      230 -> 96; 231 -> 17; 232 -> 130; 233 -> 185; 234 -> 235; 235 -> 171; 236 -> 245; 237 -> 151; 238 -> 68; 239 -> 62
      240 -> 92; 241 -> 126; 242 -> 46; 243 -> 227; 244 -> 33; 245 -> 25; 246 -> 202; 247 -> 82; 248 -> 176; 249 -> 59
      250 -> 253; 251 -> 238; 252 -> 20; 253 -> 52; 254 -> 49
      else -> 117
    }
  }
}
