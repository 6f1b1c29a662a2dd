package com.intellij.platform.vcs.backend.split

/**
 * A node of the local-changes tree as the client's model holds it: its id there, what it shows and its children.
 * The id changes only while the tree is rebuilt, when the node takes the id of the node it replaces.
 */
internal class Node(var nodeId: Int, val presentation: NodePresentation) {
  val children = mutableListOf<Node>()

  /** This node, then the nodes below it. */
  fun subtree(): Sequence<Node> = sequenceOf(this) + children.asSequence().flatMap { it.subtree() }

  override fun toString() = "Node($nodeId, ${presentation.text.parts.joinToString("") { it.text }})"
}
