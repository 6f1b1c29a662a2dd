/*
 * Mirrors the project's IDE status bar into a protocol StatusBarModel so a remote client can show
 * its widgets and send clicks back. Once started on the UI thread, it checks status-bar
 * permission, points the status bar's editor provider at the guest's selected editor, publishes
 * each existing widget and then subscribes a listener that keeps the id2Widgets map in step with
 * additions, updates and removals. Custom widgets travel as component models whose enabled and
 * visible flags follow the Swing component, while predefined widgets travel as presentation models
 * filled by the updateFrom overloads. Client clicks come back either as replayed synthetic mouse
 * events or as rebuilt MouseEvents handed to the presentation's click consumer.
 */
package com.jetbrains.rdserver.status

import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.openapi.wm.CustomStatusBarWidget
import com.intellij.openapi.wm.StatusBar
import com.intellij.openapi.wm.StatusBarListener
import com.intellij.openapi.wm.StatusBarWidget
import com.intellij.openapi.wm.StatusBarWidget.IconPresentation
import com.intellij.openapi.wm.StatusBarWidget.MultipleTextValuesPresentation
import com.intellij.openapi.wm.StatusBarWidget.TextPresentation
import com.intellij.openapi.wm.WindowManager
import com.intellij.openapi.wm.impl.status.IdeStatusBarImpl
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ide.model.CustomWidgetModel
import com.jetbrains.rd.ide.model.IconWidgetPresentationModel
import com.jetbrains.rd.ide.model.MouseEventModel
import com.jetbrains.rd.ide.model.MultipleTextValuesWidgetPresentationModel
import com.jetbrains.rd.ide.model.PredefinedWidgetModel
import com.jetbrains.rd.ide.model.RectangleModel
import com.jetbrains.rd.ide.model.StatusBarModel
import com.jetbrains.rd.ide.model.TextWidgetPresentationModel
import com.jetbrains.rd.ide.model.WidgetModel
import com.jetbrains.rd.ide.model.WidgetPresentationModel
import com.jetbrains.rd.ide.model.statusBarModel
import com.jetbrains.rd.platform.codeWithMe.toolWindow.fromModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.fileEditors.GuestFileEditorManager
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.ui.BackendClientComponentHost
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel

import java.awt.event.MouseEvent

import javax.swing.Icon
import javax.swing.JComponent

private class BackendStatusBarHost(private val session : ClientProjectSession) : LifetimedService() {
  /**
   * Assigned inside the UI launch only after the permission check passes, and before the listener
   * that reads it is registered.
   */
  lateinit var statusBarModel : StatusBarModel

  init {
    serviceLifetime.launchOnUi {
      // Without status-bar widget access, nothing is published and no listener is added.
      if (!ClientPermissionManager.getInstance(session).hasStatusBarWidgetAccess()) return@launchOnUi
      statusBarModel = session.protocolModel.statusBarModel
      val statusBar = WindowManager.getInstance().getStatusBar(session.project) ?: return@launchOnUi
      if (statusBar is IdeStatusBarImpl) {
        val manager = GuestFileEditorManager.getInstance(session)
        // While the session lives, the status bar resolves its current editor through the guest's
        // file editor manager, and termination restores the default provider.
        statusBar.setEditorProvider { manager.selectedEditor }
        serviceLifetime.onTermination {
          statusBar.resetEditorProvider()
        }
      }

      val listener = object : StatusBarListener {
        override fun widgetAdded(widget : StatusBarWidget, anchor : String?) {
          // Widgets with no component or an unsupported presentation are skipped silently, and a
          // null anchor is sent as an empty string.
          val component = getWidgetComponent(widget, statusBar) ?: return
          val model = toProtocol(widget, anchor.orEmpty(), component) ?: return
          // A second add with the same ID replaces the earlier model.
          statusBarModel.id2Widgets[widget.ID()] = model
        }

        override fun widgetUpdated(id : String) {
          // Updates for IDs the status bar no longer holds are ignored.
          val widget = statusBar.getWidget(id) ?: return
          updateWidget(id, widget)
        }

        override fun widgetRemoved(id : String) {
          statusBarModel.id2Widgets.remove(id)
        }
      }
      // Widgets already present are published before subscribing, because the listener only
      // reports later changes.
      for (widget in statusBar.allWidgets) {
        listener.widgetAdded(widget, statusBar.getWidgetAnchor(widget.ID()))
      }
      // The service is passed as the listener's disposable parent.
      statusBar.addListener(listener, this@BackendStatusBarHost)
    }
  }

  /**
   * Prefers the component the IdeStatusBarImpl holds for this ID, then a custom widget's own
   * component, and otherwise returns null.
   */
  private fun getWidgetComponent(widget : StatusBarWidget, statusBar : StatusBar) : JComponent? {
    if (statusBar is IdeStatusBarImpl) {
      val component = statusBar.getWidgetComponent(widget.ID())
      if (component != null) return component
    }

    return when (widget) {
      is CustomStatusBarWidget -> widget.component
      else -> null
    }
  }

  /**
   * Custom widgets are skipped because their state already flows through component listeners. Only
   * predefined entries are refreshed, and updated then fires so the client re-reads the
   * presentation.
   */
  fun updateWidget(widgetId : String, widget : StatusBarWidget) {
    if (widget is CustomStatusBarWidget) return
    val model = statusBarModel.id2Widgets[widgetId] as? PredefinedWidgetModel ?: return
    updateFrom(model.presentation, widget.presentation)
    model.updated.fire(Unit)
  }

