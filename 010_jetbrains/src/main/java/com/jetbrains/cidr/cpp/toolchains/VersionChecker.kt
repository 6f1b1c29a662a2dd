/*
 * Base for checkers that read a tool's version for a selected item and render the outcome into a
 * colored text container. check skips reading and returns null when no item is selected and
 * requireNonEmpty is set. render shows a null result as a "not specified" error and a missing
 * version as a not-found error. Otherwise it shows the version with an OK or warning icon, and
 * places the raw version inline or in a tooltip.
 */
package com.jetbrains.cidr.cpp.toolchains

import com.intellij.ui.ColoredTextContainer
import com.intellij.ui.SimpleTextAttributes.ERROR_ATTRIBUTES
import com.intellij.ui.SimpleTextAttributes.GRAYED_SMALL_ATTRIBUTES
import com.intellij.ui.SimpleTextAttributes.REGULAR_ATTRIBUTES
import com.intellij.util.text.nullize
import com.jetbrains.cidr.cpp.ToolchainsBundle.message
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsUIUtils.getNotFoundMessage
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsUIUtils.smallerTextAttributes
import com.jetbrains.cidr.cpp.ui.ERROR_ICON
import com.jetbrains.cidr.cpp.ui.NO_ICON
import com.jetbrains.cidr.cpp.ui.OK_ICON
import com.jetbrains.cidr.cpp.ui.WARNING_ICON

abstract class VersionChecker<ItemT>(private val requireNonEmpty: Boolean, internal val name: String) {

  abstract fun readAndCheckVersion(selectedToolSet: CPPToolSet, selectedItem: ItemT?): CheckedVersion?

  abstract fun getSelectedItem(): ItemT?

  fun check(selectedToolSet: CPPToolSet, selectedItem: ItemT?): CheckedVersion? {
    return if (selectedItem == null && requireNonEmpty)
      null
    else
      readAndCheckVersion(selectedToolSet, selectedItem)
  }

  fun render(version: CheckedVersion?, selectedItem: ItemT?, text: ColoredTextContainer, showRawVersion: Boolean = true) {
    val errorAttrs = smallerTextAttributes(ERROR_ATTRIBUTES)
    val regularAttrs = smallerTextAttributes(REGULAR_ATTRIBUTES)
    val grayedSmallAttrs = GRAYED_SMALL_ATTRIBUTES

    // The icon is reset first, so a disabled version leaves no icon and adds no text.
    text.setIcon(NO_ICON)

    if (version == null) {
      text.setIcon(ERROR_ICON)
      text.append(message("cpp.toolchains.not.specified"), errorAttrs)
      return
    }

    if (version.isDisabled) return

    // nullize treats an empty raw version as absent, so neither a tooltip nor inline text is added
    // for it.
    val rawVersion = version.rawVersion.nullize()

    if (version.version == null) {
      text.setIcon(ERROR_ICON)

      text.append(getNotFoundMessage(version.isBundled, version.isFromToolSet), errorAttrs)
      return
    }

    text.setIcon(OK_ICON)
    text.append(message("cpp.toolchains.version", version.version), regularAttrs)

    // Example: with warning "too old", the icon becomes the warning icon, "; too old" follows the
    // version text, and the raw version moves into the tooltip.
    if (version.warning != null || version.isUnknown) {
      text.setIcon(WARNING_ICON)

      if (version.warning != null) text.append("; ${version.warning}", regularAttrs)
    }

    if (rawVersion != null) {
      if (version.warning != null || version.isUnknown || !showRawVersion) text.setToolTipText(rawVersion)
      else text.append(" ${version.rawVersion}", grayedSmallAttrs)
    }
  }
}
