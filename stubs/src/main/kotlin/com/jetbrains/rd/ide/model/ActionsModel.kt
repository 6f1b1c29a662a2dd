// Stand-in for the generated protocol model of actions (one file per root model, as the generator writes them): the
// client asks the backend to update and run actions, the backend publishes its groups' children and presentations.
// Both sides of the stand-in protocol share these objects: what the backend sets the client reads.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.ComponentId
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

class ActionsModel : RdBindableBase() {
  /** Backend update of one action; null when the backend cannot update it. */
  val update = RdCall<ActionUpdateRequest, PresentationModel?>()
  /** Backend children of a group. */
  val getChildren = RdCall<ActionUpdateRequest, GroupIdAndChildrenModel?>()
  /** The action the client asks the backend to run; one at a time. */
  val execute: IProperty<ActionExecuteRequest?> = Property(null)
  /** Actions the backend asks the client to run locally during an execution. */
  val executeAction: ISignal<ActionExecutionRequest> = Signal()
  val updatePromotions = RdCall<ActionPromotionRequest, ActionPromotionResponse?>()
  val escapeAvailability: IProperty<Boolean?> = Property(null)
  /** Children of backend groups the client shows (the backend publishes them). */
  val groupsChildren: IProperty<List<GroupIdAndChildrenModel>> = Property(emptyList())
  /** Dynamic action ids the client registered or dropped since the last report. */
  val dynamicActionsUpdate: ISignal<ActionRegistrationUpdate> = Signal()
}

val IProtocol.actionsModel: ActionsModel get() = getOrCreateExtension(ActionsModel::class) { ActionsModel() }

/** Flags: bit 0 enabled, bit 1 visible. */
data class PresentationModel(
  val flags: Int,
  val text: String?,
  val description: String?,
  val icon: String?,
  val disabledIcon: String?,
  val shouldCache: Boolean = true,
)

/** What the backend needs of the client's data context to rebuild it: the project and the selected file. */
data class DataContextModel(val projectName: String?, val filePath: String?)

data class ActionUpdateRequest(val place: String, val dataContext: DataContextModel, val actionId: String, val isTransparentPlace: Boolean)

class ActionExecuteRequest(val dataContext: DataContextModel, val actionId: String) {
  /** Set by the backend once the action's requirements are ready. */
  val handshake: IProperty<ActionExecuteSyncHandshake?> = Property(null)

  override fun toString() = "ActionExecuteRequest($actionId)"
}

class ActionExecuteSyncHandshake {
  /** Fired by the client to let the backend go on. */
  val result: ISignal<Unit> = Signal()
  /** Fired by the backend when its part is done. */
  val backendResult: ISignal<Unit> = Signal()
}

enum class ActionExecutionStrategy { Frontend, Backend }

data class ActionExecutionRequest(val actionId: String, val controlId: ComponentId?, val strategy: ActionExecutionStrategy?)

data class ActionPromotionRequest(val actionIds: List<String>, val controlId: ComponentId?)

data class ActionPromotionResponse(val actionIds: List<String>, val controlId: ComponentId?, val indices: List<Int>, val disabledIds: List<String>)

enum class ActionBehaviourSpecificationModel { FrontendOnly, FrontendThenBackend, BackendOnly, BackendThenFrontend, Duplicated, Disabled }

enum class AnchorModel { First, Last, Before, After }

data class ActionConstraintModel(val anchor: AnchorModel, val relativeToActionId: String?)

enum class GroupKind { Regular, NonEmpty, Dynamic }

data class InlineActionsInfo(val searchTag: String?)

/** An action as the backend describes it. */
open class ActionBaseModel(val id: String, val presentation: PresentationModel, val behavior: ActionBehaviourSpecificationModel? = null) {
  override fun toString() = "${javaClass.simpleName}($id)"
}

class ActionModel(id: String, presentation: PresentationModel, behavior: ActionBehaviourSpecificationModel? = null) :
  ActionBaseModel(id, presentation, behavior)

class ToggleActionModel(id: String, presentation: PresentationModel, val selected: Boolean) : ActionBaseModel(id, presentation)

class GroupBaseModel(id: String, presentation: PresentationModel, val kind: GroupKind, val inlineInfo: InlineActionsInfo = InlineActionsInfo(null)) :
  ActionBaseModel(id, presentation)

data class GroupIdAndChildrenModel(val id: String, val children: List<ActionBaseModel>, val constraints: List<ActionConstraintModel?>)

data class ActionIdAndPresentationModel(val id: String, val presentation: PresentationModel)

data class ActionRegistrationUpdate(val added: List<String>, val removed: List<String>)

/** Ids of frontend actions whose update the backend takes over. */
class AsyncActionsModel : RdBindableBase()

class RiderAsyncActionModel : RdBindableBase() {
  val backendGroupIds: IProperty<List<String>> = Property(emptyList())
}

val AsyncActionsModel.riderAsyncActionModel: RiderAsyncActionModel
  get() = getOrCreateExtension(RiderAsyncActionModel::class) { RiderAsyncActionModel() }