  private fun toProtocol(statusBarWidget : StatusBarWidget, anchor : String, component : JComponent) : WidgetModel? {
    if (statusBarWidget is CustomStatusBarWidget) {
      return this.customStatusBarWidgetToProtocol(anchor, component)
    }

    val presentation = statusBarWidget.presentation ?: return null
    val presentationModel = this.toProtocol(presentation, component) ?: return null
    return PredefinedWidgetModel(presentationModel, anchor)
  }

  private fun customStatusBarWidgetToProtocol(anchor : String, component : JComponent) : WidgetModel {
    // The component model and its click subscription are bound to the service lifetime.
    val componentModel = component.toBeModel(TrackOptions(session.appSession), serviceLifetime)
    val result = CustomWidgetModel(componentModel, anchor)
    // Invisible components map to Collapsed, not Hidden.
    componentModel.visible.set(if (component.isVisible) ControlVisibility.Visible else ControlVisibility.Collapsed)
    componentModel.enabled.set(component.isEnabled)

    result.click.advise(serviceLifetime) { click(component, it) }
    // The Swing listeners keep the enabled and visible flags current after the initial values are
    // set.
    component.addPropertyChangeListener("enabled") {
      componentModel.enabled.set(component.isEnabled)
    }
    component.addHierarchyListener {
      componentModel.visible.set(if (component.isVisible) ControlVisibility.Visible else ControlVisibility.Collapsed)
    }

    return result
  }

  private fun toProtocol(widgetPresentation : StatusBarWidget.WidgetPresentation, component : JComponent) : WidgetPresentationModel? {
    // The first matching branch decides the model kind, and any other presentation type yields no
    // widget.
    val model : WidgetPresentationModel = when (widgetPresentation) {
      is MultipleTextValuesPresentation -> {
        val result = MultipleTextValuesWidgetPresentationModel()
        // Popup requests are served by replaying a click on the component, so its own handlers
        // open the popup.
        result.showPopup.advise(serviceLifetime) { click(component, it) }
        result
      }
      is TextPresentation -> TextWidgetPresentationModel()
      is IconPresentation -> IconWidgetPresentationModel()
      else -> return null
    }
    // Client clicks are rebuilt as MouseEvents on the component and passed to the click consumer,
    // if there is one.
    model.click.advise(serviceLifetime) {
      val event = fromProtocol(it, component)
      widgetPresentation.clickConsumer?.consume(event)
    }
    updateFrom(model, widgetPresentation)
    return model
  }

  private fun updateFrom(model: WidgetPresentationModel, presentation: StatusBarWidget.WidgetPresentation?) {
    // The casts rely on the model having been created by toProtocol for the same presentation
    // kind, and a null presentation changes nothing.
    when (presentation) {
      is MultipleTextValuesPresentation -> updateFrom(model as MultipleTextValuesWidgetPresentationModel, presentation)
      is TextPresentation -> updateFrom(model as TextWidgetPresentationModel, presentation)
      is IconPresentation -> updateFrom(model as IconWidgetPresentationModel, presentation)
    }
  }

  private fun updateFrom(model : MultipleTextValuesWidgetPresentationModel, presentation : MultipleTextValuesPresentation) {
    model.shortcutText.set(presentation.shortcutText)
    model.tooltipText.set(presentation.tooltipText)
    model.selectedValue.set(presentation.selectedValue)
    // A null icon is sent as null.
    model.icon.set(presentation.icon?.let(Icon::toModel))
  }

  private fun updateFrom(model : TextWidgetPresentationModel, presentation : TextPresentation) {
    model.shortcutText.set(presentation.shortcutText)
    model.tooltipText.set(presentation.tooltipText)
    model.text.set(presentation.text)
    model.alignment.set(presentation.alignment)
  }

  private fun updateFrom(model : IconWidgetPresentationModel, presentation : IconPresentation) {
    model.shortcutText.set(presentation.shortcutText)
    model.tooltipText.set(presentation.tooltipText)
    model.icon.set(presentation.icon?.let(Icon::toModel))
  }

  private fun click(component : JComponent, bounds : RectangleModel?) {
    // Client-reported bounds, when given, are applied to the component around the synthetic click.
    BackendClientComponentHost.getInstance().withScreenBounds(component, bounds?.fromModel()) {
      click(component)
    }
  }

  // Replays a synthetic left-button click through the IDE event queue
  private fun click(component : JComponent) {
    val ids = intArrayOf(
      MouseEvent.MOUSE_ENTERED,
      MouseEvent.MOUSE_PRESSED,
      MouseEvent.MOUSE_RELEASED,
      MouseEvent.MOUSE_CLICKED
    )
    val iq = IdeEventQueue.getInstance()
    for (id in ids) {
      // Each event has modifiers 0, position (0, 0), click count 1 and the current time.
      val event = MouseEvent(component, id, System.currentTimeMillis(), 0, 0, 0, 1, false, MouseEvent.BUTTON1)
      iq.dispatchEvent(event)
    }
  }

  private fun fromProtocol(model : MouseEventModel, component : JComponent) : MouseEvent {
    // Id, modifiers, coordinates, click count and button come from the client, while the timestamp
    // is local and popupTrigger is always false.
    return MouseEvent(component, model.id, System.currentTimeMillis(), model.modifiers, model.x, model.y, model.clickCount, false, model.button)
  }
}
