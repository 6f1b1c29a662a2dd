package com.jetbrains.cidr.radler.refactorings

import com.intellij.psi.PsiElement
import com.jetbrains.rider.actions.RiderActionCallStrategy
import java.util.function.Predicate

/**
 * Describes a group of (frontend)actions which must be executed only on frontend, Rider backend or smart.
 */
internal data class RadActionGroup(
  private val frontendIds: Set<String>,
  private val backendIds: Set<String>,
  private val strategy: RiderActionCallStrategy,
  private val condition: Predicate<PsiElement>? = null
) {
  /**
   * Returns [strategy] if this group contains an action with given [frontendId] or [backendId] and condition is absent or returns true
   */
  fun getCallStrategy(frontendId: String, backendId: String, psiElement: PsiElement): RiderActionCallStrategy? =
    when {
      // Condition only narrows a match. A false result yields null so later groups may still
      // match, while an absent condition accepts any element.
      frontendId in frontendIds || backendId in backendIds -> if (condition?.test(psiElement) == false) null else strategy
      else -> null
    }
}
