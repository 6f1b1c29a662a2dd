/*
 * Switches distraction free mode on or off to match the boolean argument that follows the prefix.
 * The current value is read from the registry key, and when it already matches, the returned
 * promise is completed at once. Otherwise the toggle action is scheduled on the UI thread, and the
 * promise completes when the action has been processed. A missing argument rejects the promise
 * with an error message.
 */
package com.jetbrains.rider.command

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.ui.playback.commands.AbstractCommand
import com.intellij.openapi.ui.playback.commands.ActionCommand
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.registry.Registry
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.toPromise

class SetDistractionFreeModeCommand(text: String, line: Int) : AbstractCommand(text, line, true) {

    companion object {
        const val PREFIX = CMD_PREFIX + "setDistractionFreeMode"
        private val logger = Logger.getInstance(SetDistractionFreeModeCommand::class.java)
        const val REGISTRY_KEY = "editor.distraction.free.mode"
    }

    override fun _execute(context: PlaybackContext): Promise<Any?> {

        logger.info("Start Set Distraction Mode command execution")
        val result = ActionCallback("Set Distraction Mode command")

        // Drops the prefix and surrounding spaces, so a line ending in " true" leaves "true".
        val argumentString = text.substring(PREFIX.length).trim()
        if (argumentString.isEmpty()) {
            val message = "Expected 1 argument for the command <value>, but got none"
            logger.error(message)
            return result.reject(message).toPromise()
        }

        // toBoolean gives true only for "true" in any letter case; any other text, such as "yes"
        // or "1", asks for the mode to be off.
        val expectedState = argumentString.toBoolean()
        val currentState = Registry.get(REGISTRY_KEY).asBoolean()
        if(currentState == expectedState) {
            logger.info("Distraction free mode is already set to $expectedState")
            result.setDone()
            return result.toPromise()
        }

        val actionId = "ToggleDistractionFreeMode"
        val actionManager = ActionManager.getInstance()
        val toggleDistractionFreeModeAction = actionManager.getAction(actionId)
        val inputEvent = ActionCommand.getInputEvent(actionId)
        // ModalityState.any() lets the toggle run even while a modal dialog is open, and
        // doWhenProcessed completes the result whether the action was done or rejected.
        ApplicationManager.getApplication().invokeLater({
            actionManager
                .tryToExecute(toggleDistractionFreeModeAction, inputEvent, null, null, true)
                .doWhenProcessed { result.setDone() }
        }, ModalityState.any())

        return result.toPromise()
    }
}
