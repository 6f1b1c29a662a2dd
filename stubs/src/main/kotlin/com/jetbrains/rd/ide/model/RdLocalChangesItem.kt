// Stand-in for the protocol model of a node of the local-changes tree: its children's ids, its text, icon (by name),
// whether it only groups other nodes, and its background colour.
package com.jetbrains.rd.ide.model

import java.awt.Color

data class RdLocalChangesItem(
  val children: List<Int>,
  val text: RdRichText,
  val icon: String?,
  val isHelperNode: Boolean,
  val backgroundColor: Color?,
)
