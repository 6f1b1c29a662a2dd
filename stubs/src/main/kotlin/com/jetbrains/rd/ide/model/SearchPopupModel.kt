// Stand-in for the generated protocol model of a search popup the backend serves: the names matching a pattern, the
// items of a name, and the item the user chose.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Signal

class SearchPopupModel : RdBindableBase() {
  val getItems = RdCall<SearchItemsRequest, List<String>>()
  val getItemsByShortName = RdCall<String, List<SearchItemData>>()
  val itemExecutedSignal: ISignal<SearchItemData> = Signal()
}
