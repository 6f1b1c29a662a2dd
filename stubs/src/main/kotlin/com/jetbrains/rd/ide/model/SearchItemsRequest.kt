// Stand-in for the generated protocol model of a backend search's request: the pattern, and whether to look beyond the
// project (null: as the backend decides).
package com.jetbrains.rd.ide.model

data class SearchItemsRequest(val pattern: String, val isEverywhere: Boolean?)
