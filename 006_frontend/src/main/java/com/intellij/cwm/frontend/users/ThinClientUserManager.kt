/*
 * Keeps the thin client's view of session users, followers and the followed lead in step with a
 * shared UserModel. bindWithModel stores the model and subscribes to its users, connection flags,
 * followers, follow target and following requests, each bound to serviceLifetime, then marks the
 * session enabled later on the application event queue. Outgoing follow and stop requests are
 * fired inside UserRequestFollowingCookie, so the matching incoming listeners skip their own
 * echoes. Log and exception texts come from a companion string table that is decoded on demand and
 * cached.
 */
package com.intellij.cwm.frontend.users

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.UserNotifications
import com.intellij.cwm.plugin.common.users.UserRequestFollowingCookie
import com.intellij.cwm.plugin.common.users.isHost
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserFollowingRequest
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.UserModel
import com.jetbrains.rd.platform.RdConstants
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.thinclient.presenter.PresenterModeState
import com.jetbrains.thinclient.unattendedHost.ThinClientUnattendedHostControlHost
import com.intellij.util.getApplication

internal class ThinClientUserManager(project: Project) : UserManager(project) {
  /**
   * Set only by bindWithModel; any override that reads it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var model: UserModel

  /**
   * Checks if all CWM actions are allowed to be executed.
   */
  override val cwmActionsAllowed: Boolean
    get() {
      // Re-evaluated on every read, so actions become available again as soon as presenter mode is
      // switched off.
      val isPresenterMode = PresenterModeState.instance.isPresenterMode()
      return !isPresenterMode
    }

  /**
   * Every subscription below uses serviceLifetime, so all of them end together when that lifetime
   * terminates.
   */
  internal fun bindWithModel(userModel: UserModel) {
    model = userModel

    // For each connectable user, the model's connected flag flows into that user's own flag until
    // the user's lifetime ends; a user with no properties entry at the moment it is added is
    // skipped for that addition.
    connectableUsers.view(serviceLifetime) { connectableUserLt, _, connectableUser ->
      val userProperties = model.userProperties[connectableUser.user.userId] ?: return@view
      userProperties.connected.flowInto(connectableUserLt, connectableUser.connected)
    }

    // Each user is registered under its entry lifetime, so removing it from model.users ends that
    // registration; the sanitized copy is registered, not the model's own object.
    model.users.view(serviceLifetime) { lt, _, v ->
      registerUser(lt, sanitizeUser(v))
    }

    // followers holds ids only; each must resolve in model.users, otherwise IllegalStateException
    // is thrown with the id in its message.
    model.followers.view(serviceLifetime) { lt, _, v ->
      val rdUserModel = model.users[v] ?: throw IllegalStateException(
        decryptString(1727502600 - 29450, 1727502600 - 11737, 119870809752371L.toInt()) + v +
        decryptString(1727502600 - 29479, 1727502600 - 25975, 119870809752371L.toInt()))

      // Guarding on isDebugEnabled avoids decoding table strings and building the message when
      // debug logging is off.
      if (logger.isDebugEnabled)
        logger.debug(decryptString(1727502600 - 29480, -1727502600 - -20545, 119870809752371L.toInt()) +
                     rdUserModel.userId.clientIdValue +
                     decryptString(1727502600 - 29477, 1727502600 - 29779, 119870809752371L.toInt()) +
                     rdUserModel.name, null)

      // addUnique ties the entry to lt, so the follower leaves followersList when it leaves
      // model.followers.
      followersList.addUnique(lt, rdUserModel)
    }

    // follow carries the lead's id or null; an id missing from model.users also leaves
    // leadProperty null.
    model.follow.advise(serviceLifetime) {
      if (it == null) {
        if (logger.isDebugEnabled)
          logger.debug(decryptString(729273480 - 5241, 729273480 + 382, 55378579039966L.toInt()), null)
        leadProperty.value = null
      }
      else {
        if (logger.isDebugEnabled)
          logger.debug(decryptString(729273480 - 5248, -729273480 - -15220, 55378579039966L.toInt()) + it, null)

        leadProperty.value = model.users[it]
      }
    }

    // Handles follow requests from other participants; the user is asked, honouring the force
    // flag, and startFollowing runs only from the confirmation callback.
    model.followingRequest.advise(serviceLifetime) { rdUserFollowingRequest ->
      if (UserRequestFollowingCookie.isLocalChange) return@advise

      // A request for an id absent from model.users is treated as a broken model and throws.
      val userToFollow: RdUserModel = model.users[rdUserFollowingRequest.userId] ?: run {
        throw IllegalStateException(
          decryptString(-1248441750 - -2248, 1248441750 + 6757, 68737905047014L.toInt()) + rdUserFollowingRequest.userId +
          decryptString(-1248441750 - -2249, 1248441750 + 2930, 68737905047014L.toInt()))
      }

      if (logger.isDebugEnabled)
        logger.debug(decryptString(-1248441750 - -2258, -1248441750 - -12572, 68737905047014L.toInt()) +
                     userToFollow.userId.clientIdValue +
                     decryptString(-1248441750 - -2259, -1248441750 - 9008, 68737905047014L.toInt()) +
                     userToFollow.name, null)

      UserNotifications.askForFollowOtherUser(project, userToFollow, rdUserFollowingRequest.force) {
        startFollowing(userToFollow)
      }
    }

    model.stopFollowingRequest.advise(serviceLifetime) { rdGuestId ->
      // requests caused by a local change are ignored
      if (UserRequestFollowingCookie.isLocalChange) return@advise

      val currentUser = me.value
      // A stop request addressed to anyone other than the current user is rejected with
      // IllegalStateException, including when me is still null.
      if (currentUser?.userId != rdGuestId) {
        throw IllegalStateException(decryptString(-684316470 - -42550, -684316470 - -45133, 62543998036441L.toInt()))
      }

      // Stopping and the notification happen only while something is being followed; otherwise the
      // request is a no-op.
      if (lead.value != null) {
        if (logger.isDebugEnabled)
          logger.debug(decryptString(-684316470 - -42557, -684316470 - -43965, 62543998036441L.toInt()), null)

        stopFollowing()

        GuestNotifications.showFollowingStoppedNotification(project)
      }
    }

    model.followingRetarget.advise(serviceLifetime) {
      UserNotifications.showFollowingRetargetNotification(project, it.fromUser, it.toUser)
    }

    // enables the session once all model bindings are set up
    getApplication().invokeLater {
      sessionEnabledProperty.set(true)
    }
  }

