/*
 * Overlays follow and sync status on the root layered pane of a given component. start records
 * that layer in a property. For each non-null layer and each state value, it picks one of five
 * prebuilt panes and adds it at the component's bottom-right corner. For FOLLOWING or FULL_SYNC it
 * also draws four border lines in the lead user's colour around the component. Everything added is
 * tied to the lifetime of the current state value, so a state change removes the old pane and
 * listener before the next one is added.
 */
package com.intellij.cwm.plugin.common.control.following

import com.intellij.cwm.plugin.common.control.getBackgroundColor
import com.intellij.cwm.plugin.common.toolbar.startFullSync
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.rd.fill2DRect
import com.intellij.ui.awt.RelativeRectangle
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import javax.swing.JComponent
import javax.swing.JLayeredPane

/**
 * Panes and border lines are created once and reused across state changes; only their place in the
 * layer and their content change.
 */
class StatePaneController(val userManager: UserManager, val state: IProperty<State>, val getTabThickness: () -> Int, private val userForResume: IProperty<RdUserModel?>) {

  private val statePane = Property<StatePane?>(null)
  private val layeredPane = Property<JLayeredPane?>(null)

  /**
   * Resume actions act only if the chosen user is still among the known users, so a stale user
   * left in a stopped pane starts nothing.
   */
  private val followingStoppedPane = FollowingStoppedPane({ if (it in userManager.users) userManager.startFollowing(it) })
  private val fullSyncStoppedPane = FullSyncStoppedPane({ if (it in userManager.users) userManager.startFullSync(it) })

  private val followingPane = FollowingPane({ userManager.stopFollowingOrSync() })
  private val top = createBorderLine()
  private val bottom = createBorderLine()
  private val left = createBorderLine()
  private val right = createBorderLine()

  private val fullSyncPane = FullSyncPane({ userManager.stopFollowingOrSync() })
  private val followedByPane = FollowedByPane()

  /**
   * Scaled for the screen's pixel density, and also trimmed from the component's width and height
   * in getBounds.
   */
  private val borderThickness = JBUI.scale(3)

  /**
   * A bare JComponent does not fill its background, so this one paints its whole area in its
   * background colour, which is later set to the lead's colour.
   */
  private fun createBorderLine(): JComponent = object : JComponent() {
    override fun paint(g: Graphics) {
      super.paint(g)
      (g as Graphics2D).fill2DRect(Rectangle(0, 0, width, height), background)
    }
  }

