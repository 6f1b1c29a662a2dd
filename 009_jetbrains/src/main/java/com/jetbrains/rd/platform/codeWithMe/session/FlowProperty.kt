/*
 * Holds a connection state as a reactive property that only moves forward through a fixed set of
 * transitions and notifies subscribers of each real change. Writes go through assignValue, which
 * checks the transition under a shared ReentrantLock and stores it; the caller then fires the
 * changes signal after the lock is released. advise and asFlow take a snapshot and subscribe under
 * the same lock, so a change stored before the snapshot is seen in it and a later one reaches the
 * subscription. Messages for rejected transitions are built from a string table that the companion
 * decodes on first use and caches per slot.
 */
package com.jetbrains.rd.platform.codeWithMe.session

import com.intellij.openapi.rd.IPropertyViewWithFlow
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class FlowProperty: IProperty<ConnectionState>, IPropertyViewWithFlow<ConnectionState> {
  /**
   * Reentrant because trySetValue holds it while calling assignValue, which takes it again.
   */
  private val lock = ReentrantLock()

  /**
   * Starts at EstablishedState; assignValue never stores that value, only reset puts it back.
   */
  private var state: ConnectionState = EstablishedState

  private val changes = Signal<ConnectionState>()

  // Only moves on from the initial or the connected state
  fun trySetValue(newValue: ConnectionState): Boolean {
    lock.withLock {
      // Once the state is a failure, closing or closed, this returns false before assignValue
      // runs, so trySetValue never throws from those states; for example ClosingState to
      // ConnectedState gives false here, while the value setter would throw.
      if (value != EstablishedState && value != ConnectedState) {
        return false
      }

      if (!assignValue(newValue)) {
        return false
      }
    }

    // Fired outside the lock, so subscriber handlers do not run while the lock is held.
    changes.fire(newValue)
    return true
  }

  /**
   * update runs only when the state really changed, and after subscribers have been notified.
   */
  fun setAndRun(newValue: ConnectionState, update: () -> Unit) {
    if (!trySetValue(newValue))
      return

    update()
  }

  // Emits the current value and then every change until the collector is cancelled
  override fun asFlow(): Flow<ConnectionState> = object : Flow<ConnectionState> {
    override suspend fun collect(collector: FlowCollector<ConnectionState>) {
      val lifetimeDefinition = LifetimeDefinition()
      // Unlimited capacity lets the handler's trySend succeed without suspending inside the signal
      // callback.
      val values = Channel<ConnectionState>(Channel.UNLIMITED)
      try {
        lock.withLock {
          values.trySend(value)
          // Subscribes to change, not to this.advise, so the current value already sent is not
          // queued twice.
          change.advise(lifetimeDefinition) { values.trySend(it) }
        }

        // The channel is never closed, so this loop ends only when the collecting coroutine is
        // cancelled or emit throws.
        for (item in values) {
          collector.emit(item)
        }
      }
      finally {
        // Terminating the lifetime removes the subscription made above.
        lifetimeDefinition.terminate()
      }
    }
  }

  override var value: ConnectionState
    get() = state
    set(value) {
      // Unlike trySetValue this does not check the precondition on the current state, so from a
      // failure, closing or closed state assignValue either throws or returns false.
      if (!assignValue(value))
        return

      changes.fire(value)
    }

  override fun set(value: ConnectionState) {
    this.value = value
  }

  private fun assignValue(v: ConnectionState): Boolean {
    // toInt keeps the low 32 bits of the literal.
    val key = 7200168189127L.toInt()
    lock.withLock {
      val old = state
      // An equal value is ignored without firing; Established to Established therefore returns
      // false here instead of reaching the throw below.
      if (old == v)
          return false

      if (v == EstablishedState) {
          throw IllegalStateException(decodeString(1802998920 + 23589, 1802998920 + 15844, key) + old
              + decodeString(1802998920 + 23586, 1802998920 + 23968, key))
      }

      // After a failure, another failure or ClosedState is accepted quietly but not stored, so the
      // first failure stays the state; ClosingState or ConnectedState throws.
      if (old is ConnectionFailure) {
        when (v) {
          is EstablishedState -> throw IllegalStateException(decodeString(1802998920 + 23587, 1802998920 + 6844, key))
          is ConnectionFailure, is ClosedState -> Unit
          is ClosingState -> throw IllegalStateException(decodeString(1802998920 + 23584, 1802998920 + 3658, key) + old
              + decodeString(1802998920 + 23585, 1802998920 + 22566, key) + v)
          is ConnectedState -> throw IllegalStateException(decodeString(1802998920 + 23582, 1802998920 + 18845, key) + old
              + decodeString(1802998920 + 23583, -1802998920 - 1596, key) + v)
        }
        return false
      }

      // From ClosingState, ClosedState or ClosingState returns false and the state stays
      // ClosingState; a failure or ConnectedState throws.
      if (old is ClosingState) {
        when (v) {
          is EstablishedState -> throw IllegalStateException(decodeString(1802998920 + 23580, -1802998920 - 11808, key))
          is ConnectionFailure -> throw IllegalStateException(decodeString(1802998920 + 23582, 1802998920 + 18845, key) + old
              + decodeString(1802998920 + 23583, -1802998920 - 1596, key) + v)
          is ClosedState, is ClosingState -> Unit
          is ConnectedState -> throw IllegalStateException(decodeString(1802998920 + 23582, 1802998920 + 18845, key) + old
              + decodeString(1802998920 + 23583, -1802998920 - 1596, key) + v)
        }
        return false
      }

      // ClosedState is final: only ClosedState again is ignored, every other target throws.
      if (old is ClosedState) {
        when (v) {
          is EstablishedState -> throw IllegalStateException(decodeString(1802998920 + 23580, -1802998920 - 11808, key))
          is ConnectionFailure, is ConnectedState, is ClosingState ->
            throw IllegalStateException(decodeString(1802998920 + 23582, 1802998920 + 18845, key) + old
                + decodeString(1802998920 + 23583, -1802998920 - 1596, key) + v)
          is ClosedState -> Unit
        }
        return false
      }

      // Reached only when the old state is EstablishedState or ConnectedState, for example
      // Established to Connected or Connected to Closing.
      state = v
    }
    return true
  }

  override fun advise(lifetime: Lifetime, handler: (ConnectionState) -> Unit) {
    // A dead lifetime gets neither the current value nor a subscription.
    if (!lifetime.isAlive)
        return

    // Calling the handler and subscribing under the lock means a change stored before this block
    // is seen in the snapshot and a later one reaches the subscription.
    lock.withLock {
      handler(this.value)
      this.change.advise(lifetime, handler)
    }
  }

  override val change: ISource<ConnectionState>
    get() = changes

  /**
   * Bypasses assignValue and does not fire, so subscribers are not told about the return to
   * EstablishedState.
   */
  fun reset() = lock.withLock {
    state = EstablishedState
  }

  companion object {
    fun isConnected(property: FlowProperty): Boolean = property.value == ConnectedState

    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      // Builds a table of 13 entries; decodedStrings is a cache of the same size, filled by
      // decodeString.
      val strings = arrayOfNulls<String>(13)
      var count = 0
      var data = ""
      var entryLength = 8
      var position = -1
      var mask = 117
      var lastPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + entryLength).toCharArray()
        for (i in chars.indices) {
          // Each character is XORed with the block mask combined with a value that cycles every 7
          // positions.
          val charMask = when (i % 7) { 0 -> 112; 1 -> 124; 2 -> 86; 3 -> 47; 4 -> 16; 5 -> 124; else -> 15 }
          chars[i] = (chars[i].code xor (mask xor charMask)).toChar()
        }
        strings[count++] = String(chars).intern()
        position += entryLength
        // The first entry in a block is 8 characters; each later entry's length is the character
        // just before it.
        if (position < data.length) {
          // every further entry is prefixed by its length
          entryLength = data[position].code
          continue
        }

        if (lastPart)
          break

        // the table goes on in a second block with its own mask
        data = ""
        entryLength = 8
        position = -1
        mask = 24
        lastPart = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(13)
    }

    // Decodes the table entry picked by index and key once and caches it
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // The slot is the low 16 bits of index, key and a constant XORed together, and must fall in
      // 0..12 to index the table.
      val slot = (index xor key xor 0x6c69) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The shift is chosen from the entry's first character's low byte through this fixed
        // lookup table.
        val shift = when (chars[0].code and 0xff) {
          0 -> 98; 1 -> 148; 2 -> 62; 3 -> 11; 4 -> 243; 5 -> 150; 6 -> 99; 7 -> 208; 8 -> 51; 9 -> 94
          10 -> 193; 11 -> 189; 12 -> 154; 13 -> 117; 14 -> 122; 15 -> 211; 16 -> 83; 17 -> 50; 18 -> 218; 19 -> 181
          20 -> 23; 21 -> 188; 22 -> 58; 23 -> 63; 24 -> 118; 25 -> 133; 26 -> 125; 27 -> 79; 28 -> 207; 29 -> 120
          30 -> 82; 31 -> 187; 32 -> 115; 33 -> 46; 34 -> 116; 35 -> 179; 36 -> 42; 37 -> 100; 38 -> 224; 39 -> 165
          40 -> 153; 41 -> 174; 42 -> 7; 43 -> 175; 44 -> 245; 45 -> 200; 46 -> 84; 47 -> 77; 48 -> 5; 49 -> 34
          50 -> 55; 51 -> 191; 52 -> 114; 53 -> 168; 54 -> 219; 55 -> 29; 56 -> 237; 57 -> 1; 58 -> 95; 59 -> 33
          60 -> 190; 61 -> 70; 62 -> 222; 63 -> 22; 64 -> 102; 65 -> 41; 66 -> 251; 67 -> 230; 68 -> 19; 69 -> 16
          70 -> 151; 71 -> 137; 72 -> 185; 73 -> 2; 74 -> 91; 75 -> 129; 76 -> 220; 77 -> 32; 78 -> 38; 79 -> 66
          80 -> 57; 81 -> 159; 82 -> 88; 83 -> 216; 84 -> 9; 85 -> 229; 86 -> 113; 87 -> 210; 88 -> 166; 89 -> 17
          90 -> 105; 91 -> 249; 92 -> 74; 93 -> 205; 94 -> 176; 95 -> 37; 96 -> 75; 97 -> 73; 98 -> 28; 99 -> 89
          100 -> 204; 101 -> 87; 102 -> 214; 103 -> 184; 104 -> 24; 105 -> 130; 106 -> 177; 107 -> 124; 108 -> 76; 109 -> 72
          110 -> 0; 111 -> 152; 112 -> 215; 113 -> 156; 114 -> 241; 115 -> 106; 116 -> 183; 117 -> 240; 118 -> 21; 119 -> 60
          120 -> 147; 121 -> 36; 122 -> 48; 123 -> 149; 124 -> 127; 125 -> 192; 126 -> 145; 127 -> 112; 128 -> 110; 129 -> 250
          130 -> 160; 131 -> 81; 132 -> 248; 133 -> 123; 134 -> 225; 135 -> 178; 136 -> 52; 137 -> 201; 138 -> 92; 139 -> 198
          140 -> 235; 141 -> 138; 142 -> 59; 143 -> 144; 144 -> 236; 145 -> 45; 146 -> 231; 147 -> 65; 148 -> 227; 149 -> 8
          150 -> 90; 151 -> 202; 152 -> 246; 153 -> 54; 154 -> 104; 155 -> 170; 156 -> 136; 157 -> 71; 158 -> 135; 159 -> 197
          160 -> 238; 161 -> 80; 162 -> 255; 163 -> 18; 164 -> 143; 165 -> 213; 166 -> 109; 167 -> 68; 168 -> 26; 169 -> 233
          170 -> 232; 171 -> 173; 172 -> 20; 173 -> 97; 174 -> 15; 175 -> 101; 176 -> 13; 177 -> 69; 178 -> 164; 179 -> 195
          180 -> 53; 181 -> 64; 182 -> 103; 183 -> 199; 184 -> 140; 185 -> 206; 186 -> 169; 187 -> 186; 188 -> 56; 189 -> 111
          190 -> 146; 191 -> 223; 192 -> 10; 193 -> 30; 194 -> 85; 195 -> 139; 196 -> 172; 197 -> 203; 198 -> 119; 199 -> 226
          200 -> 31; 201 -> 142; 202 -> 228; 203 -> 14; 204 -> 247; 205 -> 108; 206 -> 221; 207 -> 12; 208 -> 43; 209 -> 167
          210 -> 61; 211 -> 242; 212 -> 4; 213 -> 162; 214 -> 49; 215 -> 86; 216 -> 180; 217 -> 25; 218 -> 217; 219 -> 194
          220 -> 163; 221 -> 121; 222 -> 27; 223 -> 252; 224 -> 171; 225 -> 96; 226 -> 254; 227 -> 158; 228 -> 93; 229 -> 78
          230 -> 161; 231 -> 39; 232 -> 212; 233 -> 157; 234 -> 44; 235 -> 3; 236 -> 128; 237 -> 244; 238 -> 40; 239 -> 67
          240 -> 239; 241 -> 134; 242 -> 107; 243 -> 47; 244 -> 6; 245 -> 209; 246 -> 196; 247 -> 182; 248 -> 35; 249 -> 126
          250 -> 253; 251 -> 131; 252 -> 234; 253 -> 155; 254 -> 141
          else -> 132
        }
        // The even and odd masks start from the low and second bytes of seed xor key, each minus
        // shift and wrapped into 0..255; a byte of 10 with shift 20 gives -10, then 246.
        val mixed = seed xor key
        var evenMask = (mixed and 0xff) - shift
        if (evenMask < 0) {
          evenMask += 256
        }
        var oddMask = ((mixed and 0xffff) ushr 8) - shift
        if (oddMask < 0) {
          oddMask += 256
        }
        // After each character is XORed, its parity's mask is rotated right 3 bits within a byte
        // and XORed with the decoded character, so every output depends on the earlier characters
        // of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenMask).toChar()
            evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddMask).toChar()
            oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Cached, so later calls for the same slot skip the decoding and return the stored string.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
