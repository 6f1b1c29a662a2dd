package com.jetbrains.rdclient.gotoType

import com.jetbrains.rd.ide.model.SearchItemData
import com.jetbrains.rd.ide.model.SearchPopupModel

/** An item the backend found, with the popup it was found in. */
data class GotoResult(val searchItemData: SearchItemData, val searchPopup: SearchPopupModel)
