/*
 * Supplies the command factories for playback scripts: each entry maps a command's prefix to a
 * lambda that builds that command from the script text and its line number. The map is built anew
 * on each call, and the prefix key is what lets playback pick which command handles a given script
 * line.
 */
package com.jetbrains.rider.command

import com.jetbrains.performancePlugin.CommandProvider
import com.jetbrains.performancePlugin.CreateCommand

class RdClientCommandProvider : CommandProvider {
    override fun getCommands(): MutableMap<String, CreateCommand> {
        // Keys are the PREFIX constants; if two commands shared a prefix, mutableMapOf would keep
        // only the later pair.
        return mutableMapOf(
            BackendCompletionFinishedCommand.PREFIX to CreateCommand { text, line -> BackendCompletionFinishedCommand(text, line) },
            CheckFocusedEditorCommand.PREFIX to CreateCommand { text, line -> CheckFocusedEditorCommand(text, line) },
            KillBackendCommand.PREFIX to CreateCommand { text, line -> KillBackendCommand(text, line) },
            RetypeCurrentFileCommand.PREFIX to CreateCommand { text, line -> RetypeCurrentFileCommand(text, line) },
            SetDistractionFreeModeCommand.PREFIX to CreateCommand { text, line -> SetDistractionFreeModeCommand(text, line) },
            SetTabPlacementCommand.PREFIX to CreateCommand { text, line -> SetTabPlacementCommand(text, line) },
            SetTraceCategoryCommand.PREFIX to CreateCommand { text, line -> SetTraceCategoryCommand(text, line) },
            StartProfilingAwtCommand.PREFIX to CreateCommand { text, line -> StartProfilingAwtCommand(text, line) },
            StopProfilingAwtCommand.PREFIX to CreateCommand { text, line -> StopProfilingAwtCommand(text, line) },
            WaitForFindUsagesResultsCommand.PREFIX to CreateCommand { text, line -> WaitForFindUsagesResultsCommand(text, line) },
            WaitIdeaDumbMode.PREFIX to CreateCommand { text, line -> WaitIdeaDumbMode(text, line) },
            CaptureBackendMemoryMetricsCommand.PREFIX to CreateCommand { text, line -> CaptureBackendMemoryMetricsCommand(text, line) },
            CreateBackendMemorySnapshotCommand.PREFIX to CreateCommand { text, line -> CreateBackendMemorySnapshotCommand(text, line) }
        )
    }
}
