/*
 * Mirrors the project's local changes as a tree in a client's protocol model and serves that
 * model's diff requests by node id. The constructor binds the showDiff handler, sets grouping,
 * registers a grouping listener and a change-list listener, then builds the tree once. Change-list
 * events go through a merging queue, so a burst of events leads to one rebuild plus a title
 * refresh, while grouping changes rebuild at once. rebuildTree turns the builder's tree into Node
 * objects with fresh ids, passes the old and new roots to the reuse helpers, then patches
 * model.tree by removing vanished ids and adding new ones. lastNodeId, roots and idToDataMap carry
 * state between rebuilds and id lookups.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.vcs.VcsBundle
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ChangeListAdapter
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.changes.ChangeListManagerImpl
import com.intellij.openapi.vcs.changes.actions.diff.ShowDiffAction
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode
import com.intellij.openapi.vcs.changes.ui.ChangesGroupingSupport
import com.intellij.openapi.vcs.changes.ui.ChangesTree
import com.intellij.openapi.vcs.changes.ui.ChangesViewContentManager
import com.intellij.openapi.vcs.changes.ui.TreeModelBuilder
import com.intellij.util.ui.tree.TreeUtil
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.ide.model.LocalChangesWindowModel
import com.jetbrains.rd.ide.model.RdLocalChangesItem
import com.jetbrains.rd.util.lifetime.Lifetime

import javax.swing.tree.DefaultMutableTreeNode

/**
 * One handler per client project session; everything it registers ends when the given lifetime
 * terminates.
 */
internal class BackendLocalChangesWindowHandler(private val session: ClientProjectSession, lifetime: Lifetime, val model: LocalChangesWindowModel) {
  /**
   * Parent of the queue and the change-list listener, so both are released with the lifetime.
   */
  private val disposable = lifetime.createNestedDisposable()
  /**
   * Merges updates arriving within 300 ms; passing true makes the queue active from construction.
   */
  private val queue = MergingUpdateQueue(decodeString(-485944137, -485932865, -485944059), 300, true, null, disposable)
  val groupingSupport = ChangesGroupingSupport(session.project, this, false)
  /**
   * Counter that is never reset, so each new node takes an id no earlier node had; a first rebuild
   * of 3 nodes takes ids 1 to 3 and the next starts at 4.
   */
  private var lastNodeId = 0
  /**
   * Replaced as a whole on each rebuild and never edited in place; helper nodes have no entry.
   */
  private var idToDataMap: Map<Int, ChangesBrowserNode<*>> = emptyMap()
  /**
   * The previous rebuild's roots, kept so the next rebuild can hand them to the reuse helpers.
   */
  private var roots: List<Node> = emptyList()

  init {
    // Unknown ids, helper node ids and nodes whose user object is not a Change are ignored, so
    // only leaf changes open a diff.
    model.showDiff.set { id ->
      val data = getNodeById(id)?.userObject
      val change = data as? Change
      if (change == null) return@set

      ShowDiffAction.showDiffForChange(session.project, listOf(change))
    }

    // Set before the initial rebuildTree call, so the first tree already uses the default
    // grouping.
    groupingSupport.setGroupingKeysOrSkip(ChangesTree.DEFAULT_GROUPING_KEYS.toSet())
    // Grouping changes rebuild right away, bypassing the queue, and leave the title as it is.
    groupingSupport.addPropertyChangeListener {
      rebuildTree()
    }
    // Registered with the nested disposable, so the listener is removed when the lifetime ends.
    ChangeListManager.getInstance(session.project).addChangeListListener(object : ChangeListAdapter() {
      override fun changeListsChanged() {
        scheduleUpdate()
      }
    }, disposable)

    rebuildTree()
    updateTitle()
  }

  /**
   * Returns null for any id not produced by the latest rebuild, including helper node ids.
   */
  fun getNodeById(id: Int): ChangesBrowserNode<*>? {
    return idToDataMap[id]
  }

  private fun scheduleUpdate() {
    // The update has a fixed identity, so pending rebuilds collapse into one run of both steps.
    queue.queue(Update.create(decodeString(1168107964, -1168090335, 1168107528)) {
      rebuildTree()
      updateTitle()
    })
  }

