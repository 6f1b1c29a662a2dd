/*
 * Reacts to guest connection states by turning failures into closed states and, on close, showing
 * a dialog on the event dispatch thread chosen by the connection code. handleState sends a
 * ConnectionFailedState through mapToResult into updateState, while a ConnectionClosedState goes
 * straight to closeSession. closeSession switches to the EDT with any modality and calls
 * showConnectionDialog with notifyExitCode as its close callback. Text for labels, errors and
 * message keys comes from decryptString, which reads a table built once by unpackStrings and
 * caches each decoded entry in decryptedStrings.
 */
package com.intellij.cwm.frontend.session

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.ui.Messages
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.rd.platform.codeWithMe.connection.ConnectionErrorCode
import com.jetbrains.rd.platform.codeWithMe.session.state.ConnectionClosedState
import com.jetbrains.rd.platform.codeWithMe.session.state.ConnectionFailedState
import com.jetbrains.rd.platform.codeWithMe.session.state.ConnectionState
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.ConnectionCode
import com.jetbrains.thinclient.connection.errors.ConnectionErrorMessage
import com.jetbrains.thinclient.connection.session.SessionController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the guest connection states and closes the session, showing a dialog that fits the connection code.
 */
internal class GuestSessionController(scope: CoroutineScope) : SessionController(scope) {

  /**
   * Computed once when the controller is built: a prefix string followed by the current
   * application session's client id. showConnectionDialog uses it at the start of its error text.
   */
  override val clientLabel: String =
    decryptString(532330716, 532342672, 532342151) + ClientSessionsUtil.getCurrentSession(application).clientId.value

  /**
   * Only failed and closed states are acted on; any other ConnectionState falls through the when
   * and is ignored. A failed state is not closed here but converted and handed to updateState.
   */
  override suspend fun handleState(state: ConnectionState) {
    when (state) {
      is ConnectionFailedState -> updateState(mapToResult(state))
      is ConnectionClosedState -> closeSession(state.exitCode, state.message)
    }
  }

