// Stand-in for the engine that gathers the changes a backend sends one client into patches: accumulating sessions,
// opened one inside the other, each collecting the changes made in its scope.
package com.jetbrains.rd.ide.requests

import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.RdPatchChange
import java.util.concurrent.CopyOnWriteArrayList

class PatchEngine {
  private val sessions = CopyOnWriteArrayList<PatchSession>()

  val hasActivePatch: Boolean get() = sessions.isNotEmpty()

  /** The innermost open session, which collects the changes made now. */
  val currentSession: PatchSession? get() = sessions.lastOrNull()

  fun openAccumulatingSession(isAsync: Boolean, guard: String): AccumulatingSession =
    AccumulatingSession(PatchSession(guard).also { sessions += it })

  fun closeCurrentSession(reason: String) {
    sessions.removeLastOrNull()
  }

  inner class AccumulatingSession(val session: PatchSession) : AutoCloseable {
    override fun close() {
      sessions.remove(session)
    }
  }

  class PatchSession(val guard: String) {
    private val changes = CopyOnWriteArrayList<RdPatchChange>()
    val changeScope: ChangeScope = ChangeScope { changes += it }
    val patch: RdPatch get() = RdPatch(changes.toList())
  }

  fun interface ChangeScope {
    fun add(change: RdPatchChange)
  }
}
