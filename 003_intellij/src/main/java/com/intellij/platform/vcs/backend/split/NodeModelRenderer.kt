package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode
import com.intellij.ui.ColoredTextContainer
import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.rd.ide.model.RdRichText
import com.jetbrains.rd.ide.model.RdRichTextPart
import javax.swing.Icon

/** Renders nodes of the local-changes tree into the model a client shows: the fragments a node appends, its icon. */
internal class NodeModelRenderer(private val project: Project) : ColoredTextContainer {
  private val parts = mutableListOf<RdRichTextPart>()
  private var icon: Icon? = null

  override fun append(fragment: String, attributes: SimpleTextAttributes) {
    parts += RdRichTextPart(fragment, attributes.style, attributes.fgColor)
  }

  override fun setIcon(icon: Icon?) {
    this.icon = icon
  }

  override fun setToolTipText(text: String?) {}

  fun render(node: ChangesBrowserNode<*>): NodePresentation {
    parts.clear()
    icon = null
    node.render(this)
    // headings and folders (string nodes) only group the nodes below them
    return NodePresentation(RdRichText(parts.toList()), icon?.toString(), node.userObject is String, node.getBackgroundColor(project))
  }
}

internal fun ChangesBrowserNode<*>.toPresentationModel(renderer: NodeModelRenderer): NodePresentation = renderer.render(this)