  private fun sanitizeUser(user: RdUserModel): RdUserModel {
    // Builds a new RdUserModel that keeps id and colour bucket but drops every name character
    // matched by notAllowedNameCharactersRegex, so a name with no such characters passes through
    // unchanged.
    return RdUserModel(user.userId, RdConstants.notAllowedNameCharactersRegex.replace(user.name, ""), user.colorBucket)
  }

  override fun jumpTo(user: RdUserModel) {
    if (logger.isDebugEnabled)
      logger.debug(decryptString(-656136420 - 15377, -656136420 - 16715, 511757258188L.toInt()) + user.userId, null)

    // Only fires the id on the model; the jump itself is carried out by whoever listens to jumpTo.
    model.jumpTo.fire(user.userId)
  }

  override fun startFollowing(user: RdUserModel) {
    // singleOrNull yields null when no entry or more than one entry equals user, and writing null
    // to follow acts like stopping.
    val newLead = model.users.entries.singleOrNull { it.value == user }?.key
    model.follow.value = newLead

    // recentLead is snapshotted after the follow change here, whereas stopFollowing snapshots
    // before clearing it.
    recentLead = Property(lead.value)
  }

  override fun stopFollowing() {
    // Captured before follow is cleared, so recentLead keeps the lead that is being left.
    val newRecentLead = Property(lead.value)
    model.follow.value = null
    recentLead = newRecentLead
  }

  override fun requestFollowing(user: RdUserModel, force: Boolean) {
    // The cookie marks the change as local, so the followingRequest listener in bindWithModel
    // ignores the echo.
    UserRequestFollowingCookie.using {
      model.followingRequest.fire(RdUserFollowingRequest(user.userId, force))
    }
  }

  override fun requestStopFollowing(user: RdUserModel) {
    // Same cookie guard as requestFollowing, matching the isLocalChange check in the
    // stopFollowingRequest listener.
    UserRequestFollowingCookie.using {
      model.stopFollowingRequest.fire(user.userId)
    }
  }

