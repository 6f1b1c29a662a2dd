package com.jetbrains.rider.actions

import com.intellij.psi.PsiElement

/**
 * Per-language policy, read through [RiderActionsSupport]:
 * whether it decides for an action on an element, and with which call strategy.
 */
abstract class RiderActionSupportPolicy {
  abstract fun isAvailable(psiElement: PsiElement, backendActionId: String): Boolean

  abstract fun getCallStrategy(psiElement: PsiElement, backendActionId: String): RiderActionCallStrategy
}
