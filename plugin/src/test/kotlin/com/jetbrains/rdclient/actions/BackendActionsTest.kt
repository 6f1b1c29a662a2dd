/*
 * Tests how the client mirrors actions that a backend publishes, with TestBackend playing the
 * backend over a protocol. Backend children of a registered group are listed, updated and
 * performed through the protocol's actions model. Children pushed through
 * FrontendActionsRegistrationHost are placed by the child-list diff and by anchor constraints.
 * Dynamic ids are reported once and kept out of ActionManager, and backend group ids mark a group
 * for remote update.
 */
package com.jetbrains.rdclient.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.jetbrains.rd.ide.model.ActionConstraintModel
import com.jetbrains.rd.ide.model.ActionModel
import com.jetbrains.rd.ide.model.ActionRegistrationUpdate
import com.jetbrains.rd.ide.model.AnchorModel
import com.jetbrains.rd.ide.model.AsyncActionsModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import com.jetbrains.rd.ide.model.PresentationModel
import com.jetbrains.rd.ide.model.actionsModel
import com.jetbrains.rd.ide.model.riderAsyncActionModel
import com.jetbrains.rdclient.actions.cwm.FrontendActionsRegistrationHost
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.SwingUtilities

class BackendActionsTest {
  /**
   * Builds a presentation with the given text. enabled gives 3 and disabled gives 2, and
   * Backend.Off, answered with 2, is the child reported disabled later.
   */
  private fun presentation(text: String, enabled: Boolean = true) = PresentationModel(if (enabled) 3 else 2, text, null, null, null)

  /**
   * Registers an empty group under the id, so children published for that id have a group to land
   * in.
   */
  private fun group(id: String): DefaultActionGroup =
    DefaultActionGroup().also { ActionManager.getInstance().registerAction(id, it) }

  @Test
  fun `backend children are registered, updated and run on the backend`() = TestBackend().use { backend ->
    group("Test.Main")
    val model = backend.protocol.actionsModel
    // Answers every update request with the action id plus " from backend", and only Backend.Off
    // is disabled. These texts are what the listing is waiting to see.
    model.update.set { _, request -> presentation("${request.actionId} from backend", enabled = request.actionId != "Backend.Off") }
    model.groupsChildren.set(listOf(GroupIdAndChildrenModel("Test.Main",
      listOf(ActionModel("Backend.Build", presentation("Build")), ActionModel("Backend.Off", presentation("Off"))), listOf(null, null))))

    // The first listing asks the backend; its answers come later and are shown from then on.
    val deadline = System.currentTimeMillis() + 5000
    var listing = backend.run("action Test.Main")
    // Re-lists every 50 ms for up to 5 seconds. If the deadline passes, the loop just stops and
    // the assertions below fail on the last listing.
    while (!listing.contains("Backend.Off from backend") && System.currentTimeMillis() < deadline) {
      Thread.sleep(50)
      listing = backend.run("action Test.Main")
    }
    // The children are picked by the texts the backend gave them, so this runs only after the
    // listing shows those texts.
    val output = backend.run("action Test.Main Backend.Build from backend", "action Test.Main Backend.Off from backend")

    assertTrue(listing.contains("  Backend.Build from backend\n  Backend.Off from backend"), listing)
    // Build reaches TestBackend's execute handler, which finishes the handshake and records the
    // id.
    assertTrue(output.contains("action Test.Main / Backend.Build from backend: 'Backend.Build from backend' performed"), output)
    assertTrue(output.contains("'Backend.Off from backend' is disabled"), output)
    // Only Build reached the backend; the disabled Off never produced an execute request.
    assertEquals(listOf("Backend.Build"), backend.executed)
  }

