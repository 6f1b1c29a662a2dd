/*
 * Forwards a navigation command's target, parameters and fragment to the frontend application
 * session's protocol model, without handling the command locally.
 */
package com.jetbrains.thinclient.protocolHandler

import com.intellij.ide.protocolHandler.ProtocolNavigationCommandProcessor
import com.jetbrains.rd.ide.model.MapEntry
import com.jetbrains.rd.ide.model.ParsedCommand
import com.jetbrains.rd.ide.model.getJetBrainsProtocolCommandModel
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.thinclient.getFrontendAppSession

class SplitProtocolNavigationProcessingDelegator : ProtocolNavigationCommandProcessor {
    override suspend fun execute(target: String?, parameters: Map<String, String>, fragment: String?): String? {
        val model = getFrontendAppSession().protocol.getJetBrainsProtocolCommandModel()
        // Parameters are copied into a list of MapEntry pairs, the form ParsedCommand takes.
        val p = parameters.map {
            MapEntry(it.key, it.value)
        }
        model.executeJetBrainsProtocolCommand.fire(ParsedCommand(target, p, fragment))
        // Returns null right after firing, without waiting for the command to be handled.
        return null
    }
}