  /**
   * The dialog must run on the EDT, and ModalityState.any() lets this dispatch proceed even while
   * a modal dialog is already open.
   */
  override suspend fun closeSession(exitCode: Int, message: String?) {
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      // notifyExitCode is the onClose callback, so the exit code is reported only if and when the
      // chosen dialog branch calls it, not when the dialog opens.
      showConnectionDialog(toConnectionCode(exitCode), message) {
        notifyExitCode(exitCode)
      }
    }
  }

  /**
   * Picks one dialog per connection code. onClose reaches only the GuestNotifications calls and
   * the two branches that call it directly; the INVALID_CHALLENGE_RESPONSE dialog and the
   * UNSUCCESSFUL_RECONNECT and CANNOT_HANDLE_FILE_PROTOCOL branches never run it.
   */
  private fun showConnectionDialog(connectionCode: ConnectionCode, message: String?, onClose: (() -> Unit)? = null) {
    // Throws if called off the EDT; closeSession meets this by switching dispatcher first.
    ThreadingAssertions.assertEventDispatchThread()
    when (connectionCode) {
      ConnectionCode.NO_RETRIES_LEFT -> GuestNotifications.showNoRetriesLeftDialog(onClose = onClose)
      ConnectionCode.FREE_SESSION_ENDED -> GuestNotifications.showFreeSessionEndedDialog(onClose = onClose)
      ConnectionCode.GUEST_LIMIT_REACHED -> GuestNotifications.showGuestLimitReachedDialog(onClose = onClose)
      ConnectionCode.KICKED_BY_HOST -> GuestNotifications.showKickedByHostDialog(onClose = onClose)
      ConnectionCode.SESSION_NOT_FOUND -> {
        // SESSION_NOT_FOUND is the only branch that demands a message: a null message throws
        // IllegalArgumentException before any dialog appears.
        require(message != null) { decryptString(-448400709, 448401928, -448417820) }
        GuestNotifications.showSessionNotFoundDialog(message, onClose = onClose)
      }
      // These three pass message on unchanged, so it may be null here.
      ConnectionCode.CONNECTION_DECLINED -> GuestNotifications.showCwmConnectionDeclinedDialog(message, onClose = onClose)
      ConnectionCode.HOST_EXITING -> GuestNotifications.showCwmHostExitingDialog(message, onClose = onClose)
      ConnectionCode.SESSION_ENDED_BY_HOST -> GuestNotifications.showSessionEndedByHostDialog(message, onClose = onClose)
      // Title and text both come from bundle keys; this dialog ignores message and onClose.
      ConnectionCode.INVALID_CHALLENGE_RESPONSE -> Messages.showErrorDialog(
        PlatformFrontendSplitBundle.message(decryptString(-448400707, 448417382, -448417820)),
        PlatformFrontendSplitBundle.message(decryptString(-448400710, 448429938, -448417820))
      )
      // NA and CONNECTION_ERROR share the generic error dialog; a null message is replaced by text
      // from CodeWithMeCommonBundle.
      ConnectionCode.NA,
      ConnectionCode.CONNECTION_ERROR -> GuestNotifications.showCwmErrorDialog(
        message = message ?: CodeWithMeCommonBundle.message(decryptString(-448400712, 448427857, -448417820)), onClose = onClose
      )
      // No dialog for this code; the callback runs at once when one was given, as in the
      // ROOM_ENDED branch.
      ConnectionCode.OTHER_CONTROLLER_LAUNCHED -> {
        if (onClose != null) {
          onClose()
        }
      }
      ConnectionCode.ROOM_ENDED -> {
        if (onClose != null) {
          onClose()
        }
      }
      // These two codes are ignored, with no dialog and no callback. Any code not listed falls to
      // the else, which throws IllegalStateException with clientLabel at the front of its message.
      ConnectionCode.UNSUCCESSFUL_RECONNECT,
      ConnectionCode.CANNOT_HANDLE_FILE_PROTOCOL -> {}
      else -> error(clientLabel + decryptString(-448400711, 448400017, -448417820) + connectionCode)
    }
  }

  /**
   * Converts a failure into a closed state for updateState. Only three error codes are mapped; any
   * other throws IllegalStateException.
   */
  private fun mapToResult(state: ConnectionFailedState): ConnectionClosedState {
    val (connectionCode, connectionError) = when (val errorCode = state.errorCode) {
      ConnectionErrorCode.UserDeclined -> ConnectionCode.CONNECTION_DECLINED to ConnectionErrorMessage(errorCode).text
      ConnectionErrorCode.GuestLimitReached -> ConnectionCode.GUEST_LIMIT_REACHED to ConnectionErrorMessage(errorCode).text
      ConnectionErrorCode.OtherControllerLaunched -> ConnectionCode.OTHER_CONTROLLER_LAUNCHED to ConnectionErrorMessage(errorCode).text
      else -> error(decryptString(404537415, -404526903, 404528405) + errorCode)
    }
    // The exit code comes from the matched ConnectionCode and the message from the
    // ConnectionErrorMessage text, so closeSession later maps it back through toConnectionCode.
    return ConnectionClosedState(connectionCode.exitCode, connectionError)
  }
}

// Packed string table, unpacked once when the file is first used.
private val encryptedStrings: Array<String?> = unpackStrings()
/**
 * Parallel cache of the same size as encryptedStrings; an entry stays null until decryptString
 * first asks for that index.
 */
private val decryptedStrings = arrayOfNulls<String>(9)

/**
 * Walks data in chunks, XORs each char with mask xor a key chosen by its position, interns the
 * result and stores it in the next free slot. A second pass with a new mask and first chunk length
 * runs after the first, then the table is returned.
 */
