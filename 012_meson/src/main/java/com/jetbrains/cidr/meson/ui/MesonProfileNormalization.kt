package com.jetbrains.cidr.meson.ui

import com.jetbrains.cidr.meson.settings.MesonSettingsUtil

/*
 * Conversions between what the profile fields show and the profile's values: surrounding blanks are dropped, options
 * are split into a list and joined back into one line.
 */

internal fun normalizeMesonExecutable(text: String): String = text.trim()

internal fun denormalizeMesonExecutable(value: String): String = value

internal fun normalizeBuildDir(text: String): String = text.trim()

internal fun denormalizeBuildDir(value: String): String = value

internal fun normalizeSetupOptions(text: String): List<String> = MesonSettingsUtil.splitOptions(text)

internal fun denormalizeSetupOptions(value: List<String>): String = MesonSettingsUtil.joinSetupOptions(value)

internal fun normalizeBuildOptions(text: String): List<String> = MesonSettingsUtil.splitOptions(text)

internal fun denormalizeBuildOptions(value: List<String>): String = MesonSettingsUtil.joinBuildOptions(value)