  /**
   * Falls back to the bundle message when the content is missing or has no display name.
   */
  private fun updateTitle() {
    val content = ChangesViewContentManager.getInstance(session.project).findContent(decodeString(-657420238, 657407512, -657419899))
    val tabTitle = if (content == null) {
      VcsBundle.message(decodeString(-657420237, 657423769, -657419899))
    }
    else {
      content.displayName ?: VcsBundle.message(decodeString(-657420237, 657423769, -657419899))
    }
    model.title.set(tabTitle)
  }

  private fun rebuildTree() {
    // Runs under the session's client id, so the manager and builder calls work in that client's
    // context.
    ClientId.withClientId(session.clientId) {
      val impl = ChangeListManagerImpl.getInstanceImpl(session.project)

      // This local model shadows the protocol model property; the protocol model is reached as
      // this.model below.
      val model = TreeModelBuilder(session.project, groupingSupport.grouping)
        .setChangeLists(impl.changeLists, false, null)
        .setLocallyDeletedPaths(impl.deletedFiles)
        .setModifiedWithoutEditing(impl.modifiedWithoutEditing)
        .setSwitchedFiles(impl.switchedFilesMap)
        .setSwitchedRoots(impl.switchedRoots)
        .setLockedFolders(impl.lockedFolders)
        .setLogicallyLockedFiles(impl.logicallyLockedFolders)
        .setUnversioned(impl.unversionedFilesPaths)
        .build()


      val newRoots = mutableListOf<Node>()

      val mapping = mutableMapOf<ChangesBrowserNode<*>, Node>()
      val newIdToNodeMap = mutableMapOf<Int, Node>()
      val converter = NodeModelRenderer(session.project)

      // Pre-order visits a parent before its children, so mapping[original.parent] is always
      // filled in time; the skipped root has no entry, which turns its direct children into roots.
      TreeUtil.treeNodeTraverser(model.root as DefaultMutableTreeNode).preOrderDfsTraversal().forEach {
        val original = it as ChangesBrowserNode<*>
        if (original == model.root) return@forEach

        val nodeId = ++lastNodeId
        val node = Node(nodeId, original.toPresentationModel(converter))

        mapping[original] = node
        newIdToNodeMap[nodeId] = node

        // For a change list node A holding file B, A finds no parent and joins newRoots, and B
        // finds A's Node and is added to A's children.
        val parent = mapping[original.parent]
        if (parent == null) {
          newRoots.add(node)
        }
        else {
          parent.children.add(node)
        }
      }

      // Both helpers run while roots still holds the previous tree and before any map is built
      // from node ids.
      tryReuseOldIds(roots, newRoots)
      tryReuseOldLeafNodes(roots, newRoots)

      roots = newRoots

      // helper nodes are not addressable by id
      val newIdToDataMap = mutableMapOf<Int, ChangesBrowserNode<*>>()
      // Each remaining node must have a unique id; the assertion reports both clashing nodes.
      for ((kotlin, rd) in mapping) {
        if (rd.presentation.isHelperNode) continue
        val previous = newIdToDataMap.put(rd.nodeId, kotlin)
        assert(previous == null) {
          decodeString(-559978830, 559986821, -559978739) + rd + decodeString(-559978829, -559986008, -559978739) + previous
        }
      }
      idToDataMap = newIdToDataMap

      // Ids present in both sets are not rewritten, so an item whose id survives keeps the entry
      // stored earlier.
      val newIds = mapping.values.mapTo(mutableSetOf()) { it.nodeId }
      val oldIds = this.model.tree.nodes.keys


      // Removal comes first, so ids from the previous tree that are now gone disappear before new
      // items are added.
      for (removeItem in (oldIds - newIds)) {
        this.model.tree.nodes.remove(removeItem)
      }

      for (addItem in (newIds - oldIds)) {
        // Relies on every new id being a key of newIdToNodeMap.
        val mappingNode = newIdToNodeMap[addItem]!!

        // Children are stored as ids, so a client resolves them through the same nodes map.
        this.model.tree.nodes[addItem] =
          RdLocalChangesItem(mappingNode.children.map { it.nodeId }, mappingNode.presentation.text, mappingNode.presentation.icon,
                             mappingNode.presentation.isHelperNode, mappingNode.presentation.backgroundColor)
      }

      // Roots are set last, once every id they reference is already present in nodes.
      this.model.tree.roots.set(newRoots.map { it.nodeId })
    }
  }