private fun unpackStrings(): Array<String?> {
  val strings = arrayOfNulls<String>(9)
  var count = 0
  var data = ""
  var length = data.length
  // Only the first chunk length is fixed; each later one is read from the data.
  var chunkLength = 2
  var position = -1
  var mask = 123
  var lastPass = false
  while (true) {
    position++
    val chars = data.substring(position, position + chunkLength).toCharArray()
    for (j in chars.indices) {
      // Keys repeat every seven chars: chars 0 and 7 of a chunk use the same key.
      val key = when (j % 7) {
        0 -> 32
        1 -> 108
        2 -> 93
        3 -> 8
        4 -> 33
        5 -> 90
        else -> 22
      }
      chars[j] = (chars[j].code xor (mask xor key)).toChar()
    }
    // count is not reset between passes, so the second pass fills the slots after the first; the
    // total number of chunks must not exceed 9.
    strings[count++] = String(chars).intern()
    position += chunkLength
    if (position < length) {
      // The char after each chunk holds the length of the next one.
      chunkLength = data[position].code
      continue
    }
    // The first time the data runs out the state is reset for the second pass; the second time,
    // the table is returned.
    if (lastPass) {
      return strings
    }
    data = ""
    length = data.length
    chunkLength = 0x1e
    position = -1
    mask = 125
    lastPass = true
  }
}

/**
 * Returns the string at an index taken from the low 16 bits of first xor salt xor a constant,
 * decoding it only on first use. second xor salt seeds two byte keys. The index must fall in 0..8
 * to fit both arrays.
 */