  @Test
  fun `new backend children go where the diff and the constraints put them, dropped ones go`() = TestBackend().use { backend ->
    val group = group("Test.Order")
    // A local action is added before any backend children. It shows that published children go
    // after it and that it survives when they are replaced.
    val local = object : AnAction("local") { override fun actionPerformed(e: AnActionEvent) {} }
    group.add(local)
    val host = FrontendActionsRegistrationHost.getInstance(backend.session)
    // Each publish replaces the whole child list of Test.Order; constraints default to one null
    // per id.
    fun publish(vararg ids: String, constraints: List<ActionConstraintModel?> = ids.map { _ -> null }) =
      host.updateGroups(listOf(GroupIdAndChildrenModel("Test.Order", ids.map { ActionModel(it, presentation(it)) }, constraints)))
    // Each presentation uses its id as the text, so this reads the children's ids in group order.
    fun order() = group.getChildren(null as AnActionEvent?).map { it.templatePresentation.text }

    publish("Order.A", "Order.B")
    assertEquals(listOf("local", "Order.A", "Order.B"), order())
    publish("Order.A", "Order.X", "Order.B", constraints = listOf(null, ActionConstraintModel(AnchorModel.Last, null), null))
    assertEquals(listOf("local", "Order.A", "Order.X", "Order.B"), order(), "a LAST constraint gives way to the place the diff finds")
    // Y is new between X and B with no constraint, and it ends up after B.
    publish("Order.A", "Order.X", "Order.Y", "Order.B")
    assertEquals(listOf("local", "Order.A", "Order.X", "Order.B", "Order.Y"), order(), "without a constraint a new child goes last")
    // First has a FIRST anchor, so it lands ahead of the local action too, not only ahead of A.
    publish("Order.First", "Order.A", "Order.X", constraints = listOf(ActionConstraintModel(AnchorModel.First, null), null, null))
    assertEquals(listOf("Order.First", "local", "Order.A", "Order.X"), order(), "B and Y are dropped, the local action stays")
  }

  @Test
  fun `dynamic ids are reported once each, as added and then as collected`() = TestBackend().use { backend ->
    val reports = mutableListOf<ActionRegistrationUpdate>()
    // Collects every registration update the client sends to the backend.
    backend.protocol.actionsModel.dynamicActionsUpdate.advise(backend.lifetime) { reports += it }
    val host = FrontendActionsRegistrationHost.getInstance(backend.session)
    // Test.Dynamic is never registered with ActionManager here; createActions returns the children
    // that the registrar is checked against below.
    val children = host.createActions(GroupIdAndChildrenModel("Test.Dynamic", listOf(ActionModel("dynamic:7", presentation("d"))), listOf(null)))

    host.syncDynamicActions()
    // The second sync adds no report, so dynamic:7 is reported as added exactly once.
    host.syncDynamicActions()
    assertEquals(listOf(ActionRegistrationUpdate(listOf("dynamic:7"), emptyList())), reports)
    // The registrar returns the same action object that createActions made.
    assertEquals(children[0], host.registrar.getActionOrStub("dynamic:7"))
    assertEquals(null, ActionManager.getInstance().getAction("dynamic:7"), "dynamic ids stay out of the action manager")
  }

  @Test
  fun `backend group ids mark the actions to update on the backend`() = TestBackend().use { backend ->
    val action = group("Test.Remote")
    // invokeAndWait with an empty body lets every event already queued on the Swing thread run
    // first.
    SwingUtilities.invokeAndWait {}
    // getOrCreateExtension attaches the async actions model if the protocol lacks it. Test.Missing
    // has no registered group, and only Test.Remote's flag is checked.
    backend.protocol.getOrCreateExtension(AsyncActionsModel::class) { AsyncActionsModel() }.riderAsyncActionModel.backendGroupIds.set(listOf("Test.Remote", "Test.Missing"))
    val deadline = System.currentTimeMillis() + 5000
    // The flag may be set later on the Swing thread, so the loop keeps draining the Swing queue
    // for up to 5 seconds until REMOTE_UPDATE_KEY reads true.
    while (action.templatePresentation.getClientProperty(ActionRemoteBehaviorSpecification.REMOTE_UPDATE_KEY) != true && System.currentTimeMillis() < deadline) {
      SwingUtilities.invokeAndWait {}
    }
    assertEquals(true, action.templatePresentation.getClientProperty(ActionRemoteBehaviorSpecification.REMOTE_UPDATE_KEY))
  }
}
