/*
 * Maps each protocol model of the account service to the matching platform type field by field,
 * and LoginMode the other way. Enum values cross by constant name, so both sides' enums must keep
 * the same constant names.
 */
package com.jetbrains.rd.platform.codeWithMe.jba

import com.intellij.ui.JBAccountInfoService.AgreementAcceptanceResult
import com.intellij.ui.JBAccountInfoService.JBAData
import com.intellij.ui.JBAccountInfoService.JbaLicense
import com.intellij.ui.JBAccountInfoService.JbaOAuthProvider
import com.intellij.ui.JBAccountInfoService.JbaServiceConfiguration
import com.intellij.ui.JBAccountInfoService.LicenseKind
import com.intellij.ui.JBAccountInfoService.LicenseListResult
import com.intellij.ui.JBAccountInfoService.LicenseeType
import com.intellij.ui.JBAccountInfoService.LoginMode
import com.intellij.ui.JBAccountInfoService.LoginResult
import com.jetbrains.rd.ide.model.AgreementAcceptanceFailedModel
import com.jetbrains.rd.ide.model.AgreementAcceptanceResultModel
import com.jetbrains.rd.ide.model.AgreementAcceptedModel
import com.jetbrains.rd.ide.model.JbaServiceConfigurationModel
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.LicenseListResultModel
import com.jetbrains.rd.ide.model.LoginFailedModel
import com.jetbrains.rd.ide.model.LoginModeModel
import com.jetbrains.rd.ide.model.LoginResultModel
import com.jetbrains.rd.ide.model.LoginSuccessfulModel
import java.time.Instant

// The account service's data as the protocol carries it, and back.

fun JbaUserModel.fromModel(): JBAData = JBAData(displayName, login, email, avatarUrl)

/**
 * Each OAuth provider model becomes a JbaOAuthProvider with its name, url, post data and post
 * parameters, keeping their order.
 */
fun JbaServiceConfigurationModel.fromModel(): JbaServiceConfiguration =
  JbaServiceConfiguration(initializationUrl, serviceUrl, assetsUrl,
                          oauthProviders.map { JbaOAuthProvider(it.name, it.url, it.postData, it.postParameters) })

/**
 * Goes by constant name: valueOf throws IllegalArgumentException when LoginModeModel has no
 * constant of that name.
 */
fun LoginMode.toModel(): LoginModeModel = LoginModeModel.valueOf(name)

/**
 * The when has no else branch, so each result is one of these two kinds; a successful login
 * carries its user converted by JbaUserModel.fromModel.
 */
fun LoginResultModel.fromModel(): LoginResult = when (this) {
  is LoginSuccessfulModel -> LoginResult.LoginSuccessful(jbaUser.fromModel())
  is LoginFailedModel -> LoginResult.LoginFailed(errorMessage)
}

/**
 * Always the LicenseList case, even when the list of licenses is empty.
 */
fun LicenseListResultModel.fromModel(): LicenseListResult = LicenseListResult.LicenseList(licenses.map {
  // kind and licenseeType are matched by constant name, and valueOf throws on an unknown one;
  // expirationTime is in milliseconds since the epoch, so 1000 gives one second after it.
  JbaLicense(it.name, it.email, LicenseKind.valueOf(it.kind), LicenseeType.valueOf(it.licenseeType), it.title,
             Instant.ofEpochMilli(it.expirationTime))
})

fun AgreementAcceptanceResultModel.fromModel(): AgreementAcceptanceResult = when (this) {
  // AgreementAcceptedModel is a single object matched by equality and carries no message; a
  // failure keeps its error message.
  AgreementAcceptedModel -> AgreementAcceptanceResult.Success()
  is AgreementAcceptanceFailedModel -> AgreementAcceptanceResult.Failure(errorMessage)
}