private fun decryptString(first: Int, second: Int, salt: Int): String {
  val index = (first xor salt xor 0x5d5a) and 0xffff
  if (decryptedStrings[index] == null) {
    val chars = encryptedStrings[index]!!.toCharArray()
    // The low byte of the first stored char selects a shift from the table below; the shift is
    // subtracted from both starting keys.
    val shift = when (chars[0].code and 0xff) {
      0 -> 235
      1 -> 141
      2 -> 146
      3 -> 226
      4 -> 136
      5 -> 195
      6 -> 107
      7 -> 40
      8 -> 125
      9 -> 33
      10 -> 54
      11 -> 148
      12 -> 92
      13 -> 32
      14 -> 108
      15 -> 153
      16 -> 34
      17 -> 65
      18 -> 122
      19 -> 38
      20 -> 75
      21 -> 19
      22 -> 4
      23 -> 228
      24 -> 143
      25 -> 86
      26 -> 66
      27 -> 104
      28 -> 196
      29 -> 133
      30 -> 239
      31 -> 85
      32 -> 5
      33 -> 43
      34 -> 203
      35 -> 227
      36 -> 112
      37 -> 71
      38 -> 114
      39 -> 46
      40 -> 99
      41 -> 37
      42 -> 55
      43 -> 191
      44 -> 103
      45 -> 61
      46 -> 140
      47 -> 198
      48 -> 243
      49 -> 134
      50 -> 74
      51 -> 69
      52 -> 123
      53 -> 110
      54 -> 26
      55 -> 147
      56 -> 1
      57 -> 49
      58 -> 105
      59 -> 10
      60 -> 185
      61 -> 52
      62 -> 39
      63 -> 186
      64 -> 164
      65 -> 59
      66 -> 16
      67 -> 154
      68 -> 170
      69 -> 89
      70 -> 166
      71 -> 210
      72 -> 56
      73 -> 21
      74 -> 230
      75 -> 217
      76 -> 220
      77 -> 238
      78 -> 53
      79 -> 209
      80 -> 73
      81 -> 242
      82 -> 29
      83 -> 22
      84 -> 84
      85 -> 72
      86 -> 156
      87 -> 7
      88 -> 121
      89 -> 126
      90 -> 113
      91 -> 165
      92 -> 229
      93 -> 178
      94 -> 176
      95 -> 207
      96 -> 188
      97 -> 127
      98 -> 189
      99 -> 211
      100 -> 62
      101 -> 78
      102 -> 88
      103 -> 90
      104 -> 97
      105 -> 91
      106 -> 64
      107 -> 159
      108 -> 132
      109 -> 82
      110 -> 28
      111 -> 179
      112 -> 174
      113 -> 47
      114 -> 57
      115 -> 163
      116 -> 213
      117 -> 36
      118 -> 27
      119 -> 237
      120 -> 202
      121 -> 8
      122 -> 76
      123 -> 109
      124 -> 214
      125 -> 13
      126 -> 120
      127 -> 221
      128 -> 150
      129 -> 18
      130 -> 11
      131 -> 20
      132 -> 58
      133 -> 208
      134 -> 161
      135 -> 218
      136 -> 187
      137 -> 160
      138 -> 81
      139 -> 173
      140 -> 236
      141 -> 201
      142 -> 9
      143 -> 162
      144 -> 181
      145 -> 94
      146 -> 219
      147 -> 80
      148 -> 138
      149 -> 100
      150 -> 204
      151 -> 223
      152 -> 240
      153 -> 222
      154 -> 41
      155 -> 245
      156 -> 158
      157 -> 157
      158 -> 175
      159 -> 171
      160 -> 98
      161 -> 255
      162 -> 129
      163 -> 14
      164 -> 224
      165 -> 83
      166 -> 225
      167 -> 131
      168 -> 17
      169 -> 25
      170 -> 12
      171 -> 6
      172 -> 234
      173 -> 44
      174 -> 135
      175 -> 87
      176 -> 168
      177 -> 31
      178 -> 93
      179 -> 24
      180 -> 95
      181 -> 250
      182 -> 192
      183 -> 248
      184 -> 116
      185 -> 232
      186 -> 118
      187 -> 180
      188 -> 115
      189 -> 197
      190 -> 152
      191 -> 119
      192 -> 247
      193 -> 101
      194 -> 246
      195 -> 151
      196 -> 51
      197 -> 253
      198 -> 137
      199 -> 111
      200 -> 15
      201 -> 216
      202 -> 102
      203 -> 3
      204 -> 252
      205 -> 241
      206 -> 215
      207 -> 200
      208 -> 30
      209 -> 67
      210 -> 68
      211 -> 130
      212 -> 63
      213 -> 184
      214 -> 182
      215 -> 183
      216 -> 60
      217 -> 96
      218 -> 254
      219 -> 172
      220 -> 149
      221 -> 45
      222 -> 0
      223 -> 48
      224 -> 169
      225 -> 212
      226 -> 199
      227 -> 193
      228 -> 144
      229 -> 251
      230 -> 117
      231 -> 42
      232 -> 139
      233 -> 142
      234 -> 233
      235 -> 244
      236 -> 177
      237 -> 79
      238 -> 70
      239 -> 128
      240 -> 106
      241 -> 231
      242 -> 190
      243 -> 2
      244 -> 35
      245 -> 124
      246 -> 155
      247 -> 77
      248 -> 23
      249 -> 145
      250 -> 205
      251 -> 194
      252 -> 206
      253 -> 50
      254 -> 167
      else -> 249
    }
    // Each key is one byte of the seed minus shift, wrapped into 0..255: a byte of 10 with shift
    // 20 gives -10, which becomes 246.
    val seed = second xor salt
    var evenKey = (seed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((seed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    // Even and odd positions each use their own rolling key.
    for (j in chars.indices) {
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor evenKey).toChar()
        // After decoding, the key is rotated right by three bits within a byte and XORed with the
        // decoded char, so each key depends on every earlier char of its parity. A key of 1
        // rotates to 32.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
      }
      else {
        chars[j] = (chars[j].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
      }
    }
    // Interned so repeated calls return the same instance.
    decryptedStrings[index] = String(chars).intern()
  }
  // Not null here, because the branch above fills the slot whenever it was empty.
  return decryptedStrings[index]!!
}
