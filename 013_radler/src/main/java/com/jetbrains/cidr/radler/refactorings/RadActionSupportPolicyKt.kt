@file:JvmName("RadActionSupportPolicyKt")

package com.jetbrains.cidr.radler.refactorings

import com.intellij.psi.PsiElement
import com.jetbrains.rider.actions.RiderActionCallStrategy
import java.util.function.Predicate

/**
 * Defines group of actions which will be executed on frontend. Condition is used as additional limit on needed actions
 */
internal fun frontendOnlyGroup(frontendIds: Array<String>, condition: Predicate<PsiElement>? = null) =
  RadActionGroup(setOf(*frontendIds), emptySet(), RiderActionCallStrategy.FRONTEND_ONLY, condition)

/**
 * Defines group of actions which will be executed on Rider backend first. Condition is used as additional limit on needed actions
 */
internal fun backendFirstGroup(backendIds: Array<String>, condition: Predicate<PsiElement>? = null) =
  RadActionGroup(emptySet(), setOf(*backendIds), RiderActionCallStrategy.BACKEND_FIRST, condition)
