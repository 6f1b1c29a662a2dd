/*
 * Both methods make blocking calls on the popup's backend model, under the popup lifetime, over
 * the project protocol. Names come first for a pattern, then the items of one name, each paired
 * with the same model.
 */
package com.jetbrains.rdclient.gotoType

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.impl.RpcTimeouts
import com.jetbrains.rd.ide.model.SearchItemsRequest
import com.jetbrains.rd.ide.model.SearchPopupModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.util.idea.callSynchronously
import com.jetbrains.rider.protocol.protocol

/** One search of an open popup on the backend: the names matching a pattern, then the items of each name. */
class GotoPopupSession(private val project: Project, val lifetime: Lifetime, val model: SearchPopupModel) {
  fun getItemsSync(pattern: String, isEverywhere: Boolean?, progressIndicator: ProgressIndicator): List<String> {
    val names = model.getItems.callSynchronously(SearchItemsRequest(pattern, isEverywhere), project.protocol, lifetime, RpcTimeouts.default)
    // Cancellation is checked only after the call returns, so a cancelled search throws instead of
    // returning names.
    progressIndicator.checkCanceled()
    // A null answer counts as no matches.
    return names ?: emptyList()
  }

  fun getItemByShortName(name: String): List<GotoResult> =
    model.getItemsByShortName.callSynchronously(name, project.protocol, lifetime, RpcTimeouts.default).orEmpty().map { GotoResult(it, model) }
}