  /**
   * Returns null for an id the model does not know.
   */
  override fun getUserById(id: RdUserId) = model.users[id]

  override fun getUserProperties(user: RdUserModel): RdUserProperties? {
    return model.userProperties[user.userId]
  }

  override fun createUserActions(user: RdUserModel): List<AnAction> {
    val controlHost = ThinClientUnattendedHostControlHost.getInstance()
    val currentUnattendedSession = controlHost.session.value?.model?.session?.value
    // A kick action, after a separator, is added only while an unattended session is active and
    // only for users that are not the host.
    return if (currentUnattendedSession != null && !user.isHost()) {
      super.createUserActions(user) + listOf(Separator(), createKickAction(currentUnattendedSession, user))
    }
    else {
      super.createUserActions(user)
    }
  }

  companion object {
    /**
     * Both tables have 31 slots; every index produced by decryptString and every chunk counted in
     * init must stay within 0..30.
     */
    private val encryptedStrings = arrayOfNulls<String>(31)
    private val decryptedStrings = arrayOfNulls<String>(31)

    init {
      var count = 0
      // the string table is stored in two blobs, each with its own first chunk length and xor key;
      // every further chunk is preceded by its length
      for ((blob, firstLength, blobKey) in listOf(Triple("", 7, 32), Triple("", 8, 46))) {
        var offset = 0
        var chunkLength = firstLength
        while (true) {
          val chars = blob.substring(offset, offset + chunkLength).toCharArray()
          for (index in chars.indices) {
            // The position key cycles with period 7 across each chunk.
            val positionKey = when (index % 7) {
              0 -> 62
              1 -> 29
              2 -> 87
              3 -> 1
              4 -> 96
              5 -> 113
              else -> 54
            }
            // Each char is XORed with blobKey XOR positionKey; for example, index 8 in the first
            // blob gives 8 % 7 = 1, so the key is 32 xor 29 = 61.
            chars[index] = (chars[index].code xor (blobKey xor positionKey)).toChar()
          }
          // count runs across both blobs, so their chunks fill one shared table in order.
          encryptedStrings[count++] = String(chars).intern()
          offset += chunkLength
          // The loop ends when the last chunk reaches the blob's end exactly; no length char
          // follows it.
          if (offset >= blob.length) break
          // The char after a chunk is read as the next chunk's length and then skipped.
          chunkLength = blob[offset].code
          offset++
        }
      }
    }

    private val logger: Logger = Logger.getInstance(ThinClientUserManager::class.java)

    // decodes an entry of the string table and caches the result
    private fun decryptString(selector: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of the mixed value are used as the table index.
      val index = (selector xor key xor 0xffffe6c2.toInt()) and 0xffff
      // Each entry is decoded at most once per index; later calls return the cached string.
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The starting shift is chosen through a fixed 256-entry substitution of the first char's
        // low byte.
        val shift = when (chars[0].code and 0xff) {
          0 -> 3
          1 -> 117
          2 -> 142
          3 -> 225
          4 -> 239
          5 -> 215
          6 -> 29
          7 -> 60
          8 -> 40
          9 -> 168
          10 -> 24
          11 -> 101
          12 -> 250
          13 -> 134
          14 -> 176
          15 -> 36
          16 -> 16
          17 -> 23
          18 -> 34
          19 -> 243
          20 -> 218
          21 -> 130
          22 -> 205
          23 -> 22
          24 -> 240
          25 -> 120
          26 -> 211
          27 -> 235
          28 -> 170
          29 -> 201
          30 -> 9
          31 -> 232
          32 -> 249
          33 -> 132
          34 -> 18
          35 -> 164
          36 -> 5
          37 -> 136
          38 -> 174
          39 -> 114
          40 -> 63
          41 -> 55
          42 -> 253
          43 -> 128
          44 -> 223
          45 -> 1
          46 -> 150
          47 -> 111
          48 -> 163
          49 -> 171
          50 -> 92
          51 -> 17
          52 -> 140
          53 -> 86
          54 -> 236
          55 -> 51
          56 -> 200
          57 -> 85
          58 -> 169
          59 -> 32
          60 -> 248
          61 -> 19
          62 -> 25
          63 -> 99
          64 -> 38
          65 -> 139
          66 -> 209
          67 -> 49
          68 -> 155
          69 -> 98
          70 -> 102
          71 -> 196
          72 -> 143
          73 -> 190
          74 -> 56
          75 -> 47
          76 -> 146
          77 -> 125
          78 -> 33
          79 -> 172
          80 -> 151
          81 -> 44
          82 -> 227
          83 -> 180
          84 -> 247
          85 -> 199
          86 -> 75
          87 -> 39
          88 -> 2
          89 -> 212
          90 -> 89
          91 -> 10
          92 -> 189
          93 -> 241
          94 -> 153
          95 -> 131
          96 -> 234
          97 -> 58
          98 -> 96
          99 -> 11
          100 -> 52
          101 -> 183
          102 -> 179
          103 -> 226
          104 -> 50
          105 -> 167
          106 -> 106
          107 -> 107
          108 -> 206
          109 -> 148
          110 -> 31
          111 -> 12
          112 -> 217
          113 -> 71
          114 -> 118
          115 -> 67
          116 -> 109
          117 -> 191
          118 -> 66
          119 -> 166
          120 -> 238
          121 -> 54
          122 -> 237
          123 -> 160
          124 -> 73
          125 -> 64
          126 -> 129
          127 -> 244
          128 -> 43
          129 -> 81
          130 -> 135
          131 -> 108
          132 -> 72
          133 -> 216
          134 -> 61
          135 -> 26
          136 -> 195
          137 -> 157
          138 -> 20
          139 -> 161
          140 -> 119
          141 -> 149
          142 -> 252
          143 -> 113
          144 -> 152
          145 -> 62
          146 -> 159
          147 -> 165
          148 -> 123
          149 -> 181
          150 -> 214
          151 -> 219
          152 -> 222
          153 -> 42
          154 -> 77
          155 -> 231
          156 -> 233
          157 -> 87
          158 -> 115
          159 -> 21
          160 -> 221
          161 -> 137
          162 -> 246
          163 -> 45
          164 -> 193
          165 -> 105
          166 -> 230
          167 -> 124
          168 -> 8
          169 -> 187
          170 -> 162
          171 -> 30
          172 -> 68
          173 -> 48
          174 -> 74
          175 -> 194
          176 -> 242
          177 -> 93
          178 -> 224
          179 -> 88
          180 -> 59
          181 -> 208
          182 -> 173
          183 -> 103
          184 -> 15
          185 -> 156
          186 -> 229
          187 -> 91
          188 -> 228
          189 -> 197
          190 -> 57
          191 -> 207
          192 -> 104
          193 -> 188
          194 -> 46
          195 -> 7
          196 -> 0
          197 -> 213
          198 -> 53
          199 -> 177
          200 -> 28
          201 -> 186
          202 -> 13
          203 -> 14
          204 -> 133
          205 -> 70
          206 -> 255
          207 -> 127
          208 -> 27
          209 -> 204
          210 -> 65
          211 -> 254
          212 -> 251
          213 -> 144
          214 -> 6
          215 -> 112
          216 -> 116
          217 -> 158
          218 -> 79
          219 -> 37
          220 -> 154
          221 -> 145
          222 -> 41
          223 -> 35
          224 -> 83
          225 -> 122
          226 -> 100
          227 -> 184
          228 -> 84
          229 -> 95
          230 -> 203
          231 -> 90
          232 -> 126
          233 -> 110
          234 -> 175
          235 -> 69
          236 -> 198
          237 -> 185
          238 -> 141
          239 -> 97
          240 -> 80
          241 -> 121
          242 -> 138
          243 -> 182
          244 -> 178
          245 -> 147
          246 -> 202
          247 -> 245
          248 -> 4
          249 -> 192
          250 -> 76
          251 -> 220
          252 -> 94
          253 -> 82
          254 -> 78
          else -> 210
        }
        // evenKey comes from the low byte of seed xor key and oddKey from the next byte, each
        // minus shift and wrapped into 0..255; for example, low byte 10 with shift 20 gives -10 +
        // 256 = 246.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        // Even and odd positions keep separate running keys, so each decoded char depends on the
        // earlier decoded chars of the same parity.
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // After each char, the key is rotated right by 3 within 8 bits and XORed with the
            // decoded char; for example, 246 rotates to 30 or 192 = 222 before that XOR.
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        // Interning means repeated lookups share one String instance.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
