/*
 * Kills every backend process whose id is listed in RiderEnvironment, logging each one as a
 * warning first. Each id goes through toInt, so a non-numeric id throws and stops the loop.
 */
package com.jetbrains.rider.command

import com.intellij.execution.process.OSProcessUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.ui.playback.PlaybackContext
import com.jetbrains.rider.RiderEnvironment

class KillBackendCommand(text: String, line: Int) : RiderAbstractCommand(text, line, true) {
    companion object {
        const val PREFIX = CMD_PREFIX + "killBackend"
        private val logger = Logger.getInstance(KillBackendCommand::class.java)
    }

    override suspend fun executeSuspending(context: PlaybackContext) {
        RiderEnvironment.backendProcessIdList.forEach {
            logger.warn("Kill backend: $it")
            OSProcessUtil.killProcess(it.toInt())
        }
    }
}