  /**
   * Holds the masked string table and the routines that unmask it on demand.
   */
  private companion object {
    // Strings are kept packed and masked; each entry is unmasked on first use by decodeString.
    private val encodedStrings = arrayOfNulls<String>(16)
    /**
     * Cache of unmasked results, indexed by the same slot as encodedStrings.
     */
    private val decodedStrings = arrayOfNulls<String>(16)

    init {
      var count = 0
      // Each triple holds packed text, the length of its first entry and a mask; later entries in
      // the same text carry a one-char length prefix.
      for ((packed, firstLength, mask) in listOf(Triple("", 7, 53), Triple("", 24, 55))) {
        var offset = 0
        var length = firstLength
        while (true) {
          val chars = packed.substring(offset, offset + length).toCharArray()
          for (j in chars.indices) {
            // The key depends on the char's position within its entry modulo 7, not on its
            // position in the packed text.
            chars[j] = (chars[j].code xor (mask xor chunkMask(j % 7))).toChar()
          }
          encodedStrings[count++] = String(chars).intern()
          offset += length
          if (offset >= packed.length) break
          // each following entry is prefixed by its length
          length = packed[offset].code
          offset++
        }
      }
    }

    /**
     * Seven-step cycle of per-position masks used by the table loader.
     */
    private fun chunkMask(position: Int): Int = when (position) {
      0 -> 52
      1 -> 124
      2 -> 17
      3 -> 118
      4 -> 23
      5 -> 26
      else -> 56
    }

    /**
     * The slot is id xor seed xor 0x1b1 cut to 16 bits; for example, id 0x1b0 with seed 0 gives
     * slot 1. A cached result is returned without further work.
     */
    private fun decodeString(id: Int, key: Int, seed: Int): String {
      val slot = (id xor seed xor 0x1b1) and 0xffff
      decodedStrings[slot]?.let { return it }

      val chars = encodedStrings[slot]!!.toCharArray()
      // Both running keys are lowered by a value substituted from the first char's low byte.
      val shift = substitute(chars[0].code and 0xff)
      val mixed = key xor seed
      // The low byte of key xor seed, minus shift, wrapped into 0..255; for example, 10 minus 20
      // becomes 246.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      // Same as evenKey, but from the second byte of key xor seed.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256

      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key rotates right by 3 within 8 bits and mixes in the char just unmasked, so each
          // even char depends on all earlier even chars.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }

      val decoded = String(chars).intern()
      // Cached by slot, so later calls with the same slot skip the work.
      decodedStrings[slot] = decoded
      return decoded
    }

    /**
     * Byte-to-byte substitution for 0 to 254, with every other value mapped to 49.
     */
    private fun substitute(value: Int): Int = when (value) {
      0 -> 99
      1 -> 117
      2 -> 100
      3 -> 243
      4 -> 159
      5 -> 97
      6 -> 161
      7 -> 55
      8 -> 122
      9 -> 120
      10 -> 183
      11 -> 106
      12 -> 144
      13 -> 59
      14 -> 67
      15 -> 33
      16 -> 212
      17 -> 200
      18 -> 219
      19 -> 3
      20 -> 185
      21 -> 223
      22 -> 19
      23 -> 77
      24 -> 52
      25 -> 154
      26 -> 217
      27 -> 40
      28 -> 169
      29 -> 233
      30 -> 116
      31 -> 17
      32 -> 108
      33 -> 198
      34 -> 166
      35 -> 110
      36 -> 247
      37 -> 147
      38 -> 66
      39 -> 20
      40 -> 216
      41 -> 1
      42 -> 31
      43 -> 112
      44 -> 27
      45 -> 124
      46 -> 21
      47 -> 179
      48 -> 145
      49 -> 131
      50 -> 201
      51 -> 127
      52 -> 178
      53 -> 126
      54 -> 101
      55 -> 180
      56 -> 175
      57 -> 205
      58 -> 85
      59 -> 9
      60 -> 86
      61 -> 176
      62 -> 51
      63 -> 195
      64 -> 111
      65 -> 68
      66 -> 114
      67 -> 248
      68 -> 186
      69 -> 48
      70 -> 7
      71 -> 12
      72 -> 14
      73 -> 245
      74 -> 214
      75 -> 237
      76 -> 244
      77 -> 103
      78 -> 153
      79 -> 75
      80 -> 231
      81 -> 88
      82 -> 172
      83 -> 39
      84 -> 135
      85 -> 105
      86 -> 225
      87 -> 89
      88 -> 56
      89 -> 63
      90 -> 118
      91 -> 81
      92 -> 156
      93 -> 47
      94 -> 177
      95 -> 148
      96 -> 34
      97 -> 190
      98 -> 235
      99 -> 255
      100 -> 150
      101 -> 209
      102 -> 151
      103 -> 65
      104 -> 11
      105 -> 160
      106 -> 84
      107 -> 174
      108 -> 204
      109 -> 30
      110 -> 18
      111 -> 115
      112 -> 113
      113 -> 137
      114 -> 95
      115 -> 0
      116 -> 173
      117 -> 208
      118 -> 64
      119 -> 138
      120 -> 87
      121 -> 22
      122 -> 136
      123 -> 188
      124 -> 129
      125 -> 29
      126 -> 221
      127 -> 109
      128 -> 16
      129 -> 155
      130 -> 211
      131 -> 206
      132 -> 143
      133 -> 222
      134 -> 28
      135 -> 210
      136 -> 60
      137 -> 36
      138 -> 15
      139 -> 79
      140 -> 162
      141 -> 146
      142 -> 70
      143 -> 220
      144 -> 187
      145 -> 251
      146 -> 46
      147 -> 90
      148 -> 167
      149 -> 43
      150 -> 102
      151 -> 149
      152 -> 62
      153 -> 91
      154 -> 241
      155 -> 50
      156 -> 197
      157 -> 163
      158 -> 6
      159 -> 54
      160 -> 152
      161 -> 171
      162 -> 71
      163 -> 133
      164 -> 194
      165 -> 96
      166 -> 69
      167 -> 104
      168 -> 76
      169 -> 240
      170 -> 93
      171 -> 92
      172 -> 202
      173 -> 228
      174 -> 226
      175 -> 24
      176 -> 238
      177 -> 230
      178 -> 57
      179 -> 252
      180 -> 98
      181 -> 5
      182 -> 182
      183 -> 61
      184 -> 249
      185 -> 189
      186 -> 44
      187 -> 250
      188 -> 53
      189 -> 170
      190 -> 191
      191 -> 74
      192 -> 239
      193 -> 234
      194 -> 80
      195 -> 141
      196 -> 168
      197 -> 73
      198 -> 192
      199 -> 26
      200 -> 123
      201 -> 38
      202 -> 41
      203 -> 10
      204 -> 13
      205 -> 227
      206 -> 213
      207 -> 229
      208 -> 139
      209 -> 128
      210 -> 134
      211 -> 165
      212 -> 25
      213 -> 164
      214 -> 254
      215 -> 253
      216 -> 184
      217 -> 94
      218 -> 130
      219 -> 82
      220 -> 32
      221 -> 107
      222 -> 119
      223 -> 23
      224 -> 72
      225 -> 158
      226 -> 246
      227 -> 132
      228 -> 8
      229 -> 35
      230 -> 37
      231 -> 224
      232 -> 207
      233 -> 232
      234 -> 242
      235 -> 199
      236 -> 83
      237 -> 215
      238 -> 142
      239 -> 125
      240 -> 45
      241 -> 2
      242 -> 140
      243 -> 58
      244 -> 157
      245 -> 236
      246 -> 218
      247 -> 181
      248 -> 42
      249 -> 193
      250 -> 203
      251 -> 78
      252 -> 121
      253 -> 196
      254 -> 4
      else -> 49
    }
  }
}
