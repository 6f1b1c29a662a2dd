package com.jetbrains.rider.actions

import com.intellij.lang.LanguageExtension

/** The action support policies, per language (`com.intellij.rider.actionSupportPolicy`, `language` + `implementationClass`). */
object RiderActionsSupport {
  val extensions = LanguageExtension<RiderActionSupportPolicy>("com.intellij.rider.actionSupportPolicy")
}
