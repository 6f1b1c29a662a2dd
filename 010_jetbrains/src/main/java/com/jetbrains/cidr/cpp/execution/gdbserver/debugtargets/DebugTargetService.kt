/*
 * Project-level service that persists the list of debug-target parameters and the selected target
 * ID as DebugTargetsState, stored under "debugServers" and split by DebugTargetsStateSplitter.
 * From that state it derives debugTargets, with NativeDebugTarget first and then one
 * GenericDebugTarget per parameters entry. The list is rebuilt on construction, in loadState and
 * in debugTargetsUpdated. Each change to the list or to the selection bumps modificationTracker,
 * which getStateModificationCount reports.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.RunManager
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.PersistentStateComponentWithModificationTracker
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.Strings
import com.jetbrains.cidr.cpp.execution.CLionRunConfiguration
import kotlinx.coroutines.CoroutineScope

@Service(Service.Level.PROJECT)
@State(name = "DebugServers",
       storages = [Storage(value = "debugServers",
                           stateSplitter = DebugTargetsStateSplitter::class)])
class DebugTargetService(private val project: Project, val coroutineScope: CoroutineScope) : PersistentStateComponentWithModificationTracker<DebugTargetsState>,
                                                            Disposable {
  override fun dispose() {
  }

  private var myState: DebugTargetsState = DebugTargetsState()
  private var modificationTracker : Long = 0;

  val debugTargetsParameters : Collection<DebugTargetParameters>
    get() = myState.targets

  override fun getStateModificationCount(): Long {
    return modificationTracker
  }

  override fun getState(): DebugTargetsState {
    return myState
  }

  override fun loadState(state: DebugTargetsState) {
    myState = state
    updateTargets()
  }

  private var debugTargets: List<DebugTarget> = emptyList()

  /**
   * Kotlin runs initializers in declaration order, so this block must stay below myState and
   * debugTargets. Placed above them, it would read an unset myState or have its list overwritten
   * by emptyList.
   */
  init {
    updateTargets()
  }

  private fun updateTargets() {
    val result = mutableListOf<DebugTarget>()
    result.add(NativeDebugTarget)
    result.addAll(debugTargetsParameters.map { GenericDebugTarget(project, it) })
    debugTargets = result
  }

  fun targetsEnabledAndAvailable(): Boolean {
    return RunManager.getInstanceIfCreated(project)?.selectedConfiguration?.configuration is CLionRunConfiguration<*, *> && getDebugTargetsEnabled()
  }

  /**
   * Replaces the stored list and rebuilds the targets, then resets the selection to newSelectedId
   * or, when that is null, to the native target.
   */
  fun debugTargetsUpdated(updatedList: List<DebugTargetParameters>, newSelectedId: String?) {
    state.targets = updatedList
    modificationTracker++
    updateTargets()
    selectedDebugTargetId = newSelectedId ?: NativeDebugTarget.id
  }

  fun getTargetsFor(runConfiguration: RunConfiguration): List<DebugTarget> {
    return debugTargets.filter { it.canRun(runConfiguration) }
  }

  private var selectedDebugTargetId: String
    get() = Strings.nullize(myState.selectedId) ?: NativeDebugTarget.id
    private set(value) {
      if (myState.selectedId != value) {
        myState.selectedId = value
        modificationTracker++
      }
    }

  var selectedDebugTarget: DebugTarget
    get() = if (!getDebugTargetsEnabled()) NativeDebugTarget else debugTargets.firstOrNull { it.id == selectedDebugTargetId } ?: NativeDebugTarget
    set(value) { selectedDebugTargetId = value.id }
}
