// Stand-in for the host's "got it" tooltip builder: a text with links, an optional header and button, built into a
// balloon that holds it as a Swing panel.
package com.intellij.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.ui.awt.RelativePoint
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * Builds a panel with the header label, the HTML text, one button per link and a Got It button,
 * wrapped in a balloon whose show only records the target, unlike the platform's balloon, which
 * displays a popup.
 */
class GotItComponentBuilder(textSupplier: GotItTextBuilder.() -> String) {
  private val textBuilder = GotItTextBuilder()
  private val text: String = textBuilder.textSupplier()
  private var header: String = ""
  private var showButton = true

  fun withHeader(header: String): GotItComponentBuilder = apply { this.header = header }

  fun showButton(show: Boolean): GotItComponentBuilder = apply { showButton = show }

  fun build(project: Project, builderInit: BalloonBuilder.() -> Unit = {}): Balloon {
    val panel = JPanel()
    if (header.isNotEmpty()) panel.add(JLabel(header))
    panel.add(JLabel("<html>$text</html>"))
    textBuilder.links.forEach { (linkText, action) -> panel.add(JButton(linkText).apply { addActionListener { action() } }) }
    if (showButton) panel.add(JButton("Got It"))
    return BalloonBuilder(panel).apply(builderInit).createBalloon()
  }

  /** The text of the tooltip, with the links it holds. */
  class GotItTextBuilder {
    val links = mutableListOf<Pair<String, () -> Unit>>()

    fun link(text: String, action: () -> Unit): String {
      links += text to action
      return "<a href=\"${links.size - 1}\">$text</a>"
    }
  }

  /** Options of the balloon. */
  class BalloonBuilder(private val content: JPanel) {
    var hideOnClickOutside = false
    var showCallout = true
    var hideOnLinkClick = false

    fun setHideOnClickOutside(value: Boolean): BalloonBuilder = apply { hideOnClickOutside = value }
    fun setShowCallout(value: Boolean): BalloonBuilder = apply { showCallout = value }
    fun setHideOnLinkClick(value: Boolean): BalloonBuilder = apply { hideOnLinkClick = value }

    fun createBalloon(): Balloon = object : Balloon {
      private var disposed = false
      var shownAt: RelativePoint? = null

      override fun show(target: RelativePoint, position: Balloon.Position) {
        shownAt = target
      }

      override fun hide() {
        disposed = true
        content.isVisible = false
      }

      override fun isDisposed(): Boolean = disposed
    }
  }
}
