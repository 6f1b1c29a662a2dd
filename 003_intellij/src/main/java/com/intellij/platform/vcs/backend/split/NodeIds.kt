package com.intellij.platform.vcs.backend.split

/**
 * Gives a new node the id of the old node at its place when the two are alike through their whole subtree, so the
 * client's model keeps that item and its children.
 */
internal fun tryReuseOldIds(oldRoots: List<Node>, newRoots: List<Node>) {
  reuseSubtrees(oldRoots, newRoots, HashSet())
}

private fun reuseSubtrees(oldNodes: List<Node>, newNodes: List<Node>, used: MutableSet<Int>) {
  for (node in newNodes) {
    val old = oldNodes.firstOrNull { it.nodeId !in used && it.presentation == node.presentation } ?: continue
    reuseSubtrees(old.children, node.children, used)
    if (node.children.map { it.nodeId } == old.children.map { it.nodeId }) {
      node.nodeId = old.nodeId
      used += old.nodeId
    }
  }
}

/** Gives each new leaf that kept its new id the id of an old leaf that shows the same and that no new node took. */
internal fun tryReuseOldLeafNodes(oldRoots: List<Node>, newRoots: List<Node>) {
  val oldIds = oldRoots.asSequence().flatMap { it.subtree() }.mapTo(HashSet()) { it.nodeId }
  val taken = newRoots.asSequence().flatMap { it.subtree() }.mapTo(HashSet()) { it.nodeId }
  val free = oldRoots.asSequence().flatMap { it.subtree() }.filter { it.children.isEmpty() && it.nodeId !in taken }
    .groupByTo(HashMap(), { it.presentation }, { it.nodeId })
  for (leaf in newRoots.asSequence().flatMap { it.subtree() }.filter { it.children.isEmpty() && it.nodeId !in oldIds }) {
    leaf.nodeId = free[leaf.presentation]?.removeFirstOrNull() ?: continue
  }
}