  fun start(component: JComponent, lifetime: Lifetime) {
    // A null root pane leaves the property null, and the layer view below then adds nothing.
    val rootLayer = UIUtil.getRootPane(component)?.layeredPane
    if (layeredPane.value != rootLayer) {
      layeredPane.set(UIUtil.getRootPane(component)?.layeredPane)
    }
    state.view(lifetime) { _, st ->
      statePane.set(when (st) {
                      State.FOLLOWING_STOPPED -> followingStoppedPane
                      State.FULL_SYNC_STOPPED -> fullSyncStoppedPane
                      State.FULL_SYNC -> fullSyncPane
                      State.FOLLOWING -> followingPane
                      State.FOLLOWED_BY -> followedByPane
                      else -> null
                    })
    }
    layeredPane.view(lifetime) { _, layer ->
      layer ?: return@view
      // Each state value gets its own lifetime stLT, ended when the state changes or the outer
      // lifetime ends; ending it undoes what the bracket below set up.
      state.view(lifetime) { stLT, st ->
        val pane: StatePane = when (st) {
          State.FOLLOWING_STOPPED -> followingStoppedPane
          State.FULL_SYNC_STOPPED -> fullSyncStoppedPane
          State.FULL_SYNC -> fullSyncPane
          State.FOLLOWING -> followingPane
          State.FOLLOWED_BY -> followedByPane
          else -> null
        } ?: return@view
        // Reached only for the five states that have a pane; any other state leaves the layer
        // untouched until the state changes.
        val view = pane.view
        // keeps the pane and the border attached to the component while it moves or resizes
        val listener = object : ComponentAdapter() {
          override fun componentResized(e: ComponentEvent) {
            updatePaneBounds(component, layer, view)
            updateBorderBounds(component, layer)
          }

          override fun componentMoved(e: ComponentEvent) {
            updatePaneBounds(component, layer, view)
            updateBorderBounds(component, layer)
          }
        }
        // The first block runs now and the second when stLT ends, so the listener and pane are
        // removed once per state value.
        stLT.bracket({
                       @Suppress("MagicNumber")
                       var order = 12
                       if (st == State.FULL_SYNC || st == State.FOLLOWING) {
                         // Runs now and on every lead change. leadLT ends on each change or with
                         // stLT, and its termination strips the borders so they are re-added in
                         // the new lead's colour.
                         userManager.lead.view(stLT) { leadLT, model ->
                           model ?: return@view
                           top.background = model.getBackgroundColor()
                           bottom.background = model.getBackgroundColor()
                           left.background = model.getBackgroundColor()
                           right.background = model.getBackgroundColor()

                           // boxed so that the value is taken as the layer, not as an index
                           layer.add(top, order as Any)
                           layer.add(bottom, order++ as Any)
                           layer.add(left, order++ as Any)
                           layer.add(right, order++ as Any)

                           // Positions the borders at once rather than waiting for a move or
                           // resize event.
                           updateBorderBounds(component, layer)

                           leadLT.onTermination {
                             layer.remove(top)
                             layer.remove(bottom)
                             layer.remove(left)
                             layer.remove(right)
                           }
                         }
                       }
                       layer.add(view, order++ as Any)
                       // Each pane refreshes its content when its source changes and is then
                       // repositioned, since its preferred size can change with the new content.
                       when (pane) {
                         is FollowingPane -> userManager.lead.advise(stLT) {
                           pane.setUser(userManager.lead.value)
                           updatePaneBounds(component, layer, view)
                         }
                         is FollowedByPane -> userManager.followers.advise(stLT) {
                           pane.setFollowers(userManager.followers)
                           updatePaneBounds(component, layer, view)
                         }
                         is FollowingStoppedPane -> userForResume.advise(stLT) {
                           pane.setUser(it)
                           updatePaneBounds(component, layer, view)
                         }
                         is FullSyncStoppedPane -> userForResume.advise(stLT) {
                           pane.setUser(it)
                           updatePaneBounds(component, layer, view)
                         }
                       }
                       component.addComponentListener(listener)
                     }, {
                       component.removeComponentListener(listener)
                       layer.remove(view)
                       // Repainting clears the area the removed pane used to cover.
                       layer.repaint()
                     })
      }
    }
  }

  /**
   * Converts the component's rectangle to layer coordinates and shrinks it by the border
   * thickness. For example, a 100x50 component at (10,20) with thickness 3 gives (10,20,97,47), so
   * a 3-pixel line at x=107 ends at the component's right edge, 110.
   */
  private fun getBounds(component: JComponent, layer: JLayeredPane): Rectangle {
    val rectangle = RelativeRectangle(component).getRectangleOn(layer)
    rectangle.width -= borderThickness
    rectangle.height -= borderThickness
    return rectangle
  }

  /**
   * Anchors the pane's bottom-right corner to the component's. With the bounds above, maxX is 107,
   * so a 40x20 pane gets x = 107 - 40 + 3 = 70 and y = 67 - 20 + 3 = 50.
   */
  private fun updatePaneBounds(component: JComponent, layer: JLayeredPane, view: JComponent) {
    val bounds = getBounds(component, layer)
    val preferredSize = view.preferredSize
    view.setBounds(
      Rectangle((bounds.maxX - preferredSize.width + borderThickness).toInt(),
                (bounds.maxY - preferredSize.height + borderThickness).toInt(),
                preferredSize.width,
                preferredSize.height)
    )
  }

  /**
   * Top and left start at the corner, while bottom and right sit just past the trimmed height and
   * width, so all four lines fall inside the component's original bounds.
   */
  private fun updateBorderBounds(component: JComponent, layer: JLayeredPane) {
    val bounds = getBounds(component, layer)

    top.setBounds(bounds.x, bounds.y, bounds.width, borderThickness)
    bottom.setBounds(bounds.x, bounds.y + bounds.height, bounds.width, borderThickness)
    left.setBounds(bounds.x, bounds.y, borderThickness, bounds.height)
    right.setBounds(bounds.x + bounds.width, bounds.y, borderThickness, bounds.height)
  }
}
