// Stand-in for the engine that gathers the changes a backend sends one client into patches: accumulating sessions,
// opened one inside the other, each collecting the changes made in its scope.
package com.jetbrains.rd.ide.requests

import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.RdPatchFeature
import com.jetbrains.rd.ide.model.RdTextChange
import java.util.concurrent.CopyOnWriteArrayList

class PatchEngine {
  private val sessions = CopyOnWriteArrayList<PatchSession>()

  val hasActivePatch: Boolean get() = sessions.isNotEmpty()

  /** The innermost open session, which collects the changes made now. */
  val currentSession: PatchSession? get() = sessions.lastOrNull()

  /** The version of the state the client reaches with the next patch: one more for each session opened. */
  @Volatile
  var version: Long = 0
    private set

  fun openAccumulatingSession(isAsync: Boolean, guard: String): AccumulatingSession {
    version++
    return AccumulatingSession(PatchSession(guard).also { sessions += it })
  }

  fun closeCurrentSession(reason: String) {
    sessions.removeLastOrNull()
  }

  inner class AccumulatingSession(val session: PatchSession) : AutoCloseable {
    override fun close() {
      sessions.remove(session)
    }
  }

  inner class PatchSession(val guard: String) {
    private val changes = CopyOnWriteArrayList<RdTextChange>()
    private val features = CopyOnWriteArrayList<RdPatchFeature>()
    val changeScope: ChangeScope = object : ChangeScope {
      override fun addTextChange(change: RdTextChange) { changes += change }
      override fun addFeature(feature: RdPatchFeature) { features += feature }
    }
    val patch: RdPatch get() = RdPatch(version, changes.toList(), features.toList())
  }

  /** Where the changes of the session being gathered go. */
  interface ChangeScope {
    fun addTextChange(change: RdTextChange)
    fun addFeature(feature: RdPatchFeature)
  }
}
