// Stand-in for the generated protocol model of an item a backend search found: its name, where it is (a file and the
// range of the name in it), how well it matches the pattern and its background colour.
package com.jetbrains.rd.ide.model

data class SearchItemData(
  val name: String,
  val location: String?,
  val filePath: String?,
  val startOffset: Int,
  val endOffset: Int,
  val matchScore: Int,
  val background: RdColor? = null,
)
