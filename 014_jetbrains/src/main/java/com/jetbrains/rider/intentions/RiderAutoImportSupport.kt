package com.jetbrains.rider.intentions

import com.intellij.lang.LanguageExtension
import com.intellij.psi.PsiFile
import com.jetbrains.rider.completion.AutoPopupBackendSupportPolicy
import com.jetbrains.rider.completion.AutoPopupFrontendSupportPolicy

/** Which side adds the imports a file lacks. */
enum class AutoImportSupportPolicy { FRONTEND, BACKEND }

/** A language's import policy (`com.intellij.rider.autoImportSupport`); the frontend's without one. */
interface RiderAutoImportSupportPolicyProvider {
  val policy: AutoImportSupportPolicy
}

object RiderAutoImportSupport {
  private val extensions = LanguageExtension<RiderAutoImportSupportPolicyProvider>("com.intellij.rider.autoImportSupport")

  fun getPolicy(psiFile: PsiFile): AutoImportSupportPolicy = extensions.forLanguage(psiFile.language)?.policy ?: AutoImportSupportPolicy.FRONTEND
}

/** A language's policies for opening completion on typing (`com.intellij.rider.autoPopupSupport`). */
interface RiderAutoPopupSupportPolicy {
  val frontendPolicy: AutoPopupFrontendSupportPolicy
  val backendPolicy: AutoPopupBackendSupportPolicy
}

object RiderAutoPopupSupport {
  private val extensions = LanguageExtension<RiderAutoPopupSupportPolicy>("com.intellij.rider.autoPopupSupport")

  fun forLanguage(language: com.intellij.lang.Language): RiderAutoPopupSupportPolicy? = extensions.forLanguage(language)
}
